/*
 * Sets scale, shift and alpha on each ViewPager page from its position: 0 is centred, -1 is one
 * page to the left and 1 is one page to the right. Pages beyond one page away only get their alpha
 * zeroed.
 */
package com.solrodor.gallery.Utilities;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animation of the slideshows: pages shrink (down to 85%) and fade (down to 50%) as they move
 * away from the centre.
 */
public class ZoomOutViewPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1f || position > 1f) {
            // Off screen.
            page.setAlpha(0f);
        } else {
            // Position 0.1 gives a scale of 0.9; from 0.15 outward the scale holds at 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1f - Math.abs(position));
            float vertMargin = pageHeight * (1f - scaleFactor) / 2f;
            float horzMargin = pageWidth * (1f - scaleFactor) / 2f;
            if (position < 0f) {
                // The shift pulls the shrunken page back toward the centre, so the gap between
                // pages stays small.
                page.setTranslationX(horzMargin - vertMargin / 2f);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2f);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // Maps scale 0.85..1 onto alpha 0.5..1; a scale of 0.9 gives 0.5 + 0.333 × 0.5 ≈
            // 0.667.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
        }
    }
}
