package com.moulberry.flashback.combo_options;

/**
 * Stand-in for Flashback's combo box option: the text an enum constant shows in a combo.
 */
public interface ComboOption {
    String text();
}
