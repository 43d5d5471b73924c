/*
 * Extends a drawee view with two changes. The XML constructors copy the layout's android:src back
 * onto the view after the parent has set itself up, and drawing swallows runtime errors so that
 * one bad frame is only logged. The one-argument constructor has no attributes and skips the copy.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.baidu.ugc.ui.widget.SimpleDraweeView;

/**
 * The ImageView of the capture and edit screens: a bitmap recycled while still shown is skipped
 * for that frame instead of crashing the draw. It is a SimpleDraweeView, so rows that Fresco loads
 * into (MusicAdapter) share layouts with rows that take a MyImageView (HotMusicAdapter); a layout's
 * android:src stays its image until something is loaded into it.
 */
public class MyImageView extends SimpleDraweeView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a non-null src is applied, so a layout without android:src keeps the view as the
        // parent set it up.
        keepSrc(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keepSrc(context, attrs);
    }

    /** A drawee replaces the layout's android:src with its hierarchy: the layout's image is shown as given. */
    private void keepSrc(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        Drawable src = a.getDrawable(0);
        a.recycle();
        if (src != null) {
            setImageDrawable(src);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any RuntimeException from drawing is caught, not only a recycled-bitmap error, and that
        // frame is left as far as it was drawn.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap"
            Log.w("MyImageView", e);
        }
    }
}
