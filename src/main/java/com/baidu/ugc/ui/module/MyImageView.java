package com.baidu.ugc.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.baidu.ugc.ui.widget.SimpleDraweeView;

/**
 * The ImageView of the capture and edit screens: a bitmap recycled while still shown is skipped
 * for that frame instead of crashing the draw. It is a SimpleDraweeView, so rows that Fresco loads
 * into (MusicAdapter) share layouts with rows that take a MyImageView (HotMusicAdapter).
 */
public class MyImageView extends SimpleDraweeView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap"
            Log.w("MyImageView", e);
        }
    }
}
