package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

/**
 * Stand-in for Sable's client-side sub-level. The host runs no physics, so a sub-level does not
 * move between ticks and its render pose is its logical pose.
 */
public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(UUID uniqueId, String name, Pose3dc pose, BoundingBox3dc boundingBox) {
        super(uniqueId, name, pose, boundingBox);
    }

    public Pose3dc renderPose(float partialTick) {
        return logicalPose();
    }

    public Pose3dc renderPose() {
        return logicalPose();
    }
}
