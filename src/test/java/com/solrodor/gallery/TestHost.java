package com.solrodor.gallery;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.solrodor.gallery.Fragments.FragmentFavourite;
import com.solrodor.gallery.Fragments.GalleryAlbumFragment;
import com.solrodor.gallery.Fragments.MomentFragment1;
import com.solrodor.gallery.Utilities.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import host.media.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the host the way the device would have it: storage permissions, GL ES 2, the system
 * media database (the MediaStore stand-in) and pictures and videos under external storage.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void start() {
        // Pictures that an earlier test's screens were still loading land now, while that test's
        // lists still stand, and not on the lists of this one.
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigurationInfo ci = new ConfigurationInfo();
        ci.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTasks run their background part at once; their results post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Global read the storage path when it loaded, in an earlier test's sandbox state.
        Global.EXTERNAL_DIRECTORY = new File(Environment.getExternalStorageDirectory(), Global.GALLERY).getAbsolutePath();
        Global.DATABASE_PATH = Global.EXTERNAL_DIRECTORY + "/";
        new File(Global.EXTERNAL_DIRECTORY).mkdirs();
        Global.IMAGE_LIST.clear();
        Global.CUSTOM_MEDIA_ARRAY_LIST.clear();
        Global.ALBUM_LIST_NEW.clear();
        Global.SECTION_LIST.clear();
        Global.PRIVATE_IMAGE_LIST.clear();
        Global.flagForFavorite = false;
        Global.flagFavoriteChange = false;
        // A grid left for a screen it started, in an earlier test, would skip its first reload.
        for (Class<?> grid : new Class<?>[]{FragmentFavourite.class, GalleryAlbumFragment.class, MomentFragment1.class}) {
            ReflectionHelpers.setStaticField(grid, "RESUME_FROM_ACTIVITY", false);
        }
        // FileProvider caches its storage roots statically, and each test has storage of its own.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a small picture (PNG, or JPEG by the name's extension) under external storage. */
    public static File picture(String folder, String name, long takenMillis) {
        return picture(folder, name, takenMillis, 64, 48);
    }

    public static File picture(String folder, String name, long takenMillis, int width, int height) {
        File file = new File(dir(folder), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, y < height / 2 ? rgb : ~rgb & 0xFFFFFF);
            }
        }
        try {
            String format = name.toLowerCase().endsWith(".png") ? "png" : "jpg";
            if (!ImageIO.write(image, format, file)) {
                throw new IllegalStateException("no writer for " + format);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(takenMillis);
        return file;
    }

    /** Writes a small stand-in video file under external storage. */
    public static File video(String folder, String name, long takenMillis) {
        File file = new File(dir(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(takenMillis);
        // A real video carries its length; the host's retriever knows this one's.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return file;
    }

    /** Runs what is posted to the main looper, repeatedly, until nothing is left. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File dir(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return dir;
    }
}
