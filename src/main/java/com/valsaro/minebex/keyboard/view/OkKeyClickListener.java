package com.valsaro.minebex.keyboard.view;

/**
 * Told when the done or hide key of the keyboard is pressed.
 */
public interface OkKeyClickListener {
    /** @return whether the click was handled */
    boolean onOkOrHiddenKeyClick();
}
