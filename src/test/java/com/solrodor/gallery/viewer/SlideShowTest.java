/*
 * Checks that the slideshow activity steps through pictures on a timer, finishes after the last
 * one, stops on a touch and stops ticking once destroyed. setUp creates three pictures in album
 * "A", sets the "slideintervalTime" preference to "2", loads the shared media lists into
 * Global.IMAGE_LIST and starts the activity at position 0. Each test then moves the main looper's
 * fake clock forward with idle and reads the pager's current item.
 */
package com.solrodor.gallery.viewer;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.activity.ImageSlideShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {
    private ImageSlideShowActivity show;
    private ViewPager pager;

    @Before
    public void setUp() {
        TestHost.start();
        for (int i = 0; i < 3; i++) {
            // p0.jpg gets the latest time and p2.jpg the earliest, each 1000 ms apart.
            TestHost.picture("A", "p" + i + ".jpg", 1_600_000_000_000L - i * 1000);
        }
        SharedPreferences.setSharedPrefData(RuntimeEnvironment.getApplication(), "slideintervalTime", "2");
        AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
        // IMAGE_LIST is filled from the freshly fetched media before the activity is built, in the
        // same way as ViewerTest.open.
        Global.IMAGE_LIST.addAll(Global.CUSTOM_MEDIA_ARRAY_LIST);
        show = Robolectric.buildActivity(ImageSlideShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImageSlideShowActivity.class).putExtra(Global.INT_position, 0)).setup().get();
        pager = show.findViewById(R.id.viewpager);
    }

    private void idle(int millis) {
        // idleFor runs every main-looper task that falls due within the span, so successive calls
        // add up on the same fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void advancesAtIntervalAndEndsAfterLast() {
        // Traced timings: at 1000 ms the pager is already on item 1, at 2900 it is still on 1, and
        // at 3000 it is on 2. After 5000 it stays on the last item and the activity is finishing
        // instead.
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        idle(1900);
        assertEquals(1, pager.getCurrentItem());
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(show.isFinishing());
        idle(2000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(show.isFinishing());
    }

    @Test
    public void touchStops() {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to finish the activity; the 10 s idle then
        // shows that no step happened.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(show.isFinishing());
        idle(10000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void destroyedSlideShowStopsTicking() {
        // A second instance is built so that its own pager can be checked after destroy; the setUp
        // instance keeps running but is not looked at.
        ActivityController<ImageSlideShowActivity> c = Robolectric.buildActivity(ImageSlideShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageSlideShowActivity.class).putExtra(Global.INT_position, 0)).setup();
        ViewPager p = c.get().findViewById(R.id.viewpager);
        // Runs the whole teardown; if the timer outlived destroy, the 5000 ms idle would move p
        // past 0.
        c.pause().stop().destroy();
        idle(5000);
        assertEquals(0, p.getCurrentItem());
    }
}
