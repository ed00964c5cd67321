/*
 * Holds one camera keyframe that follows a sublevel chosen by UUID, storing a tracking mode, yaw,
 * pitch and roll offsets, and position and view offset vectors. The constructors copy the incoming
 * vectors and replace a null mode with RIGID, so every instance owns its own vectors. `copy` and
 * `createChange` hand out values detached from this instance. Smooth interpolation blends between
 * the middle two neighbours, and `renderEditKeyframe` draws ImGui fields whose edits are sent back
 * as lambdas through the change consumer.
 */
package net.cysalin.flashbackaero.keyframe.impl;

import com.moulberry.flashback.Interpolation;
import com.moulberry.flashback.editor.ui.ImGuiHelper;
import com.moulberry.flashback.keyframe.Keyframe;
import com.moulberry.flashback.keyframe.KeyframeType;
import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import imgui.moulberry90.ImGui;
import imgui.moulberry90.type.ImString;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.cysalin.flashbackaero.TrackingMode;
import net.cysalin.flashbackaero.keyframe.change.KeyframeChangeTrackSublevel;
import net.cysalin.flashbackaero.keyframe.types.TrackSublevelKeyframeType;

import org.joml.Vector3d;

/**
 * Keyframe that makes the camera track a specific sublevel.
 */
public class TrackSublevelKeyframe extends Keyframe {

    /**
     * May be null: `createDirect` passes null when no sublevel is loaded, and the deserializer
     * allows it.
     */
    public UUID targetSublevel;
    public TrackingMode trackingMode;
    public float yawOffset;
    public float pitchOffset;
    /**
     * Final, so edits change these vectors in place with `set` rather than replacing them.
     */
    public final Vector3d positionOffset;
    public final Vector3d viewOffset;
    public float roll;

    public TrackSublevelKeyframe(UUID targetSublevel, TrackingMode trackingMode, float yawOffset, float pitchOffset, Vector3d positionOffset, Vector3d viewOffset, float roll) {
        // Keyframes built with this constructor get HOLD interpolation, including those from the
        // create popup.
        this(targetSublevel, trackingMode, yawOffset, pitchOffset, positionOffset, viewOffset, roll, InterpolationType.HOLD);
    }

    public TrackSublevelKeyframe(UUID targetSublevel, TrackingMode trackingMode, float yawOffset, float pitchOffset, Vector3d positionOffset, Vector3d viewOffset, float roll, InterpolationType interpolationType) {
        this.targetSublevel = targetSublevel;
        this.trackingMode = trackingMode != null ? trackingMode : TrackingMode.RIGID;
        this.yawOffset = yawOffset;
        this.pitchOffset = pitchOffset;
        // The vector is copied, so later changes to the caller's vector do not reach this
        // keyframe; a null gives a zero vector.
        this.positionOffset = positionOffset != null ? new Vector3d(positionOffset) : new Vector3d();
        this.viewOffset = viewOffset != null ? new Vector3d(viewOffset) : new Vector3d();
        this.roll = roll;
        this.interpolationType(interpolationType);
    }

    @Override
    public KeyframeType<?> keyframeType() {
        return TrackSublevelKeyframeType.INSTANCE;
    }

    @Override
    public Keyframe copy() {
        // The copy gets its own vectors, so editing it leaves this keyframe untouched.
        return new TrackSublevelKeyframe(targetSublevel, trackingMode, yawOffset, pitchOffset, new Vector3d(positionOffset), new Vector3d(viewOffset), roll, this.interpolationType());
    }

    @Override
    public KeyframeChange createChange() {
        // Fresh vectors are passed, so the change does not share this keyframe's mutable offsets.
        return new KeyframeChangeTrackSublevel(targetSublevel, trackingMode, yawOffset, pitchOffset, new Vector3d(positionOffset), new Vector3d(viewOffset), roll);
    }

    @Override
    public KeyframeChange createSmoothInterpolatedChange(Keyframe k0, Keyframe k1, Keyframe k2, float tension, float continuity, float bias, float t, float dt) {
        // The blend only runs when all three neighbours are this type; the values come from k1 and
        // k2, with t as the fraction between them.
        if (k0 instanceof TrackSublevelKeyframe p0 && k1 instanceof TrackSublevelKeyframe p1 && k2 instanceof TrackSublevelKeyframe p2) {

            // The UUID and mode cannot be blended, so they switch at the midpoint: t = 0.4 keeps
            // p1's target, and t = 0.5 takes p2's.
            UUID target = t < 0.5f ? p1.targetSublevel : p2.targetSublevel;
            TrackingMode mode = t < 0.5f ? p1.trackingMode : p2.trackingMode;

            // Yaw and roll go through `linearAngle`, while pitch uses plain `linear`.
            float yaw = Interpolation.linearAngle(p1.yawOffset, p2.yawOffset, t);
            float pitch = Interpolation.linear(p1.pitchOffset, p2.pitchOffset, t);
            float r = Interpolation.linearAngle(p1.roll, p2.roll, t);

            Vector3d pos = new Vector3d();
            // `lerp` writes into `pos` and leaves p1 unchanged; t = 0.25 between (0, 5, -15) and
            // (0, 5, -5) gives (0, 5, -12.5).
            p1.positionOffset.lerp(p2.positionOffset, t, pos);

            Vector3d view = new Vector3d();
            p1.viewOffset.lerp(p2.viewOffset, t, view);

            return new KeyframeChangeTrackSublevel(target, mode, yaw, pitch, pos, view, r);
        }
        // If any neighbour is a different type, this keyframe's own values are returned unblended.
        return createChange();
    }

    @Override
    public KeyframeChange createHermiteInterpolatedChange(Map<Float, Keyframe> map, float t) {
        // The map and t are not read; the result is always this keyframe's own values.
        return createChange();
    }

    @Override
    public void renderEditKeyframe(Consumer<Consumer<Keyframe>> changeConsumer) {
        // A null target shows as an empty field.
        String currentUuidStr = targetSublevel != null ? targetSublevel.toString() : "";
        ImString uuidInput = new ImString(currentUuidStr, 64);
        // The text is parsed again on every edit. Partial or invalid text throws and is skipped,
        // so the stored target only changes once a full UUID parses.
        if (ImGui.inputText(class_2561.method_43471("flashback_aero.sublevel_uuid").getString(), uuidInput)) {
            try {
                UUID newUuid = UUID.fromString(ImGuiHelper.getString(uuidInput).trim());
                // The lambda casts whatever keyframe the consumer applies it to, so the consumer
                // must only pass keyframes of this type.
                changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).targetSublevel = newUuid);
            } catch (Exception ignored) {
                // Ignore invalid UUID typing while the user edits the field.
            }
        }

        TrackingMode newMode = ImGuiHelper.enumCombo(class_2561.method_43471("flashback_aero.tracking_mode").getString(), this.trackingMode);
        // A change is only sent when the combo's result differs from the current mode.
        if (newMode != this.trackingMode) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).trackingMode = newMode);
        }

        // A one-element array serves as the buffer the input widget writes into; the lambda reads
        // the edited value from it.
        float[] yawArr = new float[]{this.yawOffset};
        if (ImGuiHelper.inputFloat(class_2561.method_43471("flashback.yaw_offset").getString(), yawArr)) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).yawOffset = yawArr[0]);
        }

        float[] pitchArr = new float[]{this.pitchOffset};
        if (ImGuiHelper.inputFloat(class_2561.method_43471("flashback.pitch_offset").getString(), pitchArr)) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).pitchOffset = pitchArr[0]);
        }

        // The double components are narrowed to float for the widget, so an edited vector is
        // stored at float precision.
        float[] posArr = new float[]{
                (float) this.positionOffset.x, (float) this.positionOffset.y, (float) this.positionOffset.z
        };
        if (ImGuiHelper.inputFloat(class_2561.method_43471("flashback.position_offset").getString(), posArr)) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).positionOffset.set(posArr[0], posArr[1], posArr[2]));
        }

        float[] viewArr = new float[]{
                (float) this.viewOffset.x, (float) this.viewOffset.y, (float) this.viewOffset.z
        };
        if (ImGuiHelper.inputFloat(class_2561.method_43471("flashback.view_offset").getString(), viewArr)) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).viewOffset.set(viewArr[0], viewArr[1], viewArr[2]));
        }

        float[] rollArr = new float[]{this.roll};
        if (ImGuiHelper.inputFloat(class_2561.method_43471("flashback.roll").getString(), rollArr)) {
            changeConsumer.accept(kf -> ((TrackSublevelKeyframe) kf).roll = rollArr[0]);
        }
    }
}
