/*
 * Receives decoder frames through a SurfaceTexture built on its own external texture and draws
 * each one unchanged with a FullFrameRect. The decoder writes into getSurface. onFrameAvailable,
 * which may run on another thread, sets a flag under the lock that awaitNewImage waits on. Each
 * frame must be awaited before drawImage is called, on the thread whose GL context made the
 * texture, because updateTexImage and the draw both use that texture.
 */
package com.baidu.ugc.editvideo.editvideo.clip;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;

/**
 * The decoder's output surface: decoded frames arrive on a SurfaceTexture, awaitNewImage waits for
 * the next one (and fails after a timeout), drawImage draws it unchanged into the current surface.
 */
public class OutputSurfaceWithoutFilter implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Two and a half seconds for a frame to arrive before awaitNewImage gives up.
     */
    private static final long TIMEOUT_MS = 2500;

    private final Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private FullFrameRect mFullFrame;
    private int mTextureId;
    private final float[] mTransform = new float[16];
    private long mLastDrawnTimeMs = -1;

    public OutputSurfaceWithoutFilter() {
        // Makes a program and an external texture, so a GL context must be current when this
        // object is constructed.
        mFullFrame = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mTextureId = mFullFrame.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /** Waits for the next decoded frame and latches it; throws when none came in time. */
    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            // A fixed deadline means an early or spurious wake-up waits only for the time that is
            // left, not the full timeout again.
            long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            while (!mFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                // Checked before waiting because wait(0) would block with no limit.
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    mFrameSyncObject.wait(left);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // Cleared while still under the lock, so the next call waits for a fresh frame rather
            // than reusing this one.
            mFrameAvailable = false;
        }
        // Latches the newest frame into the texture outside the lock; this needs the GL context
        // that owns the texture.
        mSurfaceTexture.updateTexImage();
    }

    /** Draws the latched frame; timeMs is the frame's time in the source, in milliseconds. */
    public void drawImage(int timeMs) {
        // The SurfaceTexture gives the matrix that maps texture coordinates for the latched frame,
        // which covers its crop and flip.
        mSurfaceTexture.getTransformMatrix(mTransform);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        mFullFrame.drawFrame(mTextureId, mTransform);
        // Stays -1 until the first draw.
        mLastDrawnTimeMs = timeMs;
    }

    public long getLastDrawnTimeMs() {
        return mLastDrawnTimeMs;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void release() {
        // Released in this order: the Surface, then its SurfaceTexture, then the program.
        // release(true) deletes the GL program, so a context must be current.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullFrame != null) {
            mFullFrame.release(true);
            mFullFrame = null;
        }
    }
}
