package com.solrodor.gallery.Models;

/**
 * One month of moments: its "MMMM yyyy" label, cover path, item count and the cover's time taken.
 */
public class Section {

    private String timestamp;
    private String cover;
    private int itemCount;
    private long takenMilli;

    public Section(String timestamp, String cover, int itemCount, long takenMilli) {
        this.timestamp = timestamp;
        this.cover = cover;
        this.itemCount = itemCount;
        this.takenMilli = takenMilli;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getTakenMilli() {
        return takenMilli;
    }
}
