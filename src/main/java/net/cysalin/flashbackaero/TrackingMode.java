/*
 * Lists the camera tracking modes as Flashback combo options, and each mode pairs a translation
 * key with a fixed English label. text() resolves the translation key and returns the label if
 * resolution throws. toString always returns the label.
 */
package net.cysalin.flashbackaero;

import com.moulberry.flashback.combo_options.ComboOption;

import net.minecraft.class_2561;

public enum TrackingMode implements ComboOption {
    RIGID("flashback_aero.mode_rigid", "Rigid (Ship Orientation)"),
    POSITION_ONLY("flashback_aero.mode_position_only", "Position Only (World Horizon)"),
    LOOK_AT("flashback_aero.mode_look_at", "Look At (Focus Sublevel)");

    private final String translationKey;
    private final String displayName;

    TrackingMode(String translationKey, String displayName) {
        this.translationKey = translationKey;
        this.displayName = displayName;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String text() {
        try {
            return class_2561.method_43471(translationKey).getString();
        } catch (Throwable t) {
            return displayName;
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
