/*
 * Reads Sable sub-levels from the client world and turns a sub-level's pose into a camera position
 * and angles. getLoadedSubLevels builds summary records for listing, getSubLevelPose finds one
 * sub-level by UUID and returns its best available pose, and calculateCameraTransform maps that
 * pose plus user offsets to a CameraTransform according to the tracking mode. A shared volatile
 * UUID with a timestamp records which sub-level was last tracked, and it expires 1.5 seconds after
 * the last refresh. Lookup failures return empty lists or null instead of throwing.
 */
package net.cysalin.flashbackaero;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Utility helper class for dynamic access to Sable Sub-Level containers and properties.
 */
public final class SubLevelHelper {
    private SubLevelHelper() {}

    // Thread-safe cache of the currently tracked sub-level
    private static volatile UUID currentlyTrackedSubLevel = null;
    /**
     * Wall-clock milliseconds of the last set call; it starts at 0, so the tracked UUID reads as
     * expired until the first set.
     */
    private static volatile long lastTrackedTime = 0;

    /**
     * Callers must repeat this at least every 1.5 seconds to keep the value from expiring.
     */
    public static void setCurrentlyTrackedSubLevel(UUID uuid) {
        currentlyTrackedSubLevel = uuid;
        lastTrackedTime = System.currentTimeMillis();
    }

    public static UUID getCurrentlyTrackedSubLevel() {
        // Fall back to null if tracking hasn't triggered any frames in the last 1.5s
        if (System.currentTimeMillis() - lastTrackedTime > 1500L) {
            // Clearing the field keeps it null on later calls too, until the next set call
            // refreshes both values.
            currentlyTrackedSubLevel = null;
        }
        return currentlyTrackedSubLevel;
    }

    /**
     * Teleports the player to a fixed offset from the target position and sets a fixed view direction.
     */
    public static void teleportCameraTo(Vector3dc targetPos) {
        // Does nothing for a null target or when no client player exists.
        if (targetPos == null) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        // Place camera 15 blocks back on Z-axis and elevated 5 blocks up
        double tpX = targetPos.x();
        double tpY = targetPos.y() + 5.0;
        double tpZ = targetPos.z() - 15.0;

        // Example: a target at (10, 64, 20) gives (10, 69, 5), which is 15 blocks toward negative
        // Z and 5 blocks above it.
        mc.field_1724.method_5814(tpX, tpY, tpZ);
        mc.field_1724.method_36456(0.0f);
        mc.field_1724.method_36457(15.0f);
    }

    /**
     * Immutable record holding a sub-level's identity, position and dimensions.
     */
    public record SubLevelInfo(
            UUID uuid,
            String name,
            Vector3dc position,
            double width,
            double height,
            double length
    ) {
        /**
         * For callers without bounds; the zero sizes make getDimensionsString return "-".
         */
        public SubLevelInfo(UUID uuid, String name, Vector3dc position) {
            this(uuid, name, position, 0.0, 0.0, 0.0);
        }

        public String getDisplayName() {
            // A null UUID gives "unknown"; otherwise the short id is the first eight characters of
            // the UUID string.
            String shortId = uuid != null ? uuid.toString().substring(0, Math.min(8, uuid.toString().length())) : "unknown";
            // A null or blank name falls back to the generic "SubLevel <id>" label.
            if (name != null && !name.isBlank()) {
                return name + " (" + shortId + ")";
            }
            return "SubLevel " + shortId;
        }

        public String getDimensionsString() {
            // "-" appears only when all three sizes are zero or negative; otherwise each size is
            // rounded, so 12.4, 3.6 and 20.5 give "12x4x21m".
            if (width <= 0.0 && height <= 0.0 && length <= 0.0) {
                return "-";
            }
            return (int)Math.round(width) + "x" + (int)Math.round(height) + "x" + (int)Math.round(length) + "m";
        }
    }

    /**
     * Camera position and orientation.
     */
    public record CameraTransform(Vector3d position, double yaw, double pitch, double roll) {}

    /**
     * Returns an empty list when no client world or container exists or when any exception
     * escapes; null and removed sub-levels are skipped.
     */
    public static List<SubLevelInfo> getLoadedSubLevels() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) return Collections.emptyList();

        try {
            ClientSubLevelContainer container = SubLevelContainer.getContainer(mc.field_1687);
            if (container == null) return Collections.emptyList();

            List<ClientSubLevel> subLevels = container.getAllSubLevels();
            if (subLevels == null || subLevels.isEmpty()) return Collections.emptyList();

            List<SubLevelInfo> list = new ArrayList<>(subLevels.size());
            for (ClientSubLevel sub : subLevels) {
                if (sub == null || sub.isRemoved()) continue;

                Pose3dc pose = sub.logicalPose();
                // A missing pose lists the sub-level at the origin.
                Vector3dc pos = pose != null ? pose.position() : new Vector3d();

                double w = 0.0;
                double h = 0.0;
                double l = 0.0;
                // Bounds are read in their own try, so a failure there still lists the sub-level,
                // with any unread sizes left at 0.
                try {
                    BoundingBox3dc bb = sub.boundingBox();
                    if (bb != null) {
                        w = bb.width();
                        h = bb.height();
                        l = bb.length();
                    }
                } catch (Throwable ignored) {}

                list.add(new SubLevelInfo(sub.getUniqueId(), sub.getName(), pos, w, h, l));
            }
            return list;

        } catch (Throwable t) {
            return Collections.emptyList();
        }
    }

    /**
     * Resolves the UUID by direct container lookup, then by a linear scan of all sub-levels.
     * Returns null for a null UUID, no world, no match, a removed sub-level or any exception.
     */
    public static Pose3dc getSubLevelPose(UUID uuid, float partialTicks) {
        if (uuid == null) return null;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) return null;

        try {
            ClientSubLevelContainer container = SubLevelContainer.getContainer(mc.field_1687);
            if (container == null) return null;

            SubLevel subLevel = container.getSubLevel(uuid);
            if (subLevel == null) {
                List<ClientSubLevel> all = container.getAllSubLevels();
                if (all != null) {
                    for (ClientSubLevel s : all) {
                        if (s != null && uuid.equals(s.getUniqueId())) {
                            subLevel = s;
                            break;
                        }
                    }
                }
            }

            if (subLevel == null || subLevel.isRemoved()) return null;

            // Prefer the interpolated render pose, falling back to the logical pose
            if (subLevel instanceof ClientSubLevel clientSubLevel) {
                // Tries the partial-tick render pose, then the no-argument render pose, then the
                // logical pose; a null result or an exception moves to the next step.
                try {
                    Pose3dc renderPose = clientSubLevel.renderPose(partialTicks);
                    if (renderPose != null) return renderPose;
                } catch (Throwable ignored) {}

                try {
                    Pose3dc renderPose = clientSubLevel.renderPose();
                    if (renderPose != null) return renderPose;
                } catch (Throwable ignored) {}

                return clientSubLevel.logicalPose();
            }

            return subLevel.logicalPose();

        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns null when the pose, its position or its orientation is null. mode must be non-null,
     * because a switch on a null enum throws. positionOffset is read in every mode, and viewOffset
     * is read only in LOOK_AT.
     */
    public static CameraTransform calculateCameraTransform(
            Pose3dc pose,
            TrackingMode mode,
            Vector3d positionOffset,
            Vector3d viewOffset,
            float yawOffset,
            float pitchOffset,
            float rollOffset
    ) {
        if (pose == null) return null;

        Vector3dc shipPos = pose.position();
        Quaterniondc shipRot = pose.orientation();

        if (shipPos == null || shipRot == null) return null;

        Vector3d camPos;
        double yaw;
        double pitch;
        double roll;

        switch (mode) {
            case RIGID: {
                // Rotate local parameter offset vector by the sub-level orientation
                Vector3d localOffset = new Vector3d(positionOffset);
                // transform rotates its argument in place, which is why the offset is copied
                // first; the caller's vector stays unchanged.
                shipRot.transform(localOffset);
                camPos = new Vector3d(shipPos).add(localOffset);

                // Compute camera absolute rotation combining ship rotation with user view adjustments
                Quaterniond baseRot = new Quaterniond().rotationYXZ(
                        -Math.toRadians(yawOffset) - Math.PI,
                        -Math.toRadians(pitchOffset),
                        Math.toRadians(rollOffset)
                );

                // The user rotation is multiplied on the right, so it acts in the sub-level's
                // local frame. Example: with an unrotated sub-level and zero offsets, totalRot is
                // a half turn about Y, the Euler y angle is ±PI, and yaw becomes -180 - (±180),
                // which normalizes to 0.
                Quaterniond totalRot = new Quaterniond(shipRot).mul(baseRot);

                // Convert quaternion angles back to spatial rotations
                Vector3d euler = new Vector3d();
                totalRot.getEulerAnglesYXZ(euler);

                // Normalize rotations to Minecraft conventions
                yaw = -180.0 - Math.toDegrees(euler.y);
                // Wraps into [-180, 180); adding 540 keeps the operand positive, so -370 gives
                // (-10 + 540) % 360 - 180 = -10.
                yaw = (yaw % 360.0 + 540.0) % 360.0 - 180.0;

                // The X angle is negated, so with an unrotated sub-level a pitchOffset p comes
                // back as pitch p, while roll keeps the Z angle's sign.
                pitch = -Math.toDegrees(euler.x);
                roll = Math.toDegrees(euler.z);
                break;
            }

            case POSITION_ONLY: {
                // Follows the sub-level's position only; orientation stays fixed in world space
                camPos = new Vector3d(shipPos.x() + positionOffset.x, shipPos.y() + positionOffset.y, shipPos.z() + positionOffset.z);
                // The angles are the raw offsets, so the sub-level's rotation never reaches the
                // camera.
                yaw = yawOffset;
                pitch = pitchOffset;
                roll = rollOffset;
                break;
            }

            case LOOK_AT: {
                // Position offset in world axes, not rotated with the sub-level
                camPos = new Vector3d(shipPos.x() + positionOffset.x, shipPos.y() + positionOffset.y, shipPos.z() + positionOffset.z);

                // Determine focus target position (offset by view offset vector)
                Vector3d targetOffset = new Vector3d(viewOffset);
                // Unlike the camera offset, the view offset turns with the sub-level, so the focus
                // point stays at the same spot on its body.
                shipRot.transform(targetOffset);
                Vector3d targetPos = new Vector3d(shipPos).add(targetOffset);

                // Compute look direction angles
                Vector3d dir = new Vector3d(targetPos).sub(camPos);
                // Below a squared length of 1e-6 the camera sits on the target and the direction
                // is undefined, so only the offsets are used.
                if (dir.lengthSquared() > 1.0e-6) {
                    dir.normalize();
                    // Standard look calculations
                    double lookYaw = Math.toDegrees(Math.atan2(-dir.x, dir.z));
                    double lookPitch = Math.toDegrees(Math.atan2(-dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z)));

                    yaw = lookYaw + yawOffset;
                    pitch = lookPitch + pitchOffset;
                } else {
                    yaw = yawOffset;
                    pitch = pitchOffset;
                }
                roll = rollOffset;
                break;
            }

            // Acts like POSITION_ONLY for any constant that has no case of its own.
            default: {
                camPos = new Vector3d(shipPos.x() + positionOffset.x, shipPos.y() + positionOffset.y, shipPos.z() + positionOffset.z);
                yaw = yawOffset;
                pitch = pitchOffset;
                roll = rollOffset;
                break;
            }
        }

        return new CameraTransform(camPos, yaw, pitch, roll);
    }
}
