package dev.ryanhcode.sable.companion.math;

/**
 * Stand-in for Sable's read-only bounding box: its size along x, y and z.
 */
public interface BoundingBox3dc {
    double width();

    double height();

    double length();
}
