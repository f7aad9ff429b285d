/*
 * Robolectric tests of helpers around the gallery: the preference store, random names, the
 * quick-action popup, renaming an album on disk and in the media provider, the square views'
 * measuring and the grid height helper. Each test begins with TestHost.start, which resets the
 * shared static lists, the permissions and the media provider.
 */
package com.solrodor.gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrodor.gallery.PopupQuickAction.QuickActionItem;
import com.solrodor.gallery.PopupQuickAction.QuickActionPopup;
import com.solrodor.gallery.Utilities.RandomStringGenerator;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.fileUtil.FBRenameThread;
import com.solrodor.gallery.fileUtil.FileUtil;
import com.solrodor.gallery.fileUtil.MediaStoreHelper;
import com.solrodor.gallery.utils.Constants;
import com.solrodor.gallery.widgets.SquareFrameLayout;
import com.solrodor.gallery.widgets.SquareImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void unsetPreferenceReadsZeroAndSetOneReadsBack() {
        TestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        // An unset key reads "0" rather than null, so an unset value can only be told apart by
        // that string.
        assertEquals("0", SharedPreferences.getSharedPrefData(context, "sortType"));
        SharedPreferences.setSharedPrefData(context, "sortType", "Title");
        assertEquals("Title", SharedPreferences.getSharedPrefData(context, "sortType"));
    }

    @Test
    public void randomNamesHaveTheLengthAreSafeAndDiffer() {
        TestHost.start();
        RandomStringGenerator generator = new RandomStringGenerator(12);
        String first = generator.nextString();
        String second = generator.nextString();
        // Each must be exactly twelve ASCII letters or digits; the string itself is the failure
        // message.
        assertTrue(first, first.matches("[A-Za-z0-9]{12}"));
        assertTrue(second, second.matches("[A-Za-z0-9]{12}"));
        assertNotEquals(first, second);
    }

    @Test
    public void quickActionTapReachesListenerWithActionId() {
        TestHost.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        QuickActionPopup popup = new QuickActionPopup(activity, 1);
        // Ids 2 and 4 differ from the positions 0 and 1, so the assertion can tell the action id
        // from the position.
        popup.addActionItem(new QuickActionItem(2, "Delete", null));
        popup.addActionItem(new QuickActionItem(4, "Rename", null));
        popup.show(anchor);
        final int[] got = {-1};
        // The listener is set after show and still receives the tap.
        popup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup source, int pos, int actionId) {
                got[0] = actionId;
            }
        });

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) window.getContentView();
        // The content view holds the items as children in the order they were added, so child 1 is
        // Rename.
        TextView rename = (TextView) list.getChildAt(1);
        assertEquals("Rename", rename.getText().toString());
        rename.performClick();

        assertEquals(4, got[0]);
        // A tap also dismisses the popup.
        assertFalse(window.isShowing());
    }

    @Test
    public void renamingAlbumMovesFilesAndMediaStoreRows() throws Exception {
        TestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        File a = TestHost.picture("Trip", "a.jpg", 1_500_000_000_000L);
        TestHost.picture("Trip", "b.png", 1_510_000_000_000L);
        // The media provider already lists both pictures, so the rename has rows to move.
        assertEquals(2, rows(context, a.getParent()));

        File from = a.getParentFile();
        File to = new File(from.getParentFile(), "Holiday");
        // The folder is moved on disk first, and the thread then moves the media rows from the old
        // path to the new one. join waits at most five seconds, after which the asserts fail
        // instead of hanging.
        assertTrue(FileUtil.renameFolder(from, to, context));
        FBRenameThread thread = new FBRenameThread(from.getAbsolutePath(), to.getAbsolutePath(),
                new MediaStoreHelper(context, new Handler(Looper.getMainLooper())));
        thread.start();
        thread.join(5000);

        assertFalse(from.exists());
        assertTrue(new File(to, "a.jpg").isFile());
        assertTrue(new File(to, "b.png").isFile());
        // rows also checks that each remaining row names "Holiday" as its bucket.
        assertEquals(0, rows(context, from.getAbsolutePath()));
        assertEquals(2, rows(context, to.getAbsolutePath()));
    }

    @Test
    public void squareViewsTakeTheirOwnWidthWhenTheWidthIsFree() {
        TestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        SquareImageView image = new SquareImageView(context);
        image.setImageResource(R.drawable.placeholder);
        SquareFrameLayout frame = new SquareFrameLayout(context);
        frame.addView(new View(context), new FrameLayout.LayoutParams(30, 10));
        for (View view : new View[]{image, frame}) {
            // The frame's wanted width is its child's 30; the child's height of 10 plays no part.
            int wanted = view == image ? image.getDrawable().getIntrinsicWidth() : 30;
            // UNSPECIFIED is 0, which as a whole spec means size 0 with no limit, so the view
            // takes its own width.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(wanted, view.getMeasuredWidth());
            // Under an AT_MOST 500 width the view keeps its own width instead of growing to 500,
            // its height copies the width, and no too-small state bits are set.
            view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            assertEquals(wanted, view.getMeasuredWidth());
            assertEquals(wanted, view.getMeasuredHeight());
            assertEquals(0, view.getMeasuredState());
        }
    }

    @Test
    public void gridHeightCountsAPartRowOnce() {
        TestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        GridView grid = new GridView(context);
        grid.setLayoutParams(new ViewGroup.LayoutParams(300, 0));
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8"}));
        View row = grid.getAdapter().getView(0, null, grid);
        // Both specs are 0, which is UNSPECIFIED, so the row takes its natural height.
        row.measure(0, 0);
        assertTrue(Constants.setListViewHeightBasedOnItemsGrid(grid));
        // Eight items are expected to give three rows of the first row's height plus 2, so the
        // part row left after the full ones adds one row height; the helper must also report
        // success.
        assertEquals(3 * row.getMeasuredHeight() + 2, grid.getLayoutParams().height);
    }

    /** Media store rows under folder, checking each names that folder as its bucket. */
    private static int rows(Context context, String folder) {
        // LIKE folder + "/%" matches every file below the folder, subfolders included, but not a
        // sibling whose name merely starts the same, such as Trip2 for Trip.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{folder + "/%"}, null);
        try {
            while (cursor.moveToNext()) {
                assertEquals(new File(folder).getName(), cursor.getString(1));
            }
            // The count is taken after the loop, so every row's bucket is checked; the finally
            // block closes the cursor even when an assertion throws.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
