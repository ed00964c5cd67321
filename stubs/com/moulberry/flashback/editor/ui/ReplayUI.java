package com.moulberry.flashback.editor.ui;

import imgui.moulberry90.ImGui;

/**
 * Stand-in for Flashback's editor UI: the confirm and cancel keys, and the editor frame, in which
 * this stand-in draws no window of its own.
 */
public final class ReplayUI {
    private static boolean confirmPressed = false;
    private static boolean cancelPressed = false;

    private ReplayUI() {}

    /** Host input: the confirm key is pressed before the next frame. */
    public static void pressConfirm() {
        confirmPressed = true;
    }

    /** Host input: the cancel key is pressed before the next frame. */
    public static void pressCancel() {
        cancelPressed = true;
    }

    public static boolean consumeConfirm() {
        boolean pressed = confirmPressed;
        confirmPressed = false;
        return pressed;
    }

    public static boolean consumeCancel() {
        boolean pressed = cancelPressed;
        cancelPressed = false;
        return pressed;
    }

    /** Draws one editor frame. */
    public static void drawOverlayInternal() {
        ImGui.newFrame();
        ImGui.render();
    }
}
