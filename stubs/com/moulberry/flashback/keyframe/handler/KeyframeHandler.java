package com.moulberry.flashback.keyframe.handler;

import com.moulberry.flashback.keyframe.change.KeyframeChange;

import org.joml.Vector3dc;

/**
 * Stand-in for Flashback's keyframe handler: what keyframe changes are applied to.
 */
public interface KeyframeHandler {
    boolean supportsKeyframeChange(Class<? extends KeyframeChange> clazz);

    /** Angles in degrees. */
    void applyCameraPosition(Vector3dc position, double yaw, double pitch, double roll);
}
