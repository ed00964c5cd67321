/*
 * Registers the sub-level tracking keyframe type with Flashback's keyframe registry once per run,
 * guarded by a synchronized flag so that repeated init calls do nothing. A registration failure is
 * caught and logged rather than thrown, so client startup continues without the keyframe type.
 */
package net.cysalin.flashbackaero;

import com.moulberry.flashback.keyframe.KeyframeRegistry;

import net.cysalin.flashbackaero.keyframe.types.TrackSublevelKeyframeType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FlashbackAeroCommon {
    public static final String MOD_ID = "flashback_aero";
    public static final String MOD_NAME = "Flashback Aero";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private static boolean initialized = false;

    private FlashbackAeroCommon() {}

    public static synchronized void init() {
        if (initialized) return;
        // The flag is set before registering, so a failed registration is not retried on a later
        // call.
        initialized = true;

        LOGGER.info("[Flashback-Aero] Initializing SubLevel Tracking Camera addon...");

        try {
            // Register the new Keyframe Type into Flashback Registry
            KeyframeRegistry.register(TrackSublevelKeyframeType.INSTANCE);
            LOGGER.info("[Flashback-Aero] TrackSublevelKeyframeType successfully registered into Flashback!");
        } catch (Throwable t) {
            LOGGER.error("[Flashback-Aero] Failed to register TrackSublevelKeyframeType into Flashback: ", t);
        }
    }
}
