/*
 * An album record that never changes after construction: all six values are set once by the
 * constructor and only read back through getters.
 */
package com.solrodor.gallery.Models;

/**
 * One album (a media store bucket): its id, name, cover path, item count, and the cover's media
 * type and time taken.
 */
public class ImageAlbum {

    private String mediaBucketId;
    private String mediaBucketName;
    private String mediaPath;
    /**
     * The count is stored as passed in and is never recomputed here, so it stays whatever it was
     * when the album was built, even if the bucket's items change later.
     */
    private int count;
    private int mediaType;
    private long mediaTakenMilli;

    public ImageAlbum(String mediaBucketId, String mediaBucketName, String mediaPath, int count, int mediaType, long mediaTakenMilli) {
        this.mediaBucketId = mediaBucketId;
        this.mediaBucketName = mediaBucketName;
        this.mediaPath = mediaPath;
        this.count = count;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public String getMediaBucketName() {
        return mediaBucketName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getCount() {
        return count;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }
}
