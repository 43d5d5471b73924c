/*
 * Paints bars of the background color above and below a content band whose height follows a
 * height-to-width ratio, leaving the middle untouched. onSurfaceChanged sets the band to the full
 * surface. setResolutionRatio then changes the band height, and onDrawFrame clears the two strips
 * outside it with scissor tests.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.opengl.GLES20;

import com.baidu.minivideo.effect.core.IVlogEdit;

import javax.microedition.khronos.opengles.GL10;

/**
 * @desc 分辨率渲染，黑边
 */
public class ResolutionRenderer extends MediaBaseRenderer {
    private int mResolutionWidth;
    private int mResolutionHeight;

    @Override
    public void setResolutionRatio(float ratio) {
        super.setResolutionRatio(ratio);
        checkRatio(ratio);
    }

    /**
     * The band keeps the surface width, e.g. width 1080 and ratio 1.0 give height 1080. Before the
     * first surface change the width is 0, so the height is 0 too.
     */
    private void checkRatio(float ratio) {
        mResolutionHeight = (int) (mResolutionWidth * ratio);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mResolutionWidth = mSurfaceViewWidth;
        mResolutionHeight = mSurfaceViewHeight;
        // A surface change resets the ratio to the surface's own ratio, dropping any ratio set
        // earlier.
        mRatio = mSurfaceViewHeight * 1f / mSurfaceViewWidth;
        checkRatio(mRatio);
    }

    @Override
    public void onDrawFrame(IVlogEdit controller, int texId, float[] matrix) {
        if (mResolutionWidth != mSurfaceViewWidth || mResolutionHeight != mSurfaceViewHeight) {
            // Each bar is half the spare height, e.g. (1920 - 1080) / 2 = 420. A band taller than
            // the surface gives a negative value, and no bars are drawn.
            int height = (mSurfaceViewHeight - mResolutionHeight) / 2;
            if (height < 0){
                return;
            }
            GLES20.glEnable(GL10.GL_SCISSOR_TEST);
            GLES20.glScissor(0, 0, (int) (mResolutionWidth * mScaleX),
                    (int) (height * mScaleY));
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);
            // The top strip starts at surface height minus the bar, e.g. 1920 - 420 = 1500; a
            // nonzero mTy scales that offset.
            GLES20.glScissor(0,
                    (int) ((mSurfaceViewHeight - height) * (mTy != 0 ? mTy : 1)),
                    (int) (mResolutionWidth * mScaleX), (int) (height * mScaleY));
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GL10.GL_SCISSOR_TEST);
        }
    }
}
