package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Stand-in for Sable's pose.
 */
public record Pose3d(Vector3dc position, Quaterniondc orientation) implements Pose3dc {
}
