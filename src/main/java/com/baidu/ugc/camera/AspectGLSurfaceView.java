/*
 * setAspectRatio stores the ratio and the mode and asks for a new layout. onMeasure lets
 * GLSurfaceView measure as usual, then recomputes one side from the other so the result matches
 * the ratio.
 */
package com.baidu.ugc.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The camera preview surface: a GLSurfaceView that keeps the aspect ratio of the video it shows.
 * Mode 0 fits the video inside the space given, mode 1 fills the space and lets the video overflow.
 */
public class AspectGLSurfaceView extends GLSurfaceView {
    public static final int MODE_FIT = 0;
    public static final int MODE_FILL = 1;

    private float aspectRatio;
    private int mode = MODE_FILL;

    public AspectGLSurfaceView(Context context) {
        super(context);
    }

    public AspectGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ratio is width / height of the video; 0 or less measures as a plain view. */
    public void setAspectRatio(float ratio, int mode) {
        // Repeated calls with unchanged values skip requestLayout, so they cause no extra measure
        // pass.
        if (ratio != aspectRatio || mode != this.mode) {
            aspectRatio = ratio;
            this.mode = mode;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With no ratio set, or a zero side, the plain measurement stays; this also keeps height
        // out of the division below.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        float viewRatio = width / (float) height;
        boolean widerVideo = aspectRatio > viewRatio;
        // For example, a 1000x1000 view with 16:9 video (about 1.78) has the wider video. Fit
        // gives height round(1000/1.78) = 563, so the view is 1000x563. Fill gives width
        // round(1000*1.78) = 1778, so the view is 1778x1000 and overflows sideways.
        if (mode == MODE_FIT ? widerVideo : !widerVideo) {
            height = Math.round(width / aspectRatio);
        } else {
            width = Math.round(height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
