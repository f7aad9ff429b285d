/*
 * Covers the vault's grid: pictures hidden from the ordinary photo viewer leave the public media
 * store and appear in the vault, where sorting, slideshow, edit mode and the selection actions
 * delete, unhide, details, set-as, edit and rename are exercised. Static helpers build the scene
 * in a fixed order: pictures writes dated files, hideAll hides each from the viewer, unlocked
 * opens and unlocks the vault, and PrivateViewerTest reuses them. Results are checked on disk, in
 * MediaStore, in the private database read by hidden, and in Global.PRIVATE_IMAGE_LIST. Selection
 * actions go through the grid's action mode, reached by reflection.
 */
package com.solrodor.gallery.vault;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.EditorActivity;
import com.solrodor.gallery.activity.PrivateActivity;
import com.solrodor.gallery.activity.ShowImageActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vault's grid: what gets in, its menus and its selection actions. */
@RunWith(RobolectricTestRunner.class)
public class PrivateGridTest {
    /**
     * Base modification time for the test pictures.
     */
    static final long T = 1_600_000_000_000L;
    private PrivateActivity v;
    private GridView grid;

    /** Writes the pictures (newest first) into folder A. */
    static File[] pictures(String... names) {
        // Starts the test host itself, which is why the class has no @Before; every test begins by
        // calling it directly or through vault.
        TestHost.start();
        File[] files = new File[names.length];
        // Each next name is one second older: pictures("b.jpg", "c.jpg", "a.jpg") dates b at T, c
        // at T-1000 and a at T-2000, so name order and date order differ for the sort test.
        for (int i = 0; i < names.length; i++) files[i] = TestHost.picture("A", names[i], T - i * 1000L);
        return files;
    }

    static ShowImageActivity viewer() {
        // Refreshes the gallery's list from storage and appends it to the viewer's list before
        // opening at position 0, which hiddenFromViewerShowsInVaultOnly expects to be the newest
        // picture.
        AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
        Global.IMAGE_LIST.addAll(Global.CUSTOM_MEDIA_ARRAY_LIST);
        return Robolectric.buildActivity(ShowImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowImageActivity.class).putExtra(Global.INT_position, 0)).setup().get();
    }

    /** Hides every picture from the photo viewer. */
    static void hideAll() {
        ShowImageActivity s = viewer();
        // The count is read once before the loop, so there is one tap per picture present at the
        // start even as hiding changes the list.
        for (int i = Global.IMAGE_LIST.size(); i > 0; i--) {
            s.findViewById(R.id.llPrivate).performClick();
            TestHost.settle();
        }
    }

    /** The vault opened from the main screen and unlocked. */
    static PrivateActivity unlocked() {
        PinLockTest.locked("1234");
        PrivateActivity v = PinLockTest.vault();
        PinLockTest.type(v, "1234");
        return v;
    }

    static ArrayList<CustomMediaPrivate> hidden() {
        // getPrivateData can return null, which becomes an empty list so callers can use size()
        // and get() directly.
        ArrayList<CustomMediaPrivate> rows = new DBHelper(RuntimeEnvironment.getApplication()).getPrivateData();
        return rows == null ? new ArrayList<CustomMediaPrivate>() : rows;
    }

    static boolean inMediaStore(File f) {
        // Looks up the file's exact path in the external files table; try-with-resources closes
        // the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data=?", new String[]{f.getPath()}, null)) {
            // True when at least one row matches the path.
            return c.moveToFirst();
        }
    }

    static String name(CustomMediaPrivate m) {
        // Taken from the original path, so a rename shows here as the new name with its extension.
        return new File(m.getMediaPath()).getName();
    }

    /**
     * Full scene for the grid tests; grid is kept for the selection helpers below.
     */
    private void vault(String... names) {
        pictures(names);
        hideAll();
        v = unlocked();
        grid = v.findViewById(R.id.gvPrivate);
    }

    private void select(int position) {
        // Checking an item is expected to start the selection action mode that mode and act read,
        // so select must come before either.
        grid.setItemChecked(position, true);
        TestHost.settle();
    }

    private void act(int id) {
        // Settles after the action so assertions see finished work; failedTasksCloseTheirDialogs
        // calls mode alone to look at the dialog before that point.
        mode(id);
        TestHost.settle();
    }

    private void mode(int id) {
        // mChoiceActionMode is AbsListView's private field for the running selection mode; it must
        // be set by an earlier select, or the next line throws NullPointerException.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(id, 0);
    }

    private void popup(int id) {
        // The selection-only items sit in a popup opened from the action mode's menu item, so that
        // popup is opened before the item is picked.
        act(R.id.icon_menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch and null once there is none.
        return shadowOf(v).getNextStartedActivity();
    }

    @Test
    public void hiddenFromViewerShowsInVaultOnly() {
        // Position 0 of the viewer is a.jpg, the newer picture, so only b.jpg stays in the public
        // list.
        File[] f = pictures("a.jpg", "b.jpg");
        viewer().findViewById(R.id.llPrivate).performClick();
        TestHost.settle();
        AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
        assertEquals(1, Global.CUSTOM_MEDIA_ARRAY_LIST.size());
        assertEquals(f[1].getPath(), Global.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaPath());
        assertFalse(f[0].exists());
        assertFalse(inMediaStore(f[0]));
        // The column setting is stored as its display text; the vault is expected to use 4 columns
        // for it.
        PinLockTest.pref("gridColumn", "4 in portrait(6 in landscape)");
        v = unlocked();
        assertEquals(4, ((GridView) v.findViewById(R.id.gvPrivate)).getNumColumns());
        assertEquals(1, ((GridView) v.findViewById(R.id.gvPrivate)).getCount());
        // The vault entry keeps the original public path, while the file itself now exists at
        // getMediaNewPath.
        assertEquals(f[0].getPath(), Global.PRIVATE_IMAGE_LIST.get(0).getMediaPath());
        assertTrue(new File(Global.PRIVATE_IMAGE_LIST.get(0).getMediaNewPath()).exists());
    }

    @Test
    public void sortFromSettingsPopup() {
        // Dates run b, c, a, so the name-descending result c, b, a below comes from the sort and
        // not from date order.
        vault("b.jpg", "c.jpg", "a.jpg");
        v.onOptionsItemSelected(new RoboMenuItem(R.id.icon_menu));
        // The settings popup's Sort row opens a second popup, which the next line fetches as the
        // latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.rbTitledesc).performClick();
        // The chosen order is saved as its label text and the popup closes after a single pick.
        assertEquals("Name desc (Z-A)", PinLockTest.pref("privatesortType"));
        assertFalse(sort.isShowing());
        assertEquals("c.jpg", name(Global.PRIVATE_IMAGE_LIST.get(0)));
        assertEquals("b.jpg", name(Global.PRIVATE_IMAGE_LIST.get(1)));
        assertEquals("a.jpg", name(Global.PRIVATE_IMAGE_LIST.get(2)));
    }

    @Test
    public void slideshowMenu() {
        vault("a.jpg");
        v.onOptionsItemSelected(new RoboMenuItem(R.id.menu_slide_show));
        assertEquals(SlideShowPrivateImageActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void editMenuMakesTapSelect() {
        vault("a.jpg", "b.jpg");
        v.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        // In edit mode a tap checks the item instead of opening the viewer, so nothing is started.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestHost.settle();
        assertNull(started());
        assertEquals(1, grid.getCheckedItemCount());
        assertTrue(grid.isItemChecked(1));
    }

    @Test
    public void deleteSelected() {
        vault("a.jpg", "b.jpg", "c.jpg");
        CustomMediaPrivate gone = Global.PRIVATE_IMAGE_LIST.get(0), kept = Global.PRIVATE_IMAGE_LIST.get(1),
                gone2 = Global.PRIVATE_IMAGE_LIST.get(2);
        // Positions 0 and 2 are selected and position 1 is kept, matching the entries captured
        // above before any change.
        select(0);
        select(2);
        act(R.id.menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text carries the number of checked items.
        assertEquals("Are you sure to delete 2 files?", ((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString());
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        TestHost.settle();
        assertFalse(new File(gone.getMediaNewPath()).exists());
        assertFalse(new File(gone2.getMediaNewPath()).exists());
        // Deleting from the vault does not bring back the public original either.
        assertFalse(new File(gone.getMediaPath()).exists());
        // The private database keeps only the unselected entry and the grid shrinks to match.
        assertEquals(1, hidden().size());
        assertEquals(kept.getMediaPath(), hidden().get(0).getMediaPath());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void unhideSelected() {
        vault("a.jpg", "b.jpg");
        CustomMediaPrivate back = Global.PRIVATE_IMAGE_LIST.get(1), kept = Global.PRIVATE_IMAGE_LIST.get(0);
        select(1);
        act(R.id.menu_public);
        TestHost.settle();
        File original = new File(back.getMediaPath());
        // The unhidden picture returns to its original path and to MediaStore, and its hidden copy
        // is removed.
        assertTrue(original.exists());
        assertTrue(inMediaStore(original));
        assertFalse(new File(back.getMediaNewPath()).exists());
        assertEquals(1, hidden().size());
        assertEquals(kept.getMediaPath(), hidden().get(0).getMediaPath());
        assertEquals(1, grid.getCount());
        // The dialog shown while unhiding is closed once the work ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectionPopupItems() {
        vault("a.jpg");
        CustomMediaPrivate m = Global.PRIVATE_IMAGE_LIST.get(0);
        select(0);
        popup(R.id.Detail);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("a.jpg", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        // Details report the picture's pixel width and height, expected as 64 and 48 for the test
        // picture.
        assertEquals("64", ((TextView) d.findViewById(R.id.txtWidth)).getText().toString());
        assertEquals("48", ((TextView) d.findViewById(R.id.txtHeight)).getText().toString());
        popup(R.id.SetAs);
        // Set-as starts a chooser wrapping an ACTION_ATTACH_DATA intent.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        popup(R.id.Edit_item);
        Intent edit = started();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the hidden copy's path, not the original.
        assertEquals(m.getMediaNewPath(), edit.getStringExtra(Constants.INT_imgPath));
        popup(R.id.Rename);
        d = ShadowDialog.getLatestDialog();
        // The rename field starts with the name without its extension; the extension is kept, so
        // "beach" becomes beach.jpg.
        assertEquals("a", ((EditText) d.findViewById(R.id.txtRename)).getText().toString());
        ((EditText) d.findViewById(R.id.txtRename)).setText("beach");
        d.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("beach.jpg", name(Global.PRIVATE_IMAGE_LIST.get(0)));
        // Rename updates both the in-memory list and the private database.
        assertEquals("beach.jpg", name(hidden().get(0)));
    }

    @Test
    public void failedTasksCloseTheirDialogs() {
        vault("a.jpg", "b.jpg");
        // Points the database path under a directory nothing in this test creates, so the delete
        // and unhide that follow are expected to fail.
        Global.DATABASE_PATH = Global.EXTERNAL_DIRECTORY + "/gone/away/";
        select(0);
        act(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        // Before settling the work's dialog is open; after settling it must close even though the
        // work failed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        select(1);
        // mode without settle, so the unhide dialog can be seen open first.
        mode(R.id.menu_public);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither failed action removes an item from the vault list.
        assertEquals(2, Global.PRIVATE_IMAGE_LIST.size());
    }
}
