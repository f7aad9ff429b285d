/*
 * Copies the files of a host folder into the emulated external storage, launches MainActivity
 * under Robolectric and lets loading run. It then draws the window to a PNG and prints every
 * visible non-empty text. TestHost.start first resets the sandbox's shared state.
 */
package com.solrodor.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrodor.gallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start (not part of the test run): launches MainActivity in Robolectric over the pictures
 * and videos of the folder -Dgallery.folder, writes the screen to -Dgallery.screen as PNG and prints
 * the texts shown. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-port")
public class StartGallery {

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("gallery.folder", "."));
        File screen = new File(System.getProperty("gallery.screen", "gallery-screen.png"));
        TestHost.start();
        // The copies go into a folder with the host folder's own name, so the app finds them under
        // that name.
        File storage = new File(Environment.getExternalStorageDirectory(), folder.getName());
        storage.mkdirs();
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which leaves storage empty;
        // subfolders are not copied.
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    File copy = new File(storage, f.getName());
                    Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // TestHost treats a file's modification time as the time it was taken, so that
                    // time is carried over.
                    copy.setLastModified(f.lastModified());
                }
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About three seconds of real time, with the main looper settled between sleeps, so work
        // that finishes off the main thread can post its results.
        for (int i = 0; i < 10; i++) {
            TestHost.settle();
            Thread.sleep(300);
        }
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out again at the current size lets changes from the last settle
        // take effect before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + screen.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks depth-first; a view that is not VISIBLE is skipped along with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
