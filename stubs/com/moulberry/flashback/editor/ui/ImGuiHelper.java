package com.moulberry.flashback.editor.ui;

import com.moulberry.flashback.combo_options.ComboOption;

import imgui.moulberry90.ImGui;
import imgui.moulberry90.type.ImInt;
import imgui.moulberry90.type.ImString;

import java.util.StringJoiner;

/**
 * Stand-in for Flashback's ImGui helpers, built on the ImGui stand-in's widgets.
 */
public final class ImGuiHelper {
    private ImGuiHelper() {}

    public static String getString(ImString string) {
        return string.get();
    }

    /** A combo over the enum's constants by their text: gives the picked one, else value. */
    public static <T extends Enum<T> & ComboOption> T enumCombo(String label, T value) {
        T[] constants = value.getDeclaringClass().getEnumConstants();
        String[] texts = new String[constants.length];
        for (int i = 0; i < constants.length; i++) {
            texts[i] = constants[i].text();
        }
        ImInt selected = new ImInt(value.ordinal());
        return ImGui.combo(label, selected, texts) ? constants[selected.get()] : value;
    }

    /**
     * One field of comma-separated numbers for the whole array. The array changes, and true is
     * given, only when the typed text holds one number for each element.
     */
    public static boolean inputFloat(String label, float[] values) {
        StringJoiner text = new StringJoiner(", ");
        for (float value : values) {
            text.add(Float.toString(value));
        }
        ImString field = new ImString(text.toString(), 64);
        if (!ImGui.inputText(label, field)) return false;

        String[] parts = field.get().split(",");
        if (parts.length != values.length) return false;
        float[] parsed = new float[values.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                parsed[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return false;
        }
        System.arraycopy(parsed, 0, values, 0, values.length);
        return true;
    }
}
