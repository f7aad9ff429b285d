/*
 * Collects typed digits in a buffer, redraws the dots after each change and passes the full string
 * to one completion listener when the last digit lands. A full buffer ignores further digits until
 * clear is called.
 */
package com.solrodor.gallery.pinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.gallery.R;

/**
 * The typed PIN: a prompt and one dot per digit, filled for each digit typed. Reports the PIN
 * when its last digit is typed.
 */
public class PinEntryView extends LinearLayout {
    public static final int PIN_LENGTH = 4;

    interface OnCompleteListener {
        void onComplete(String pin);
    }

    private final StringBuilder Gpin = new StringBuilder();
    private TextView GtxtPrompt;
    private View[] Gdots;
    private OnCompleteListener GonCompleteListener;

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.pin_entry_view, this);
        GtxtPrompt = (TextView) findViewById(R.id.txtPinPrompt);
        Gdots = new View[]{findViewById(R.id.pinDot1), findViewById(R.id.pinDot2),
                findViewById(R.id.pinDot3), findViewById(R.id.pinDot4)};
        showDots();
    }

    void setOnCompleteListener(OnCompleteListener listener) {
        GonCompleteListener = listener;
    }

    void setPrompt(int resId) {
        GtxtPrompt.setText(resId);
    }

    /**
     * A digit is stored as the button's ordinal, so the declaration order in PinButtons decides
     * each key's digit; DOT is ignored, and DELETE on an empty PIN does nothing.
     */
    public void sendKey(PinButtons button) {
        if (button == PinButtons.PINBUTTON_DELETE) {
            if (Gpin.length() > 0) {
                Gpin.deleteCharAt(Gpin.length() - 1);
                showDots();
            }
        } else if (button != PinButtons.PINBUTTON_DOT && Gpin.length() < PIN_LENGTH) {
            Gpin.append(button.ordinal());
            showDots();
            // Fires only on the append that reaches the length: after "123", the key of ordinal 7
            // gives onComplete("1237").
            if (Gpin.length() == PIN_LENGTH && GonCompleteListener != null) {
                GonCompleteListener.onComplete(Gpin.toString());
            }
        }
    }

    void clear() {
        Gpin.setLength(0);
        showDots();
    }

    /**
     * Dot i is filled while i is below the typed length, so two digits fill the first two dots.
     */
    private void showDots() {
        for (int i = 0; i < Gdots.length; i++) {
            Gdots[i].setBackgroundResource(i < Gpin.length() ? R.drawable.pin_dot_filled : R.drawable.pin_dot_empty);
        }
    }
}
