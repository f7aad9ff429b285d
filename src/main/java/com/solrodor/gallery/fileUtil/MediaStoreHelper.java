package com.solrodor.gallery.fileUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media store in step with a renamed folder. It may run on any thread; when it is done
 * it sends the handler a message (what RENAME_DONE, arg1 the number of rows moved), so the report
 * arrives on the handler's thread.
 */
public class MediaStoreHelper {

    public static final int RENAME_DONE = 1;

    private Context context;
    private Handler handler;

    public MediaStoreHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Points every row whose file lay under oldFolderPath (sub-folders too) at the same place under
     * newFolderPath: its _data and its folder name.
     */
    public void moveFolder(String oldFolderPath, String newFolderPath) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String oldPrefix = oldFolderPath + File.separator;
        int moved = 0;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{oldPrefix + "%"}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String oldPath = cursor.getString(1);
                    // LIKE also takes "_" and "%" in the folder name as wildcards: keep exact matches only.
                    if (oldPath == null || !oldPath.startsWith(oldPrefix)) {
                        continue;
                    }
                    String newPath = newFolderPath + File.separator + oldPath.substring(oldPrefix.length());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Files.FileColumns.DATA, newPath);
                    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(newPath).getParentFile().getName());
                    moved += context.getContentResolver().update(uri, values,
                            MediaStore.Files.FileColumns._ID + "=?", new String[]{String.valueOf(cursor.getLong(0))});
                }
            } finally {
                cursor.close();
            }
        }
        handler.sendMessage(handler.obtainMessage(RENAME_DONE, moved, 0));
    }
}
