/*
 * Routes each completed entry of its PinEntryView to setup or to authentication, whichever
 * listener was set last, since each setter clears the other. Setup keeps the first entry and asks
 * for it again; on a match it stores the PIN under "pinLock" and restarts, and on a mismatch it
 * only restarts. Authentication compares the entry with the stored value. With no listener set,
 * completions are ignored.
 */
package com.solrodor.gallery.pinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.SharedPreferences;

/**
 * The PIN entry above its keypad. In setup mode a PIN is typed twice and, when both match, stored
 * under the "pinLock" preference; in authenticate mode a typed PIN is checked against it.
 */
public class PinView extends LinearLayout implements PinEntryView.OnCompleteListener {
    private PinEntryView GpinEntryView;
    private PinEntrySetupListener GsetupListener;
    private PinEntryAuthenticationListener GauthenticationListener;
    /** The first entry in setup mode, null until it is typed. */
    private String GfirstPin;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.pin_view, this);
        GpinEntryView = (PinEntryView) findViewById(R.id.pinEntryView);
        // The keypad gets the entry view so its keys land there, and completions come back to
        // onComplete.
        GpinEntryView.setOnCompleteListener(this);
        ((PinKeyboardView) findViewById(R.id.pinKeyboardView)).setGpinEntryView(GpinEntryView);
    }

    public void setModeSetup(PinEntrySetupListener listener) {
        GsetupListener = listener;
        GauthenticationListener = null;
        startSetup();
    }

    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        GauthenticationListener = listener;
        GsetupListener = null;
        GpinEntryView.setPrompt(R.string.pin_enter);
        GpinEntryView.clear();
    }

    public void clearPin() {
        GpinEntryView.clear();
    }

    private void startSetup() {
        GfirstPin = null;
        GpinEntryView.setPrompt(R.string.pin_enter);
        GpinEntryView.clear();
    }

    @Override
    public void onComplete(String pin) {
        if (GsetupListener != null) {
            if (GfirstPin == null) {
                GfirstPin = pin;
                GpinEntryView.setPrompt(R.string.pin_confirm);
                GpinEntryView.clear();
                GsetupListener.onPinEntered(pin);
            } else if (GfirstPin.equals(pin)) {
                SharedPreferences.setSharedPrefData(getContext(), "pinLock", pin);
                // startSetup runs before the callbacks, so a listener already finds the view reset
                // for a fresh first entry.
                startSetup();
                GsetupListener.onPinConfirmed(pin);
                GsetupListener.onPinSet(pin);
            } else {
                startSetup();
                GsetupListener.onPinMismatch();
            }
        } else if (GauthenticationListener != null) {
            // An unset preference reads "0", which no four-digit entry equals. A correct PIN
            // leaves the entry filled; only a wrong one is cleared.
            if (pin.equals(SharedPreferences.getSharedPrefData(getContext(), "pinLock"))) {
                GauthenticationListener.onPinCorrect();
            } else {
                GpinEntryView.clear();
                GauthenticationListener.onPinWrong();
            }
        }
    }
}
