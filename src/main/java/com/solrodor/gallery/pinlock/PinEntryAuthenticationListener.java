package com.solrodor.gallery.pinlock;

/**
 * Callbacks of PinView in authenticate mode.
 */
public interface PinEntryAuthenticationListener {
    void onPinCorrect();

    /** The entry has already been cleared. */
    void onPinWrong();
}
