package net.minecraft;

/**
 * Stand-in for Minecraft's entity pose (intermediary class_4050), with the one pose the stand-in
 * player takes.
 */
public enum class_4050 {
    /** Standing. */
    field_18076
}
