/*
 * Robolectric tests of EditorActivity over a 2000x1000 picture written before each test. They
 * cover the seven tool names and the scaled working bitmap, the filter strip, cropping to a ratio
 * and back, the seek bar's tool filter, saving a new JPEG, and the failure on bytes that are not a
 * picture. They read GworkBitmap, GgpuImageView and GseekBar directly and tap rows after scrolling
 * them into view.
 */
package com.solrodor.gallery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import com.solrodor.gallery.filters.IF1977Filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private File picture;

    @Before
    public void setUp() {
        TestHost.start();
        // A hidden copy has no extension; 2000x1000 decodes at a quarter: 500x250.
        picture = TestHost.picture("Camera", "photo", 1_500_000_000_000L, 2000, 1000);
    }

    /**
     * Settling after setup runs the work posted to the main looper, so the bitmap and lists are
     * ready for the assertions.
     */
    private static EditorActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra(Constants.INT_imgPath, file.getAbsolutePath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        TestHost.settle();
        return activity;
    }

    /** The row at the position, scrolled into view and laid out. */
    private static View row(EditorActivity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.scrollToPosition(position);
        // Moving the main looper clock on by 100 ms lets the scroll's layout run; without it the
        // holder lookup returns null and the next call throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensPictureWithSevenTools() {
        EditorActivity activity = open(picture);

        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rvControl)).getAdapter();
        String[] names = new String[adapter.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            // Each name comes from a fresh holder of view type 0 bound at that position, so all
            // seven are read whether they are on screen or not.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) activity.findViewById(R.id.rvControl), 0);
            adapter.bindViewHolder(holder, i);
            names[i] = ((TextView) holder.itemView.findViewById(R.id.txtName)).getText().toString();
        }
        assertArrayEquals(new String[]{"Filter", "Crop", "Brightness", "Contrast", "Blur", "Saturation", "Hue"}, names);
        assertTrue(Math.max(activity.GworkBitmap.getWidth(), activity.GworkBitmap.getHeight()) <= Global.bitmapSize);
        assertEquals(500, activity.GworkBitmap.getWidth());
        assertEquals(250, activity.GworkBitmap.getHeight());
    }

    @Test
    public void filterStripPutsChosenFilterOnView() {
        EditorActivity activity = open(picture);

        row(activity, R.id.rvFilter, 1).findViewById(R.id.imgFilter).performClick();
        // Comparing classes with assertSame rejects subclasses: row 1 must be exactly IF1977Filter
        // and row 0 the plain GPUImageFilter, while row 8 may be any lookup filter.
        assertSame(IF1977Filter.class, activity.GgpuImageView.getFilter().getClass());
        row(activity, R.id.rvFilter, 0).findViewById(R.id.imgFilter).performClick();
        assertSame(GPUImageFilter.class, activity.GgpuImageView.getFilter().getClass());
        row(activity, R.id.rvFilter, 8).findViewById(R.id.imgFilter).performClick();
        assertTrue(activity.GgpuImageView.getFilter() instanceof GPUImageLookupFilter);
    }

    @Test
    public void cropRatioShapesPictureAndOriginalRestoresIt() {
        EditorActivity activity = open(picture);
        Bitmap original = activity.GworkBitmap;

        // Control row 1 is Crop, which opens the ratio list.
        row(activity, R.id.rvControl, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvCrop).getVisibility());
        row(activity, R.id.rvCrop, 3).performClick(); // 4:5
        // 4:5 on the 500x250 bitmap keeps the height and cuts the width: 250 * 4 / 5 = 200.
        assertEquals(200, activity.GworkBitmap.getWidth());
        assertEquals(250, activity.GworkBitmap.getHeight());
        row(activity, R.id.rvCrop, 0).performClick(); // Original
        // Original brings back the very same bitmap object, so cropping keeps that object and
        // works on a new one.
        assertSame(original, activity.GworkBitmap);
    }

    @Test
    public void seekBarSetsToolFilter() {
        EditorActivity activity = open(picture);

        row(activity, R.id.rvControl, 2).performClick(); // Brightness
        // Opening Brightness sets the bar to 50 without applying a filter; the first change
        // installs one.
        assertEquals(50, activity.GseekBar.getProgress());
        assertFalse(activity.GgpuImageView.getFilter() instanceof GPUImageBrightnessFilter);
        activity.GseekBar.setProgress(80);
        GPUImageFilter first = activity.GgpuImageView.getFilter();
        assertTrue(first instanceof GPUImageBrightnessFilter);
        activity.GseekBar.setProgress(20);
        assertTrue(activity.GgpuImageView.getFilter() instanceof GPUImageBrightnessFilter);
        // A second change puts in a new filter object rather than adjusting the first.
        assertNotSame(first, activity.GgpuImageView.getFilter());
    }

    @Test
    public void saveWritesNewJpegAndFinishes() throws Exception {
        // Read before opening, to show at the end that saving left the source file as it was.
        byte[] source = Files.readAllBytes(picture.toPath());
        EditorActivity activity = open(picture);
        File dir = AppUtil.createGalleryDirectory();
        // A zone where it is now 15:00 or later, which a 12-hour clock would name 03 or later.
        TimeZone zone = TimeZone.getDefault();
        // Moves the current UTC hour h to 15: with h = 20, (15 - 20 + 24) % 24 = 19, which is
        // taken as 19 - 24, giving GMT-5; with h = 10 it is GMT+5. Offsets stay within -12 to +11.
        int offset = (int) ((15 - System.currentTimeMillis() / 3_600_000 % 24 + 24) % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 11 ? offset - 24 : offset)));
        String before, after;
        try {
            before = AppUtil.getTimeNow();
            activity.saveImage(activity.GworkBitmap);
            after = AppUtil.getTimeNow();
        } finally {
            TimeZone.setDefault(zone);
        }
        // The hour sits at characters 9 and 10 of the name.
        assertTrue(Integer.parseInt(before.substring(9, 11)) >= 15);

        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The clock may tick during the save, so either name is accepted; the folder must hold
        // only that one file.
        assertTrue(Arrays.asList(before + ".jpg", after + ".jpg").contains(saved[0].getName()));
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 2);
        // FF D8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertArrayEquals(source, Files.readAllBytes(picture.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undecodablePathToastsAndFinishes() throws Exception {
        // Makes decoding fail on bytes that are not a picture, instead of Robolectric returning a
        // made-up bitmap, so the editor's failure path runs.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(picture.getParentFile(), "notes");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }

        EditorActivity activity = open(text);

        assertEquals("Unable to open this image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
