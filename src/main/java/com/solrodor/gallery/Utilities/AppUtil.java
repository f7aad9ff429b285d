/*
 * Loads the device's images and videos from MediaStore into the shared
 * Global.CUSTOM_MEDIA_ARRAY_LIST and derives from it the album list (Global.ALBUM_LIST_NEW) and
 * the monthly "moment" sections (Global.SECTION_LIST). Those lists, plus Global.IMAGE_LIST and
 * Global.PRIVATE_IMAGE_LIST, are re-sorted in place by stored preference strings mapped to
 * SortOrder. fetchAllData has to run first, because fetchAlbum, fetchSection, fetchlist,
 * fetchmomentlist, the count-based comparators and the detail dialogs all read the list it fills.
 * The remaining helpers share, play, rename, delete and copy files while keeping the MediaStore
 * row and a DBHelper record in step, and they format sizes, durations and popup positions.
 */
package com.solrodor.gallery.Utilities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.Models.Section;
import com.solrodor.gallery.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

/**
 * Every member is static, so callers share the Global lists this class fills and the copy state
 * held in the static fields below.
 */
public class AppUtil {

    /**
     * Set by copyFileToOther to the stream it is reading. The local variable input holds the same
     * object so the failure path can close it.
     */
    private static FileInputStream fileInputStream = null;
    /**
     * Copy buffer, allocated again on every copyFileToOther call at the size of the current chunk.
     * No other method in this class reads it.
     */
    private static byte[] buffer;
    /**
     * Upper bound for one copy chunk: 1024 * 1024 = 1048576 bytes.
     */
    private static int maxBufferSize = 1024 * 1024;
    /**
     * Per-chunk bookkeeping for copyFileToOther, overwritten on each loop round and kept between
     * calls only as leftover values.
     */
    private static int bytesRead, bytesAvailable, bufferSize;

    /**
     * Scales density-independent pixels by the display density without rounding. Example: 16 dp at
     * density 2.0 gives 32.0 px.
     */
    public static float DPtoPX(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        return value * density;
    }

    /**
     * Inverse of DPtoPX. Example: 48 px at density 3.0 gives 16.0 dp.
     */
    public static float PXtoDP(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        return value / density;
    }

    /**
     * Opens the system chooser flow for several items at once. The raw list goes straight into
     * EXTRA_STREAM, so its elements must be Parcelable (typically content Uris). NEW_TASK lets a
     * non-Activity context start it. A null list does nothing.
     */
    @SuppressLint("WrongConstant")
    public static void shareMultipleFile(final Context context, ArrayList list) {
        if (list != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("image/*");
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void videoIntent(final Context context, String path) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File mFile = new File(path);
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces every flag, so this intent carries only the read grant.
                videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoIntent.setDataAndType(FileProvider.getUriForFile(context, "com.solrodor.gallery.provider", mFile), "video/*");
                context.startActivity(videoIntent);
            } else {
                File mFile = new File(path);
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                videoIntent.setDataAndType(Uri.fromFile(mFile), "video/*");
                context.startActivity(videoIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index f so MediaStore reflects a new, changed or removed file.
     * Both branches are asynchronous, so the index may not yet be updated when this method
     * returns.
     */
    public static void refreshMediaStore(Context c, File f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            c.sendBroadcast(intent);
        } else {
            // The completion callback is empty, so the result of the scan is ignored.
            MediaScannerConnection.scanFile(c, new String[]{f.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    /**
     * Linear scan of the in-memory media list that keeps the items whose bucket id equals
     * bucketID, in list order (newest first after fetchAllData). An unknown id gives an empty
     * list. An item whose bucket id is null makes equals throw NullPointerException.
     */
    public static final ArrayList<CustomMedia> fetchlist(String bucketID) {
        ArrayList<CustomMedia> al = new ArrayList<>();
        for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
            if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId().equals(bucketID)) {
                al.add(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i));
            }
        }
        return al;
    }

    /**
     * Rebuilds Global.ALBUM_LIST_NEW with one ImageAlbum per distinct bucket id in the media list.
     * Because fetchAllData orders the list newest first, the first item seen for a bucket supplies
     * the album's name, cover path, type and time.
     */
    public static void fetchAlbum(final Context context) {
        // Only these two columns are fetched because the query below is used solely for its row
        // count.
        String[] projection = {MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.BUCKET_ID};
        Uri uri = MediaStore.Files.getContentUri("external");

        // Cleared first, so repeated calls replace the albums instead of adding to them.
        Global.ALBUM_LIST_NEW.clear();

        // Tracks buckets already handled. Example: items in buckets A, A, B produce two queries
        // and two albums, and the second A is skipped.
        HashSet<String> albumSet = new HashSet<String>();
        for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
            if (!albumSet.contains(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId())) {
                try {
                    // The bucket id is placed inside single quotes in the SQL text, and the
                    // parentheses keep the OR from escaping the AND.
                    String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " + MediaStore.Images.Media.BUCKET_ID + "='" + Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId() + "'";
                    Cursor cursor = context.getContentResolver().query(
                            uri,
                            projection,
                            selection,
                            null,
                            null);
                    // The album count is the number of MediaStore rows for the bucket. That
                    // includes rows whose file fetchAllData skipped as missing on disk, so it can
                    // exceed what fetchlist returns for the same bucket.
                    Global.ALBUM_LIST_NEW.add(new ImageAlbum(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId(), Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaParent(), Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath(), cursor.getCount(), Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaType(), Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenMilli()));
                    // If the query returned null, getCount throws before this line. The catch then
                    // logs the error and no album is added for that bucket.
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so a bucket whose query failed is still marked as handled and
                // is not queried again in this pass.
                albumSet.add(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId());
            }
        }
        // The initial order is by the last path segment of the bucket name, case-insensitive, the
        // same order as AlbumsortByName ASCENDING. AlbumsortImageList can re-sort the list
        // afterwards.
        Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
            @Override
            public int compare(ImageAlbum one, ImageAlbum other) {
                return new File(one.getMediaBucketName()).getName().compareToIgnoreCase(new File(other.getMediaBucketName()).getName());
            }
        });
    }

    /**
     * Creates or truncates the target file, so the source itself as the target gives false.
     * Returns true only if every step completes; any exception is logged and gives false.
     */
    public static boolean copyFileToOther(String from, String to) {
        // Declared outside the try so the catch block can close whichever stream was opened before
        // the failure.
        DataOutputStream dos = null;
        FileInputStream input = null;
        try {
            File fromFile = new File(from);
            // Opening the target empties it, so a file is never copied onto itself.
            if (fromFile.getCanonicalPath().equals(new File(to).getCanonicalPath())) {
                return false;
            }
            // FileOutputStream creates or truncates the target. A missing parent directory makes
            // it throw, which ends in false.
            dos = new DataOutputStream(new FileOutputStream(new File(to)));
            // The chained assignment stores the stream in both the static field and the local
            // variable.
            fileInputStream = input = new FileInputStream(fromFile);
            // For a regular file available() reports the bytes not yet read, so a 300 KB source
            // gets a single buffer of 307200 bytes.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // An empty source gives a zero-length buffer. The read of 0 bytes returns 0, the loop
            // is skipped, and the result is an empty target file and true.
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            // The loop ends once a read returns 0 or -1. Example with a 2.5 MiB file: chunks of 1
            // MiB, 1 MiB and 0.5 MiB, then available() is 0, the read returns 0, and the loop
            // stops.
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            // Both streams are closed on success. Closing dos flushes what was written.
            fileInputStream.close();
            dos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Best-effort close after a failure. Whatever was already written to the target stays
            // on disk.
            try {
                if (input != null) input.close();
                if (dos != null) dos.close();
            } catch (IOException ignored) {
            }
        }
        // Only the catch path reaches this line, because the success path returns true from inside
        // the try.
        return false;
    }

    /**
     * Deletes a public media item by removing its MediaStore row by id and then, if the row
     * removal did not already do so, the file itself. If the file is already missing, the row is
     * left untouched and the result is false.
     */
    public static boolean deleteFile(final Context context, CustomMedia media) {
        File fileToDelete = new File(media.getMediaPath());
        if (fileToDelete.exists()) {
            // The row is matched only by the numeric _ID from the media object, not by path.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);
            // Removing the MediaStore entry may already have deleted the file
            if (!fileToDelete.exists() || fileToDelete.delete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the file at getMediaNewPath. Neither MediaStore nor the database is changed here.
     * Success is judged by checking existence after delete() rather than by delete()'s return
     * value.
     */
    public static boolean deletePrivateFile(final Context context, CustomMediaPrivate customMedia) {
        File fileToDelete = new File(customMedia.getMediaNewPath());
        if (fileToDelete.exists()) {
            fileToDelete.delete();
            if (!fileToDelete.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames within the same folder. It refuses when the source is missing or the target name is
     * taken, so nothing is overwritten. Returns the new absolute path, or null when any step
     * fails.
     */
    public static String renameFile(final Context context, CustomMedia media, String newName) {
        File file = new File(media.getMediaPath());
        // Example: /sdcard/DCIM/a.jpg with newName "b.jpg" becomes /sdcard/DCIM/b.jpg.
        File newFile = new File(file.getParent() + File.separator + newName);
        if (file.exists() && !newFile.exists()) {
            // File.renameTo returns false rather than throwing, so a failed rename simply falls
            // through to null.
            if (file.renameTo(newFile)) {
                if (newFile.exists()) {
                    ContentValues values = new ContentValues();
                    // The MediaStore row keeps its _ID and only its DATA path changes, so the id
                    // stored in media stays valid for later deletes and renames.
                    values.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());
                    context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);
                    // A favourite's record follows too: getFavoriteFile drops a record whose path is gone.
                    DBHelper helper = new DBHelper(context);
                    helper.renameFavoriteFile(media.getMediaId(), newFile.getAbsolutePath());
                    helper.close();
                    // The toast appears only on full success. Failures return null silently.
                    Toast.makeText(context, "Rename successfully", Toast.LENGTH_SHORT).show();
                    return newFile.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Builds the new path next to getMediaPath's parent and fails with null if something already
     * exists there. Only the DBHelper record is updated: apart from the exists check, the method
     * makes no File call.
     */
    public static String renamePrivateFile(final Context context, CustomMediaPrivate media, String newName) {
        File file = new File(new File(media.getMediaPath()).getParent() + File.separator + newName);
        if (!file.exists()) {
            try {
                DBHelper helper = new DBHelper(context);
                helper.renamePrivateFile(media.getMediaId(), file.getAbsolutePath());
                helper.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fifteen characters: date digits, an underscore, then 24-hour time to the second, in the
     * default locale and time zone. Values from the same day sort correctly as text.
     */
    public static String getTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    /**
     * Replaces Global.CUSTOM_MEDIA_ARRAY_LIST with every image and video row of external
     * MediaStore whose file still exists. The order is newest DATE_TAKEN first, which fetchSection
     * and fetchAlbum both depend on.
     */
    public static void fetchAllData(final Context context) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // The descending DATE_TAKEN order places each month's items in one consecutive run and
        // puts the newest item first in every bucket.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        try {
            // The list is cleared only when at least one row came back. A query with no rows
            // leaves the previous contents in place.
            if (cursor.moveToFirst()) {
                Global.CUSTOM_MEDIA_ARRAY_LIST.clear();
                // A single Calendar is reused for every row, only to turn DATE_TAKEN into a month
                // label.
                Calendar cal = Calendar.getInstance();
                do {
                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    // Rows whose file is gone are logged and skipped, so the list holds only files
                    // present at load time.
                    if (file.exists()) {
                        long datetaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                        cal.setTimeInMillis(datetaken);
                        // Arguments in order: id, media type, taken millis, label (full month name
                        // and four-digit year), bucket id, bucket display name, absolute path.
                        // Items of the same month share the label, and fetchSection and
                        // fetchmomentlist group on it.
                        Global.CUSTOM_MEDIA_ARRAY_LIST.add(new CustomMedia(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)), cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)), datetaken, DateFormat.format("MMMM yyyy", cal).toString(), cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                    } else {
                        Log.i("Gallery", "File not exists - " + file.getAbsolutePath());
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed on the normal path, and on each catch path below before logging
            // or rethrowing.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            cursor.close();
        } catch (Throwable t) {
            cursor.close();
            throw t;
        }
    }

    /**
     * Groups consecutive items that share a month label into Section objects holding the label, a
     * cover path, an item count and a time. The first item of each run, the newest in that month,
     * supplies the cover and time. The media list must be non-empty, because get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public static void fetchSection(Context context) {
        String dummyTime = Global.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaTakenTime();
        String dummyPathImage = Global.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaPath();
        long dummyTimeMill = Global.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaTakenMilli();
        // Starts at 0 because index 0 always matches the seed taken from it, which brings the
        // count to 1.
        int imageCountPerDate = 0;
        Global.SECTION_LIST.clear();
        for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
            // Runs are detected only between neighbours, so one section per month depends on the
            // date order set by fetchAllData. Example: labels M1, M1, M2 give M1 with count 2,
            // then M2 with count 1.
            if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime().equalsIgnoreCase(dummyTime)) {
                imageCountPerDate++;
            } else {
                // A new label closes the current run. The finished section is added, and the seed
                // moves to the item that started the new run.
                Global.SECTION_LIST.add(new Section(dummyTime, dummyPathImage, imageCountPerDate, dummyTimeMill));
                dummyTime = Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime();
                dummyPathImage = Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath();
                dummyTimeMill = Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenMilli();
                imageCountPerDate = 1;
            }
        }
        // Flushes the last run, which no label change closes inside the loop.
        Global.SECTION_LIST.add(new Section(dummyTime, dummyPathImage, imageCountPerDate, dummyTimeMill));
    }

    /**
     * Returns the items whose month label equals takenTime exactly. This comparison is
     * case-sensitive, unlike the run test in fetchSection.
     */
    public static final ArrayList<CustomMedia> fetchmomentlist(String takenTime) {
        ArrayList<CustomMedia> al = new ArrayList<>();
        for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
            if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime().equals(takenTime)) {
                al.add(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i));
            }
        }
        return al;
    }

    /**
     * Maps the "albumsortType" preference to an album sort. The stored text must match one of
     * these strings ignoring case: note "Time desc(Z-A)" has no space before the parenthesis,
     * unlike the others. Any other value leaves the list in its current order.
     */
    public static void AlbumsortImageList(Context context) {
        if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Time asc (A-Z)")) {
            AlbumsortByTime(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Time desc(Z-A)")) {
            AlbumsortByTime(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Name asc (A-Z)")) {
            AlbumsortByName(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Name desc (Z-A)")) {
            AlbumsortByName(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Size asc (A-Z)")) {
            AlbumsortBySize(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "albumsortType").equalsIgnoreCase("Size desc (Z-A)")) {
            AlbumsortBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * The same string mapping as AlbumsortImageList, read from "privatesortType" and applied to
     * Global.PRIVATE_IMAGE_LIST.
     */
    public static void PrivatesortImageList(Context context) {
        if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Time asc (A-Z)")) {
            privatesortByTime(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Time desc(Z-A)")) {
            privatesortByTime(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Name asc (A-Z)")) {
            privatesortByName(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Name desc (Z-A)")) {
            privatesortByName(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Size asc (A-Z)")) {
            privatesortBySize(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "privatesortType").equalsIgnoreCase("Size desc (Z-A)")) {
            privatesortBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * The same string mapping, read from "sortType" and applied to Global.IMAGE_LIST.
     */
    public static void sortImageList(Context context) {
        if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Time asc (A-Z)")) {
            sortByTime(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Time desc(Z-A)")) {
            sortByTime(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Name asc (A-Z)")) {
            sortByName(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Name desc (Z-A)")) {
            sortByName(SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Size asc (A-Z)")) {
            sortBySize(SortOrder.ASCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, "sortType").equalsIgnoreCase("Size desc (Z-A)")) {
            sortBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * Reads the type and the order from two keys, both written here with a leading space. Any
     * order value other than "Ascending" (ignoring case) means DESCENDING. An unmatched type
     * leaves the sections as they are.
     */
    public static void MomentsortImageList(Context context) {
        if (SharedPreferences.getSharedPrefData(context, " momentsortType").equalsIgnoreCase("Time")) {
            MomentsortByTime(SharedPreferences.getSharedPrefData(context, " momentsortOrder").equalsIgnoreCase("Ascending") ? SortOrder.ASCENDING : SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, " momentsortType").equalsIgnoreCase("Title")) {
            MomentsortByName(SharedPreferences.getSharedPrefData(context, " momentsortOrder").equalsIgnoreCase("Ascending") ? SortOrder.ASCENDING : SortOrder.DESCENDING);
        } else if (SharedPreferences.getSharedPrefData(context, " momentsortType").equalsIgnoreCase("Size")) {
            MomentsortBySize(SharedPreferences.getSharedPrefData(context, " momentsortOrder").equalsIgnoreCase("Ascending") ? SortOrder.ASCENDING : SortOrder.DESCENDING);
        }
    }

    /**
     * Orders albums by the time of their cover item, which after fetchAlbum is the newest item in
     * the bucket. Both SDK branches give the same order. Explicit comparison avoids the overflow
     * that subtracting two longs could cause. A null order returns without sorting.
     */
    public static void AlbumsortByTime(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                // Collections.sort is stable, so albums with equal times keep their previous
                // relative order.
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    public int compare(final ImageAlbum object1, final ImageAlbum object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object1.getMediaTakenMilli();
                            long rhsModified = object2.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object1.getMediaTakenMilli()).compareTo(Long.valueOf(object2.getMediaTakenMilli()));
                        }
                    }
                });
                break;
            case DESCENDING:
                // Swapping the operands reverses the order: newest first.
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    public int compare(final ImageAlbum object1, final ImageAlbum object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object2.getMediaTakenMilli();
                            long rhsModified = object1.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object2.getMediaTakenMilli()).compareTo(Long.valueOf(object1.getMediaTakenMilli()));
                        }
                    }
                });
        }
    }

    /**
     * Sorts Global.IMAGE_LIST by each item's taken time in milliseconds, using the same comparison
     * and stability as AlbumsortByTime.
     */
    public static void sortByTime(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    public int compare(final CustomMedia object1, final CustomMedia object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object1.getMediaTakenMilli();
                            long rhsModified = object2.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object1.getMediaTakenMilli()).compareTo(Long.valueOf(object2.getMediaTakenMilli()));
                        }
                    }
                });
                break;
            case DESCENDING:
                // Operands swapped, so the newest item comes first.
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    public int compare(final CustomMedia object1, final CustomMedia object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object2.getMediaTakenMilli();
                            long rhsModified = object1.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object2.getMediaTakenMilli()).compareTo(Long.valueOf(object1.getMediaTakenMilli()));
                        }
                    }
                });
        }
    }

    /**
     * Sorts the moments (Global.SECTION_LIST) by each section's time taken.
     */
    public static void MomentsortByTime(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                // A section's time is that of its first, newest item from fetchSection, so
                // ascending puts the oldest month first.
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    public int compare(final Section object1, final Section object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object1.getTakenMilli();
                            long rhsModified = object2.getTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object1.getTakenMilli()).compareTo(Long.valueOf(object2.getTakenMilli()));
                        }
                    }
                });
                break;
            case DESCENDING:
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    public int compare(final Section object1, final Section object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object2.getTakenMilli();
                            long rhsModified = object1.getTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object2.getTakenMilli()).compareTo(Long.valueOf(object1.getTakenMilli()));
                        }
                    }
                });
        }
    }

    /**
     * Compares the last path segment of the bucket name case-insensitively. For a name with no
     * separator that is the name itself. Names equal apart from case keep their prior order.
     */
    public static void AlbumsortByName(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                //a to z
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    @Override
                    public int compare(ImageAlbum p1, ImageAlbum p2) {
                        return new File(p1.getMediaBucketName()).getName().compareToIgnoreCase(new File(p2.getMediaBucketName()).getName());
                    }
                });
                break;
            case DESCENDING:
                //z to a
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    @Override
                    public int compare(ImageAlbum p1, ImageAlbum p2) {
                        return new File(p2.getMediaBucketName()).getName().compareToIgnoreCase(new File(p1.getMediaBucketName()).getName());
                    }
                });
                break;
        }
    }

    /**
     * Sorts by file name only, not by the full path, ignoring case and comparing character by
     * character. Example: "IMG_10.jpg" sorts before "IMG_2.jpg" because '1' is less than '2'.
     */
    public static void sortByName(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                //a to z
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    @Override
                    public int compare(CustomMedia p1, CustomMedia p2) {
                        return new File(p1.getMediaPath()).getName().compareToIgnoreCase(new File(p2.getMediaPath()).getName());
                    }
                });
                break;
            case DESCENDING:
                //z to a
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    @Override
                    public int compare(CustomMedia p1, CustomMedia p2) {
                        return new File(p2.getMediaPath()).getName().compareToIgnoreCase(new File(p1.getMediaPath()).getName());
                    }
                });
        }
    }

    /**
     * The month label is compared as text, ignoring case, so the order follows the spelling of the
     * month name and year rather than the calendar.
     */
    public static void MomentsortByName(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                //a to z
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    @Override
                    public int compare(Section p1, Section p2) {
                        return new File(p1.getTimestamp()).getName().compareToIgnoreCase(new File(p2.getTimestamp()).getName());
                    }
                });
                break;
            case DESCENDING:
                //z to a
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    @Override
                    public int compare(Section p1, Section p2) {
                        return new File(p2.getTimestamp()).getName().compareToIgnoreCase(new File(p1.getTimestamp()).getName());
                    }
                });
        }
    }

    /**
     * Here "size" means the number of items fetchlist finds for the bucket in the in-memory list,
     * not bytes and not the album's stored count. Every comparison rescans the whole media list
     * twice, so sorting A albums over N items takes roughly A·log A·2N steps.
     */
    public static void AlbumsortBySize(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING: {
                //smallest to largest
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    // RequiresApi here is only a lint annotation. The runtime check inside the
                    // method still chooses the branch.
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public int compare(ImageAlbum p1, ImageAlbum p2) {
                        long lessSize = 0;
                        long largeSize = 0;
                        ArrayList<CustomMedia> files1 = fetchlist(p1.getMediaBucketId());
                        ArrayList<CustomMedia> files2 = fetchlist(p2.getMediaBucketId());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            lessSize = files1.size();
                            largeSize = files2.size();
                            return lessSize < largeSize ? -1 : (lessSize == largeSize ? 0 : 1);
                        } else {
                            return Long.valueOf(files1.size()).compareTo(Long.valueOf(files2.size()));
                        }
                    }
                });
                break;
            }
            case DESCENDING: {
                //largest to smallest
                Collections.sort(Global.ALBUM_LIST_NEW, new Comparator<ImageAlbum>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public int compare(ImageAlbum p1, ImageAlbum p2) {
                        long largeSize = 0;
                        long lessSize = 0;
                        ArrayList<CustomMedia> files1 = fetchlist(p1.getMediaBucketId());
                        ArrayList<CustomMedia> files2 = fetchlist(p2.getMediaBucketId());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            largeSize = files2.size();
                            lessSize = files1.size();
                            // The operands are swapped relative to ascending, so larger buckets
                            // come first.
                            return largeSize < lessSize ? -1 : (largeSize == lessSize ? 0 : 1);
                        } else {
                            return Long.valueOf(files2.size()).compareTo(Long.valueOf(files1.size()));
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Counts the items per month label with fetchmomentlist on every comparison, with the same
     * cost pattern as AlbumsortBySize.
     */
    public static void MomentsortBySize(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING: {
                //smallest to largest
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    @Override
                    public int compare(Section p1, Section p2) {
                        long lessSize = 0;
                        long largeSize = 0;
                        ArrayList<CustomMedia> files1 = fetchmomentlist(p1.getTimestamp());
                        ArrayList<CustomMedia> files2 = fetchmomentlist(p2.getTimestamp());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            lessSize = files1.size();
                            largeSize = files2.size();
                            return lessSize < largeSize ? -1 : (lessSize == largeSize ? 0 : 1);
                        } else {
                            return Long.valueOf(files1.size()).compareTo(Long.valueOf(files2.size()));
                        }
                    }
                });
                break;
            }
            case DESCENDING: {
                //largest to smallest
                Collections.sort(Global.SECTION_LIST, new Comparator<Section>() {
                    @Override
                    public int compare(Section p1, Section p2) {
                        long largeSize = 0;
                        long lessSize = 0;
                        ArrayList<CustomMedia> files1 = fetchmomentlist(p1.getTimestamp());
                        ArrayList<CustomMedia> files2 = fetchmomentlist(p2.getTimestamp());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            largeSize = files2.size();
                            lessSize = files1.size();
                            return largeSize < lessSize ? -1 : (largeSize == lessSize ? 0 : 1);
                        } else {
                            return Long.valueOf(files2.size()).compareTo(Long.valueOf(files1.size()));
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Compares byte sizes read from disk through File.length on each comparison. A missing file
     * reports 0 and sorts as the smallest.
     */
    public static void sortBySize(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                //smallest to largest
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    @Override
                    public int compare(CustomMedia p1, CustomMedia p2) {
                        File file1 = new File(p1.getMediaPath());
                        File file2 = new File(p2.getMediaPath());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lessSize = file1.length();
                            long largeSize = file2.length();
                            return lessSize < largeSize ? -1 : (lessSize == largeSize ? 0 : 1);
                        } else {
                            return Long.valueOf(file1.length()).compareTo(Long.valueOf(file2.length()));
                        }
                    }
                });
                break;
            case DESCENDING:
                //largest to smallest
                Collections.sort(Global.IMAGE_LIST, new Comparator<CustomMedia>() {
                    @Override
                    public int compare(CustomMedia p1, CustomMedia p2) {
                        File file1 = new File(p1.getMediaPath());
                        File file2 = new File(p2.getMediaPath());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long largeSize = file2.length();
                            long lessSize = file1.length();
                            return largeSize < lessSize ? -1 : (largeSize == lessSize ? 0 : 1);
                        } else {
                            return Long.valueOf(file2.length()).compareTo(Long.valueOf(file1.length()));
                        }
                    }
                });
        }
    }

    /**
     * The same time ordering as sortByTime, applied to Global.PRIVATE_IMAGE_LIST.
     */
    public static void privatesortByTime(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    public int compare(final CustomMediaPrivate object1, final CustomMediaPrivate object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object1.getMediaTakenMilli();
                            long rhsModified = object2.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object1.getMediaTakenMilli()).compareTo(Long.valueOf(object2.getMediaTakenMilli()));
                        }
                    }
                });
                break;
            case DESCENDING:
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    public int compare(final CustomMediaPrivate object1, final CustomMediaPrivate object2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lhsModified = object2.getMediaTakenMilli();
                            long rhsModified = object1.getMediaTakenMilli();
                            return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                        } else {
                            return Long.valueOf(object2.getMediaTakenMilli()).compareTo(Long.valueOf(object1.getMediaTakenMilli()));
                        }
                    }
                });
        }
    }

    /**
     * Compares the file names of getMediaPath, not of getMediaNewPath, which privatesortBySize and
     * deletePrivateFile use.
     */
    public static void privatesortByName(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING:
                //a to z
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    @Override
                    public int compare(CustomMediaPrivate p1, CustomMediaPrivate p2) {
                        return new File(p1.getMediaPath()).getName().compareToIgnoreCase(new File(p2.getMediaPath()).getName());
                    }
                });
                break;
            case DESCENDING:
                //z to a
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    @Override
                    public int compare(CustomMediaPrivate p1, CustomMediaPrivate p2) {
                        return new File(p2.getMediaPath()).getName().compareToIgnoreCase(new File(p1.getMediaPath()).getName());
                    }
                });
        }
    }

    /**
     * Sizes are read from getMediaNewPath, so an entry whose file is missing there counts as 0
     * bytes.
     */
    public static void privatesortBySize(SortOrder sortType) {
        if (sortType == null)
            return;
        switch (sortType) {
            case ASCENDING: {
                //smallest to largest
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    @Override
                    public int compare(CustomMediaPrivate p1, CustomMediaPrivate p2) {
                        File file1 = new File(p1.getMediaNewPath());
                        File file2 = new File(p2.getMediaNewPath());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long lessSize = file1.length();
                            long largeSize = file2.length();
                            return lessSize < largeSize ? -1 : (lessSize == largeSize ? 0 : 1);
                        } else {
                            return Long.valueOf(file1.length()).compareTo(Long.valueOf(file2.length()));
                        }
                    }
                });
                break;
            }
            case DESCENDING: {
                //largest to smallest
                Collections.sort(Global.PRIVATE_IMAGE_LIST, new Comparator<CustomMediaPrivate>() {
                    @Override
                    public int compare(CustomMediaPrivate p1, CustomMediaPrivate p2) {
                        File file1 = new File(p1.getMediaNewPath());
                        File file2 = new File(p2.getMediaNewPath());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long largeSize = file2.length();
                            long lessSize = file1.length();
                            return largeSize < lessSize ? -1 : (largeSize == lessSize ? 0 : 1);
                        } else {
                            return Long.valueOf(file2.length()).compareTo(Long.valueOf(file1.length()));
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns {x, y} for placing popupview near anchor v. x always aligns the popup's right edge
     * with the screen's right edge. y puts the popup below the anchor unless the space below is
     * shorter than the popup, in which case it goes above. The anchor must be laid out for its
     * screen location and height to be meaningful.
     */
    public static int[] getViewCoordinates(View v, View popupview) {
        int[] coordinates = new int[2];
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int view_Height = v.getHeight();
        Point screenSize = new Point();
        screenSize.x = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        screenSize.y = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // UNSPECIFIED in both dimensions yields the popup's natural size, which the placement
        // below needs before the popup is shown.
        popupview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupview.getMeasuredHeight();
        int popupWidth = popupview.getMeasuredWidth();
        // Example: screen 1080x1920, anchor top 1700 and height 100, popup 400x300. The space
        // below is 120, which is less than 300, so the popup goes above at x=680, y=1400.
        boolean bottomLimit = screenSize.y - location[1] - view_Height < popupHeight;
        if (bottomLimit) {
            coordinates[0] = screenSize.x - popupWidth;
            coordinates[1] = location[1] - popupHeight;
        } else {
            coordinates[0] = screenSize.x - popupWidth;
            coordinates[1] = location[1] + view_Height;
        }
        return coordinates;
    }

    /**
     * Durations under one second, and 0, give "0:00" because every unit is truncated by integer
     * division.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes and seconds come from the remainder after whole hours. Example: 125000 ms gives
        // 2 minutes and 5 seconds, shown as "2:05"; 3725000 ms gives "1:02:05". Seconds are padded
        // to two digits, minutes only after hours.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        // Hours appear only when nonzero. Only then are minutes padded to two digits, so 3725000
        // ms shows "1:02:05" instead of "1:2:05".
        if (hours > 0) {
            finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Turns a byte count into a readable size with base-1024 units. Any value of 0 or less returns
     * "0" without a unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the integer part of log base 1024. Example: 1536 gives about 1.06,
        // which truncates to 1, and the value prints as "1.5 KB". 500 gives index 0 and "500 B". A
        // size of 1024^5 or more gives index 5, past the end of the five-entry array, which throws
        // ArrayIndexOutOfBoundsException.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern prints up to two decimals and drops them when zero, so 2048 bytes prints as
        // "2 KB".
        return new DecimalFormat("###0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Sums the on-disk bytes of the bucket's items in the in-memory list, where a missing file
     * adds 0. It then shows a dialog with the album name, formatted size, stored album count and
     * the folder of the cover path. Any exception, for example a view id absent from the layout,
     * is printed and no dialog appears.
     */
    public static void getAlbumDetail(final Context context, ImageAlbum album) {
        try {
            long sizeInBytes = 0;
            for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
                if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId().equals(album.getMediaBucketId())) {
                    File file = new File(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath());
                    sizeInBytes += file.length();
                }
            }
            final Dialog dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_for_album_detail);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(album.getMediaBucketName());
            ((TextView) dialog.findViewById(R.id.txtSize)).setText(getFileSize(sizeInBytes));
            ((TextView) dialog.findViewById(R.id.txtCount)).setText(String.valueOf(album.getCount()));
            ((TextView) dialog.findViewById(R.id.txtPath)).setText(new File(album.getMediaPath()).getParent());
            // Closing goes through DialogDismiss.dismissWithCheck instead of calling dismiss
            // directly.
            dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogDismiss.dismissWithCheck(dialog);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the album detail layout for a month section, matching items by the exact label. The
     * path shown is only the folder of the section's cover, even though a month can span several
     * folders.
     */
    public static void getMomentDetail(final Context context, Section section) {
        try {
            long sizeInBytes = 0;
            for (int i = 0; i < Global.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
                if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime().equals(section.getTimestamp())) {
                    File file = new File(Global.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath());
                    sizeInBytes += file.length();
                }
            }
            final Dialog dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_for_album_detail);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(section.getTimestamp());
            ((TextView) dialog.findViewById(R.id.txtSize)).setText(getFileSize(sizeInBytes));
            ((TextView) dialog.findViewById(R.id.txtCount)).setText(String.valueOf(section.getItemCount()));
            ((TextView) dialog.findViewById(R.id.txtPath)).setText(new File(section.getCover()).getParent());
            dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogDismiss.dismissWithCheck(dialog);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * mkdirs also creates any missing parents. The results of mkdirs and setExecutable are
     * ignored, and an existing path, even a plain file, is left untouched.
     */
    public static void createDirectory(String path) {
        File mFolder = new File(path);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
            mFolder.setExecutable(true);
        }
    }

    /**
     * Ensures the external Pictures folder and the PhotoGallery folder inside it exist, creating
     * one level per step. The File is returned even if mkdir failed, so callers need to check
     * exists before writing.
     */
    public static File createGalleryDirectory() {
        File baseDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES);
        if (!baseDirectory.exists()) {
            baseDirectory.mkdir();
        }
        File appDirectory = new File(baseDirectory, "PhotoGallery");
        if (!appDirectory.exists()) {
            appDirectory.mkdir();
        }
        return appDirectory;
    }

    public enum MediaType {
        VIDEO, IMAGE, VIDEO_IMAGE
    }

    /**
     * Passed to every sort method in this class, where a null value means no sorting.
     */
    public enum SortOrder {
        ASCENDING, DESCENDING
    }
}
