package com.solrodor.gallery.Models;

/**
 * One filter of the editor: its thumbnail (a drawable id) and name.
 */
public class Filter {

    private int imgFilterID;
    private String filterName;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }
}
