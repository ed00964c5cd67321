package net.minecraft;

/**
 * Stand-in for Minecraft's client world (intermediary class_638). It holds nothing of its own;
 * Sable keeps the sub-levels of each world.
 */
public class class_638 {
}
