/*
 * Loads a Typeface from assets by path and keeps it in a static map, so each font file is read
 * once per process. A failed load returns null and is not cached, so the next call tries again.
 */
package com.solrodor.gallery.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String path, Context context) {
        Typeface typeface = fontCache.get(path);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                fontCache.put(path, typeface);
            } catch (Exception e) {
                return null;
            }
        }

        return typeface;
    }
}
