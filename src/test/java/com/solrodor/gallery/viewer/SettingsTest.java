/*
 * Exercises the settings screen: each row is found by its visible label and tapped, and the result
 * is checked in stored preferences, in the dialog it opened, or in the activity it started. Some
 * switches are followed into the screens that read them: full brightness into the photo viewer and
 * play-at-once into the video grid. setUp starts the test host and opens a fresh settings activity
 * before every test.
 */
package com.solrodor.gallery.viewer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.activity.ActivitySetting;
import com.solrodor.gallery.activity.ChangeSecurityQueActivity;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.activity.PasswordChangeActivity;
import com.solrodor.gallery.activity.ShowImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivitySetting s;

    @Before
    public void setUp() {
        TestHost.start();
        s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    /**
     * Depth-first search from v for a TextView whose text equals text exactly, checking v before
     * its children in order; the first match wins and null means no such label. contentEquals lets
     * the String compare with any CharSequence, including spanned text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the settings row labelled by the string text. */
    private Dialog row(int text) {
        ((View) find(s.getWindow().getDecorView(), s.getString(text)).getParent()).performClick();
        // The label's parent is the row that gets tapped; if that row opens no dialog the value
        // returned is an older dialog or null, and a missing label throws NullPointerException
        // before this point.
        return ShadowDialog.getLatestDialog();
    }

    private String pref(String key) {
        // Reads preferences through the settings activity itself as the context.
        return SharedPreferences.getSharedPrefData(s, key);
    }

    private String started() {
        // Consumes the next started intent and returns only its target class name.
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void thumbnailColumns() {
        Dialog d = row(R.string.setting_thumbnail);
        // The picked option is saved as its label text and mirrored into the row's summary, and
        // the dialog closes.
        d.findViewById(R.id.rbt2).performClick();
        assertEquals("2 in portrait(4 in landscape)", pref("gridColumn"));
        assertEquals(pref("gridColumn"), ((TextView) s.findViewById(R.id.txtSecondThumbnail)).getText().toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void changePin() {
        // The dialog returned by row is ignored here; only the launched activity matters.
        row(R.string.setting_change_pin);
        assertEquals(PasswordChangeActivity.class.getName(), started());
    }

    @Test
    public void changeQuestion() {
        row(R.string.setting_change_question);
        assertEquals(ChangeSecurityQueActivity.class.getName(), started());
    }

    @Test
    public void slideInterval() {
        Dialog d = row(R.string.setting_interval);
        // The choice is confirmed with OK, after which the saved value is "7" and the dialog is
        // closed.
        d.findViewById(R.id.rb7).performClick();
        d.findViewById(R.id.txtOk).performClick();
        assertEquals("7", pref("slideintervalTime"));
        assertFalse(d.isShowing());
    }

    @Test
    public void rateAndUpdate() {
        // Opens the store listing as a plain view intent for the app's own package.
        row(R.string.setting_update);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.solrodor.gallery", i.getDataString());
    }

    @Test
    public void vibrateSwitch() {
        // Each tap flips the switch, writing "1" and then "0".
        s.findViewById(R.id.switchVibrate).performClick();
        assertEquals("1", pref("vibrate"));
        s.findViewById(R.id.switchVibrate).performClick();
        assertEquals("0", pref("vibrate"));
    }

    @Test
    public void maxBrightnessInViewer() {
        s.findViewById(R.id.ScMaxbrightness).performClick();
        // The viewer is expected to apply the saved flag as a window brightness of 1f, the
        // maximum.
        assertEquals("1", pref("brightness"));
        TestHost.picture("A", "a.jpg", 1_600_000_000_000L);
        ShowImageActivity v = ViewerTest.open(0);
        assertEquals(1f, v.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void playVideosAtOnce() throws Exception {
        s.findViewById(R.id.switchplayvideo).performClick();
        assertEquals("1", pref("PlayVideoImd"));
        TestHost.video("V", "clip.mp4", 1_600_000_000_000L);
        // Built after the switch is set, so the main screen starts with the saved value.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabVideos).performClick();
        TestHost.settle();
        ((AbsListView) main.findViewById(R.id.gvVideo)).performItemClick(null, 0, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("video/*", i.getType());
    }
}
