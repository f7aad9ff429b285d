package com.solrodor.gallery.fileUtil;

/**
 * The background work after a folder rename: once started, has the helper move every media store
 * row under the old folder to the new one.
 */
public class FBRenameThread extends Thread {

    private String oldFolderPath;
    private String newFolderPath;
    private MediaStoreHelper mediaStoreHelper;

    public FBRenameThread(String oldFolderPath, String newFolderPath, MediaStoreHelper mediaStoreHelper) {
        this.oldFolderPath = oldFolderPath;
        this.newFolderPath = newFolderPath;
        this.mediaStoreHelper = mediaStoreHelper;
    }

    @Override
    public void run() {
        mediaStoreHelper.moveFolder(oldFolderPath, newFolderPath);
    }
}
