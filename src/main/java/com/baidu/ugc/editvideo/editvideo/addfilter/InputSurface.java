/*
 * Tracks the state of an encoder input surface: makeCurrent marks it usable, setPresentationTime
 * stores the stamp, and swapBuffers counts handed-over frames only while it is current. release
 * frees the Surface and clears the flag, after which makeCurrent throws and swapBuffers returns
 * false.
 */
package com.baidu.ugc.editvideo.editvideo.addfilter;

import android.view.Surface;

/**
 * The encoder's input surface wrapped for GL drawing: frames drawn while it is current go to the
 * encoder when swapped, stamped with the presentation time set before. The EGL window itself is
 * not created here; the surface, the current flag, the time stamp and the frame count are kept.
 */
public class InputSurface {
    private Surface mSurface;
    private boolean mCurrent;
    private long mPresentationTimeNs;
    private int mSwappedFrames;

    public InputSurface(Surface surface) {
        // A null surface is refused at once, before any state is set.
        if (surface == null) {
            throw new NullPointerException("surface == null");
        }
        mSurface = surface;
    }

    public void makeCurrent() {
        // Once released, the surface can never be made current again.
        if (mSurface == null) {
            throw new IllegalStateException("released");
        }
        mCurrent = true;
    }

    /** Time stamp (nanoseconds) of the next frame handed to the encoder. */
    public void setPresentationTime(long nsecs) {
        mPresentationTimeNs = nsecs;
    }

    public long getPresentationTime() {
        return mPresentationTimeNs;
    }

    /** Hands the drawn frame to the encoder; false when the surface is not current. */
    public boolean swapBuffers() {
        if (!mCurrent || mSurface == null) {
            return false;
        }
        // Grows by one per accepted swap; a refused swap leaves the count unchanged.
        mSwappedFrames++;
        return true;
    }

    public int getSwappedFrames() {
        return mSwappedFrames;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void release() {
        if (mSurface != null) {
            mSurface.release();
            // Nulled after release so that a second release call does nothing and getSurface
            // returns null.
            mSurface = null;
        }
        mCurrent = false;
    }
}
