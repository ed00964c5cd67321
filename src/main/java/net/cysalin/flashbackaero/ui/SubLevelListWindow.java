/*
 * Draws an ImGui window, called each frame, that lists the sublevels loaded by SubLevelHelper and
 * lets the user filter them by name or UUID. Static fields hold the open flag, the search text and
 * the copy-button feedback between frames. For each matching row it shows a tracking badge,
 * position, dimensions and distance, plus buttons that teleport the camera or copy the UUID.
 */
package net.cysalin.flashbackaero.ui;

import imgui.moulberry90.ImGui;
import imgui.moulberry90.type.ImBoolean;
import imgui.moulberry90.type.ImString;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.cysalin.flashbackaero.SubLevelHelper;

public final class SubLevelListWindow {

    /**
     * ImGui.begin writes to this same instance when the window is closed from its title bar, so
     * open, toggle and isOpen all see that change.
     */
    private static final ImBoolean open = new ImBoolean(false);
    /**
     * A 64-character buffer that inputText edits in place; because it is static, the search text
     * survives between frames.
     */
    private static final ImString search = new ImString(64);

    // copy button feedback
    private static UUID justCopiedUuid = null;
    /**
     * Set when a UUID is copied; together with justCopiedUuid it drives the two-second "copied"
     * label.
     */
    private static long justCopiedTime = 0;

    private SubLevelListWindow() {}

    public static void open() {
        open.set(true);
    }

    public static void toggle() {
        open.set(!open.get());
    }

    public static boolean isOpen() {
        return open.get();
    }

    /**
     * Returns the live instance, so a caller that sets it shows or hides the window directly.
     */
    public static ImBoolean getOpen() {
        return open;
    }

    /**
     * Renders an ImGui window that tracks the open boolean and shows the sublevel list.
     */
    public static void render() {
        // Leaving before begin is fine, because end is paired only with begin below.
        if (!open.get()) return;

        // The window can be resized between 420×260 and 1200×900.
        ImGui.setNextWindowSizeConstraints(420, 260, 1200, 900);

        // ImGui takes the ID from the text after "###", so the window keeps its position and size
        // when the translated title changes.
        String windowTitle = class_2561.method_43471("flashback_aero.sublevel_list").getString() + "###sublevel_list";

        // end is called whether or not begin returned true, as ImGui requires.
        if (ImGui.begin(windowTitle, open)) {

            ImGui.inputText(class_2561.method_43471("flashback.search").getString(), search);

            List<SubLevelHelper.SubLevelInfo> allSublevels = SubLevelHelper.getLoadedSubLevels();
            UUID activeUuid = SubLevelHelper.getCurrentlyTrackedSubLevel();

            ImGui.text(class_2561.method_43469("flashback_aero.active_count", allSublevels.size()).getString());
            ImGui.separator();

            // The search text is trimmed and lower-cased. For example, "  Ship " becomes "ship",
            // which matches "My Ship".
            String filter = search.get().trim().toLowerCase(Locale.ROOT);
            List<SubLevelHelper.SubLevelInfo> filtered = allSublevels.stream()
                    .filter(s -> {
                        if (filter.isEmpty()) return true;
                        String name = s.getDisplayName().toLowerCase(Locale.ROOT);
                        // A null UUID becomes an empty string, so only the name can match.
                        String uuidStr = s.uuid() != null ? s.uuid().toString().toLowerCase(Locale.ROOT) : "";
                        return name.contains(filter) || uuidStr.contains(filter);
                    })
                    .toList();

            // The empty-list check comes first, so an empty world shows "none found" rather than
            // "no matches".
            if (allSublevels.isEmpty()) {
                ImGui.textDisabled(class_2561.method_43471("flashback_aero.no_sublevels_found").getString());

            } else if (filtered.isEmpty()) {
                ImGui.textDisabled(class_2561.method_43471("flashback_aero.no_matching_sublevels").getString());

            } else if (ImGui.beginChild("sublevels_scroll_list", 0, 0, false)) {

                class_310 mc = class_310.method_1551();

                for (int i = 0; i < filtered.size(); i++) {
                    SubLevelHelper.SubLevelInfo info = filtered.get(i);
                    // Buttons in every row share labels; pushID(i) makes their IDs unique, and the
                    // popID at the end of the loop must stay paired with it.
                    ImGui.pushID(i);

                    boolean isTracked = activeUuid != null && activeUuid.equals(info.uuid());

                    if (isTracked) {
                        // tracking badge
                        ImGui.textColored(0.2f, 1.0f, 0.4f, 1.0f,
                                class_2561.method_43471("flashback_aero.badge_tracking").getString());
                        ImGui.sameLine();
                        ImGui.textColored(1.0f, 0.85f, 0.2f, 1.0f, info.getDisplayName());
                    } else {
                        ImGui.text(info.getDisplayName());
                    }

                    // world position
                    if (info.position() != null) {
                        String posStr = String.format(Locale.ROOT, "X: %.1f, Y: %.1f, Z: %.1f",
                                info.position().x(), info.position().y(), info.position().z());
                        ImGui.textDisabled(posStr);
                    }

                    // distance from player
                    String distStr = "";
                    // Straight-line distance from the position given by method_23317/23318/23321.
                    // For example, dx=3, dy=4, dz=0 gives 5.0 m.
                    if (mc != null && mc.field_1724 != null && info.position() != null) {
                        double dx = info.position().x() - mc.field_1724.method_23317();
                        double dy = info.position().y() - mc.field_1724.method_23318();
                        double dz = info.position().z() - mc.field_1724.method_23321();
                        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        distStr = String.format(Locale.ROOT, " | " + class_2561.method_43471("flashback_aero.distance").getString() + ": %.1f m", dist);
                    }
                    String dimStr = class_2561.method_43471("flashback_aero.dimensions").getString() + ": " + info.getDimensionsString();
                    ImGui.textDisabled(dimStr + distStr);

                    // teleport camera button
                    if (ImGui.smallButton(class_2561.method_43471("flashback_aero.teleport_camera").getString())) {
                        SubLevelHelper.teleportCameraTo(info.position());
                    }

                    ImGui.sameLine();

                    // The label reads "copied" only for the row whose UUID was copied, and only
                    // for under 2000 ms. A copy at t shows it through t+1999 and reverts at
                    // t+2000.
                    boolean justCopied = justCopiedUuid != null
                            && justCopiedUuid.equals(info.uuid())
                            && (System.currentTimeMillis() - justCopiedTime) < 2000;

                    String copyBtnText = justCopied
                            ? class_2561.method_43471("flashback_aero.copied").getString()
                            : class_2561.method_43471("flashback_aero.copy_uuid").getString();

                    // A click on a row with a null UUID copies nothing and leaves the feedback
                    // state as it was.
                    if (ImGui.smallButton(copyBtnText) && info.uuid() != null) {
                        ImGui.setClipboardText(info.uuid().toString());
                        justCopiedUuid = info.uuid();
                        justCopiedTime = System.currentTimeMillis();
                    }

                    ImGui.separator();
                    ImGui.popID();
                }

                ImGui.endChild();
            } else {
                // ImGui needs endChild after every beginChild, even one that returned false.
                ImGui.endChild();
            }
        }
        ImGui.end();
    }
}
