package com.solrodor.gallery.activity;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.Global;

import java.util.ArrayList;

/**
 * The items of the month MomentFragment1 opened (extra Global.TIMESTAMP, the "MMMM yyyy" label).
 */
public class MomentItemActivity extends MediaGridActivity {

    @Override
    protected ArrayList<CustomMedia> fetchItems() {
        return AppUtil.fetchmomentlist(getIntent().getStringExtra(Global.TIMESTAMP));
    }

    @Override
    protected String screenTitle() {
        return getIntent().getStringExtra(Global.TIMESTAMP);
    }
}
