package net.minecraft;

/**
 * Stand-in for Minecraft's client (intermediary class_310): one instance, whose player and world
 * are set by whoever drives the host.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The client player, null outside a world. */
    public class_746 field_1724;
    /** The client world, null outside a world. */
    public class_638 field_1687;

    // The stand-in draws no frames between ticks, so every frame sits at the end of its tick.
    private final class_9779 tickCounter = runsNormally -> 1.0f;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_9779 method_60646() {
        return tickCounter;
    }
}
