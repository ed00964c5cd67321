package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

/**
 * Stand-in for Sable's sub-level: a moving part of the world with an id, a name, a pose and a
 * bounding box.
 */
public class SubLevel {
    private final UUID uniqueId;
    private final String name;
    private final Pose3dc pose;
    private final BoundingBox3dc boundingBox;
    private boolean removed = false;

    public SubLevel(UUID uniqueId, String name, Pose3dc pose, BoundingBox3dc boundingBox) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.pose = pose;
        this.boundingBox = boundingBox;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    /** The pose of the last tick. */
    public Pose3dc logicalPose() {
        return pose;
    }

    public BoundingBox3dc boundingBox() {
        return boundingBox;
    }
}
