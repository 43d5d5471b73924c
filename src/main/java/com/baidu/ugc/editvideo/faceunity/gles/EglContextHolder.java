/*
 * Stores only the settings of a context. release just sets a flag, which EglRenderSurface checks
 * before it lets itself be made current.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

/**
 * An EGL context for off-screen reading (GLES 3 when asked for and available, else 2). The EGL
 * device itself is not opened here: the holder keeps the version and the shared context it was
 * made with, and its released state.
 */
public class EglContextHolder {
    private final Object mSharedContext;
    private final int mVersion;
    private boolean mReleased;

    public EglContextHolder(Object sharedContext, int version) {
        mSharedContext = sharedContext;
        // Anything below 3, including 0 or a negative value, becomes 2; 3 or more becomes 3.
        mVersion = version >= 3 ? 3 : 2;
    }

    public int getVersion() {
        return mVersion;
    }

    public Object getSharedContext() {
        return mSharedContext;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
