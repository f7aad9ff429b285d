// Stand-in for Android's system media store provider (authority "media", the one behind
// MediaStore.Files.getContentUri("external")), which Robolectric does not have.
// Its rows live in an in-memory SQLite table "files". Before each query it syncs that table with
// the picture and video files under Environment.getExternalStorageDirectory() (found by extension,
// recursively): files without a row are added, rows whose file is gone are dropped. Queries,
// deletes and updates run the caller's projection, selection, selectionArgs and sort order on the
// table through SQLite. Every uri of the authority means that table; a trailing numeric segment
// (content://media/external/file/12) narrows it to that _id. When _data is inserted or updated,
// the folder columns (bucket_id, bucket_display_name) and the name columns follow the new path.
// Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package host.media;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";

    // Extension -> mime type; "image/..." rows get media_type 1, "video/..." rows 3.
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/avi");
        MIME_TYPES.put("mov", "video/quicktime");
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "_data TEXT UNIQUE, "
                        + "media_type INTEGER, "
                        + "datetaken INTEGER, "
                        + "bucket_id TEXT, "
                        + "bucket_display_name TEXT, "
                        + "title TEXT, "
                        + "_display_name TEXT, "
                        + "_size INTEGER, "
                        + "mime_type TEXT, "
                        + "date_added INTEGER, "
                        + "date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        syncWithStorage(db);
        return db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        putPathColumns(row);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        putPathColumns(row);
        return helper.getWritableDatabase().update(TABLE, row, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The selection, narrowed to the uri's _id when the uri ends in one. */
    private static String where(Uri uri, String selection) {
        if (idOf(uri) == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String id = idOf(uri);
        if (id == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = id;
        return args;
    }

    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    /** When _data is given, sets the folder and name columns from that path. */
    private static void putPathColumns(ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        String parent = file.getParent();
        if (parent != null) {
            values.put("bucket_id", String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", new File(parent).getName());
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** Adds a row for each media file under external storage that has none; drops rows whose file is gone. */
    private static void syncWithStorage(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            Set<String> known = new HashSet<>();
            ArrayList<String> goneIds = new ArrayList<>();
            Cursor cursor = db.query(TABLE, new String[]{"_id", "_data"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path == null || !new File(path).exists()) {
                        goneIds.add(cursor.getString(0));
                    } else {
                        known.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
            for (String id : goneIds) {
                db.delete(TABLE, "_id=?", new String[]{id});
            }

            ArrayList<File> files = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), files);
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (known.contains(path)) {
                    continue;
                }
                String mimeType = mimeTypeOf(file);
                ContentValues row = new ContentValues();
                row.put("_data", path);
                row.put("media_type", mimeType.startsWith("image/") ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO);
                row.put("mime_type", mimeType);
                row.put("datetaken", file.lastModified());
                row.put("_size", file.length());
                row.put("date_added", System.currentTimeMillis() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                putPathColumns(row);
                db.insert(TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void collect(File dir, ArrayList<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mimeTypeOf(child) != null) {
                out.add(child);
            }
        }
    }
}
