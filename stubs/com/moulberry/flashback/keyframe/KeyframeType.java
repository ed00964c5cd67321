package com.moulberry.flashback.keyframe;

import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.KeyframeHandler;

/**
 * Stand-in for Flashback's keyframe type: what the editor asks of a type to list it, create its
 * keyframes and play them back.
 */
public interface KeyframeType<T extends Keyframe> {
    Class<? extends KeyframeChange> keyframeChangeType();

    String icon();

    String name();

    String id();

    boolean supportsHandler(KeyframeHandler handler);

    T createDirect();

    KeyframeCreatePopup<T> createPopup();

    /** Drawn once a frame in the editor's create popup; gives the new keyframe, or null. */
    @FunctionalInterface
    interface KeyframeCreatePopup<T extends Keyframe> {
        T render();
    }
}
