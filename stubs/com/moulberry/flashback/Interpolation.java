package com.moulberry.flashback;

/**
 * Stand-in for Flashback's interpolation functions, the linear ones the mod blends with.
 */
public final class Interpolation {
    private Interpolation() {}

    public static float linear(float from, float to, float amount) {
        return from + (to - from) * amount;
    }

    public static double linear(double from, double to, double amount) {
        return from + (to - from) * amount;
    }

    public static float linearAngle(float from, float to, float amount) {
        return (float) linearAngle((double) from, to, amount);
    }

    /** Angles in degrees. The difference is wrapped into [-180, 180), so it turns the short way. */
    public static double linearAngle(double from, double to, double amount) {
        double difference = ((to - from) % 360.0 + 540.0) % 360.0 - 180.0;
        return from + difference * amount;
    }
}
