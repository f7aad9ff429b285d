package com.solrodor.gallery.Utilities;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animation of the image viewers. DEPTH: the page leaving to the left slides away as usual,
 * the page coming from the right stays in place, fading in and growing from 75% as it is uncovered.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE_DEPTH = 0.75f;

    private final TransformType transformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        switch (transformType) {
            case DEPTH:
                if (position < -1f || position > 1f) {
                    // Off screen.
                    page.setAlpha(0f);
                } else if (position <= 0f) {
                    // Moving out to the left: the default slide.
                    page.setAlpha(1f);
                    page.setTranslationX(0f);
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                } else {
                    // Coming in from the right: counter the slide, fade in and grow.
                    page.setAlpha(1f - position);
                    page.setTranslationX(page.getWidth() * -position);
                    float scale = MIN_SCALE_DEPTH + (1f - MIN_SCALE_DEPTH) * (1f - position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
        }
    }
}
