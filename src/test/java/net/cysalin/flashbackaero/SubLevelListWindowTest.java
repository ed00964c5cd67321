/*
 * Checks the sub-level list window drawn in the editor overlay: its rows, the search filter, the
 * two empty states, and each row's teleport, copy and tracking badge. Setup adds Ferry and
 * Airship, places the player 5 m from Ferry with nothing tracked, opens the window and clears the
 * search. Each check then draws one editor frame and reads the frame's text log.
 */
package net.cysalin.flashbackaero;

import static net.cysalin.flashbackaero.TestWorld.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.moulberry.flashback.editor.ui.ReplayUI;

import imgui.moulberry90.ImGui;

import java.util.UUID;

import net.cysalin.flashbackaero.ui.SubLevelListWindow;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubLevelListWindowTest {
    private static final String SEARCH = "flashback.search";

    private UUID ferry;
    private UUID airship;

    @BeforeEach
    void openWithTwoSubLevels() {
        TestWorld.reset();
        ferry = TestWorld.addSubLevel("Ferry", 100, 64, 200, 0);
        airship = TestWorld.addSubLevel("Airship", -40, 90, 30, 90);
        // Against Ferry at (100, 64, 200) this is 3 across and 4 up, giving the 5.0 m distance in
        // Ferry's row.
        TestWorld.player().method_5814(103, 68, 200);
        SubLevelHelper.setCurrentlyTrackedSubLevel(null);
        SubLevelListWindow.open();
        // Clearing the search keeps text typed in an earlier test from filtering these rows.
        ImGui.type(SEARCH, "");
    }

    /** One editor frame, in which the window is drawn once it is open. */
    private static String editorFrame() {
        ReplayUI.drawOverlayInternal();
        return ImGui.lastFrame();
    }

    @Test
    void listsLoadedSubLevelsAndNarrowsThemBySearch() {
        String frame = editorFrame();
        assertTrue(frame.contains("Loaded sub-levels: 2"));
        // A row shows the name and the first 8 characters of the UUID.
        assertTrue(frame.contains("text: Ferry (" + ferry.toString().substring(0, 8) + ")"));
        assertTrue(frame.contains("X: 100.0, Y: 64.0, Z: 200.0"));
        // The size comes from the 12x4x20 bounding box.
        assertTrue(frame.contains("Size: 12x4x20m | Distance: 5.0 m"));
        assertTrue(frame.contains("Airship"));
        assertFalse(frame.contains(text("flashback_aero.badge_tracking")));

        // A clipped list draws no rows, and the frame still ends with its child region closed.
        ImGui.collapse("sublevels_scroll_list");
        assertFalse(editorFrame().contains("Ferry"));

        // The search ignores case and the spaces around it.
        ImGui.type(SEARCH, "  AIRSHIP ");
        frame = editorFrame();
        assertTrue(frame.contains("Airship") && !frame.contains("Ferry"));

        // This span comes from the middle of Ferry's UUID, past the 8 characters shown, so the
        // search matches against the full UUID.
        ImGui.type(SEARCH, ferry.toString().substring(9, 18));
        frame = editorFrame();
        assertTrue(frame.contains("Ferry") && !frame.contains("Airship"));

        ImGui.type(SEARCH, "zeppelin");
        assertTrue(editorFrame().contains(text("flashback_aero.no_matching_sublevels")));

        TestWorld.reset();
        // With no sub-levels at all, the window shows a different text from the one for an empty
        // search result.
        assertTrue(editorFrame().contains(text("flashback_aero.no_sublevels_found")));
    }

    @Test
    void rowButtonsTeleportTheCameraAndCopyTheUuid() {
        // The search narrows the list to Airship, so the clicked buttons are in its row.
        ImGui.type(SEARCH, "airship");
        ImGui.click(text("flashback_aero.teleport_camera"));
        ImGui.click(text("flashback_aero.copy_uuid"));
        editorFrame();
        class_746 player = TestWorld.player();
        // The teleport puts the camera at Airship's (-40, 90, 30) plus (0, 5, -15), which is (-40,
        // 95, 15), facing yaw 0 and pitch 15.
        assertEquals(-40, player.method_23317());
        assertEquals(95, player.method_23318());
        assertEquals(15, player.method_23321());
        assertEquals(0f, player.method_36454());
        assertEquals(15f, player.method_36455());
        assertEquals(airship.toString(), ImGui.getClipboardText());

        // Once Airship is marked as tracked, its row shows the badge, and the copy button now
        // shows the copied text.
        SubLevelHelper.setCurrentlyTrackedSubLevel(airship);
        String frame = editorFrame();
        assertTrue(frame.contains("button: " + text("flashback_aero.copied")));
        assertTrue(frame.contains("text: " + text("flashback_aero.badge_tracking")));
    }
}
