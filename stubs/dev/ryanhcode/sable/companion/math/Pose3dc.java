package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Stand-in for Sable's read-only pose: where a sub-level is and how it is turned.
 */
public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();
}
