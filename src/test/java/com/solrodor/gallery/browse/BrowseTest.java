/*
 * Robolectric tests of MainActivity's browsing screens over five files that setUp writes into two
 * folders across March and June 2021. Each test goes through launch, which builds the activity,
 * keeps its controller and settles. Tests then switch tabs, sort or pick menu entries through
 * small helpers that settle after each step. Results are read from the grids' adapters, from the
 * Global lists the activity fills, from saved preferences and from the intents the activity
 * starts. controller.pause().resume() stands in for coming back from a screen the test opened, so
 * reloads on resume can be checked against the same grid views.
 */
package com.solrodor.gallery.browse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.activity.ActivitySetting;
import com.solrodor.gallery.activity.GalleryAlbumItemActivity;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.activity.MomentItemActivity;
import com.solrodor.gallery.activity.PrivateActivity;
import com.solrodor.gallery.activity.SetPinLockActivity;
import com.solrodor.gallery.activity.ShowImageActivity;
import com.solrodor.gallery.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: the six tabs, opening albums and moments, sorting, select, the menu's entries.
 * Camera holds a.jpg (March), b.png and v1.mp4 (June); Trips holds c.jpg and v2.mp4 (March).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Kept so a test can pause and resume the activity as if returning from another screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private File a, b, c;

    @Before
    public void setUp() {
        // TestHost.start runs before any file is written and no activity exists yet, so each
        // test's launch loads all five files.
        TestHost.start();
        a = TestHost.picture("Camera", "a.jpg", at(Calendar.MARCH, 10));
        b = TestHost.picture("Camera", "b.png", at(Calendar.JUNE, 5));
        TestHost.video("Camera", "v1.mp4", at(Calendar.JUNE, 6));
        c = TestHost.picture("Trips", "c.jpg", at(Calendar.MARCH, 12));
        TestHost.video("Trips", "v2.mp4", at(Calendar.MARCH, 15));
    }

    @Test
    public void photosTabListsOnlyPicturesInTheChosenColumns() {
        // Saved before launch so the first load reads them.
        SharedPreferences.setSharedPrefData(app(), Constants.PRFS_INSTALLED, "1");
        SharedPreferences.setSharedPrefData(app(), "gridColumn", "4 in portrait(6 in landscape)");
        launch();
        GridView grid = main.findViewById(R.id.gvImage);
        // Newest first by date: b (June 5), c (March 12), a (March 10). The two videos are left
        // out.
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.jpg"), names(Global.IMAGE_LIST));
        assertEquals(3, grid.getCount());
        // The portrait figure of the saved column choice.
        assertEquals(4, grid.getNumColumns());
    }

    @Test
    public void videosTabListsOnlyVideosWithTheirLength() {
        launch();
        // v2 lasts an hour and more
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.fromFile(new File(c.getParentFile(), "v2.mp4"))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // Metadata was registered after launch but before the Videos tab opens, so the duration is
        // read when its cells bind.
        tab(R.id.tabVideos);
        GridView grid = main.findViewById(R.id.gvVideo);
        assertEquals(Arrays.asList("v1.mp4", "v2.mp4"), names(Global.IMAGE_LIST));
        assertEquals(2, grid.getCount());
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown as 1:02:05. v2 is second because v1 (June
        // 6) is newer.
        assertEquals("1:02:05", text(grid, 1, R.id.txtvideoduration));
    }

    @Test
    public void aVideoWithoutALengthShowsNone() throws Exception {
        // A Trips file holding only a few header bytes with no duration registered for it, written
        // before launch so the Videos tab lists it.
        File v3 = new File(c.getParentFile(), "v3.mp4");
        java.nio.file.Files.write(v3.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        launch();
        tab(R.id.tabVideos);
        // Its position is looked up by name, and its duration label binds as an empty string.
        assertEquals("", text(main.findViewById(R.id.gvVideo), names(Global.IMAGE_LIST).indexOf("v3.mp4"), R.id.txtvideoduration));
    }

    @Test
    public void albumsTabListsFoldersWithCounts() {
        launch();
        tab(R.id.tabAlbums);
        GridView grid = main.findViewById(R.id.gvAlbumName);
        assertEquals(2, grid.getCount());
        // Camera holds a, b and v1; Trips holds c and v2. The album name and count are joined with
        // a space to compare as one string.
        assertEquals("Camera (3)", text(grid, 0, R.id.txtAlbum) + " " + text(grid, 0, R.id.txtCount));
        assertEquals("Trips (2)", text(grid, 1, R.id.txtAlbum) + " " + text(grid, 1, R.id.txtCount));
    }

    @Test
    public void momentsTabListsMonths() {
        launch();
        tab(R.id.tabMoments);
        GridView grid = main.findViewById(R.id.gvTimeLineItem);
        assertEquals(2, grid.getCount());
        // June (b, v1) comes before March (a, c, v2).
        assertEquals("June 2021 (2)", text(grid, 0, R.id.txtAlbum) + " " + text(grid, 0, R.id.txtCount));
        assertEquals("March 2021 (3)", text(grid, 1, R.id.txtAlbum) + " " + text(grid, 1, R.id.txtCount));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void timelineTabShowsMonthsAndTheirItems() {
        launch();
        tab(R.id.tabTimeline);
        RecyclerView rv = main.findViewById(R.id.rvMTimeLine);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // two headers and five items: June, b, v1, March, v2, c, a
        assertEquals(7, adapter.getItemCount());
        // Position 3 is the March header. The holder is created and bound through the adapter
        // directly, so the check does not depend on which rows are laid out.
        RecyclerView.ViewHolder header = adapter.createViewHolder(rv, adapter.getItemViewType(3));
        adapter.bindViewHolder(header, 3);
        assertEquals("March 2021", ((TextView) header.itemView.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void favouritesTabShowsTheDatabaseFavourites() {
        launch();
        // Set after launch, so the favourites grid reads this column count when that tab opens.
        SharedPreferences.setSharedPrefData(app(), "gridColumn", "4 in portrait(6 in landscape)");
        tab(R.id.tabFavourites);
        // No favourites yet, so the no-media view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlNoMedia).getVisibility());
        DBHelper db = new DBHelper(main);
        // media(c) must find c among the loaded items, or the test fails with an AssertionError.
        db.addToFavorite(media(c));
        db.close();
        // Leaving and reopening the tab makes it read the database again.
        tab(R.id.tabPhotos);
        tab(R.id.tabFavourites);
        assertEquals(1, ((GridView) main.findViewById(R.id.gvFavourite)).getCount());
        assertEquals(Arrays.asList("c.jpg"), names(Global.IMAGE_LIST));
        assertEquals(View.GONE, main.findViewById(R.id.rlNoMedia).getVisibility());
        assertEquals(4, ((GridView) main.findViewById(R.id.gvFavourite)).getNumColumns());
    }

    @Test
    public void openingAnAlbumShowsItsItemsAndATapOpensTheViewer() {
        launch();
        tab(R.id.tabAlbums);
        ((GridView) main.findViewById(R.id.gvAlbumName)).performItemClick(null, 1, 1);
        // Position 1 is Trips. next consumes the started intent, so each call sees only the next
        // start.
        Intent opened = next(main, GalleryAlbumItemActivity.class);
        assertEquals("Trips", opened.getStringExtra(Global.INT_albumName));
        // The album screen is built from that very intent, so it reads the album name the main
        // screen passed.
        GalleryAlbumItemActivity album = Robolectric.buildActivity(GalleryAlbumItemActivity.class, opened).setup().get();
        GridView grid = album.findViewById(R.id.gvMedia);
        assertEquals(2, grid.getCount());
        // Newest first within Trips: v2 (March 15), then c (March 12).
        assertEquals(Arrays.asList("v2.mp4", "c.jpg"), names(Global.IMAGE_LIST));
        grid.performItemClick(null, 1, 1);
        // The viewer gets the tapped position within the album's own list.
        assertEquals(1, next(album, ShowImageActivity.class).getIntExtra(Global.INT_position, -1));
        controller.pause().resume(); // back from the album
    }

    @Test
    public void openingAMomentShowsItsItemsAndBackUpdatesItsCount() {
        launch();
        tab(R.id.tabMoments);
        ((GridView) main.findViewById(R.id.gvTimeLineItem)).performItemClick(null, 1, 1);
        // Position 1 is the March moment.
        Intent opened = next(main, MomentItemActivity.class);
        MomentItemActivity moment = Robolectric.buildActivity(MomentItemActivity.class, opened).setup().get();
        GridView grid = moment.findViewById(R.id.gvMedia);
        assertEquals(Arrays.asList("v2.mp4", "c.jpg", "a.jpg"), names(Global.IMAGE_LIST));
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(2, next(moment, ShowImageActivity.class).getIntExtra(Global.INT_position, -1));
        Global.IMAGE_LIST.remove(0); // the viewer deleted v2.mp4
        controller.pause().resume(); // back from the moment
        // On resume the March moment's count follows the shortened Global.IMAGE_LIST, from 3 down
        // to 2.
        assertEquals(2, Global.SECTION_LIST.get(1).getItemCount());
        // a moment emptied there leaves the grid
        ((GridView) main.findViewById(R.id.gvTimeLineItem)).performItemClick(null, 1, 1);
        // Emptying the list stands for every item of the reopened moment being deleted. On resume
        // that moment is dropped, leaving June alone.
        Global.IMAGE_LIST.clear();
        controller.pause().resume();
        assertEquals(1, Global.SECTION_LIST.size());
    }

    @Test
    public void sortingPhotosByNameDescending() {
        launch();
        sortWith(R.id.rbTitledesc);
        // The sort choice is stored by its label under "sortType".
        assertEquals("Name desc (Z-A)", SharedPreferences.getSharedPrefData(main, "sortType"));
        assertEquals(Arrays.asList("c.jpg", "b.png", "a.jpg"), names(Global.IMAGE_LIST));
    }

    @Test
    public void sortingAnEmptyPhotosTab() {
        // Only the pictures are deleted; the videos remain, but the Photos tab does not list them.
        a.delete();
        b.delete();
        c.delete();
        launch();
        sortWith(R.id.rbTimeasc);
        assertEquals("Time asc (A-Z)", SharedPreferences.getSharedPrefData(main, "sortType"));
        assertEquals(0, ((GridView) main.findViewById(R.id.gvImage)).getCount());
    }

    @Test
    public void sortingAlbumsByNameDescending() {
        launch();
        tab(R.id.tabAlbums);
        sortWith(R.id.rbTitledesc);
        assertEquals("Name desc (Z-A)", SharedPreferences.getSharedPrefData(main, "albumsortType"));
        GridView grid = main.findViewById(R.id.gvAlbumName);
        // Name descending puts Trips before Camera.
        assertEquals("Trips", text(grid, 0, R.id.txtAlbum));
        assertEquals("Camera", text(grid, 1, R.id.txtAlbum));
        // a later reload still reaches the grid
        c.delete();
        new File(c.getParentFile(), "v2.mp4").delete();
        // Trips is emptied on disk. The grid captured before the resume must show the reload, so
        // the reload has to feed this same view.
        controller.pause().resume();
        TestHost.settle();
        assertEquals(1, grid.getCount());
    }

    @Test
    public void sortingMomentsByTimeAscending() {
        launch();
        tab(R.id.tabMoments);
        sortWith(R.id.rbTimeasc);
        // Moments store type and order under their own keys, which begin with a space as written.
        assertEquals("Time", SharedPreferences.getSharedPrefData(main, " momentsortType"));
        assertEquals("Ascending", SharedPreferences.getSharedPrefData(main, " momentsortOrder"));
        GridView grid = main.findViewById(R.id.gvTimeLineItem);
        // Ascending by time puts March before June.
        assertEquals("March 2021", text(grid, 0, R.id.txtAlbum));
        assertEquals("June 2021", text(grid, 1, R.id.txtAlbum));
        // a later reload still reaches the grid
        b.delete();
        // Deleting b and v1 empties June, leaving one moment.
        new File(b.getParentFile(), "v1.mp4").delete();
        controller.pause().resume();
        TestHost.settle();
        assertEquals(1, grid.getCount());
    }

    @Test
    public void sortingFavouritesKeepsSelectionOnTheShownGrid() {
        launch();
        DBHelper db = new DBHelper(main);
        // a and c become favourites; b does not.
        db.addToFavorite(media(a));
        db.addToFavorite(media(c));
        db.close();
        tab(R.id.tabFavourites);
        sortWith(R.id.rbTitledesc);
        // Name descending over the favourites alone gives c, then a.
        assertEquals(Arrays.asList("c.jpg", "a.jpg"), names(Global.IMAGE_LIST));
        GridView grid = main.findViewById(R.id.gvFavourite);
        grid.setItemChecked(0, true);
        // A fresh cell for position 0 shows the selected overlay, so the adapter reads this grid's
        // check state.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.llSelected).getVisibility());
    }

    @Test
    public void selectTurnsTheNextPhotoTapIntoASelection() {
        launch();
        // Select mode makes the next tap select an item instead of opening the viewer.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_select));
        GridView grid = main.findViewById(R.id.gvImage);
        // A real cell, built by the adapter for position 0, is passed as the view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, grid.getCheckedItemCount());
        // The activity saves "flag" as "0" after this tap.
        assertEquals("0", SharedPreferences.getSharedPrefData(main, "flag"));
    }

    @Test
    public void privateAndSettingsEntries() {
        launch();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_private));
        // Without the "oneTime" preference, the private entry goes to the pin setup screen first.
        next(main, SetPinLockActivity.class);
        SharedPreferences.setSharedPrefData(main, "oneTime", "1");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_private));
        // With it set, PrivateActivity opens and its "frompinlock" extra is false; the default of
        // true would make a missing extra fail.
        assertFalse(next(main, PrivateActivity.class).getBooleanExtra("frompinlock", true));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_settings));
        next(main, ActivitySetting.class);
    }

    @Test
    public void albumGridFollowsARemovedAlbumOnReturn() {
        launch();
        tab(R.id.tabAlbums);
        GridView grid = main.findViewById(R.id.gvAlbumName);
        // Opens Trips. The album screen itself is never built here.
        grid.performItemClick(null, 1, 1);
        // the opened album's items are all deleted there
        new File(c.getParentFile(), "v2.mp4").delete();
        c.delete();
        // On return the album grid reloads without Trips, leaving Camera alone.
        controller.pause().resume();
        TestHost.settle();
        assertEquals(1, grid.getCount());
        assertEquals("Camera", text(grid, 0, R.id.txtAlbum));
    }

    private void launch() {
        // setup runs create, start and resume. The controller is kept for later pause and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestHost.settle();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        TestHost.settle();
    }

    private void sortWith(int buttonId) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_sort));
        // Clicks a radio button of the sort dialog; that click plus settle applies the sort.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        TestHost.settle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent off the shadow's queue, so repeated calls walk the starts
        // in order. The assert fails on another class, and with no start the null intent throws on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(GridView grid, int position, int id) {
        // Builds a fresh cell for the position with no recycled view, so the text does not depend
        // on what the grid has laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    private static List<String> names(List<CustomMedia> list) {
        List<String> names = new ArrayList<>();
        for (CustomMedia m : list) {
            // Keeps only the file name, so lists compare as ordered names.
            names.add(new File(m.getMediaPath()).getName());
        }
        return names;
    }

    private static CustomMedia media(File file) {
        for (CustomMedia m : Global.CUSTOM_MEDIA_ARRAY_LIST) {
            // Matched by absolute path against the list the activity loaded.
            if (m.getMediaPath().equals(file.getAbsolutePath())) return m;
        }
        throw new AssertionError("not loaded: " + file);
    }

    private static long at(int month, int day) {
        // Noon on the given day of 2021. The month is Calendar's zero-based constant.
        return new GregorianCalendar(2021, month, day, 12, 0).getTimeInMillis();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
