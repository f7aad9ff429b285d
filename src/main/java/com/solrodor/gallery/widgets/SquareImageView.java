/*
 * Forces an ImageView to be square. After normal measuring, the measured height is replaced by the
 * measured width. onSizeChanged also passes the width as the new height to the superclass, so its
 * size handling sees a square too.
 */
package com.solrodor.gallery.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{

    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is used for both dimensions, so the height always matches the width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The width is passed for both dimensions, so the superclass never sees a height that
        // differs from the width.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
