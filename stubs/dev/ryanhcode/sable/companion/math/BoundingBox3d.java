/*
 * Box sizes are max minus min corners.
 */
package dev.ryanhcode.sable.companion.math;

/**
 * Stand-in for Sable's bounding box, from its corners.
 */
public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) implements BoundingBox3dc {
    @Override
    public double width() {
        return maxX - minX;
    }

    @Override
    public double height() {
        return maxY - minY;
    }

    @Override
    public double length() {
        return maxZ - minZ;
    }
}
