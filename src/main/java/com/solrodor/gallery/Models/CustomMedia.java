/*
 * A plain mutable holder for one media row, filled either all at once through the seven-argument
 * constructor or field by field through the setters after the empty one. It checks nothing, so any
 * mix of values, nulls included, is kept exactly as given and handed back unchanged by the
 * getters.
 */
package com.solrodor.gallery.Models;

/**
 * One picture or video of the media store: its row id, media type (1 image, 3 video), time taken,
 * "MMMM yyyy" month label, bucket id, bucket (folder) name and file path.
 */
public class CustomMedia {

    private int mediaId;
    private int mediaType;
    private long mediaTakenMilli;
    /**
     * The month label is stored apart from mediaTakenMilli, and neither setter touches the other
     * field, so code that changes the time must update both to keep them in step.
     */
    private String mediaTakenTime;
    /**
     * The bucket id is held as a String, not a number, so albums are matched by string equality on
     * this value.
     */
    private String mediaBucketId;
    private String mediaParent;
    private String mediaPath;

    /**
     * Leaves every int and the long at 0 and every String at null until the setters run, so
     * readers must not assume a path or label is present.
     */
    public CustomMedia() {
    }

    public CustomMedia(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime, String mediaBucketId, String mediaParent, String mediaPath) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return mediaTakenTime;
    }

    public void setMediaTakenTime(String mediaTakenTime) {
        this.mediaTakenTime = mediaTakenTime;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public String getMediaParent() {
        return mediaParent;
    }

    public void setMediaParent(String mediaParent) {
        this.mediaParent = mediaParent;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
