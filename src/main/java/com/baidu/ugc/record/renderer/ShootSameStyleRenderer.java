/*
 * Composites the camera frame and a follow-along player video into an offscreen framebuffer, shows
 * that framebuffer on screen, and then redraws it with the camera frame alone so the recording
 * never contains the player window. onDrawFrame draws the preview pass, blits it to the screen,
 * then runs the camera-only pass; onRecord hands that framebuffer texture to the encoder, so it
 * depends on onDrawFrame having run first in the same frame. mIsFollowVideoFocused picks which
 * picture fills the screen and which sits in the small window, and mCloseSameStyleVideo hides the
 * player from the preview.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.utils.BdLog;

/**
 * 跟着跟拍视频
 *
 * @TODO 可以抽象出 ScaleRenderer 放大缩小变换坐标系统
 */
public class ShootSameStyleRenderer extends FollowVideoRenderer {

    private boolean mCloseSameStyleVideo = false;

    public ShootSameStyleRenderer(int type, FollowVideoRenderer.OnSurfaceCreateListener listener) {
        super(type, listener);
        // Starts with the camera full screen and the player in the small window.
        mIsFollowVideoFocused = false;
    }

    /**
     * When the player is full screen the small window holds the camera picture, so the touch goes
     * to onTouchRecordVideo; otherwise it goes to onTouchFollowVideo. Returns true only if the
     * chosen handler does.
     */
    public boolean onTouchSmallWindow(MotionEvent event) {
        if ((mIsFollowVideoFocused && onTouchRecordVideo(event))
                || (!mIsFollowVideoFocused && onTouchFollowVideo(event))) {
            return true;
        }
        return false;
    }

    public void changeSameStyleVideoLocation() {
        mIsFollowVideoFocused = !mIsFollowVideoFocused;
    }

    public void closeSameStyleVideo() {
        // One-way flag: nothing here resets it. It only stops the player being drawn in the
        // preview pass.
        mCloseSameStyleVideo = true;
    }

    public boolean isSameStyleVideoClose() {
        return mCloseSameStyleVideo;
    }

    public int[] getFollowVideoWindowSize() {
        // A new array on each call; these are the same sizes the small window uses when the camera
        // is full screen.
        return new int[]{ mPlayerWidth, mPlayerHeight };
    }

    @Override
    public void onDrawFrame(IVlogEdit edit, int textureId, float[] mtx) {
        // Nothing is drawn while disabled or before the player texture exists.
        if (!isEnable || mPlayerTextureId == 0) {
            return;
        }
        try {
            mTextureId = textureId;
            // updateTexImage must run before getTransformMatrix so the matrix matches the newly
            // latched player frame.
            mPlayerSurfaceTexture.updateTexImage();
            mPlayerSurfaceTexture.getTransformMatrix(mPlayerMtx);
            initFbo();

            drawFrameBuffer(textureId, mtx, mPreviewFrameBuffer, mFBOPreviewTextureId, mPlayerLocationX, mPlayerLocationY,
                    mSmallWindowDefaultWidth,
                    mSmallWindowDefaultHeight,
                    mPlayerMtx,
                    !mCloseSameStyleVideo,
                    false);

            // drawFrameBuffer leaves the viewport on its last draw, often the small window, so the
            // full surface is restored before the framebuffer is copied to the screen.
            GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
            mFullScreen2D.drawFrame(mFBOPreviewTextureId, GlUtil.IDENTITY_MATRIX);

            // Second pass with isDrawNormal true and no player leaves the framebuffer holding only
            // the full-screen camera frame, which is what onRecord encodes.
            drawFrameBuffer(textureId, mtx, mPreviewFrameBuffer, mFBOPreviewTextureId, mPlayerLocationX, mPlayerLocationY,
                    mSmallWindowDefaultWidth,
                    mSmallWindowDefaultHeight,
                    mPlayerMtx,
                    false,
                    true);

        } catch (Throwable e) {
            // Any GL or texture failure skips the rest of this frame instead of ending the render
            // loop.
            BdLog.d("followvideo", e.toString());
        }
    }

    @Override
    public void onRecord(TextureMovieEncoder textureMovieEncoder, SurfaceTexture surfaceTexture) {
        // The framebuffer texture is already upright, so the identity matrix is used.
        textureMovieEncoder.setTextureId(mFullScreen2D,
                mFBOPreviewTextureId, GlUtil.IDENTITY_MATRIX);
        textureMovieEncoder.frameAvailable(surfaceTexture);
    }

    private void drawFrameBuffer(int mTextureId, float[] mtx, int fbo, int fboTextureId,
                                 int smallWindowX, int smallWindowY, int smallWindowWidth, int smallWindowHeight,
                                 float[] playerTex, boolean isDrawPlayer, boolean isDrawNormal) {
        // The color attachment is re-bound on every call, so whichever texture fboTextureId names
        // is the one that receives this frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTextureId, 0);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (mIsFollowVideoFocused) {
            //全屏画跟着跟拍视频
            if (isDrawPlayer) {
                if (mPlayerWidth > mPlayerHeight) {
                    float scale = 1.0f * mSurfaceViewWidth / mPlayerWidth;
                    int videoPlayerHeight = (int) (mPlayerHeight * scale);
                    // A landscape player is letterboxed to full width. Example: player 1280x720 on
                    // a 1080x1920 surface gives a scale of 0.84375 and a height of 607, so the
                    // viewport starts at y = (1920 - 607) / 2 = 656.
                    GLES20.glViewport(0, (mSurfaceViewHeight - videoPlayerHeight) / 2, mSurfaceViewWidth,
                            videoPlayerHeight);
                } else {
                    GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
                }
                mFullScreenEXT.drawFrame(mPlayerTextureId, playerTex);
            }
            if (isDrawNormal) {
                //全屏画录屏
                GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
                mFullScreen2D.drawFrame(mTextureId, mtx);
            } else {
                //底部画小窗的录屏
                GLES20.glViewport(smallWindowX + mXOffset, mSurfaceViewHeight - smallWindowHeight - smallWindowY - mYOffset,
                        smallWindowWidth, smallWindowHeight);
                mFullScreen2D.drawFrame(mTextureId, mtx);
            }
        } else {
            //全屏画录屏
            GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
            mFullScreen2D.drawFrame(mTextureId, mtx);

            if (isDrawPlayer) {
                //小窗画跟着跟拍视频
                GLES20.glViewport(smallWindowX + mXOffset, mSurfaceViewHeight - mPlayerHeight - smallWindowY - mYOffset,
                        mPlayerWidth, mPlayerHeight);
                mFullScreenEXT.drawFrame(mPlayerTextureId, playerTex);
            }
        }
        // Rebinds the default framebuffer so later draws reach the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
