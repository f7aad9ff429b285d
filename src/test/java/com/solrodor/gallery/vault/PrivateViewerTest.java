/*
 * Tests the vault's own photo viewer, opened by tapping the unlocked grid, and its slideshow,
 * started directly on the hidden list. open builds the scene with PrivateGridTest's helpers and
 * records the first two entries of Global.PRIVATE_IMAGE_LIST, which the tests then compare by
 * path, by file name and by identity after unhide, delete and rename. Actions come from the
 * viewer's bottom buttons and from its overflow popup; the slideshow tests move the main looper's
 * clock with idle to drive the timed page changes.
 */
package com.solrodor.gallery.vault;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.ActivitySetting;
import com.solrodor.gallery.activity.EditorActivity;
import com.solrodor.gallery.activity.PrivateActivity;
import com.solrodor.gallery.activity.ShowPrivateImageActivity;
import com.solrodor.gallery.activity.SlideShowPrivateImageActivity;
import com.solrodor.gallery.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

import static com.solrodor.gallery.vault.PrivateGridTest.hidden;
import static com.solrodor.gallery.vault.PrivateGridTest.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vault's photo viewer and its slideshow. */
@RunWith(RobolectricTestRunner.class)
public class PrivateViewerTest {
    private ShowPrivateImageActivity v;
    /**
     * Entries at positions 0 and 1 as they stood right after opening; later checks compare against
     * these objects.
     */
    private CustomMediaPrivate first, second;

    /** Hides a.jpg and b.jpg, unlocks the vault and taps its first item. */
    private void open() {
        PrivateGridTest.pictures("a.jpg", "b.jpg");
        PrivateGridTest.hideAll();
        PrivateActivity vault = PrivateGridTest.unlocked();
        ((GridView) vault.findViewById(R.id.gvPrivate)).performItemClick(null, 0, 0);
        // The viewer is built from the exact intent the vault started, so it opens on the tapped
        // position.
        v = Robolectric.buildActivity(ShowPrivateImageActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        first = Global.PRIVATE_IMAGE_LIST.get(0);
        second = Global.PRIVATE_IMAGE_LIST.get(1);
    }

    private String title() {
        return ((TextView) v.findViewById(R.id.txtToolbarTitle)).getText().toString();
    }

    private void swipe() {
        ViewPager pager = v.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        // A leftward drag of 70% of the page width is far enough for the pager to land on the next
        // page, as swipeMovesTitle checks.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
    }

    private void menu(int id) {
        v.onOptionsItemSelected(new RoboMenuItem(R.id.icon_menu));
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // The item's listener is called directly rather than through a click, with the item looked
        // up in the popup's menu.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    private Intent started() {
        return shadowOf(v).getNextStartedActivity();
    }

    private SlideShowPrivateImageActivity slideshow() {
        PrivateGridTest.pictures("a.jpg", "b.jpg");
        PrivateGridTest.hideAll();
        // Loads the hidden list from the database straight into the global list, bypassing the
        // vault screen and its PIN.
        Global.PRIVATE_IMAGE_LIST = hidden();
        // An interval of "1" makes one page step take 1000 ms of idled time in
        // slideshowStopsAtLastItem.
        PinLockTest.pref("slideintervalTime", "1");
        return Robolectric.buildActivity(SlideShowPrivateImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SlideShowPrivateImageActivity.class).putExtra(Global.INT_position, 0)).setup().get();
    }

    private static void idle(int millis) {
        // Moves the main looper's clock forward by millis, running the tasks that come due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void swipeMovesTitle() {
        open();
        // The title is the file name of the item on screen.
        assertEquals(name(first), title());
        swipe();
        assertEquals(name(second), title());
    }

    @Test
    public void unhideRestoresTheItemShownAtTheTapEvenAfterASwipe() {
        open();
        // The unhide tap comes before the swipe and the settle, so the work must act on the item
        // shown at the tap, not on the page after the swipe.
        v.findViewById(R.id.llPublic).performClick();
        swipe();
        TestHost.settle();
        File back = new File(first.getMediaPath());
        assertTrue(back.exists());
        assertTrue(PrivateGridTest.inMediaStore(back));
        assertFalse(new File(first.getMediaNewPath()).exists());
        assertEquals(1, Global.PRIVATE_IMAGE_LIST.size());
        // The very same object stays in the list, and its hidden file is untouched.
        assertSame(second, Global.PRIVATE_IMAGE_LIST.get(0));
        assertTrue(new File(second.getMediaNewPath()).exists());
        assertEquals(second.getMediaPath(), hidden().get(0).getMediaPath());
    }

    @Test
    public void editOpensEditorOnHiddenCopy() {
        open();
        v.findViewById(R.id.llEdit).performClick();
        Intent i = started();
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        // Edit passes the hidden copy's path to the editor.
        assertEquals(first.getMediaNewPath(), i.getStringExtra(Constants.INT_imgPath));
    }

    @Test
    public void deleteRemovesHiddenCopy() {
        open();
        v.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(new File(first.getMediaNewPath()).exists());
        // The original public file is not recreated by delete.
        assertFalse(new File(first.getMediaPath()).exists());
        assertEquals(1, Global.PRIVATE_IMAGE_LIST.size());
        assertEquals(second.getMediaPath(), hidden().get(0).getMediaPath());
        // The database keeps only the other entry.
        assertEquals(1, hidden().size());
    }

    @Test
    public void detailsShowTheHiddenCopysBoundsAndRenameRetitles() {
        open();
        menu(R.id.Detail);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(name(first), ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        // Width and height come from the hidden copy, expected as 64 by 48.
        assertEquals("64", ((TextView) d.findViewById(R.id.txtWidth)).getText().toString());
        assertEquals("48", ((TextView) d.findViewById(R.id.txtHeight)).getText().toString());
        menu(R.id.Rename);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtRename)).setText("beach");
        d.findViewById(R.id.txtDialogConfirm).performClick();
        // Renaming keeps the extension, updates both the toolbar title and the stored entry, and
        // closes the dialog.
        assertEquals("beach.jpg", title());
        assertEquals("beach.jpg", name(first));
        assertFalse(d.isShowing());
    }

    @Test
    public void menuSetAsSlideshowSettings() {
        open();
        // Swiped to position 1 first so the slideshow intent can be checked to carry the current
        // page.
        swipe();
        menu(R.id.SetAs);
        Intent chooser = started();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu(R.id.slideshow);
        Intent show = started();
        assertEquals(SlideShowPrivateImageActivity.class.getName(), show.getComponent().getClassName());
        // -1 is only the default for a missing extra; the expected value is the swiped-to
        // position.
        assertEquals(1, show.getIntExtra(Global.INT_position, -1));
        menu(R.id.Setting);
        assertEquals(ActivitySetting.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void slideshowTouchedInFirstSecondStops() {
        SlideShowPrivateImageActivity s = slideshow();
        ViewPager pager = s.findViewById(R.id.viewpager);
        long now = SystemClock.uptimeMillis();
        // A touch down right as the slideshow starts; 3000 ms later the activity has finished
        // without ever leaving page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(3000);
        assertTrue(s.isFinishing());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void slideshowStopsAtLastItem() {
        SlideShowPrivateImageActivity s = slideshow();
        ViewPager pager = s.findViewById(R.id.viewpager);
        idle(1000);
        // After one interval the pager reaches page 1, the last of two; the next interval finishes
        // the activity instead of moving.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(s.isFinishing());
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(s.isFinishing());
    }
}
