/*
 * Drives the Track Sublevel keyframe's creation and editing UI: the defaults from createDirect,
 * the create popup's pick, mode and offset fields with its Add and confirm handling, and the edit
 * panel. Each test queues ImGui input first and then draws one frame through TestWorld.frame, so
 * the widgets drawn in that frame take the input. newWorld gives every test a fresh client world
 * and keeps its container so that sub-levels can be removed.
 */
package net.cysalin.flashbackaero;

import static net.cysalin.flashbackaero.TestWorld.frame;
import static net.cysalin.flashbackaero.TestWorld.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.moulberry.flashback.editor.ui.ReplayUI;
import com.moulberry.flashback.keyframe.KeyframeType;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;

import imgui.moulberry90.ImGui;

import java.util.UUID;

import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;
import net.cysalin.flashbackaero.keyframe.types.TrackSublevelKeyframeType;
import net.cysalin.flashbackaero.ui.SubLevelListWindow;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeyframeEditorTest {
    /**
     * The Add button's label, which the tests click and look for in the frame log in this form.
     */
    private static final String ADD = "flashback.add";
    private static final TrackSublevelKeyframeType TYPE = TrackSublevelKeyframeType.INSTANCE;

    private ClientSubLevelContainer container;

    @BeforeEach
    void newWorld() {
        container = TestWorld.reset();
    }

    @Test
    void createDirectTargetsTheFirstLoadedSubLevel() {
        // With nothing loaded, the default target is null.
        assertNull(TYPE.createDirect().targetSublevel);

        UUID ferry = TestWorld.addSubLevel("Ferry", 100, 64, 200, 0);
        UUID airship = TestWorld.addSubLevel("Airship", -40, 90, 30, 90);
        TrackSublevelKeyframe keyframe = TYPE.createDirect();
        assertEquals(ferry, keyframe.targetSublevel);
        assertEquals(TrackingMode.RIGID, keyframe.trackingMode);
        // createDirect defaults to RIGID with offset (0, 5, -15).
        assertEquals(new Vector3d(0, 5, -15), keyframe.positionOffset);

        // A removed sub-level no longer counts as loaded.
        container.removeSubLevel(ferry);
        // With Ferry gone, Airship is first in the loaded list and becomes the default.
        assertEquals(airship, TYPE.createDirect().targetSublevel);
    }

    @Test
    void popupAddsAHoldKeyframeOnThePickedSubLevel() {
        TestWorld.addSubLevel("Ferry", 100, 64, 200, 0);
        UUID airship = TestWorld.addSubLevel("Airship", -40, 90, 30, 90);
        KeyframeType.KeyframeCreatePopup<TrackSublevelKeyframe> popup = TYPE.createPopup();

        // The combo is picked by display name; index 1 is Airship.
        ImGui.pick(text("flashback_aero.active_sublevels"), SubLevelHelper.getLoadedSubLevels().get(1).getDisplayName());
        ImGui.pick(text("flashback_aero.tracking_mode"), TrackingMode.LOOK_AT.text());
        // Vector fields take one comma-separated number per component, and roll takes a single
        // number.
        ImGui.type("flashback.position_offset", "1, 2, 3");
        ImGui.type("flashback.roll", "12");
        ImGui.click(ADD);
        // The keyframe comes back from the frame in which Add is clicked, and popup keyframes use
        // HOLD interpolation.
        TrackSublevelKeyframe keyframe = frame(popup::render);

        assertEquals(airship, keyframe.targetSublevel);
        assertEquals(TrackingMode.LOOK_AT, keyframe.trackingMode);
        assertEquals(new Vector3d(1, 2, 3), keyframe.positionOffset);
        assertEquals(12f, keyframe.roll);
        assertEquals(InterpolationType.HOLD, keyframe.interpolationType());
    }

    @Test
    void popupAddsOnlyWithAParseableUuid() {
        KeyframeType.KeyframeCreatePopup<TrackSublevelKeyframe> popup = TYPE.createPopup();
        // With an empty world, this button opens the list window in the same frame in which Add is
        // clicked.
        ImGui.click(text("flashback_aero.open_sublevel_list"));
        ImGui.click(ADD);
        // With no UUID typed, Add is drawn disabled and render gives null.
        assertNull(frame(popup::render));
        assertTrue(ImGui.lastFrame().contains(text("flashback_aero.no_sublevels_found")));
        assertTrue(ImGui.lastFrame().contains("[disabled] button: " + ADD));
        assertTrue(SubLevelListWindow.isOpen());

        // The confirm key adds once a typed UUID parses, and bad text disables Add again.
        UUID typed = new UUID(7, 7);
        // The spaces around the UUID are trimmed before parsing, so the padded text still parses
        // to typed.
        ImGui.type(text("flashback_aero.sublevel_uuid"), " " + typed + " ");
        // The confirm key adds the keyframe as Add does, but only if the field parses.
        ReplayUI.pressConfirm();
        assertEquals(typed, frame(popup::render).targetSublevel);

        ImGui.type(text("flashback_aero.sublevel_uuid"), "not-a-uuid");
        ReplayUI.pressConfirm();
        assertNull(frame(popup::render));

        // Cancel closes the popup, as the frame log shows.
        ReplayUI.pressCancel();
        frame(popup::render);
        assertTrue(ImGui.lastFrame().contains("popup closed"));
    }

    @Test
    void editPanelChangesTheKeyframeThroughTheChangeConsumer() {
        UUID target = new UUID(1, 2);
        TrackSublevelKeyframe keyframe = new TrackSublevelKeyframe(target, TrackingMode.RIGID, 0, 0, null, null, 0);

        // A UUID that does not parse is skipped, so the target stays the same while the other
        // fields in the same frame still change.
        ImGui.type(text("flashback_aero.sublevel_uuid"), "not-a-uuid");
        ImGui.pick(text("flashback_aero.tracking_mode"), TrackingMode.POSITION_ONLY.text());
        ImGui.type("flashback.yaw_offset", "30");
        ImGui.type("flashback.pitch_offset", "-10");
        ImGui.type("flashback.position_offset", "1, 2, 3");
        ImGui.type("flashback.view_offset", "0, 1, 0");
        ImGui.type("flashback.roll", "5");
        edit(keyframe);

        assertEquals(target, keyframe.targetSublevel);
        assertEquals(TrackingMode.POSITION_ONLY, keyframe.trackingMode);
        assertEquals(30f, keyframe.yawOffset);
        assertEquals(-10f, keyframe.pitchOffset);
        assertEquals(new Vector3d(1, 2, 3), keyframe.positionOffset);
        assertEquals(new Vector3d(0, 1, 0), keyframe.viewOffset);
        assertEquals(5f, keyframe.roll);

        UUID other = new UUID(3, 4);
        // A parseable UUID replaces the target in the next frame.
        ImGui.type(text("flashback_aero.sublevel_uuid"), other.toString());
        edit(keyframe);
        assertEquals(other, keyframe.targetSublevel);
    }

    /**
     * The consumer runs each change against the keyframe at once, so the asserts after the frame
     * see the edits; the supplier gives null because the panel has no result.
     */
    private static void edit(TrackSublevelKeyframe keyframe) {
        frame(() -> {
            keyframe.renderEditKeyframe(change -> change.accept(keyframe));
            return null;
        });
    }
}
