/*
 * Checks how Track Sublevel keyframes move the camera and blend: a change applied in each tracking
 * mode to a sub-level turned 90 degrees, two changes blended, keyframes blended, and a copy. The
 * camera checks read the player, whose y is at its feet, so assertCamera takes the expected eye
 * height away. The first test's plays share one world and run in order, and its last check depends
 * on where the earlier play left the camera.
 */
package net.cysalin.flashbackaero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.MinecraftKeyframeHandler;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;

import java.util.Map;
import java.util.UUID;

import net.cysalin.flashbackaero.keyframe.change.KeyframeChangeTrackSublevel;
import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class PlaybackTest {
    /**
     * Height of the eye above the feet; the expected camera y is the eye, while method_23318 gives
     * the feet.
     */
    private static final double EYE_HEIGHT = 1.62;
    /**
     * Fixed ids for the blend tests, which need no loaded sub-level.
     */
    private static final UUID A = new UUID(0, 1);
    private static final UUID B = new UUID(0, 2);

    @Test
    void changeMovesTheCameraAfterTheSubLevelInEachMode() {
        ClientSubLevelContainer container = TestWorld.reset();
        UUID airship = TestWorld.addSubLevel("Airship", -40, 90, 30, 90);
        MinecraftKeyframeHandler handler = new MinecraftKeyframeHandler(class_310.method_1551());

        // RIGID turns the offset and the view with the sub-level.
        play(handler, new TrackSublevelKeyframe(airship, TrackingMode.RIGID, 10, 15, new Vector3d(0, 5, -15), null, 0));
        // The offset (0, 5, -15) turned 90 degrees about y becomes (-15, 5, 0), so the camera is
        // at (-55, 95, 30); a yaw of 10 minus the sub-level's 90 gives -80.
        assertCamera(-55, 95, 30, -80, 15);
        // Applying a change also records which sub-level is tracked.
        assertEquals(airship, SubLevelHelper.getCurrentlyTrackedSubLevel());

        play(handler, new TrackSublevelKeyframe(airship, TrackingMode.POSITION_ONLY, 20, 10, new Vector3d(0, 5, -15), null, 5));
        // The offset is added unturned, giving (-40, 95, 15); yaw and pitch are the offsets as
        // given, and the roll of 5 goes to the handler.
        assertCamera(-40, 95, 15, 20, 10);
        assertEquals(5, handler.roll(), 1e-6);

        // From the eye at (-40, 95, 15) to the turned view point (-55, 90, 30) the step is (-15,
        // -5, 15), which gives yaw 45 and a pitch from a drop of 5 over a run of sqrt(450).
        double lookPitch = Math.toDegrees(Math.atan2(5, Math.sqrt(15 * 15 + 15 * 15)));
        // LOOK_AT looks from the unturned offset at the turned view offset.
        play(handler, new TrackSublevelKeyframe(airship, TrackingMode.LOOK_AT, 0, 0, new Vector3d(0, 5, -15), new Vector3d(0, 0, -15), 0));
        assertCamera(-40, 95, 15, 45, lookPitch);

        // Once its sub-level is gone, a change leaves the camera where it is.
        container.removeSubLevel(airship);
        play(handler, new TrackSublevelKeyframe(airship, TrackingMode.POSITION_ONLY, 0, 0, null, null, 0));
        assertCamera(-40, 95, 15, 45, lookPitch);
    }

    @Test
    void changesBlendTheShortWayAndSwitchTargetAndModeAtTheMidpoint() {
        // Both the 350 to 10 yaw and the 10 to 350 roll cross 0, so each blends 20 degrees the
        // short way, not 340.
        KeyframeChangeTrackSublevel from = new KeyframeChangeTrackSublevel(A, TrackingMode.RIGID, 350, 0, new Vector3d(), new Vector3d(), 10);
        KeyframeChangeTrackSublevel to = new KeyframeChangeTrackSublevel(B, TrackingMode.LOOK_AT, 10, 20, new Vector3d(4, 0, 8), new Vector3d(0, 2, 0), 350);

        // At 0.25, yaw is 350 + 5 = 355, roll is 10 - 5 = 5, pitch is 5 and the offsets are a
        // quarter of the way; target and mode still come from from.
        assertChange(from.interpolate(to, 0.25), A, TrackingMode.RIGID, 355, 5, 5, new Vector3d(1, 0, 2), new Vector3d(0, 0.5, 0));
        // At 0.5 the target and mode switch to to's, and yaw reaches 360 without wrapping to 0.
        assertChange(from.interpolate(to, 0.5), B, TrackingMode.LOOK_AT, 360, 10, 0, new Vector3d(2, 0, 4), new Vector3d(0, 1, 0));
        // interpolate leaves from's own vector as it was.
        assertEquals(new Vector3d(), from.positionOffset());
    }

    @Test
    void keyframesBlendBetweenTheMiddleTwoAndCopyTheirOwnOffsets() {
        TrackSublevelKeyframe k1 = new TrackSublevelKeyframe(A, TrackingMode.RIGID, 350, 0, new Vector3d(), new Vector3d(), 10, InterpolationType.LINEAR);
        TrackSublevelKeyframe k2 = new TrackSublevelKeyframe(B, TrackingMode.LOOK_AT, 10, 20, new Vector3d(4, 0, 8), new Vector3d(0, 2, 0), 350);

        // The blend runs between the second and third keyframes given, so k1, k1, k2 at 0.25
        // matches interpolate at 0.25.
        assertChange(k1.createSmoothInterpolatedChange(k1, k1, k2, 0, 0, 0, 0.25f, 0), A, TrackingMode.RIGID, 355, 5, 5, new Vector3d(1, 0, 2), new Vector3d(0, 0.5, 0));
        // At 0.75, yaw is 350 + 15 = 365 and roll is 10 - 15 = -5; past the midpoint, the target
        // is B and the mode LOOK_AT.
        assertChange(k1.createSmoothInterpolatedChange(k1, k1, k2, 0, 0, 0, 0.75f, 0), B, TrackingMode.LOOK_AT, 365, 15, -5, new Vector3d(3, 0, 6), new Vector3d(0, 1.5, 0));
        // The Hermite change on k2 at 0.5 gives k2's own values without blending.
        assertChange(k2.createHermiteInterpolatedChange(Map.of(0f, k1, 1f, k2), 0.5f), B, TrackingMode.LOOK_AT, 10, 20, 350, new Vector3d(4, 0, 8), new Vector3d(0, 2, 0));

        // The copy has its own offset vectors, so zeroing one leaves k2 unchanged; k2 was built
        // without an interpolation type, and the copy has HOLD.
        TrackSublevelKeyframe copy = (TrackSublevelKeyframe) k2.copy();
        copy.positionOffset.set(0, 0, 0);
        assertEquals(new Vector3d(4, 0, 8), k2.positionOffset);
        assertEquals(InterpolationType.HOLD, copy.interpolationType());
        assertEquals(B, copy.targetSublevel);
    }

    @Test
    void trackingModeShowsItsTranslatedTextInCombosAndAFixedLabelOtherwise() {
        assertEquals("Rigid", TrackingMode.RIGID.text());
        assertEquals("Look at", TrackingMode.LOOK_AT.text());
        // toString gives a fixed label that differs from the combo text.
        assertEquals("Rigid (Ship Orientation)", TrackingMode.RIGID.toString());
    }

    /**
     * Angles are compared to within 1e-3, while vectors and ids must match exactly.
     */
    private static void assertChange(KeyframeChange change, UUID target, TrackingMode mode, double yaw, double pitch, double roll, Vector3d position, Vector3d view) {
        KeyframeChangeTrackSublevel blended = (KeyframeChangeTrackSublevel) change;
        assertEquals(target, blended.targetSublevel());
        assertEquals(mode, blended.trackingMode());
        assertEquals(yaw, blended.yawOffset(), 1e-3);
        assertEquals(pitch, blended.pitchOffset(), 1e-3);
        assertEquals(roll, blended.roll(), 1e-3);
        assertEquals(position, blended.positionOffset());
        assertEquals(view, blended.viewOffset());
    }

    private static void play(MinecraftKeyframeHandler handler, TrackSublevelKeyframe keyframe) {
        keyframe.createChange().apply(handler);
    }

    /**
     * The expected y is the eye, so EYE_HEIGHT is taken off before comparing it with the feet.
     */
    private static void assertCamera(double x, double y, double z, double yaw, double pitch) {
        class_746 player = TestWorld.player();
        assertEquals(x, player.method_23317(), 1e-6);
        assertEquals(y - EYE_HEIGHT, player.method_23318(), 1e-6);
        assertEquals(z, player.method_23321(), 1e-6);
        assertEquals(yaw, player.method_36454(), 1e-3);
        assertEquals(pitch, player.method_36455(), 1e-3);
    }
}
