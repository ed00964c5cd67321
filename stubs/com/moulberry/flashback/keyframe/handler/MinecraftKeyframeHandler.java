package com.moulberry.flashback.keyframe.handler;

import com.moulberry.flashback.keyframe.change.KeyframeChange;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Vector3dc;

/**
 * Stand-in for Flashback's handler that plays keyframes back into the running game: the camera
 * is the client player, which it moves and turns, and it keeps the roll.
 */
public class MinecraftKeyframeHandler implements KeyframeHandler {
    private final class_310 minecraft;
    private double roll;

    public MinecraftKeyframeHandler(class_310 minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public boolean supportsKeyframeChange(Class<? extends KeyframeChange> clazz) {
        // Flashback's own change classes are not part of this stand-in, so it supports none.
        return false;
    }

    @Override
    public void applyCameraPosition(Vector3dc position, double yaw, double pitch, double roll) {
        class_746 player = minecraft.field_1724;
        if (player == null) return;
        player.method_5814(position.x(), position.y(), position.z());
        player.method_36456((float) yaw);
        player.method_36457((float) pitch);
        this.roll = roll;
    }

    public double roll() {
        return roll;
    }
}
