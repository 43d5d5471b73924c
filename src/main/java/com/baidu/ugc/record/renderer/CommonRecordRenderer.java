/*
 * Adds to MediaBaseRenderer some state set from outside (enable flag, viewport location, texture
 * mode, paused flag). It also has an onRecord method with the same signature as
 * IOnRecordFrameListener's, which passes the last drawn texture to the encoder.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.renderer.MediaBaseRenderer;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;

/**
 * Base of the recording screen's renderers: a preview renderer that can be switched on and off,
 * knows where the GL viewport sits on the screen, follows the screen's pause/resume, and hands the
 * frame it drew to the video encoder while recording.
 */
public abstract class CommonRecordRenderer extends MediaBaseRenderer {
    protected boolean mEnable = true;
    protected GLViewPortLocation mViewPortLocation;
    protected int mTextureMode;
    /** The input texture of the last frame drawn. */
    protected int mTextureId;
    protected boolean mPaused;

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void onGLLocation(GLViewPortLocation location) {
        mViewPortLocation = location;
    }

    public void setTextureMode(int textureMode) {
        mTextureMode = textureMode;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onDestroy() {
    }

    /** Hands the last drawn frame to the encoder. */
    public void onRecord(TextureMovieEncoder textureMovieEncoder, SurfaceTexture surfaceTexture) {
        // mTextureId must be set by the subclass when it draws, or it stays 0; the identity matrix
        // means no extra transform is applied when encoding.
        textureMovieEncoder.setTextureId(mFullScreen2D, mTextureId, GlUtil.IDENTITY_MATRIX);
        // Called after setTextureId, so the encoder already has the texture when it is told a
        // frame is ready.
        textureMovieEncoder.frameAvailable(surfaceTexture);
    }
}
