package com.solrodor.gallery.Utilities;

import android.content.Context;

import com.solrodor.gallery.utils.Constants;

/**
 * The app's settings, every value a String, kept in the preferences file Constants.PRFS_NAME.
 * A key never set reads "0".
 */
public class SharedPreferences {

    public static String getSharedPrefData(Context context, String key) {
        return context.getSharedPreferences(Constants.PRFS_NAME, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        context.getSharedPreferences(Constants.PRFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
