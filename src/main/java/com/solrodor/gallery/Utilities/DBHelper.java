/*
 * Keeps two SQLite tables under the app's gallery directory: favorite, which records media marked
 * as favourites, and hide, which records media moved to a private location with both its original
 * path and its new path. Callers add rows from a CustomMedia, test or list them, rewrite stored
 * paths and delete rows by media id. Both list methods check each stored file on disk while
 * reading and delete rows whose file is gone, so a read also prunes the table. Every method
 * fetches the database from the helper itself, and only the two add methods close it afterwards.
 */
package com.solrodor.gallery.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.CustomMediaPrivate;

import java.io.File;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String TAG = "aaaa";

    // Database Version
    private static final int DB_VERSION = 1;

    // Database Name
    private static final String DB_NAME = "gallery";

    // Table Names
    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_HIDE = "hide";


    public static final String KEY_ID = "_id";

    public static final String MEDIA_ID = "media_id";

    public static final String MEDIA_TYPE = "media_type";

    public static final String MEDIA_TAKEN = "datetaken";
    public static final String MEDIA_BUCKET_ID = "bucket_id";
    public static final String MEDIA_PARENT = "bucket_display_name";
    public static final String MEDIA_PATH = "_data";
    /**
     * Present only in the hide table, where it holds the path the media was moved to, while _data
     * keeps the path it had before.
     */
    public static final String MEDIA_NEW_PATH = "new_data";

    // Table Create Statements
    // Favorite table create statement
    private final String CREATE_TABLE_FAVORITE = "CREATE TABLE " + TABLE_FAVORITE
            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MEDIA_ID + " INTEGER UNIQUE," + MEDIA_TYPE + " INTEGER,"
            + MEDIA_TAKEN + " INTEGER," + MEDIA_BUCKET_ID + " TEXT,"
            + MEDIA_PARENT + " TEXT," + MEDIA_PATH + " TEXT" + ")";

    // Hide table create statement
    private final String CREATE_TABLE_HIDE = "CREATE TABLE " + TABLE_HIDE
            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MEDIA_ID + " INTEGER," + MEDIA_TYPE + " INTEGER,"
            + MEDIA_TAKEN + " INTEGER," + MEDIA_BUCKET_ID + " TEXT,"
            + MEDIA_PARENT + " TEXT," + MEDIA_PATH + " TEXT UNIQUE COLLATE NOCASE," + MEDIA_NEW_PATH + " TEXT" + ")";


    public DBHelper(Context context) {
        // The name passed here is a full path, Global.DATABASE_PATH followed by gallery, so the
        // file sits in the app's external gallery directory rather than in the default database
        // folder.
        super(context, Global.DATABASE_PATH + DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; it creates hide first, then favorite.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_HIDE);
        db.execSQL(CREATE_TABLE_FAVORITE);
    }

    /**
     * Empty, so raising DB_VERSION would trigger this call but leave the existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the media's id, type, taken time in milliseconds, bucket id, bucket name and path
     * into a new favorite row.
     */
    public void addToFavorite(CustomMedia media) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_ID, media.getMediaId());
        contentValues.put(MEDIA_TYPE, media.getMediaType());
        contentValues.put(MEDIA_TAKEN, media.getMediaTakenMilli());
        contentValues.put(MEDIA_BUCKET_ID, media.getMediaBucketId());
        contentValues.put(MEDIA_PARENT, media.getMediaParent());
        contentValues.put(MEDIA_PATH, media.getMediaPath());
        // media_id is UNIQUE in favorite, and insert reports the conflict by returning -1 instead
        // of throwing, so a second add of the same id leaves the table unchanged; the return value
        // is ignored here.
        db.insert(TABLE_FAVORITE, null, contentValues);
        // Closing here means the next helper call opens the database again.
        db.close();
    }

    /**
     * newPath goes into new_data, and the media's current path is kept in _data.
     */
    public void addToPrivate(CustomMedia image, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_ID, image.getMediaId());
        contentValues.put(MEDIA_TYPE, image.getMediaType());
        contentValues.put(MEDIA_TAKEN, image.getMediaTakenMilli());
        contentValues.put(MEDIA_BUCKET_ID, image.getMediaBucketId());
        contentValues.put(MEDIA_PARENT, image.getMediaParent());
        contentValues.put(MEDIA_PATH, image.getMediaPath());
        contentValues.put(MEDIA_NEW_PATH, newPath);
        // _data is UNIQUE COLLATE NOCASE in hide, so a path differing from a stored one only in
        // letter case, such as /x/A.jpg after /x/a.jpg, is rejected, while media_id may repeat.
        db.insert(TABLE_HIDE, null, contentValues);
        db.close();

    }

    /**
     * Reports whether any favorite row has this media id; any exception during the query makes the
     * result false.
     */
    public boolean isFavorite(int mediaID) {
        boolean isFavorite = false;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_FAVORITE + " WHERE " + MEDIA_ID
                    + "="
                    + mediaID;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst succeeds only when at least one row matched.
            if (cursor.moveToFirst()) {
                isFavorite = true;
            } else {
                isFavorite = false;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFavorite;
    }

    /**
     * Returns favourites newest first, or null when the table is empty or a query fails; if rows
     * exist but every file is missing, it returns an empty list. Example: rows with _id 1, 2 and
     * 3, where the file of row 2 was deleted, give row 3 then row 1, and row 2 is removed from the
     * table.
     */
    public ArrayList<CustomMedia> getFavoriteFile() {
        ArrayList<CustomMedia> arrayList = null;
        try {
            arrayList = new ArrayList<CustomMedia>();
            String selectQuery = "SELECT * FROM " + TABLE_FAVORITE + " ORDER BY " + KEY_ID + " DESC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    // A row is kept only if the file at its stored _data path still exists.
                    File file = new File(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)));

                    if (file.exists()) {
                        CustomMedia favoriteImage = new CustomMedia();
                        favoriteImage.setMediaId(cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                        favoriteImage.setMediaType(cursor.getInt(cursor.getColumnIndex(MEDIA_TYPE)));
                        // Only the millisecond time is restored; the text form is left empty.
                        favoriteImage.setMediaTakenTime("");
                        favoriteImage.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex(MEDIA_TAKEN)));
                        favoriteImage.setMediaBucketId(cursor.getString(cursor.getColumnIndex(MEDIA_BUCKET_ID)));
                        // The stored bucket_display_name is not read; every returned favourite
                        // reports Global.FAVORITE as its parent.
                        favoriteImage.setMediaParent(Global.FAVORITE);
                        favoriteImage.setMediaPath(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)));
                        arrayList.add(favoriteImage);
                    } else {
                        // The delete runs while the cursor is still open on the same query, so the
                        // row vanishes from the table but the loop goes on to the next row.
                        removeFromFavorite(cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                    }
                    cursor.moveToNext();
                }
                cursor.close();


            } else {
                cursor.close();
                // An empty table gives null rather than an empty list.
                arrayList = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Works like getFavoriteFile but checks new_data on disk, and it returns both the original and
     * the new path with the stored bucket name, newest first, null when empty or on error.
     */
    public ArrayList<CustomMediaPrivate> getPrivateData() {
        ArrayList<CustomMediaPrivate> arrayList = null;
        try {
            arrayList = new ArrayList<CustomMediaPrivate>();
            String selectQuery = "SELECT * FROM " + TABLE_HIDE + " ORDER BY " + KEY_ID + " DESC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            Log.e(TAG, "getPrivateData: " + cursor);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    File file = new File(cursor.getString(cursor.getColumnIndex(MEDIA_NEW_PATH)));
                    if (file.exists()) {
                        CustomMediaPrivate privateMedia = new CustomMediaPrivate();
                        privateMedia.setMediaId(cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                        privateMedia.setMediaType(cursor.getInt(cursor.getColumnIndex(MEDIA_TYPE)));
                        privateMedia.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex(MEDIA_TAKEN)));
                        privateMedia.setMediaTakenTime("");
                        privateMedia.setMediaBucketId(cursor.getString(cursor.getColumnIndex(MEDIA_BUCKET_ID)));
                        privateMedia.setMediaParent(cursor.getString(cursor.getColumnIndex(MEDIA_PARENT)));
                        privateMedia.setMediaPath(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)));
                        privateMedia.setMediaNewPath(cursor.getString(cursor.getColumnIndex(MEDIA_NEW_PATH)));
                        arrayList.add(privateMedia);
                    } else {
                        // Since media_id is not unique in hide, this removes every hide row with
                        // that id, not just the one being read.
                        removeFromPrivate(cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
                arrayList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Because media_id is UNIQUE in favorite, this deletes at most one row; an unknown id deletes
     * nothing.
     */
    public void removeFromFavorite(int mediaID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAVORITE, MEDIA_ID + "=" + mediaID, null);
    }

    /**
     * Deletes all hide rows carrying this media id.
     */
    public void removeFromPrivate(int mediaID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HIDE, MEDIA_ID + "=" + mediaID, null);
    }

    /**
     * Rewrites the _data path of the favorite row with this media id, passing the id as a bound
     * argument.
     */
    public void renameFavoriteFile(int mediaId, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.MEDIA_PATH, newPath);

        db.update(DBHelper.TABLE_FAVORITE, values, DBHelper.MEDIA_ID + "=?", new String[]{String.valueOf(mediaId)});
    }

    /**
     * Rewrites _data, the original path, of the matching hide rows; new_data is left as it was.
     */
    public void renamePrivateFile(int mediaId, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.MEDIA_PATH, newPath);

        // updating row
        db.update(DBHelper.TABLE_HIDE, values, DBHelper.MEDIA_ID + "=" + mediaId, null);
    }
}
