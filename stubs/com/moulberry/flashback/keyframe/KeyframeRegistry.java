package com.moulberry.flashback.keyframe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flashback's registry of keyframe types: one entry per type class, in the order
 * they were registered.
 */
public final class KeyframeRegistry {
    private static final Map<Class<?>, KeyframeType<?>> TYPES = new LinkedHashMap<>();

    private KeyframeRegistry() {}

    public static synchronized void register(KeyframeType<?> type) {
        TYPES.put(type.getClass(), type);
    }

    public static synchronized List<KeyframeType<?>> getTypes() {
        return List.copyOf(TYPES.values());
    }
}
