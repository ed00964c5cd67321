/*
 * Holds one keyframe's sub-level tracking settings and, when applied, places the Flashback camera
 * relative to that sub-level's current pose. apply gets the partial tick, asks SubLevelHelper for
 * the pose and then the camera transform, marks the sub-level as tracked and passes the position
 * and angles to the handler. interpolate blends two such changes into a new one for the frames
 * between keyframes.
 */
package net.cysalin.flashbackaero.keyframe.change;

import com.moulberry.flashback.Interpolation;
import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.KeyframeHandler;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.class_310;
import net.cysalin.flashbackaero.SubLevelHelper;
import net.cysalin.flashbackaero.TrackingMode;

import org.joml.Vector3d;

/**
 * A keyframe change that positions the camera relative to a Sable Sub-Level.
 */
public final class KeyframeChangeTrackSublevel implements KeyframeChange {
    private final UUID targetSublevel;
    private final TrackingMode trackingMode;
    private final float yawOffset;
    private final float pitchOffset;
    private final Vector3d positionOffset;
    private final Vector3d viewOffset;
    private final float roll;

    public KeyframeChangeTrackSublevel(
            UUID targetSublevel,
            TrackingMode trackingMode,
            float yawOffset,
            float pitchOffset,
            Vector3d positionOffset,
            Vector3d viewOffset,
            float roll
    ) {
        this.targetSublevel = targetSublevel;
        // A null mode becomes RIGID and null offsets become zero vectors, so apply and interpolate
        // never pass nulls for these.
        this.trackingMode = trackingMode != null ? trackingMode : TrackingMode.RIGID;
        this.yawOffset = yawOffset;
        this.pitchOffset = pitchOffset;
        this.positionOffset = positionOffset != null ? positionOffset : new Vector3d();
        this.viewOffset = viewOffset != null ? viewOffset : new Vector3d();
        this.roll = roll;
    }

    public UUID targetSublevel() {
        return targetSublevel;
    }

    public TrackingMode trackingMode() {
        return trackingMode;
    }

    public float yawOffset() {
        return yawOffset;
    }

    public float pitchOffset() {
        return pitchOffset;
    }

    public Vector3d positionOffset() {
        return positionOffset;
    }

    public Vector3d viewOffset() {
        return viewOffset;
    }

    public float roll() {
        return roll;
    }

    @Override
    public void apply(KeyframeHandler handler) {
        // With no target, or when no pose is found, the handler receives no call at all.
        if (handler == null || targetSublevel == null) return;

        float partialTick = getPartialTick();
        Pose3dc pose = SubLevelHelper.getSubLevelPose(targetSublevel, partialTick);
        if (pose == null) return;

        SubLevelHelper.CameraTransform transform = SubLevelHelper.calculateCameraTransform(
                pose,
                trackingMode,
                positionOffset,
                viewOffset,
                yawOffset,
                pitchOffset,
                roll
        );

        if (transform != null) {
            // Remember the currently tracked sub-level
            SubLevelHelper.setCurrentlyTrackedSubLevel(targetSublevel);

            // Subtract the player's current eye height from the camera position
            Vector3d camPos = new Vector3d(transform.position());
            class_310 mc = class_310.method_1551();
            if (mc != null && mc.field_1724 != null) {
                // Without a client player, the position is passed on unchanged.
                camPos.y -= mc.field_1724.method_18381(mc.field_1724.method_18376());
            }

            // Apply to the keyframe handler
            handler.applyCameraPosition(camPos, transform.yaw(), transform.pitch(), transform.roll());
        }
    }

    @Override
    public KeyframeChange interpolate(KeyframeChange nextChange, double factor) {
        if (nextChange instanceof KeyframeChangeTrackSublevel other) {
            // The target and the mode cannot be blended, so they switch at the midpoint: factor
            // 0.4 keeps this keyframe's values, and 0.5 takes the next keyframe's.
            UUID target = factor < 0.5 ? this.targetSublevel : other.targetSublevel;
            TrackingMode mode = factor < 0.5 ? this.trackingMode : other.trackingMode;
            
            // Yaw and roll go through linearAngle, while pitch uses plain linear interpolation.
            float yaw = (float) Interpolation.linearAngle(this.yawOffset, other.yawOffset, factor);
            float pitch = (float) Interpolation.linear(this.pitchOffset, other.pitchOffset, factor);
            float r = (float) Interpolation.linearAngle(this.roll, other.roll, factor);
            
            Vector3d pos = new Vector3d();
            // lerp writes into the new vector and leaves both keyframes' offsets unchanged.
            this.positionOffset.lerp(other.positionOffset, factor, pos);
            
            Vector3d view = new Vector3d();
            this.viewOffset.lerp(other.viewOffset, factor, view);
            
            return new KeyframeChangeTrackSublevel(target, mode, yaw, pitch, pos, view, r);
        }
        // A next change of any other type is not blended, so this change holds for the whole span.
        return this;
    }

    /**
     * Fetches the current game timer partial tick, falling back to reflection and finally to 1.0.
     */
    private static float getPartialTick() {
        try {
            class_310 mc = class_310.method_1551();
            // Returns 1.0 when there is no client or timer.
            if (mc == null || mc.method_60646() == null) return 1.0f;
            return mc.method_60646().method_60637(true);
        } catch (Throwable t) {
            // If the direct call throws, the timer is searched by reflection for a one-boolean
            // method under each listed name in turn, and the first one found is invoked with true.
            // If none is found or the invocation fails, 1.0 is returned.
            try {
                class_310 mc = class_310.method_1551();
                Object timer = mc.method_60646();
                String[] methodNames = {"getGameTimeDeltaPartialTick", "getTickDelta", "method_60637"};
                for (String name : methodNames) {
                    try {
                        Method m = timer.getClass().getMethod(name, boolean.class);
                        return (Float) m.invoke(timer, true);
                    } catch (NoSuchMethodException ignored) {}
                }
                return 1.0f;
            } catch (Throwable ignored) {
                return 1.0f;
            }
        }
    }
}
