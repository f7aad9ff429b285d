/*
 * Drives the vault's PIN lock through its screens under Robolectric: first setup with a security
 * question, unlocking, the forgotten-PIN path after wrong entries, and changing the PIN or the
 * question from their own activities. Every test works through the same stored preferences: locked
 * writes a finished setup straight into them, type taps the keypad, and pref reads back what the
 * activities saved. Screens are built with Robolectric and checked by view visibility, toasts and
 * the next started activity.
 */
package com.solrodor.gallery.vault;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.DataControl;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.activity.ChangeSecurityQueActivity;
import com.solrodor.gallery.activity.PasswordChangeActivity;
import com.solrodor.gallery.activity.PrivateActivity;
import com.solrodor.gallery.activity.SetPinLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Setting up the lock, unlocking, the forgotten PIN, and changing PIN and question. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /**
     * Keypad buttons indexed by the digit they enter, so KEYS[3] is the button for '3'; type
     * relies on this order.
     */
    static final int[] KEYS = {R.id.rel0, R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4,
            R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity or preference access.
        TestHost.start();
    }

    /** Taps the PIN's digits on the keypad. */
    static void type(Activity a, String pin) {
        // c - '0' turns a digit character into its index, so "1234" taps KEYS[1], KEYS[2], KEYS[3]
        // and KEYS[4]; a non-digit character falls outside 0..9 and throws
        // ArrayIndexOutOfBoundsException.
        for (char c : pin.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
        // Settled once after the whole PIN rather than after each digit, so the assertions see the
        // outcome of the complete entry.
        TestHost.settle();
    }

    static String pref(String key) {
        // Reads and writes go through the application context, so the values set here are the ones
        // the activities under test see.
        return SharedPreferences.getSharedPrefData(RuntimeEnvironment.getApplication(), key);
    }

    static void pref(String key, String value) {
        SharedPreferences.setSharedPrefData(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Opens the vault as the main screen does once the lock is set up. */
    static PrivateActivity vault() {
        // With frompinlock false the vault is expected to show its PIN pad first, unlike the
        // intent from setup that the first test checks.
        PrivateActivity v = Robolectric.buildActivity(PrivateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivateActivity.class).putExtra("frompinlock", false)).setup().get();
        TestHost.settle();
        return v;
    }

    static void locked(String pin) {
        // Stores a completed setup as the setup screen leaves it: this PIN, both flags "1", and a
        // question whose answer "Blue" wrongPinThriceOffersQuestion relies on.
        pref("pinLock", pin);
        pref("oneTime", "1");
        pref("firsttime", "1");
        pref("securityQue", "What is your favorite color?");
        pref("securityAns", "Blue");
    }

    @Test
    public void setUpOpensVaultOnceThenAsksPin() {
        SetPinLockActivity s = Robolectric.buildActivity(SetPinLockActivity.class).setup().get();
        // Entered twice, once to choose the PIN and once to confirm it, after which the question
        // area appears.
        type(s, "1234");
        type(s, "1234");
        assertEquals(View.VISIBLE, s.findViewById(R.id.bottomLayout).getVisibility());
        ((MaterialSpinner) s.findViewById(R.id.spinner)).setSelectedIndex(2);
        ((EditText) s.findViewById(R.id.editText)).setText("Paris");
        s.findViewById(R.id.btnDone).performClick();
        assertEquals("1234", pref("pinLock"));
        // The stored question is the spinner entry's text, not its index, so it is compared with
        // the same list the spinner shows.
        assertEquals(DataControl.fetchQue().get(2), pref("securityQue"));
        assertEquals("Paris", pref("securityAns"));
        assertEquals("1", pref("oneTime"));
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(PrivateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());

        // The vault opened straight from setup skips the PIN pad; a later open through vault()
        // asks for it.
        PrivateActivity first = Robolectric.buildActivity(PrivateActivity.class, next).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.rlPin).getVisibility());

        PrivateActivity later = vault();
        assertEquals(View.VISIBLE, later.findViewById(R.id.rlPin).getVisibility());
        type(later, "1234");
        assertEquals(View.GONE, later.findViewById(R.id.rlPin).getVisibility());
        // With nothing hidden yet, the unlocked vault shows its empty-state layout.
        assertEquals(View.VISIBLE, later.findViewById(R.id.rlNoMedia).getVisibility());
    }

    @Test
    public void wrongPinThriceOffersQuestion() {
        locked("1234");
        PrivateActivity v = vault();
        type(v, "1111");
        type(v, "2222");
        // The forgotten-PIN link is still hidden after two wrong PINs, so it is tapped only after
        // the third.
        assertEquals(View.GONE, v.findViewById(R.id.txtForgetPass).getVisibility());
        type(v, "3333");
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlPin).getVisibility());
        v.findViewById(R.id.txtForgetPass).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.layoutForgotPass).getVisibility());
        assertEquals("What is your favorite color?", ((TextView) v.findViewById(R.id.edtQue)).getText().toString());
        EditText answer = v.findViewById(R.id.edtPass);
        answer.setText("Red");
        v.findViewById(R.id.btnDone).performClick();
        // A wrong answer shows the toast text "Enter " and leaves the revealed PIN empty; the
        // right answer then reveals text ending in the stored PIN.
        assertEquals("Enter ", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) v.findViewById(R.id.txtPass)).getText().toString());
        answer.setText("Blue");
        v.findViewById(R.id.btnDone).performClick();
        assertTrue(((TextView) v.findViewById(R.id.txtPass)).getText().toString().endsWith("1234"));
    }

    @Test
    public void changePin() {
        locked("1234");
        PasswordChangeActivity c = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        assertEquals(c.getString(R.string.toolbar_blank), c.getSupportActionBar().getTitle().toString());
        // Entries go old PIN, new PIN, confirmation; after a wrong old PIN with its toast, the
        // next entry is taken as the old PIN again.
        type(c, "9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        type(c, "1234");
        type(c, "5678");
        type(c, "5678");
        // The confirmed new PIN replaces the stored one and the screen closes itself.
        assertEquals("5678", pref("pinLock"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void changeSecurityQuestion() {
        locked("1234");
        ChangeSecurityQueActivity c = Robolectric.buildActivity(ChangeSecurityQueActivity.class).setup().get();
        ((MaterialSpinner) c.findViewById(R.id.spinner)).setSelectedIndex(3);
        ((EditText) c.findViewById(R.id.editText)).setText("Pilot");
        // Saving replaces both question and answer without any PIN being typed on this screen.
        c.findViewById(R.id.btnDone).performClick();
        assertEquals(DataControl.fetchQue().get(3), pref("securityQue"));
        assertEquals("Pilot", pref("securityAns"));
        assertTrue(c.isFinishing());
    }
}
