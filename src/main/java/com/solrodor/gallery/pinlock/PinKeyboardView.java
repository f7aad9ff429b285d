/*
 * Builds a twelve-key PIN pad by inflating the security_pin_keyboard layout into this LinearLayout
 * and turning each key press into a PinButtons value for a PinEntryView. Every constructor calls
 * init, which looks up the key containers for digits 0 to 9, dot and delete, attaches one click
 * listener per key, and then adds the inflated tree. Each listener first runs the optional
 * vibration and then forwards its key. The target view is supplied later through setGpinEntryView,
 * and presses made before that are dropped.
 */
package com.solrodor.gallery.pinlock;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.SharedPreferences;

public class PinKeyboardView extends LinearLayout {
    /**
     * Key containers filled from the inflated layout by setupButtons; each one gets exactly one
     * listener in setupListeners.
     */
    RelativeLayout relPin0;
    RelativeLayout relPin1;
    RelativeLayout relPin2;
    RelativeLayout relPin3;
    RelativeLayout relPin4;
    RelativeLayout relPin5;
    RelativeLayout relPin6;
    RelativeLayout relPin7;
    RelativeLayout relPin8;
    RelativeLayout relPin9;
    RelativeLayout relPinDelete;
    RelativeLayout relPinDot;
    /**
     * Receiver of key presses; it is null until setGpinEntryView is called and can be replaced at
     * any time.
     */
    private PinEntryView GpinEntryView;

    public PinKeyboardView(Context context) {
        super(context);
        init();
    }

    public PinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Match-parent in both directions, so the inflated pad fills this LinearLayout.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the tree is not attached yet; addView below attaches it
        // with the match-parent params.
        View view = inflate(getContext(), R.layout.security_pin_keyboard, null);
        // The lookup must come first: setupListeners calls methods on the fields this fills, and
        // the reverse order would throw a NullPointerException.
        setupButtons(view);
        setupListeners(getContext());
        addView(view, params);

    }

    /**
     * If one of the keys is pressed we need to pass up the event.
     *
     * @param button The key that has been pressed.
     */
    private void setListener(PinButtons button) {
        try {
            // A press made before a target is set is ignored rather than queued.
            if (GpinEntryView != null) {
                GpinEntryView.sendKey(button);
            }
        } catch (Exception e) {
            // Any failure inside sendKey is printed and swallowed, so it never propagates out of
            // the click handler.
            e.printStackTrace();
        }
    }

    /**
     * Setup the buttons intern buttons.
     *
     * @param view The view to set the buttons on.
     */
    private void setupButtons(View view) {
        // An id missing from the layout leaves its field null, and the matching setOnClickListener
        // call then throws.
        relPin0 = view.findViewById(R.id.rel0);
        relPin1 = (RelativeLayout) view.findViewById(R.id.rel1);
        relPin2 = (RelativeLayout) view.findViewById(R.id.rel2);
        relPin3 = (RelativeLayout) view.findViewById(R.id.rel3);
        relPin4 = (RelativeLayout) view.findViewById(R.id.rel4);
        relPin5 = (RelativeLayout) view.findViewById(R.id.rel5);
        relPin6 = (RelativeLayout) view.findViewById(R.id.rel6);
        relPin7 = (RelativeLayout) view.findViewById(R.id.rel7);
        relPin8 = (RelativeLayout) view.findViewById(R.id.rel8);
        relPin9 = (RelativeLayout) view.findViewById(R.id.rel9);
        relPinDelete = (RelativeLayout) view.findViewById(R.id.relDelete);
        relPinDot = (RelativeLayout) view.findViewById(R.id.relDot);
    }

    /**
     * Setup onclick listeners all the keys inkl. the backspace button.
     */
    private void setupListeners(final Context context) {
        // Each listener vibrates before forwarding, so feedback happens even when no PinEntryView
        // is attached yet.
        relPin0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_0);
            }
        });
        relPin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_1);
            }
        });
        relPin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_2);
            }
        });
        relPin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_3);
            }
        });
        relPin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_4);
            }
        });
        relPin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_5);
            }
        });
        relPin6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_6);
            }
        });
        relPin7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_7);
            }
        });
        relPin8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_8);
            }
        });
        relPin9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_9);
            }
        });
        // The dot and delete keys take the same path as the digits; what they mean is decided by
        // PinEntryView.sendKey.
        relPinDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_DOT);
            }
        });
        relPinDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVibrate(v);
                setListener(PinButtons.PINBUTTON_DELETE);
            }
        });
    }

    /**
     * Vibrates for 50 ms on a key press, but only when the stored "vibrate" preference is exactly
     * the string "1"; devices without a vibrator are skipped.
     */
    public void getVibrate(View v) {
        if (SharedPreferences.getSharedPrefData(getContext(), "vibrate").equals("1")) {
            final Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vib.hasVibrator()) {
                vib.vibrate(50);
            }
        }
    }

    /**
     * Later key presses go to the given view; passing null stops forwarding.
     */
    public void setGpinEntryView(PinEntryView view) {
        this.GpinEntryView = view;
    }
}
