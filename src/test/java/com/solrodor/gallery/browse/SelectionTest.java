/*
 * Robolectric tests of the selection actions reached from MainActivity's grids. open seeds three
 * pictures and any videos, launches the activity and switches to a tab. check then marks items by
 * their place in Global.IMAGE_LIST, and act or popup fires one entry from the selection's action
 * bar or from the "more" popup behind icon_menu. Assertions look at the files on disk, the media
 * store rows, DBHelper's private and favourites tables, the grid counts and the Global lists. The
 * dates and the paths, mediaId and album helpers are package-visible and are also used by
 * AlbumMomentActionsTest.
 */
package com.solrodor.gallery.browse;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.EditorActivity;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The selection actions of the Photos grid, and where Videos and Favourites take other paths. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    /**
     * Epoch milliseconds for the seeded pictures. b is at MAR and c one second later, so they
     * share the March moment while a stands apart.
     */
    static final long JAN = 1610700000000L, MAR = 1615800000000L;
    /**
     * Kept so a test can pause and resume the activity, as when returning to it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private File a, b, c;

    /** Trips/a.jpg (January), Camera/b.png and Trips/c.jpg (March); the grid of the tab shown. */
    private GridView open(int tab, int grid, String... videos) {
        TestHost.start();
        a = TestHost.picture("Trips", "a.jpg", JAN);
        b = TestHost.picture("Camera", "b.png", MAR);
        c = TestHost.picture("Trips", "c.jpg", MAR + 1000);
        // Videos go into a Clips folder one second apart, the first at JAN.
        for (int i = 0; i < videos.length; i++) TestHost.video("Clips", videos[i], JAN + 1000 * i);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Settled once after launch and once after the tab click, so the returned grid already
        // holds the loaded items.
        TestHost.settle();
        main.findViewById(tab).performClick();
        TestHost.settle();
        return (GridView) main.findViewById(grid);
    }

    private GridView photos() {
        return open(R.id.tabPhotos, R.id.gvImage);
    }

    /** Checks the items of these file names, as a long press or a "flag" tap does. */
    private void check(GridView grid, File... files) {
        // Positions come from Global.IMAGE_LIST, so that list must hold the shown grid's items in
        // the grid's order.
        for (File f : files) grid.setItemChecked(paths(Global.IMAGE_LIST).indexOf(f.getPath()), true);
        TestHost.settle();
    }

    /** Taps an item of the selection's action bar. */
    private void act(GridView grid, int id) {
        // Read by reflection, since AbsListView keeps its action mode in a private field. It is
        // set only once check has started a selection.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(id, 0);
        TestHost.settle();
    }

    /** Opens the action bar's "more" popup and taps its item id (none for 0). */
    private PopupMenu popup(int id) {
        main.findViewById(R.id.icon_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // 0 only opens the popup, so the test can read its items.
        if (id != 0) popup.getMenu().performIdentifierAction(id, 0);
        TestHost.settle();
        // Returned so callers can read titles and visibility as they stood when it opened.
        return popup;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> paths(List<CustomMedia> list) {
        List<String> paths = new ArrayList<>();
        for (CustomMedia m : list) paths.add(m.getMediaPath());
        return paths;
    }

    /** The media store row's _id of the file, -1 when it has none. */
    static long mediaId(File f) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Asks the external files table for the row whose _data column equals the file's path.
        // try-with-resources closes the cursor.
        try (Cursor cursor = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{"_id"}, "_data=?", new String[]{f.getPath()}, null)) {
            // The first row's _id, or -1 when no row has that path.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    static int album(String name) {
        for (ImageAlbum album : Global.ALBUM_LIST_NEW) {
            // Index of the first album with that bucket name, used as a position in the album and
            // folder lists; -1 when no album has it.
            if (album.getMediaBucketName().equals(name)) return Global.ALBUM_LIST_NEW.indexOf(album);
        }
        return -1;
    }

    @Test
    public void deleteRemovesFileRowAndEntry() {
        GridView grid = photos();
        check(grid, b);
        act(grid, R.id.menu_delete);
        assertFalse(b.exists());
        // The media store row is removed along with the file.
        assertEquals(-1, mediaId(b));
        assertEquals(2, grid.getCount());
        assertFalse(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).contains(b.getPath()));
    }

    @Test
    public void shareSendsTheCheckedPictures() {
        GridView grid = photos();
        check(grid, a, c);
        act(grid, R.id.menu_share);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Both checked pictures go out as streams of one ACTION_SEND_MULTIPLE intent.
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void copyToAnExistingAlbum() {
        GridView grid = photos();
        check(grid, a);
        popup(R.id.copy_item);
        ListView folders = (ListView) dialog().findViewById(R.id.listViewFolder);
        // The folder list's position comes from album(), so the dialog lists folders in
        // Global.ALBUM_LIST_NEW order.
        folders.performItemClick(null, album("Camera"), 0);
        TestHost.settle();
        assertTrue(a.exists());
        // Copying keeps a and adds an a.jpg to Camera beside b.
        assertTrue(new File(b.getParent(), "a.jpg").exists());
        assertEquals(3, grid.getCount());
    }

    @Test
    public void moveToItsOwnAlbumKeepsTheFile() {
        GridView grid = photos();
        // Length taken before the move, to show the file is not emptied when source and target
        // folder are the same.
        long length = a.length();
        check(grid, a);
        popup(R.id.Move_item);
        ((ListView) dialog().findViewById(R.id.listViewFolder)).performItemClick(null, album("Trips"), 0);
        TestHost.settle();
        assertEquals(length, a.length());
        assertEquals(3, grid.getCount());
    }

    @Test
    public void moveToANewFolderDropsTheOldPath() {
        GridView grid = photos();
        check(grid, b);
        popup(R.id.Move_item);
        dialog().findViewById(R.id.txtDialogCreateNew).performClick();
        // The create-album dialog is now the latest one.
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.txtNewAlbum)).setText("Best");
        create.findViewById(R.id.txtDialogConfirm).performClick();
        TestHost.settle();
        assertFalse(b.exists());
        // The new folder is made under Pictures/PhotoGallery on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoGallery/Best/b.png").exists());
        assertEquals(2, grid.getCount());
        // The old path leaves both the shown list and the full media list.
        assertFalse(paths(Global.IMAGE_LIST).contains(b.getPath()));
        assertFalse(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).contains(b.getPath()));
    }

    @Test
    public void hideToPrivateKeepsAHiddenCopy() {
        GridView grid = photos();
        check(grid, c);
        popup(R.id.Add_to_private);
        List<CustomMediaPrivate> hidden = new DBHelper(main).getPrivateData();
        assertEquals(1, hidden.size());
        // The private row keeps the original path next to the new path of the hidden copy.
        assertEquals(c.getPath(), hidden.get(0).getMediaPath());
        assertTrue(new File(hidden.get(0).getMediaNewPath()).exists());
        assertFalse(c.exists());
        assertEquals(2, grid.getCount());
        assertFalse(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).contains(c.getPath()));
    }

    @Test
    public void renameActsOnTheCheckedItem() {
        GridView grid = photos();
        long id = mediaId(a);
        check(grid, a);
        popup(R.id.Rename);
        EditText name = (EditText) dialog().findViewById(R.id.txtRename);
        // The rename field shows the name without its extension.
        assertEquals("a", name.getText().toString());
        name.setText("sunset");
        // Checked right after the click with no settle, so this rename has finished before the
        // click returns.
        dialog().findViewById(R.id.txtDialogConfirm).performClick();
        // The .jpg extension carries over from the old name.
        File renamed = new File(a.getParent(), "sunset.jpg");
        assertFalse(a.exists());
        assertTrue(renamed.exists());
        assertTrue(paths(Global.IMAGE_LIST).contains(renamed.getPath()));
        // The media store row keeps its _id, so it was updated rather than replaced.
        assertEquals(id, mediaId(renamed));
    }

    @Test
    public void detailsShowTheCheckedItem() {
        GridView grid = photos();
        check(grid, b);
        popup(R.id.Detail);
        // The details dialog names the single checked file.
        assertEquals("b.png", ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("64", ((TextView) dialog().findViewById(R.id.txtWidth)).getText().toString());
    }

    @Test
    public void detailsFollowTheItemLeftChecked() {
        GridView grid = photos();
        check(grid, a, b);
        // Unchecking b leaves a as the only checked item.
        grid.setItemChecked(paths(Global.IMAGE_LIST).indexOf(b.getPath()), false);
        popup(R.id.Detail);
        assertEquals("a.jpg", ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void setAsOffersTheCheckedPicture() {
        GridView grid = photos();
        check(grid, a);
        popup(R.id.SetAs);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started intent is a chooser wrapping ACTION_ATTACH_DATA with a's file URI.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(a), attach.getData());
    }

    @Test
    public void editOpensTheEditorOnTheCheckedPicture() {
        GridView grid = photos();
        check(grid, b);
        popup(R.id.Edit_item);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the checked picture's path as an extra.
        assertEquals(b.getPath(), edit.getStringExtra(Constants.INT_imgPath));
    }

    @Test
    public void selectAllThenDeselect() {
        GridView grid = photos();
        check(grid, a);
        PopupMenu popup = popup(0);
        // With one of three checked, the entry offers Select All.
        assertEquals("Select All", popup.getMenu().findItem(R.id.select_all).getTitle());
        popup.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertEquals(3, grid.getCheckedItemCount());
        popup = popup(0);
        // The title is set each time the popup opens. With all three checked it reads DeSelect,
        // and that entry clears every check.
        assertEquals("DeSelect", popup.getMenu().findItem(R.id.select_all).getTitle());
        popup.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void addToFavouriteRecordsTheCheckedItems() {
        GridView grid = photos();
        check(grid, a, c);
        popup(R.id.Add_to_favourite);
        List<String> favourites = paths(new DBHelper(main).getFavoriteFile());
        assertEquals(2, favourites.size());
        // One favourites row for each of the two checked items.
        assertTrue(favourites.contains(a.getPath()) && favourites.contains(c.getPath()));
    }

    @Test
    public void videoMoveDropsTheOldPath() {
        GridView grid = open(R.id.tabVideos, R.id.gvVideo, "v1.mp4", "v2.mp4");
        // The second video from open, one second after the first.
        File v2 = new File(Environment.getExternalStorageDirectory(), "Clips/v2.mp4");
        check(grid, v2);
        popup(R.id.Move_item);
        ((ListView) dialog().findViewById(R.id.listViewFolder)).performItemClick(null, album("Camera"), 0);
        TestHost.settle();
        assertFalse(v2.exists());
        // v2 moves to Camera beside b, and the Videos grid keeps only v1.
        assertTrue(new File(b.getParent(), "v2.mp4").exists());
        assertEquals(1, grid.getCount());
        assertFalse(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).contains(v2.getPath()));
    }

    @Test
    public void videoDetailAndRenameActOnTheVideoLeftChecked() {
        GridView grid = open(R.id.tabVideos, R.id.gvVideo, "v1.mp4", "v2.mp4");
        // Path of the item at position 1, read before any check.
        String second = Global.IMAGE_LIST.get(1).getMediaPath();
        grid.setItemChecked(1, true);
        grid.setItemChecked(0, true);
        // Checking 1, then 0, then unchecking 0 leaves position 1 as the only check, even though 0
        // was touched last.
        grid.setItemChecked(0, false);
        popup(R.id.Detail);
        // Details show the path of position 1's item.
        assertEquals(second, ((TextView) dialog().findViewById(R.id.txtPath)).getText().toString());
        popup(R.id.Rename);
        // The rename field shows that file's name without .mp4.
        assertEquals(new File(second).getName().replace(".mp4", ""),
                ((EditText) dialog().findViewById(R.id.txtRename)).getText().toString());
    }

    @Test
    public void favouriteDeleteShowsNoMediaUntilFavouritesReturn() {
        photos();
        DBHelper db = new DBHelper(main);
        // a is made a favourite before the Favourites tab opens.
        db.addToFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).indexOf(a.getPath())));
        main.findViewById(R.id.tabFavourites).performClick();
        TestHost.settle();
        GridView grid = (GridView) main.findViewById(R.id.gvFavourite);
        View noMedia = main.findViewById(R.id.rlNoMedia);
        check(grid, a);
        // Add to favourite is hidden in the Favourites tab's popup.
        assertFalse(popup(0).getMenu().findItem(R.id.Add_to_favourite).isVisible());
        act(grid, R.id.menu_delete);
        assertFalse(a.exists());
        // With no favourites left, getFavoriteFile returns null here.
        assertNull(db.getFavoriteFile());
        // Deleting the last favourite shows the no-media view.
        assertEquals(View.VISIBLE, noMedia.getVisibility());
        db.addToFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(paths(Global.CUSTOM_MEDIA_ARRAY_LIST).indexOf(b.getPath())));
        // The resume reloads the favourites and finds b, so the no-media view is hidden again and
        // the grid holds one item.
        controller.pause().resume();
        TestHost.settle();
        assertEquals(View.GONE, noMedia.getVisibility());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void favouriteVideoCellShowsItsDurationAgain() {
        open(R.id.tabPhotos, R.id.gvImage, "v1.mp4");
        DBHelper db = new DBHelper(main);
        // Every loaded item, the three pictures and the video, becomes a favourite; the loop runs
        // over a copy of the list.
        for (CustomMedia m : new ArrayList<>(Global.CUSTOM_MEDIA_ARRAY_LIST)) db.addToFavorite(m);
        main.findViewById(R.id.tabFavourites).performClick();
        TestHost.settle();
        GridView grid = (GridView) main.findViewById(R.id.gvFavourite);
        int video = -1;
        // Index in Global.IMAGE_LIST of the item whose media type is 3, which the test treats as
        // the video.
        for (CustomMedia m : Global.IMAGE_LIST) if (m.getMediaType() == 3) video = Global.IMAGE_LIST.indexOf(m);
        // A picture cell first: position 1 if the video is at 0, else position 0. Its duration
        // label is hidden.
        View cell = grid.getAdapter().getView(video == 0 ? 1 : 0, null, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.txtvideoduration).getVisibility());
        // The picture cell is passed back as the recycled view for the video, so binding must make
        // the label visible again.
        cell = grid.getAdapter().getView(video, cell, grid);
        TextView duration = (TextView) cell.findViewById(R.id.txtvideoduration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("0:05", duration.getText().toString());
        // a video with no duration tag binds with a blank label
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(
                new File(Global.IMAGE_LIST.get(video).getMediaPath()))), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        // Rebinding the same cell after a null duration is registered leaves the label blank.
        grid.getAdapter().getView(video, cell, grid);
        assertEquals("", duration.getText().toString());
    }

    /** All of a, b and c are favourites; the favourites grid. */
    private GridView favourites() {
        photos();
        DBHelper db = new DBHelper(main);
        // Iterates over a copy of the loaded list while adding each item as a favourite.
        for (CustomMedia m : new ArrayList<>(Global.CUSTOM_MEDIA_ARRAY_LIST)) db.addToFavorite(m);
        main.findViewById(R.id.tabFavourites).performClick();
        TestHost.settle();
        return (GridView) main.findViewById(R.id.gvFavourite);
    }

    @Test
    public void favouriteDetailsShowTheItemStillChecked() {
        GridView grid = favourites();
        check(grid, a, c);
        // Unchecking c leaves a as the only checked item.
        grid.setItemChecked(paths(Global.IMAGE_LIST).indexOf(c.getPath()), false);
        popup(R.id.Detail);
        assertEquals("a.jpg", ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void favouriteDeleteAndMoveLeaveThePhotosTab() {
        GridView grid = favourites();
        check(grid, a);
        // a is deleted from the favourites grid, then b is checked and moved to Trips.
        act(grid, R.id.menu_delete);
        check(grid, b);
        popup(R.id.Move_item);
        ((ListView) dialog().findViewById(R.id.listViewFolder)).performItemClick(null, album("Trips"), 0);
        TestHost.settle();
        // The favourites grid is down to one item after the delete and the move.
        assertEquals(1, grid.getCount());
        main.findViewById(R.id.tabPhotos).performClick();
        TestHost.settle();
        // Back on Photos, Global.IMAGE_LIST holds c's path alone.
        assertEquals(Arrays.asList(c.getPath()), paths(Global.IMAGE_LIST));
    }
}
