/*
 * Drives the single-image viewer through Robolectric: swiping, toggling the bars, playing a video,
 * favourites, hiding to private, sharing, editing, deleting, renaming, details, the "more" popup,
 * the options menu and copying or moving into albums. setUp makes two pictures in album "A", with
 * a.jpg newer than b.jpg, and the tests expect a.jpg at position 0. open fills Global.IMAGE_LIST
 * and builds the activity. The other helpers press views or menu items and then read back the
 * started intent, the latest dialog or the latest popup. Assertions check the files on disk,
 * DBHelper's favourite and private tables, and the shared global lists.
 */
package com.solrodor.gallery.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.ActivitySetting;
import com.solrodor.gallery.activity.EditorActivity;
import com.solrodor.gallery.activity.ImageSlideShowActivity;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.activity.ShowImageActivity;
import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Base time: a gets T + 2000 and b gets T + 1000, so a is the newer one.
     */
    private static final long T = 1_600_000_000_000L;
    private File a, b;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        a = TestHost.picture("A", "a.jpg", T + 2000);
        b = TestHost.picture("A", "b.jpg", T + 1000);
    }

    /**
     * Unless the intent has a FROM_FAVOURITE extra, reloads all media and appends it to
     * IMAGE_LIST. With that extra, whatever its value, the caller must already have filled
     * IMAGE_LIST itself, because hasExtra tests only for presence.
     */
    static ShowImageActivity open(Intent intent) {
        if (!intent.hasExtra(Global.FROM_FAVOURITE)) {
            AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
            Global.IMAGE_LIST.addAll(Global.CUSTOM_MEDIA_ARRAY_LIST);
        }
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    static ShowImageActivity open(int position) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra(Global.INT_position, position));
    }

    private static String title(Activity v) {
        return ((TextView) v.findViewById(R.id.txtToolbarTitle)).getText().toString();
    }

    /**
     * Drags left by 0.7 of the pager's width, for example -336 px on a 480 px pager, which the
     * swipe test expects to settle on the next item.
     */
    private static void swipe(Activity v) {
        ViewPager pager = v.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
    }

    /**
     * Clicks llMore each time, so every call reopens the popup before the item is looked up in the
     * newest popup window's content.
     */
    private static View popupItem(Activity v, int id) {
        v.findViewById(R.id.llMore).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Selecting icon_menu shows a PopupMenu, and the chosen item is handed straight to that menu's
     * click listener instead of being tapped.
     */
    private static void menu(ShowImageActivity v, int id) {
        v.onOptionsItemSelected(new RoboMenuItem(R.id.icon_menu));
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    /**
     * getNextStartedActivity takes the intent out of the shadow's queue, so each call returns the
     * next one started; tests call it once per action, in order.
     */
    private static Intent started(Activity v) {
        return shadowOf(v).getNextStartedActivity();
    }

    /**
     * Shares the current item and returns the file name from its first stream uri. It is used to
     * tell which file the viewer points at after a delete or rename, and it consumes that share
     * intent.
     */
    private static String shared(ShowImageActivity v) {
        v.findViewById(R.id.llShare).performClick();
        return ((Uri) started(v).getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).getLastPathSegment();
    }

    /**
     * Finds the index of the album whose first media file sits in a folder named folder, then
     * clicks the same row in the folder dialog that the menu item opened. This relies on the
     * dialog listing albums in ALBUM_LIST_NEW order. If no album matches, get runs past the end of
     * the list and throws IndexOutOfBoundsException.
     */
    private static void copyOrMove(ShowImageActivity v, int id, String folder) {
        AppUtil.fetchAlbum(v);
        int album = 0;
        while (!new File(Global.ALBUM_LIST_NEW.get(album).getMediaPath()).getParentFile().getName().equals(folder)) album++;
        menu(v, id);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewFolder)).performItemClick(null, album, album);
        TestHost.settle();
    }

    /**
     * A new DBHelper is made on each call, so the flag is read from the database rather than held.
     */
    private static boolean favourite(int id) {
        return new DBHelper(RuntimeEnvironment.getApplication()).isFavorite(id);
    }

    @Test
    public void swipeMovesTitle() {
        ShowImageActivity v = open(0);
        assertEquals("a.jpg", title(v));
        swipe(v);
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("b.jpg", title(v));
    }

    @Test
    public void tapTogglesBars() {
        ShowImageActivity v = open(0);
        ViewPager pager = v.findViewById(R.id.viewpager);
        View photo = pager.getChildAt(0).findViewById(R.id.photoView);
        // The test expects the first tap to show both the toolbar and llOperation, and the second
        // tap to hide both again.
        photo.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.llOperation).getVisibility());
        photo.performClick();
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llOperation).getVisibility());
    }

    @Test
    public void videoButtonPlays() {
        // With both pictures deleted before open fetches, the clip is the only media, so position
        // 0 is the video.
        a.delete();
        b.delete();
        TestHost.video("V", "clip.mp4", T);
        ShowImageActivity v = open(0);
        View play = ((ViewPager) v.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.imgvideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent i = started(v);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("video/*", i.getType());
    }

    @Test
    public void favouriteThenUnfavouriteKeepsPhoto() {
        ShowImageActivity v = open(0);
        // The id is taken before the clicks so the database can be checked for this same item
        // afterwards.
        int id = Global.IMAGE_LIST.get(0).getMediaId();
        v.findViewById(R.id.llFavorite).performClick();
        assertTrue(favourite(id));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llUnFavorite).getVisibility());
        v.findViewById(R.id.llUnFavorite).performClick();
        assertFalse(favourite(id));
        // Unfavouriting in the normal viewer keeps both items, unlike the favourites test below.
        assertEquals(2, Global.IMAGE_LIST.size());
    }

    @Test
    public void videoFromFavouritesDropsWhenUnfavourited() {
        // The clip's time T is older than a (T + 2000) and b (T + 1000), so it is expected at
        // index 2 of the fetched list.
        File clip = TestHost.video("V", "clip.mp4", T);
        AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
        new DBHelper(RuntimeEnvironment.getApplication()).addToFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabFavourites).performClick();
        TestHost.settle();
        ((AbsListView) main.findViewById(R.id.gvFavourite)).performItemClick(null, 0, 0);
        Intent i = started(main);
        // Opening from the favourites tab sets FROM_FAVOURITE to 1 and leaves the clip in
        // IMAGE_LIST. open(i) therefore skips its own fetch and views that list.
        assertEquals(1, i.getIntExtra(Global.FROM_FAVOURITE, 0));
        assertEquals(clip.getAbsolutePath(), Global.IMAGE_LIST.get(0).getMediaPath());
        int id = Global.IMAGE_LIST.get(0).getMediaId();
        ShowImageActivity v = open(i);
        v.findViewById(R.id.llUnFavorite).performClick();
        assertFalse(favourite(id));
        // Unfavouriting the only item from the favourites view drops it from IMAGE_LIST, and the
        // viewer finishes with nothing left to show.
        assertTrue(Global.IMAGE_LIST.isEmpty());
        assertTrue(v.isFinishing());
    }

    @Test
    public void hideToPrivateTakesTheCopiedItemAfterSwipe() {
        ShowImageActivity v = open(0);
        v.findViewById(R.id.llPrivate).performClick();
        // The swipe comes before settle. The assertions show that the item hidden is a, the one
        // shown when llPrivate was clicked, and not b, the one shown after the swipe.
        swipe(v);
        TestHost.settle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(1, Global.IMAGE_LIST.size());
        assertEquals(b.getAbsolutePath(), Global.IMAGE_LIST.get(0).getMediaPath());
        ArrayList<CustomMediaPrivate> hidden = new DBHelper(v).getPrivateData();
        assertEquals(a.getAbsolutePath(), hidden.get(0).getMediaPath());
        assertTrue(new File(hidden.get(0).getMediaNewPath()).exists());
        // The progress dialog has to be closed once hiding is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedHideClosesItsDialog() {
        ShowImageActivity v = open(0);
        // a is deleted after the viewer opens, so hiding fails. The dialog is still showing until
        // settle, then it is closed and both items stay listed.
        a.delete();
        v.findViewById(R.id.llPrivate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, Global.IMAGE_LIST.size());
    }

    @Test
    public void shareSendsTheFile() {
        ShowImageActivity v = open(0);
        v.findViewById(R.id.llShare).performClick();
        Intent i = started(v);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        // Only the current item is shared, as one stream.
        assertEquals(1, i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void editOpensEditor() {
        // Position 1 is b, so the editor must receive b's path.
        ShowImageActivity v = open(1);
        v.findViewById(R.id.llEdit).performClick();
        Intent i = started(v);
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), i.getStringExtra(Constants.INT_imgPath));
    }

    @Test
    public void deleteRemovesFileAndItem() {
        ShowImageActivity v = open(0);
        v.findViewById(R.id.llDelete).performClick();
        // After the confirm, a is gone and only b is listed, the two global lists are equal, and
        // the share shows that the viewer moved on to b.jpg.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(a.exists());
        assertEquals(1, Global.IMAGE_LIST.size());
        assertEquals("b.jpg", new File(Global.IMAGE_LIST.get(0).getMediaPath()).getName());
        assertEquals(Global.IMAGE_LIST, Global.CUSTOM_MEDIA_ARRAY_LIST);
        assertEquals("b.jpg", shared(v));
    }

    @Test
    public void morePopupAtRightEdgeAndItsItems() {
        ShowImageActivity v = open(1);
        View slide = popupItem(v, R.id.popupSlide);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        View content = pw.getContentView();
        // Measuring with UNSPECIFIED gives the content's natural width. The popup's x must equal
        // the display width minus that width, for example 480 - 200 = 280, so it sits against the
        // right edge.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).x;
        assertEquals(v.getWindowManager().getDefaultDisplay().getWidth() - content.getMeasuredWidth(), x);
        slide.performClick();
        // The slideshow item closes the popup and starts the slideshow at the current position, 1.
        assertFalse(pw.isShowing());
        Intent i = started(v);
        assertEquals(ImageSlideShowActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra(Global.INT_position, -1));
        popupItem(v, R.id.popupSetAs).performClick();
        Intent chooser = started(v);
        // Set-as goes through a chooser whose EXTRA_INTENT carries ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        popupItem(v, R.id.popupFavorite).performClick();
        // Favourite from the popup applies to the current item, index 1.
        assertTrue(favourite(Global.IMAGE_LIST.get(1).getMediaId()));
    }

    @Test
    public void popupRenameRenamesFileTitleAndFavourite() {
        ShowImageActivity v = open(0);
        // a is favourited first so that the rename must also move the favourite row's path.
        v.findViewById(R.id.llFavorite).performClick();
        popupItem(v, R.id.popupRename).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The field is filled in with the name without its extension. The extension is kept, so
        // "beach" becomes beach.jpg.
        assertEquals("a", ((EditText) d.findViewById(R.id.txtRename)).getText().toString());
        ((EditText) d.findViewById(R.id.txtRename)).setText("beach");
        d.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(a.exists());
        assertTrue(new File(a.getParentFile(), "beach.jpg").exists());
        assertEquals("beach.jpg", title(v));
        assertEquals("beach.jpg", shared(v));
        assertEquals(new File(a.getParentFile(), "beach.jpg").getPath(), new DBHelper(v).getFavoriteFile().get(0).getMediaPath());
    }

    @Test
    public void popupDetailShowsNameSizeAndBounds() {
        ShowImageActivity v = open(0);
        popupItem(v, R.id.popupDetail).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("a.jpg", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(AppUtil.getFileSize(a.length()), ((TextView) d.findViewById(R.id.txtSize)).getText().toString());
        // The dialog must report the pixel bounds of a.jpg, 64 by 48, alongside its name and
        // AppUtil's formatted size.
        assertEquals("64", ((TextView) d.findViewById(R.id.txtWidth)).getText().toString());
        assertEquals("48", ((TextView) d.findViewById(R.id.txtHeight)).getText().toString());
    }

    @Test
    public void menuDetailSettingSetAsSlideshow() {
        ShowImageActivity v = open(1);
        // Detail only shows a dialog, so no started intent is taken for it. Each of the three
        // later items starts exactly one intent, and each is read once.
        menu(v, R.id.Detail);
        assertEquals("b.jpg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        menu(v, R.id.Setting);
        assertEquals(ActivitySetting.class.getName(), started(v).getComponent().getClassName());
        menu(v, R.id.SetAs);
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) started(v).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu(v, R.id.slideshow);
        Intent i = started(v);
        assertEquals(ImageSlideShowActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra(Global.INT_position, -1));
    }

    @Test
    public void menuCopyAndMoveToAlbum() {
        // A second album, B, gives a target besides A, and makes IMAGE_LIST three items: a, b and
        // c.
        TestHost.picture("B", "c.jpg", T);
        ShowImageActivity v = open(0);
        AppUtil.fetchAlbum(v);
        int album = 0;
        while (!new File(Global.ALBUM_LIST_NEW.get(album).getMediaPath()).getParentFile().getName().equals("B")) album++;
        // The expected path of a.jpg once it is copied or moved into B's folder.
        File target = new File(new File(Global.ALBUM_LIST_NEW.get(album).getMediaPath()).getParentFile(), "a.jpg");
        menu(v, R.id.Copy);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewFolder)).performItemClick(null, album, album);
        TestHost.settle();
        assertTrue(target.exists() && a.exists());
        // The count stays at 3, so the copy is not added to the viewer's list.
        assertEquals(3, Global.IMAGE_LIST.size());
        // The copy is removed so that a file found at target afterwards can only come from the
        // move.
        target.delete();
        menu(v, R.id.move);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewFolder)).performItemClick(null, album, album);
        TestHost.settle();
        assertTrue(target.exists());
        assertFalse(a.exists());
        // The move takes a out of the list, from 3 to 2, and both global lists stay equal.
        assertEquals(2, Global.IMAGE_LIST.size());
        assertEquals(Global.IMAGE_LIST, Global.CUSTOM_MEDIA_ARRAY_LIST);
    }

    @Test
    public void copyOrMoveIntoItsOwnAlbumKeepsTheFileAndLastMoveCloses() {
        TestHost.picture("B", "c.jpg", T);
        long size = a.length();
        AppUtil.fetchAllData(RuntimeEnvironment.getApplication());
        // Only a is added, so the viewer holds a single item. The FROM_FAVOURITE extra, even with
        // value 0, stops open from refetching.
        Global.IMAGE_LIST.add(Global.CUSTOM_MEDIA_ARRAY_LIST.get(0));
        ShowImageActivity v = open(new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra(Global.INT_position, 0).putExtra(Global.FROM_FAVOURITE, 0));
        int id = Global.IMAGE_LIST.get(0).getMediaId();
        v.findViewById(R.id.llFavorite).performClick();
        // Copying or moving into A, a's own album, leaves a's size unchanged, one item in the list
        // and the viewer open.
        copyOrMove(v, R.id.Copy, "A");
        assertEquals(size, a.length());
        copyOrMove(v, R.id.move, "A");
        assertEquals(size, a.length());
        assertEquals(1, Global.IMAGE_LIST.size());
        assertFalse(v.isFinishing());
        // Moving the last item to B deletes a and drops its favourite. IMAGE_LIST ends up empty
        // and the viewer finishes.
        copyOrMove(v, R.id.move, "B");
        assertFalse(a.exists());
        assertFalse(favourite(id));
        assertTrue(Global.IMAGE_LIST.isEmpty());
        assertTrue(v.isFinishing());
    }
}
