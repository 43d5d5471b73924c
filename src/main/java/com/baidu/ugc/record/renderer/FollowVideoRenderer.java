/*
 * Composes two video sources into one frame: the incoming frame texture passed to onDrawFrame and
 * a player's video that arrives through a SurfaceTexture. onSurfaceCreate builds the player
 * texture and SurfaceTexture and hands them to the listener. Each onDrawFrame then latches the
 * player frame and draws a preview pass into an offscreen framebuffer texture, copies that to the
 * screen, and redraws the same texture with the record layout. onRecord gives that texture to the
 * encoder. The focus flag, toggled by touches inside the small window, picks which source fills
 * the screen and which goes in the small window. The framebuffer follows the surface size: it is
 * dropped on a size change and rebuilt on the next draw.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.source.IDataSourceView;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.utils.BdLog;

import javax.microedition.khronos.opengles.GL10;

/**
 * Setters run outside drawing, while onDrawFrame and drawFrameBuffer read the same fields on the
 * GL thread; the player callbacks mostly do nothing.
 */
public class FollowVideoRenderer extends CommonRecordRenderer implements IDataSourceView.IPlayerDataSourceView {

    /**
     * Created in onSurfaceCreate only when the white edge is wanted; it stays null if that
     * creation throws, and drawing then falls back to mFullScreen2D.
     */
    private FullFrameRect mBig2DRect;
    /**
     * Read only in the landscape branch, and only when the player box is not wider than it is
     * tall.
     */
    private int mPreviewScaleType;//0:填充满 1:等比

    //小窗横竖屏,0:竖屏 1:横屏
    protected int mVideoOrientationMode;
    /**
     * Preview size of the small window; when the follow video is focused, this is also the
     * hit-test box and the size of the small window's viewport.
     */
    protected int mSmallWindowDefaultWidth, mSmallWindowDefaultHeight;//小窗播放默认值(竖)
    /**
     * Record-pass layout; if it differs from the preview layout, mIsNeedCustomRecord switches the
     * record pass to it.
     */
    protected int mSmallWindowRecordWidth, mSmallWindowRecordHeight, mSmallWindowRecordX, mSmallWindowRecordY;//小窗录制默认值
    /**
     * mPlayerWidth and mPlayerHeight form the player's box in view pixels, set from the video size
     * in onVideoSizeChanged; the unfocused layout draws and hit-tests with them.
     */
    protected int mPlayerTextureId, mPlayerLocationX, mPlayerLocationY, mPlayerWidth, mPlayerHeight;
    /**
     * Both offsets apply only to the preview pass (needWriteToRecord false); the record pass
     * ignores them.
     */
    protected int mXOffset;//水平偏移量
    protected int mYOffset;//垂直偏移量
    protected FullFrameRect mFullScreenEXT;//渲染器
    /**
     * A zero texture id means no framebuffer exists; initFbo creates both lazily and releaseFbo
     * clears them.
     */
    protected int mPreviewFrameBuffer;
    protected int mFBOPreviewTextureId;
    protected GLViewPortLocation mGLViewPortLocation;
    /**
     * isEnable gates onDrawFrame. When focused is true the player video fills the background and
     * the incoming frame sits in the small window; when false the roles swap.
     */
    protected boolean isEnable, mIsFollowVideoFocused;
    /**
     * Filled every frame from the player SurfaceTexture and passed as the player's texture matrix.
     */
    protected float[] mPlayerMtx;
    protected SurfaceTexture mPlayerSurfaceTexture;
    protected OnSurfaceCreateListener mOnSurfaceCreateListener;
    protected int mSurfaceViewWidth, mSurfaceViewHeight;
    protected int mFollowRecordRotation;

    /**
     * Keeps the framebuffer name from initFbo so releaseFbo can delete it.
     */
    protected int[] mFramebuffers = new int[1];

    protected boolean mNeedSmallWindowWhiteEdge;

    /**
     * Only setSmallWindowRecordLocation sets this, and nothing in this class sets it back to
     * false.
     */
    protected boolean mIsNeedCustomRecord;

    /**
     * A rotation of 90 or 270 makes onVideoSizeChanged swap the reported video width and height.
     */
    public FollowVideoRenderer(int followRecordRotation,
                               OnSurfaceCreateListener onSurfaceCreateListener) {
        this.mOnSurfaceCreateListener = onSurfaceCreateListener;
        this.mFollowRecordRotation = followRecordRotation;
        mPlayerMtx = new float[16];
        mNeedSmallWindowWhiteEdge = true;
        mIsFollowVideoFocused = true;
    }

    /**
     * The player box is seeded only while both sizes are zero, so a size already computed by
     * onVideoSizeChanged is not overwritten; the default size is always updated.
     */
    public void setSmallWindowPreviewLocation(int x, int y, int width, int height) {
        mPlayerLocationX = x;
        mPlayerLocationY = y;
        if (mPlayerWidth == 0 && mPlayerHeight == 0) {
            this.mPlayerWidth = width;
            this.mPlayerHeight = height;
        }
        mSmallWindowDefaultWidth = width;
        mSmallWindowDefaultHeight = height;
    }

    /**
     * Compares against the preview location as it is at call time, so set the preview location
     * first, or any record location is treated as custom.
     */
    public void setSmallWindowRecordLocation(int x, int y, int width, int height) {
        this.mSmallWindowRecordX = x;
        this.mSmallWindowRecordY = y;
        this.mSmallWindowRecordWidth = width;
        this.mSmallWindowRecordHeight = height;
        if (x != mPlayerLocationX || y != mPlayerLocationY || width != mSmallWindowDefaultWidth
                || height != mSmallWindowDefaultHeight) {
            this.mIsNeedCustomRecord = true;
        }
    }

    /**
     * 0 takes the portrait layout; any other value takes the landscape branch, where
     * onVideoSizeChanged also rotates the player drawing by 270.
     */
    public void setVideoHorizontalMode(int videoHorizontalMode) {
        this.mVideoOrientationMode = videoHorizontalMode;
    }

    public void setPreviewScaleType(int previewScaleType) {
        this.mPreviewScaleType = previewScaleType;
    }

    /**
     * A touch inside the small window swaps focus and returns true; any other touch returns the
     * current focus without changing it.
     */
    public boolean onTouchHandleFollowVideo(MotionEvent event) {
        if (handleFollowRecord(event)) {
            return true;
        } else {
            return mIsFollowVideoFocused;
        }
    }

    /**
     * Hit-tests the small window with strict bounds and no offsets. For example, when focused, a
     * touch inside returns true and a touch outside returns false; when unfocused, both results
     * are inverted.
     */
    public boolean onTouchRecordVideo(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int followRecordMinX = mPlayerLocationX;
        int followRecordMaxX = mPlayerLocationX + (mIsFollowVideoFocused ? mSmallWindowDefaultWidth : mPlayerWidth);
        int followRecordMinY = mPlayerLocationY;
        int followRecordMaxY = mPlayerLocationY + (mIsFollowVideoFocused ? mSmallWindowDefaultHeight : mPlayerHeight);
        if (x > followRecordMinX && x < followRecordMaxX) {
            if (y > followRecordMinY && y < followRecordMaxY) {
                return mIsFollowVideoFocused;
            }
        }
        return !mIsFollowVideoFocused;
    }

    /**
     * Always the inverse of onTouchRecordVideo for the same event.
     */
    public boolean onTouchFollowVideo(MotionEvent event) {
        return !onTouchRecordVideo(event);
    }

    /**
     * Uses the same box as onTouchRecordVideo: the default size when focused, the player box
     * otherwise. Points on the edge count as outside.
     */
    private boolean handleFollowRecord(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int followRecordMinX = mPlayerLocationX;
        int followRecordMaxX = mPlayerLocationX + (mIsFollowVideoFocused ? mSmallWindowDefaultWidth : mPlayerWidth);
        int followRecordMinY = mPlayerLocationY;
        int followRecordMaxY = mPlayerLocationY + (mIsFollowVideoFocused ? mSmallWindowDefaultHeight : mPlayerHeight);
        if (x > followRecordMinX && x < followRecordMaxX) {
            if (y > followRecordMinY && y < followRecordMaxY) {
                changeSmallWindowContent();
                return true;
            }
        }
        return false;
    }

    private void changeSmallWindowContent() {
        mIsFollowVideoFocused = !mIsFollowVideoFocused;
    }

    public void setFollowVideoFocused(boolean isFollowVideoFocused) {
        mIsFollowVideoFocused = isFollowVideoFocused;
    }

    public boolean isFollowVideoFocused() {
        return mIsFollowVideoFocused;
    }

    /**
     * Runs super first, then creates the player's texture from the external-texture rect. If
     * mFullScreenEXT is null the id stays 0, and onDrawFrame then returns early.
     */
    @Override
    public void onSurfaceCreate(FullFrameRect fullScreenEXT, FullFrameRect fullScreen2D) {
        super.onSurfaceCreate(fullScreenEXT, fullScreen2D);
        mFullScreenEXT = fullScreenEXT;
        if (mFullScreenEXT != null) {
            mPlayerTextureId = mFullScreenEXT.createTextureObject();
        }
        if (mNeedSmallWindowWhiteEdge) {
            try {
                mBig2DRect = new FullFrameRect(
                        new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_FOLLOW));
            } catch (Exception e) {
                BdLog.e(e.getMessage());
            }
        }
        // The listener receives this SurfaceTexture so the player can render into
        // mPlayerTextureId.
        mPlayerSurfaceTexture = new SurfaceTexture(mPlayerTextureId);
        if (mOnSurfaceCreateListener != null) {
            mOnSurfaceCreateListener.onSurfaceCreate(mPlayerSurfaceTexture);
        }
    }

    /**
     * The framebuffer texture is sized to the surface, so a new size releases it and initFbo
     * rebuilds it at that size on the next draw. The sizes are stored only after the comparison.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        if (mOnSurfaceCreateListener != null) {
            mOnSurfaceCreateListener.onSurfaceChanged(gl, width, height);
        }
        if (width != mSurfaceViewWidth || height != mSurfaceViewHeight) {
            releaseFbo();
        }
        mSurfaceViewWidth = width;
        mSurfaceViewHeight = height;
    }

    /**
     * Draws two passes into one framebuffer texture. The preview pass is copied to the screen,
     * then the record pass overwrites it, so onRecord encodes the record layout. Any Throwable is
     * logged and the frame is dropped.
     */
    @Override
    public void onDrawFrame(IVlogEdit iVlogEdit, int textureId, float[] texMatrix) {
        if (!isEnable || mPlayerTextureId == 0) {
            return;
        }
        try {
            // Latches the newest player frame on the GL thread; the matrix is read afterwards so
            // it matches that frame.
            mPlayerSurfaceTexture.updateTexImage();
            mPlayerSurfaceTexture.getTransformMatrix(mPlayerMtx);

            initFbo();
            drawFrameBuffer(textureId, texMatrix, mPreviewFrameBuffer, mFBOPreviewTextureId,
                    mPlayerLocationX, mPlayerLocationY, mSmallWindowDefaultWidth,
                    mSmallWindowDefaultHeight, mPlayerMtx, false);
            // drawFrameBuffer leaves the small-window viewport set and the default framebuffer
            // bound, so the full viewport is restored before the preview is copied to the screen.
            GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
            mFullScreen2D.drawFrame(mFBOPreviewTextureId, GlUtil.IDENTITY_MATRIX);

            // Without a custom record layout, the record pass reuses the preview rectangle, still
            // without offsets.
            if (mIsNeedCustomRecord) {
                drawFrameBuffer(textureId, texMatrix, mPreviewFrameBuffer, mFBOPreviewTextureId,
                        mSmallWindowRecordX, mSmallWindowRecordY, mSmallWindowRecordWidth,
                        mSmallWindowRecordHeight, mPlayerMtx, true);
            } else {
                drawFrameBuffer(textureId, texMatrix, mPreviewFrameBuffer, mFBOPreviewTextureId,
                        mPlayerLocationX, mPlayerLocationY, mSmallWindowDefaultWidth,
                        mSmallWindowDefaultHeight, mPlayerMtx, true);
            }
        } catch (Throwable t) {
            BdLog.d("followvideo", t.toString());
        }
    }

    /**
     * Attaches the texture to the framebuffer, clears it to opaque black, draws the background
     * source and then the small window on top. Small-window y is given top-down and is flipped
     * into GL's bottom-left viewport origin.
     */
    private void drawFrameBuffer(int textureId, float[] texMatrix, int previewFrameBuffer,
                                 int FBOPreviewTextureId, int smallWindowX, int smallWindowY, int smallWindowWidth, int smallWindowHeight,
                                 float[] playerMtx, boolean needWriteToRecord) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previewFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, FBOPreviewTextureId, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        /* 1. 录制区域的显示FullFrameRect */
        if (mIsFollowVideoFocused) {
            // Portrait layout: a wide player is fit to the surface width and centred vertically.
            // For example, a 1080x1920 surface with a 400x300 player gives scale 2.7, height 810
            // and y (1920-810)/2=555; otherwise the player fills the surface.
            if (mVideoOrientationMode == 0) {
                if (mPlayerWidth > mPlayerHeight) {
                    float videoScale = 1.0f * mSurfaceViewWidth / mPlayerWidth;
                    GLES20.glViewport(0, (mSurfaceViewHeight - (int) (videoScale * mPlayerHeight)) / 2,
                            mSurfaceViewWidth, (int) (videoScale * mPlayerHeight));
                } else {
                    GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
                }
                // After the player fills this viewport, the small window's y is flipped: with y
                // 100, height 400 and a 1920 surface it becomes 1920-400-100=1420, minus mYOffset
                // in the preview pass.
                mFullScreenEXT.drawFrame(mPlayerTextureId, playerMtx);

                /* 2. 在follow区域的显示,非FullFrameRect，必须缩小 */
                GLES20.glViewport(smallWindowX + (needWriteToRecord ? 0 : mXOffset),
                        mSurfaceViewHeight - smallWindowHeight - smallWindowY - (needWriteToRecord ? 0 : mYOffset),
                        smallWindowWidth, smallWindowHeight);
                // Passes an inset of 0.01 with the other axis scaled by the window's aspect ratio.
                // For example, 300x400 gives ratio 0.75, not horizontal, and dxdy about 0.0133.
                if (mNeedSmallWindowWhiteEdge && mBig2DRect != null) {
                    float ratio = (float) smallWindowWidth / smallWindowHeight;
                    boolean isHorizontal = ratio > 1.0;
                    float reduction = (float) 0.01;
                    float dxdy = isHorizontal ? reduction * ratio : reduction / ratio;
                    mBig2DRect.setDxDy(reduction, dxdy);
                    mBig2DRect.drawFrame(textureId, texMatrix);
                } else {
                    mFullScreen2D.drawFrame(textureId, texMatrix);
                }
            } else {
                // The landscape branch letterboxes a wide player the same way; otherwise the
                // player is either stretched to the surface or aspect-fit as below.
                if (mPlayerWidth > mPlayerHeight) {
                    float videoScale = 1.0f * mSurfaceViewWidth / mPlayerWidth;
                    GLES20.glViewport(0, (mSurfaceViewHeight - (int) (videoScale * mPlayerHeight)) / 2,
                            mSurfaceViewWidth, (int) (videoScale * mPlayerHeight));
                } else {
                    if (mPreviewScaleType == 0) {// 填充满
                        GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
                    } else {// 等比
                        // The preview pass fits the player inside the surface minus the offsets on
                        // every side, then re-centres it inside that area; the record pass fits it
                        // to the whole surface.
                        if (!needWriteToRecord) {
                            int viewWidth = mSurfaceViewWidth - mXOffset * 2;
                            int viewHeight = mSurfaceViewHeight - mYOffset * 2;
                            double surfaceRatio = viewHeight * 1.0f / viewWidth;
                            double videoRatio = mPlayerHeight * 1.0f / mPlayerWidth;
                            // A surface taller than the video fits by width. For example, a
                            // 1080x1920 surface (ratio 1.78) with a 300x400 player (ratio 1.33)
                            // gives height 400*1080/300=1440 and y (1920-1440)/2=240 when offsets
                            // are 0.
                            if (surfaceRatio > videoRatio) {
                                int playerHeight = (int) (mPlayerHeight * viewWidth * 1.0f / mPlayerWidth);
                                GLES20.glViewport(mXOffset, (mSurfaceViewHeight - mYOffset * 2 - playerHeight) / 2 + mYOffset,
                                        viewWidth, playerHeight);
                            } else if (surfaceRatio < videoRatio) {
                                int playerWidth = (int) (mPlayerWidth * viewHeight * 1.0f / mPlayerHeight);
                                GLES20.glViewport((mSurfaceViewWidth - mXOffset * 2 - playerWidth) / 2 + mXOffset, mYOffset,
                                        playerWidth, viewHeight);
                            } else {
                                GLES20.glViewport(mXOffset, mYOffset, viewWidth, viewHeight);
                            }
                        } else {
                            // The same aspect-fit as above, with no offsets, for the frame that is
                            // encoded.
                            int viewWidth = mSurfaceViewWidth;
                            int viewHeight = mSurfaceViewHeight;
                            double surfaceRatio = viewHeight * 1.0f / viewWidth;
                            double videoRatio = mPlayerHeight * 1.0f / mPlayerWidth;
                            if (surfaceRatio > videoRatio) {
                                int playerHeight = (int) (mPlayerHeight * viewWidth * 1.0f / mPlayerWidth);
                                GLES20.glViewport(0, (mSurfaceViewHeight - playerHeight) / 2,
                                        viewWidth, playerHeight);
                            } else if (surfaceRatio < videoRatio) {
                                int playerWidth = (int) (mPlayerWidth * viewHeight * 1.0f / mPlayerHeight);
                                GLES20.glViewport((mSurfaceViewWidth - playerWidth) / 2, 0,
                                        playerWidth, viewHeight);
                            } else {
                                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                            }
                        }
                    }
                }
                // Draws the player into whichever viewport the branches above selected.
                mFullScreenEXT.drawFrame(mPlayerTextureId, playerMtx);

                /* 2. 在follow区域的显示,非FullFrameRect，必须缩小 */
                if (needWriteToRecord) {
                    // The record pass places the small window without offsets; the preview pass
                    // below shifts it by them.
                    GLES20.glViewport(smallWindowX,
                            mSurfaceViewHeight - smallWindowHeight - smallWindowY,
                            smallWindowWidth, smallWindowHeight);
                } else {
                    GLES20.glViewport(smallWindowX + mXOffset,
                            mSurfaceViewHeight - smallWindowHeight - smallWindowY - mYOffset,
                            smallWindowWidth, smallWindowHeight);
                }
                // Same inset calculation as in the portrait branch.
                if (mNeedSmallWindowWhiteEdge && mBig2DRect != null) {
                    float ratio = (float) smallWindowWidth / smallWindowHeight;
                    boolean isHorizontal = ratio > 1.0;
                    float reduction = (float) 0.01;
                    float dxdy = isHorizontal ? reduction * ratio : reduction / ratio;
                    mBig2DRect.setDxDy(reduction, dxdy);
                    mBig2DRect.drawFrame(textureId, texMatrix);
                } else {
                    mFullScreen2D.drawFrame(textureId, texMatrix);
                }
            }
        } else {
            /* 1. mPreviewFrameBuffer 是 FBO 的缓存对象，所有显示都在FBO中进行 */
            GLES20.glViewport(0, 0, mSurfaceViewWidth, mSurfaceViewHeight);
            // 在有follow小窗后，对于录制区域的显示使用FullFrameRect
            mFullScreen2D.drawFrame(textureId, texMatrix);
            /* 2. 在follow区域的显示,使用图片填充，必须缩小 */
            if (needWriteToRecord) {
                // Unfocused: the incoming frame filled the surface above, and the player goes in
                // the small window at its own box size. Only the position comes from the
                // arguments.
                GLES20.glViewport(smallWindowX,
                        mSurfaceViewHeight - mPlayerHeight - smallWindowY,
                        mPlayerWidth, mPlayerHeight);
            } else {
                GLES20.glViewport(smallWindowX + mXOffset,
                        mSurfaceViewHeight - mPlayerHeight - smallWindowY - mYOffset,
                        mPlayerWidth, mPlayerHeight);
            }
            // Drawn last, so the player covers the incoming frame inside its box.
            mFullScreenEXT.drawFrame(mPlayerTextureId, playerMtx);
        }
        // Unbinds the framebuffer so later draws go to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void setEnable(boolean enable) {
        // Until this is true, onDrawFrame leaves the framebuffer and screen untouched.
        isEnable = enable;
    }

    @Override
    public void onGLLocation(GLViewPortLocation location) {
        this.mGLViewPortLocation = location;
    }


    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Releasing on pause zeroes mPlayerTextureId, so drawing stops until onSurfaceCreate builds a
     * new texture and SurfaceTexture.
     */
    @Override
    public void onPauseInGlThread() {
        super.onPauseInGlThread();
        release();
    }

    @Override
    public void onDestroyInGlThread() {
        super.onDestroyInGlThread();
        release();
    }

    /**
     * Releases the SurfaceTexture before deleting the texture it was built on, then drops the
     * framebuffer.
     */
    private void release() {
        if (mPlayerSurfaceTexture != null) {
            mPlayerSurfaceTexture.release();
            mPlayerSurfaceTexture = null;
        }
        if (mPlayerTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mPlayerTextureId}, 0);
            mPlayerTextureId = 0;
        }
        releaseFbo();
    }

    /**
     * The texture id guards both deletions; afterwards initFbo sees 0 and recreates the
     * framebuffer and its texture.
     */
    private void releaseFbo() {
        if (mFBOPreviewTextureId != 0) {
            GLES20.glDeleteFramebuffers(1, mFramebuffers, 0);
            GLES20.glDeleteTextures(1, new int[]{mFBOPreviewTextureId}, 0);
            mFBOPreviewTextureId = 0;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPlayStateListener(IPlayer player, int state) {

    }

    @Override
    public void onPrepared(IPlayer playerImpl) {
        // Sets full volume on both channels once the player is ready.
        playerImpl.setVolume(1, 1);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCompletion(IPlayer playerImpl) {

    }

    @Override
    public void onError(IPlayer playerImp, int errorType, int reason, Exception e) {

    }

    /**
     * Derives the player box from the video size, keeping the video's aspect ratio. Zero sizes are
     * ignored, and 90 or 270 rotation swaps the dimensions first. Nothing changes until the
     * default size is known.
     */
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (mFollowRecordRotation == 90 || mFollowRecordRotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        //避免接口先于setSmallWindowPreviewLocation调用导致崩溃
        if (mPlayerWidth == 0 && mPlayerHeight == 0) {
            this.mPlayerWidth = mSmallWindowDefaultWidth;
            this.mPlayerHeight = mSmallWindowDefaultHeight;
        }
        // Portrait: with a 300x400 default and a 1280x720 video, the width becomes 400 and the
        // height 400*720/1280=225; a tall video keeps the current width.
        if (mVideoOrientationMode == 0) {
            if (mSmallWindowDefaultWidth != 0 && mSmallWindowDefaultHeight != 0) {
                if (videoWidth > videoHeight) {
                    mPlayerWidth = mSmallWindowDefaultHeight;
                }
                mPlayerHeight = (int) (mPlayerWidth * videoHeight * 1.0f / videoWidth);
            }
        } else {
            if (mSmallWindowDefaultWidth != 0 && mSmallWindowDefaultHeight != 0) {
                // Depends on mFullScreenEXT already being set by onSurfaceCreate. The landscape
                // example: a 300x400 default and a 720x1280 video give width 400 and height
                // 400*720/1280=225.
                mFullScreenEXT.setAngle(270);
                if (videoHeight > videoWidth) {
                    mPlayerWidth = mSmallWindowDefaultHeight;
                }
                mPlayerHeight = (int) (mPlayerWidth * videoWidth * 1.0f / videoHeight);
            }
        }
    }

    @Override
    public void onInfo(IPlayer playerImp, int what, int extra) {

    }

    @Override
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {

    }

    @Override
    public void setTextureMode(int textureMode) {

    }

    @Override
    public void onRecord(TextureMovieEncoder textureMovieEncoder, SurfaceTexture surfaceTexture) {
        // Encodes the framebuffer texture, which holds the record pass from the latest
        // onDrawFrame, drawn with the identity matrix.
        textureMovieEncoder.setTextureId(mFullScreen2D, mFBOPreviewTextureId, GlUtil.IDENTITY_MATRIX);
        textureMovieEncoder.frameAvailable(surfaceTexture);
    }

    /**
     * Shifts only the preview pass, so the screen layout can move without changing the encoded
     * frame.
     */
    public void setOffset(int xOffset, int yOffset) {
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
    }

    /**
     * glTexImage2D allocates empty RGBA storage at the current surface size for the texture bound
     * to GL_TEXTURE_2D, which is then unbound. The framebuffer is only generated here;
     * drawFrameBuffer attaches the texture on every pass.
     */
    protected void initFbo() {
        if (mFBOPreviewTextureId == 0) {
            //转化为FBO纹理
            mFBOPreviewTextureId = mFullScreen2D.createTexture2DObject();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mSurfaceViewWidth,
                    mSurfaceViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, mFramebuffers, 0);
            mPreviewFrameBuffer = mFramebuffers[0];
        }
    }

    /**
     * Read when the surface is created and on each draw; turning it on after creation leaves
     * mBig2DRect null, so drawing keeps using mFullScreen2D.
     */
    public void setNeedSmallWindowWhiteEdge(boolean needSmallWindowWhiteEdge) {
        mNeedSmallWindowWhiteEdge = needSmallWindowWhiteEdge;
    }

    /**
     * Receives the player SurfaceTexture when the surface is created, and each surface size change
     * forwarded from onSurfaceChanged.
     */
    public interface OnSurfaceCreateListener {
        void onSurfaceCreate(SurfaceTexture surfaceTexture);

        void onSurfaceChanged(GL10 gl, int width, int height);
    }
}
