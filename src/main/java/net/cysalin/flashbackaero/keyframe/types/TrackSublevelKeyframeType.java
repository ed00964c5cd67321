/*
 * Describes the track-sublevel keyframe kind: its id, icon, change class and which handlers accept
 * it. It also offers two ways to create one. `createDirect` targets the first loaded sublevel with
 * default offsets. `createPopup` builds a `SublevelTrackTargetData` once, then returns a lambda
 * that is called on each frame to draw the form. The lambda returns a new keyframe when Add is
 * triggered with a valid UUID, and null on every other frame.
 */
package net.cysalin.flashbackaero.keyframe.types;

import com.moulberry.flashback.editor.ui.ImGuiHelper;
import com.moulberry.flashback.editor.ui.ReplayUI;
import com.moulberry.flashback.keyframe.KeyframeType;
import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.KeyframeHandler;
import com.moulberry.flashback.keyframe.handler.MinecraftKeyframeHandler;

import imgui.moulberry90.ImGui;
import imgui.moulberry90.type.ImInt;
import imgui.moulberry90.type.ImString;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.cysalin.flashbackaero.SubLevelHelper;
import net.cysalin.flashbackaero.TrackingMode;
import net.cysalin.flashbackaero.keyframe.change.KeyframeChangeTrackSublevel;
import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;
import net.cysalin.flashbackaero.ui.SubLevelListWindow;

import org.joml.Vector3d;

public class TrackSublevelKeyframeType implements KeyframeType<TrackSublevelKeyframe> {

    public static final TrackSublevelKeyframeType INSTANCE = new TrackSublevelKeyframeType();

    /**
     * A private constructor, so `INSTANCE` is the only instance.
     */
    private TrackSublevelKeyframeType() {}

    @Override
    public Class<? extends KeyframeChange> keyframeChangeType() {
        return KeyframeChangeTrackSublevel.class;
    }

    @Override
    public String icon() {
        return "S";
    }

    @Override
    public String name() {
        return class_2561.method_43471("flashback_aero.keyframe.track_sublevel").getString();
    }

    @Override
    public String id() {
        // This identifier is uppercase, and distinct from the lowercase `track_sublevel` tag the
        // adapter writes.
        return "TRACK_SUBLEVEL";
    }

    @Override
    public boolean supportsHandler(KeyframeHandler handler) {
        if (handler == null) return false;
        // A handler is accepted if it reports support for `KeyframeChangeTrackSublevel`. Otherwise
        // it is accepted only if it is a `MinecraftKeyframeHandler` or a subclass of it.
        if (handler.supportsKeyframeChange(this.keyframeChangeType())) return true;
        return MinecraftKeyframeHandler.class.isAssignableFrom(handler.getClass());
    }

    @Override
    public TrackSublevelKeyframe createDirect() {
        List<SubLevelHelper.SubLevelInfo> list = SubLevelHelper.getLoadedSubLevels();
        // With no loaded sublevels, the keyframe is still created, but with a null target.
        UUID target = list.isEmpty() ? null : list.get(0).uuid();
        return new TrackSublevelKeyframe(
                target,
                TrackingMode.RIGID,
                0.0f, 0.0f,
                new Vector3d(0.0, 5.0, -15.0),
                new Vector3d(0.0, 0.0, 0.0),
                0.0f
        );
    }

    /**
     * Holds the form state that must survive between popup frames. The arrays and the `ImString`
     * are the buffers the ImGui widgets edit directly.
     */
    public static class SublevelTrackTargetData {
        public final ImString uuidInput = new ImString(64);
        /**
         * Add is enabled only while this is non-null; both the combo and a successful text parse
         * set it.
         */
        public UUID validUuid = null;
        public TrackingMode trackingMode = TrackingMode.RIGID;
        public final float[] yaw = {0.0f};
        public final float[] pitch = {0.0f};
        public final float[] roll = {0.0f};
        public final float[] positionOffset = {0.0f, 5.0f, -15.0f};
        public final float[] viewOffset = {0.0f, 0.0f, 0.0f};
        /**
         * This is an index into the list fetched on the current frame, not a stable sublevel
         * identity.
         */
        public int selectedSublevelIndex = 0;

        /**
         * The first loaded sublevel is preselected so that Add can work straight away.
         */
        public SublevelTrackTargetData() {
            List<SubLevelHelper.SubLevelInfo> list = SubLevelHelper.getLoadedSubLevels();
            if (!list.isEmpty()) {
                this.validUuid = list.get(0).uuid();
                this.uuidInput.set(this.validUuid.toString());
            }
        }
    }

    @Override
    public KeyframeType.KeyframeCreatePopup<TrackSublevelKeyframe> createPopup() {
        // Built once per popup and captured by the lambda, so field values persist from frame to
        // frame.
        SublevelTrackTargetData data = new SublevelTrackTargetData();

        return () -> {
            // The list is fetched again each frame, so its size can change while the popup is
            // open.
            List<SubLevelHelper.SubLevelInfo> loaded = SubLevelHelper.getLoadedSubLevels();

            if (!loaded.isEmpty()) {
                String[] names = new String[loaded.size()];
                for (int i = 0; i < loaded.size(); i++)
                    names[i] = loaded.get(i).getDisplayName();
                // The index is reset if the list has shrunk; for example, index 3 with 2 entries
                // becomes 0.
                if (data.selectedSublevelIndex >= names.length) data.selectedSublevelIndex = 0;
                ImInt comboIdx = new ImInt(data.selectedSublevelIndex);
                // Choosing an entry updates both the UUID used by Add and the text field, keeping
                // the two in step.
                if (ImGui.combo(class_2561.method_43471("flashback_aero.active_sublevels").getString(), comboIdx, names)) {
                    data.selectedSublevelIndex = comboIdx.get();
                    SubLevelHelper.SubLevelInfo selected = loaded.get(data.selectedSublevelIndex);
                    data.validUuid = selected.uuid();
                    data.uuidInput.set(selected.uuid().toString());
                }
            } else {
                ImGui.textDisabled(class_2561.method_43471("flashback_aero.no_sublevels_found").getString());
            }

            if (ImGui.inputText(class_2561.method_43471("flashback_aero.sublevel_uuid").getString(), data.uuidInput)) {
                String inputStr = ImGuiHelper.getString(data.uuidInput).trim();
                // Each edit re-parses the text, and invalid text clears `validUuid`, which
                // disables Add.
                try { data.validUuid = UUID.fromString(inputStr); }
                catch (Exception e) { data.validUuid = null; }
            }

            if (ImGui.smallButton(class_2561.method_43471("flashback_aero.open_sublevel_list").getString())) {
                SubLevelListWindow.open();
            }

            // Unlike the edit window, these widgets write straight into `data` without going
            // through a change consumer.
            data.trackingMode = ImGuiHelper.enumCombo(class_2561.method_43471("flashback_aero.tracking_mode").getString(), data.trackingMode);
            ImGuiHelper.inputFloat(class_2561.method_43471("flashback.yaw_offset").getString(), data.yaw);
            ImGuiHelper.inputFloat(class_2561.method_43471("flashback.pitch_offset").getString(), data.pitch);
            ImGuiHelper.inputFloat(class_2561.method_43471("flashback.position_offset").getString(), data.positionOffset);
            ImGuiHelper.inputFloat(class_2561.method_43471("flashback.view_offset").getString(), data.viewOffset);
            ImGuiHelper.inputFloat(class_2561.method_43471("flashback.roll").getString(), data.roll);

            boolean canAdd = data.validUuid != null;
            // `beginDisabled` and `endDisabled` must be paired; both depend on the same `canAdd`
            // value.
            if (!canAdd) ImGui.beginDisabled();

            String addText = class_2561.method_43471("flashback.add").getString();
            // `||` short-circuits, so `consumeConfirm` is only checked when the button was not
            // clicked.
            boolean addClicked = ImGui.button(addText) || ReplayUI.consumeConfirm();
            // The early return only happens when `canAdd` is true, so no `beginDisabled` is left
            // open.
            if (addClicked && canAdd) {
                Vector3d pos = new Vector3d(data.positionOffset[0], data.positionOffset[1], data.positionOffset[2]);
                Vector3d view = new Vector3d(data.viewOffset[0], data.viewOffset[1], data.viewOffset[2]);
                // The seven-argument constructor is used, so the new keyframe gets HOLD
                // interpolation.
                return new TrackSublevelKeyframe(
                        data.validUuid, data.trackingMode,
                        data.yaw[0], data.pitch[0], pos, view, data.roll[0]
                );
            }

            if (!canAdd) ImGui.endDisabled();

            ImGui.sameLine();
            String cancelText = class_2561.method_43471("gui.cancel").getString();
            // Cancel closes the popup without creating anything.
            if (ImGui.button(cancelText) || ReplayUI.consumeCancel())
                ImGui.closeCurrentPopup();

            ImGui.separator();
            ImGui.textDisabled(class_2561.method_43471("flashback_aero.author").getString());
            // A null return tells the caller that no keyframe was created on this frame.
            return null;
        };
    }
}
