package imgui.moulberry90;

import imgui.moulberry90.type.ImBoolean;
import imgui.moulberry90.type.ImInt;
import imgui.moulberry90.type.ImString;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Flashback's ImGui build, without a renderer: each widget writes a line of the
 * current frame, and render() prints the frame as text. Whoever drives the host gives input
 * before a frame (click, type, pick, collapse); the first widget of that label drawn in the frame answers
 * it, once, unless disabled. Input that no widget took is dropped when the frame ends.
 */
public final class ImGui {
    private static final StringBuilder frame = new StringBuilder();
    private static final Set<String> clicks = new HashSet<>();
    private static final Map<String, String> typed = new HashMap<>();
    private static final Map<String, String> picks = new HashMap<>();
    private static final Set<String> collapsed = new HashSet<>();
    private static String lastFrame = "";
    private static String clipboard = "";
    private static int disabledDepth = 0;
    private static int childDepth = 0;

    private ImGui() {}

    /** Host input: clicks the button of this label. */
    public static void click(String label) {
        clicks.add(label);
    }

    /** Host input: types text into the field of this label, in place of its text. */
    public static void type(String label, String text) {
        typed.put(label, text);
    }

    /** Host input: picks the item of the combo of this label. */
    public static void pick(String label, String item) {
        picks.put(label, item);
    }

    /** Host input: clips the child region of this id out of view, so its beginChild answers false. */
    public static void collapse(String id) {
        collapsed.add(id);
    }

    /** The last frame drawn, as render() printed it. */
    public static String lastFrame() {
        return lastFrame;
    }

    public static String getClipboardText() {
        return clipboard;
    }

    public static void newFrame() {
        frame.setLength(0);
        disabledDepth = 0;
        childDepth = 0;
    }

    public static void render() {
        lastFrame = frame.toString();
        clicks.clear();
        typed.clear();
        picks.clear();
        collapsed.clear();
        System.out.print(lastFrame);
        // ImGui asserts at the frame's end when a beginChild was left without its endChild.
        if (childDepth != 0) throw new IllegalStateException("beginChild without endChild");
    }

    private static void line(String text) {
        frame.append(disabledDepth > 0 ? "[disabled] " : "").append(text).append('\n');
    }

    public static boolean begin(String title, ImBoolean open) {
        line("window: " + title);
        return open.get();
    }

    public static void end() {}

    public static boolean beginChild(String id, float width, float height, boolean border) {
        childDepth++;
        return !collapsed.remove(id);
    }

    public static void endChild() {
        childDepth--;
    }

    // Layout and widget IDs: a frame of text lines has no place for them.
    public static void setNextWindowSizeConstraints(float minWidth, float minHeight, float maxWidth, float maxHeight) {}

    public static void separator() {}

    public static void sameLine() {}

    public static void pushID(int id) {}

    public static void popID() {}

    public static void beginDisabled() {
        disabledDepth++;
    }

    public static void endDisabled() {
        disabledDepth--;
    }

    public static void text(String text) {
        line("text: " + text);
    }

    public static void textDisabled(String text) {
        line("text (dim): " + text);
    }

    public static void textColored(float r, float g, float b, float a, String text) {
        line("text: " + text);
    }

    public static boolean button(String label) {
        line("button: " + label);
        return disabledDepth == 0 && clicks.remove(label);
    }

    public static boolean smallButton(String label) {
        return button(label);
    }

    public static boolean inputText(String label, ImString value) {
        String text = disabledDepth == 0 ? typed.remove(label) : null;
        if (text != null) value.set(text);
        line("field: " + label + " = " + value.get());
        return text != null;
    }

    public static boolean combo(String label, ImInt current, String[] items) {
        int picked = disabledDepth == 0 ? Arrays.asList(items).indexOf(picks.remove(label)) : -1;
        if (picked >= 0) current.set(picked);
        line("combo: " + label + " = " + items[current.get()] + " of [" + String.join(" | ", items) + "]");
        return picked >= 0;
    }

    public static void closeCurrentPopup() {
        line("popup closed");
    }

    public static void setClipboardText(String text) {
        clipboard = text;
        line("clipboard: " + text);
    }
}
