package com.moulberry.flashback.keyframe.interpolation;

/**
 * Stand-in for Flashback's keyframe interpolation types, the two the mod names.
 */
public enum InterpolationType {
    HOLD,
    LINEAR
}
