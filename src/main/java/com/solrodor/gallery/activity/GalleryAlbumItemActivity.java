/*
 * Fills MediaGridActivity's grid with one bucket's media from AppUtil.fetchlist and titles it with
 * the album name, both taken from the launching intent's extras.
 */
package com.solrodor.gallery.activity;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.Global;

import java.util.ArrayList;

/**
 * The items of the album GalleryAlbumFragment opened (extras Global.INT_bucketId and
 * Global.INT_albumName).
 */
public class GalleryAlbumItemActivity extends MediaGridActivity {

    @Override
    protected ArrayList<CustomMedia> fetchItems() {
        // If the extra is absent, getStringExtra returns null, and that null is what reaches
        // fetchlist.
        return AppUtil.fetchlist(getIntent().getStringExtra(Global.INT_bucketId));
    }

    @Override
    protected String screenTitle() {
        return getIntent().getStringExtra(Global.INT_albumName);
    }
}
