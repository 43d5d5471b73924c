/*
 * A state record: makeCurrent marks it current only while its holder exists and is not released,
 * and release clears the mark without touching the holder.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

/**
 * An off-screen (pbuffer) surface of a given size on an {@link EglContextHolder}. Keeps its size
 * and whether it is current; the EGL surface itself is not created here.
 */
public class EglRenderSurface {
    private final EglContextHolder mHolder;
    private final int mWidth;
    private final int mHeight;
    private boolean mCurrent;

    public EglRenderSurface(EglContextHolder holder, int width, int height) {
        mHolder = holder;
        mWidth = width;
        mHeight = height;
    }

    public void makeCurrent() {
        // A null or released holder leaves the flag unchanged.
        if (mHolder != null && !mHolder.isReleased()) {
            mCurrent = true;
        }
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void release() {
        mCurrent = false;
    }
}
