package com.moulberry.flashback.keyframe.change;

import com.moulberry.flashback.keyframe.handler.KeyframeHandler;

/**
 * Stand-in for Flashback's keyframe change: what one keyframe does at a point of playback.
 */
public interface KeyframeChange {
    void apply(KeyframeHandler handler);

    KeyframeChange interpolate(KeyframeChange to, double amount);
}
