/*
 * Robolectric tests that seed three pictures through TestHost, launch MainActivity on the Albums
 * or Moments tab and drive a row's popup by its entry title. Each test calls open first, then
 * action. It then checks the files on disk, the media store, the private-media database and the
 * shared Global lists that the activity rebuilt. Both rename tests work across threads:
 * renameReported polls the main looper's queue from the test thread until the rename report
 * arrives, and only a later TestHost.settle lets the activity handle it. Album indexes, media ids
 * and path lists come from SelectionTest's static helpers.
 */
package com.solrodor.gallery.browse;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.Models.Section;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.fileUtil.MediaStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.solrodor.gallery.browse.SelectionTest.JAN;
import static com.solrodor.gallery.browse.SelectionTest.MAR;
import static com.solrodor.gallery.browse.SelectionTest.album;
import static com.solrodor.gallery.browse.SelectionTest.mediaId;
import static com.solrodor.gallery.browse.SelectionTest.paths;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "more" popups of the Albums and Moments tabs: hide, delete, details, rename. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMomentActionsTest {
    private MainActivity main;
    private GridView grid;
    /**
     * Set by open. a and c share the Trips folder, so an action on the Trips album touches two
     * files, while b in Camera must come through untouched.
     */
    private File a, b, c;

    /** Trips/a.jpg (January), Camera/b.png and Trips/c.jpg (March), on the tab given. */
    private void open(int tab, int gridId) {
        TestHost.start();
        a = TestHost.picture("Trips", "a.jpg", JAN);
        b = TestHost.picture("Camera", "b.png", MAR);
        // One second after b, so b and c form the March moment and a stands alone in January.
        c = TestHost.picture("Trips", "c.jpg", MAR + 1000);
        // Built only after the files exist, so the activity's first load lists all three.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        TestHost.settle();
        grid = (GridView) main.findViewById(gridId);
    }

    /** Taps the row's "more" button, then the popup entry of that title. */
    private void action(int position, String title) {
        // getChildAt counts laid-out children, so position works as an adapter index only while
        // the grid's first row is laid out at the top.
        grid.getChildAt(position).findViewById(R.id.imgMore).performClick();
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every entry whose text matches is clicked; when none matches, nothing is clicked
            // here and the failure shows in the caller's asserts.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) list.getChildAt(i).performClick();
        }
        TestHost.settle();
    }

    private static String text(int id) {
        // Reads from the most recent dialog, so the caller must have opened it first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void confirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null keeps the field as shown, which the delete confirmations use.
        if (name != null) ((EditText) dialog.findViewById(R.id.txtRename)).setText(name);
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
    }

    /** Waits for the rename thread's report (MediaStoreHelper.RENAME_DONE) on the main looper. */
    private static boolean renameReported() throws InterruptedException {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Up to 300 rounds of 10 ms, about three seconds, before giving up with false.
        for (int t = 0; t < 300; t++) {
            // The queue's own lock is held while walking its list, since the rename thread may
            // enqueue into it at the same moment.
            synchronized (queue) {
                // Walks the pending messages through MessageQueue's private fields without
                // removing any, so the report is still there when settle runs.
                for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    // Compares the exact class, so a report sent to a Handler subclass does not
                    // count.
                    if (m.what == MediaStoreHelper.RENAME_DONE && m.getTarget().getClass() == Handler.class) return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    private int section(File cover) {
        // The section whose cover is the file's path, as an index into Global.SECTION_LIST; -1
        // once that file covers no moment.
        for (Section s : Global.SECTION_LIST) if (s.getCover().equals(cover.getPath())) return Global.SECTION_LIST.indexOf(s);
        return -1;
    }

    private void assertHidden(File... files) {
        List<CustomMediaPrivate> hidden = new DBHelper(main).getPrivateData();
        // The private table must hold exactly one row per given file, and each hidden copy must
        // exist at its new path.
        assertEquals(files.length, hidden.size());
        for (CustomMediaPrivate h : hidden) assertTrue(new File(h.getMediaNewPath()).exists());
        for (File f : files) {
            assertFalse(f.exists());
            assertFalse(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).contains(f.getPath()));
        }
    }

    @Test
    public void hideAlbum() {
        open(R.id.tabAlbums, R.id.gvAlbumName);
        action(album("Trips"), "Add to private");
        assertHidden(a, c);
        // The hidden album leaves the album list, and the grid keeps only Camera.
        assertEquals(-1, album("Trips"));
        assertEquals(1, grid.getCount());
        assertTrue(b.exists());
    }

    @Test
    public void deleteAlbum() {
        open(R.id.tabAlbums, R.id.gvAlbumName);
        action(album("Trips"), "Delete");
        // 2 is the Trips count, a plus c.
        assertEquals("Are you sure to delete 2 files?", text(R.id.txtWarning));
        confirm(null);
        TestHost.settle();
        assertFalse(a.exists() || c.exists());
        // The media store row goes as well as the file.
        assertEquals(-1, mediaId(c));
        assertEquals(1, grid.getCount());
        assertEquals(1, Global.CUSTOM_MEDIA_ARRAY_LIST.size());
    }

    @Test
    public void albumDetails() {
        open(R.id.tabAlbums, R.id.gvAlbumName);
        action(album("Trips"), "Detail");
        assertEquals("Trips", text(R.id.txtTitle));
        assertEquals("2", text(R.id.txtCount));
    }

    @Test
    public void renameAlbum() throws InterruptedException {
        open(R.id.tabAlbums, R.id.gvAlbumName);
        action(album("Trips"), "Rename");
        // The rename field opens filled with the album's current name.
        assertEquals("Trips", text(R.id.txtRename));
        confirm("Holiday");
        assertTrue(renameReported());
        // Trips is gone as a folder, and c now sits in a Holiday folder beside Camera under the
        // same parent.
        assertFalse(a.getParentFile().exists());
        assertTrue(new File(b.getParentFile().getParent(), "Holiday/c.jpg").exists());
        // Checked before settle, so the dialog closes without waiting for the report to be
        // handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Handling the report rebuilds the album list, which then has Holiday and no Trips.
        TestHost.settle();
        assertEquals(-1, album("Trips"));
        assertTrue(new File(Global.ALBUM_LIST_NEW.get(album("Holiday")).getMediaPath()).exists());
    }

    @Test
    public void hideMoment() {
        open(R.id.tabMoments, R.id.gvTimeLineItem);
        // The January moment, which holds a alone.
        action(section(a), "Add to private");
        assertHidden(a);
        assertEquals(-1, section(a));
        assertEquals(1, grid.getCount());
    }

    @Test
    public void deleteMoment() {
        open(R.id.tabMoments, R.id.gvTimeLineItem);
        action(section(c), "Delete");
        // The March moment holds b and c, so both go and a stays.
        assertEquals("Are you sure to delete 2 files?", text(R.id.txtWarning));
        confirm(null);
        TestHost.settle();
        assertFalse(b.exists() || c.exists());
        assertTrue(a.exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void momentDetails() {
        open(R.id.tabMoments, R.id.gvTimeLineItem);
        // Taken before the popup so the dialog's title can be compared with that section's
        // timestamp.
        Section march = Global.SECTION_LIST.get(section(c));
        action(section(c), "Detail");
        assertEquals(march.getTimestamp(), text(R.id.txtTitle));
        assertEquals("2", text(R.id.txtCount));
    }

    @Test
    public void renameMomentRenamesItsCoversFolder() throws InterruptedException {
        open(R.id.tabMoments, R.id.gvTimeLineItem);
        // The January moment is second; the second item of all (b.png) lies in another folder.
        assertEquals(1, section(a));
        action(1, "Rename");
        confirm("Old");
        assertTrue(renameReported());
        // The file moved is a, the cover of the January moment, into Old beside Camera. b stays
        // put, so the rename went by the moment's cover and not by item 1 of the whole list.
        File moved = new File(b.getParentFile().getParent(), "Old/a.jpg");
        assertTrue(moved.exists());
        assertTrue(b.exists());
        TestHost.settle();
        // Once the report is handled, the January moment keeps its place with the moved file as
        // its cover.
        assertEquals(1, section(moved));
    }
}
