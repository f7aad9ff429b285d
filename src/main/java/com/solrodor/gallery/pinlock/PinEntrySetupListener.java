package com.solrodor.gallery.pinlock;

/**
 * Callbacks of PinView in setup mode.
 */
public interface PinEntrySetupListener {
    /** The first entry is complete; the same PIN is asked again. */
    void onPinEntered(String pin);

    /** Both entries match and the PIN is stored. */
    void onPinConfirmed(String pin);

    /** Called after onPinConfirmed: setup is done. */
    void onPinSet(String pin);

    /** The second entry differs from the first; setup starts over. */
    void onPinMismatch();
}
