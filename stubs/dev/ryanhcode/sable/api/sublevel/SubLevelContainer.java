/*
 * Keeps one client container per world, held weakly.
 */
package dev.ryanhcode.sable.api.sublevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_638;

/**
 * Stand-in for Sable's sub-level container, one for each world.
 */
public abstract class SubLevelContainer {
    private static final Map<class_638, ClientSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    public static synchronized ClientSubLevelContainer getContainer(class_638 world) {
        return world != null ? CONTAINERS.computeIfAbsent(world, w -> new ClientSubLevelContainer()) : null;
    }
}
