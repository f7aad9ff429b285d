package com.solrodor.gallery.fileUtil;

import android.content.Context;

import java.io.File;

/**
 * File system helpers of the album screens.
 */
public class FileUtil {

    /**
     * Renames the folder from to the path to. Returns false when from is no folder, to already
     * exists or the rename fails.
     */
    public static boolean renameFolder(File from, File to, Context context) {
        if (!from.isDirectory() || to.exists()) {
            return false;
        }
        return from.renameTo(to);
    }
}
