package net.minecraft;

/**
 * Stand-in for Minecraft's frame tick counter (intermediary class_9779).
 */
public interface class_9779 {
    /** The part of the current tick that has passed, from 0 to 1. */
    float method_60637(boolean runsNormally);
}
