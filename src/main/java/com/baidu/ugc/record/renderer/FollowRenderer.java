/*
 * Composites two images with OpenGL ES: the image of a SurfaceTexture wrapping cameraTexture, and
 * the frame texture passed to onDrawFrame. onDrawersReady creates cameraTexture and the
 * SurfaceTexture and hands it to the listener. onSurfaceChanged records the surface size, and
 * onVideoSizeChanged derives frameWidth and frameHeight. Each onDrawFrame latches the newest
 * SurfaceTexture image and renders a screen pass with margins into an offscreen output texture,
 * then shows it. It next overwrites that same texture with a margin-free sink pass, optionally in
 * the target rectangle, which onFrameAvailable later hands to the FrameSink.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.RenderContext;
import com.baidu.ugc.editvideo.faceunity.gles.EglCore;
import com.baidu.ugc.editvideo.faceunity.gles.GlConstants;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.entity.RecordItem;
import com.baidu.ugc.engine.render.player.PlayerRenderListener;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.utils.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * 跟拍渲染器
 */

public class FollowRenderer extends FrameRenderer implements PlayerRenderListener {

    /**
     * Lets the owner receive the SurfaceTexture once it exists, and surface size changes.
     */
    public interface SurfaceListener {

        void onTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceChanged(GL10 gl10, int width, int height);
    }

    protected SurfaceListener listener;
    protected SurfaceTexture surfaceTexture;
    protected EglCore glDrawer;
    private EglCore smoothProgram;

    // 布局的选取方式: 0-->占满全屏, 其他-->按宽高比居中显示
    private int layoutMode;
    /**
     * Filled by ensureOutputTexture; a nonzero outputTexture marks that both the texture and the
     * framebuffer exist.
     */
    protected int[] outputFramebufferIds = new int[1];
    protected int outputTexture;
    protected int outputFramebuffer;
    protected int cameraTexture;
    protected float[] transformMatrix;
    protected int rotation;
    /**
     * The target rectangle is used only by the sink pass, and only when hasTargetRect is set.
     */
    protected int targetX;
    protected int targetY;
    protected int targetWidth;
    protected int targetHeight;
    // 实际布局的坐标x, y, width, height
    protected int positionX;
    protected int positionY;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Size of the background image; seeded by the first setLayout and recomputed in
     * onVideoSizeChanged.
     */
    protected int frameWidth;
    protected int frameHeight;
    // 是否设置了单独的目标区域
    protected boolean hasTargetRect;
    // 跟拍布局展示方式
    protected int followMode;
    protected boolean enabled;
    protected boolean visible;
    // 是否加入流畅度算法效果
    protected boolean smoothing;
    // 水平和垂直边距
    protected int marginX;
    protected int marginY;

    /**
     * Set in onSurfaceChanged; the output texture is allocated at this size.
     */
    protected int surfaceWidth;
    protected int surfaceHeight;

    /**
     * Smoothing and visibility are on by default; rotation is used only to swap dimensions in
     * onVideoSizeChanged.
     */
    public FollowRenderer(int rotation, SurfaceListener surfaceListener) {
        this.listener = surfaceListener;
        this.rotation = rotation;
        transformMatrix = new float[16];
        smoothing = true;
        visible = true;
    }

    /**
     * Must run on the GL thread, because it deletes GL names.
     */
    private void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (cameraTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{cameraTexture}, 0);
            cameraTexture = 0;
        }
        releaseOutputFramebuffer();
    }

    private void releaseOutputFramebuffer() {
        // Both objects are created together, so one check guards both deletes; resetting the id to
        // 0 makes ensureOutputTexture rebuild them.
        if (outputTexture != 0) {
            GLES20.glDeleteFramebuffers(1, outputFramebufferIds, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
    }

    /**
     * Clears and draws into framebuffer and texture, using the rectangle left, top, width, height
     * (from the top left); forSink marks the pass handed to the sink, which ignores the
     * margins.
     */
    private void drawLayer(int textureId, float[] matrix, int framebuffer, int texture, int left, int top, int width, int height,
                           float[] cameraMatrix, boolean forSink) {

        // The texture is attached on every call, so a single framebuffer can target whichever
        // texture is passed in.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // When visible, cameraTexture fills the background and the frame texture sits in the
        // rectangle; when hidden, the roles swap.
        if (visible) {
            if (followMode == 0) {
                // A landscape frame is letterboxed to full width; for a 1080x1920 surface and a
                // 1280x720 frame the height is 607 and the viewport y is (1920-607)/2 = 656.
                if (frameWidth > frameHeight) {
                    float frameRadio = surfaceWidth * 1.0f / frameWidth;
                    int frameImageHeight = (int) (frameHeight * frameRadio);
                    GLES20.glViewport(0, (surfaceHeight - frameImageHeight) / 2, surfaceWidth, frameImageHeight);
                } else {
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                }
                // 先绘制相机画面
                this.glDrawer.drawFrame(this.cameraTexture, cameraMatrix);
                // 绘制跟拍视频
                if (forSink) {
                    // GL viewports start at the bottom left, so top is flipped: surface height
                    // 1920, top 100 and height 400 give y = 1420.
                    GLES20.glViewport(left, (surfaceHeight - height) - top, width, height);
                } else {
                    GLES20.glViewport(left + this.marginX, (surfaceHeight - height) - top - this.marginY, width, height);
                }
                if (smoothing && smoothProgram != null) {
                    // The horizontal offset is fixed at 0.01 and the vertical one grows with
                    // elongation: 400x200 gives aspect 2 and offset 0.02, and 200x400 gives
                    // 0.01/0.5 = 0.02.
                    float aspect = (float) width / height;
                    float offsetY = aspect > 1.0f ? aspect * 0.01f : 0.01f / aspect;
                    this.smoothProgram.setTexelOffset(0.01f, offsetY);
                    this.smoothProgram.drawFrame(textureId, matrix);
                } else {
                    textureDrawer.drawFrame(textureId, matrix);
                }
            } else {
                // Landscape frames are letterboxed as in mode 0; otherwise layoutMode 0 fills the
                // surface, and any other value fits the frame, centred.
                if (frameWidth > frameHeight) {
                    float frameRadio = surfaceWidth * 1.0f / frameWidth;
                    int frameImageHeight = (int) (frameHeight * frameRadio);
                    GLES20.glViewport(0, (surfaceHeight - frameImageHeight) / 2, surfaceWidth, frameImageHeight);
                } else if(layoutMode == 0){
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                } else if (forSink) {
                    // Fits the frame by ratio: a 1080x1920 surface (1.78) and a 720x1080 frame
                    // (1.5) give a fit height of 1080*1080/720 = 1620 at y = 150.
                    float surfaceRadio = surfaceHeight * 1.0f / surfaceWidth;
                    float frameRadio = 1.0f * frameHeight / frameWidth;
                    // surface层绘制区域设置
                    if (surfaceRadio > frameRadio) {
                        // 在父亲view中的高度
                        int fitHeight = (int) (frameHeight * surfaceWidth * 1.0f / frameWidth);
                        GLES20.glViewport(0, (surfaceHeight - fitHeight) / 2, surfaceWidth, fitHeight);
                    } else if(surfaceRadio < frameRadio){
                        // 在父亲view中的宽度
                        int fitWidth = (int) (frameWidth * surfaceHeight * 1.0f / frameHeight);
                        GLES20.glViewport((surfaceWidth - fitWidth) / 2, 0, fitWidth, surfaceHeight);
                    } else {
                        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    }

                } else {
                    // Without forSink the frame fits the surface minus the margins on both sides.
                    float childRadio = (surfaceHeight - this.marginY * 2) * 1.0f / (surfaceWidth - this.marginX * 2);
                    float frameRadio = 1.0f * frameHeight / frameWidth;
                    // surface层绘制区域设置
                    if (childRadio > frameRadio) {
                        // 在父亲view中的高度
                        int fitHeight = (int) (frameHeight * (surfaceWidth - this.marginX * 2) * 1.0f / frameWidth);
                        // Centred inside the margin band: a 1080x1920 surface with margins 40/60
                        // and a 720x1080 frame give a fit height of 1500 at y =
                        // (1920-120-1500)/2+60 = 210.
                        GLES20.glViewport(this.marginX, (surfaceHeight - this.marginY * 2 - fitHeight) / 2 + this.marginY,
                                (surfaceWidth - this.marginX * 2), fitHeight);
                    } else if(childRadio < frameRadio){
                        // 在父亲view中的宽度
                        int fitWidth = (int) (frameWidth * (surfaceHeight - this.marginY * 2) * 1.0f / frameHeight);
                        GLES20.glViewport(
                                (surfaceWidth - this.marginX * 2 - fitWidth) / 2 + this.marginX,
                                this.marginY, fitWidth,
                                (surfaceHeight - this.marginY * 2));
                    } else {
                        GLES20.glViewport(this.marginX, this.marginY,
                                (surfaceWidth - this.marginX * 2), (surfaceHeight - this.marginY * 2));
                    }
                }

                // cameraTexture is drawn into whichever viewport the branch above chose.
                this.glDrawer.drawFrame(this.cameraTexture, cameraMatrix);
                if (forSink) {
                    GLES20.glViewport(left, (surfaceHeight - height) - top, width, height);
                } else {
                    GLES20.glViewport(left + this.marginX, (surfaceHeight - height) - top - this.marginY, width, height);
                }
                if (smoothing && smoothProgram != null) {
                    float aspect = (float) width / height;
                    float offsetY = aspect > 1.0f ? aspect * 0.01f : 0.01f / aspect;
                    this.smoothProgram.setTexelOffset(0.01f, offsetY);
                    this.smoothProgram.drawFrame(textureId, matrix);
                } else {
                    textureDrawer.drawFrame(textureId, matrix);
                }
            }
        } else {
            // Hidden case: the frame texture fills the surface and cameraTexture is drawn at
            // left/top sized frameWidth x frameHeight, ignoring the width and height arguments.
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            textureDrawer.drawFrame(textureId, matrix);
            if (forSink) {
                GLES20.glViewport(left, (surfaceHeight - frameHeight) - top, frameWidth, frameHeight);
            } else {
                GLES20.glViewport(left + this.marginX,
                        (surfaceHeight - frameHeight) - top - this.marginY, frameWidth, frameHeight);
            }
            this.glDrawer.drawFrame(this.cameraTexture, cameraMatrix);
        }
        // Rebinding the default framebuffer sends later draws to the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Allocated at the current surface size. glTexImage2D fills whichever texture is bound, so
     * this relies on createFrameTexture leaving the new texture bound.
     */
    protected void ensureOutputTexture() {
        if (outputTexture == 0) {
            outputTexture = textureDrawer.createFrameTexture();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, surfaceWidth, surfaceHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, outputFramebufferIds, 0);
            outputFramebuffer = outputFramebufferIds[0];
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isTouchOutside(MotionEvent motionEvent) {
        return !isTouchInside(motionEvent);
    }

    /**
     * The hit box is the layout rectangle (the frame size when hidden); edges count as outside.
     * When hidden, the result is inverted, so only touches outside the box return true.
     */
    public boolean isTouchInside(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int width = visible ? viewWidth : frameWidth;
        int right = positionX + width;
        int height = visible ? viewHeight : frameHeight;
        int bottom = positionY + height;
        if (x > positionX && x < right && y > positionY && y < bottom) {
            return visible;
        }
        return !visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    public void setMargins(int marginX, int marginY) {
        this.marginX = marginX;
        this.marginY = marginY;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public void release() {
        super.release();
        releaseSurface();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseSurface();
    }

    /**
     * The frame size is seeded from the layout only while both dimensions are still zero.
     */
    public void setLayout(int x, int y, int width, int height) {
        positionX = x;
        positionY = y;
        if (frameWidth == 0 && frameHeight == 0) {
            frameWidth = width;
            frameHeight = height;
        }
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * The layout is compared, so setLayout must come first; a matching rectangle leaves
     * hasTargetRect as it was, because it is never cleared here.
     */
    public void setTargetRect(int x, int y, int width, int height) {
        targetX = x;
        targetY = y;
        targetWidth = width;
        targetHeight = height;
        if (x != positionX || y != positionY || width != viewWidth || height != viewHeight) {
            hasTargetRect = true;
        }
    }

    public void setFollowMode(int followMode) {
        this.followMode = followMode;
    }

    @Override
    public void onRecordItemChanged(RecordItem recordItem) {
    }

    @Override
    public void onPrepared(PlayerCore playerCore) {
        // Plays the follow video at full volume on both channels.
        playerCore.setVolume(1.0f, 1.0f);
    }

    @Override
    public void onStart(PlayerCore playerCore) {
    }

    @Override
    public void onTransformChanged(float scaleX, float scaleY, float translateX, float translateY) {
    }

    @Override
    public void onBufferingUpdate(PlayerCore playerCore, int percent) {
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onInfo(PlayerCore playerCore, int what, int extra) {
    }

    @Override
    public void onError(PlayerCore playerCore, int what, int extra, Exception e) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Mode 0 example: view 360x640 seeds frameWidth 360; a 1280x720 video sets frameWidth to 640
     * and frameHeight to 640*720/1280 = 360, and a 720x1280 video keeps 360 and gives 640. Zero
     * sizes are ignored.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        int swap;
        if (width == 0 || height == 0) {
            return;
        }
        if (rotation == 90 || rotation == 270) {
            swap = height;
            height = width;
            width = swap;
        }
        if (frameWidth == 0 && frameHeight == 0) {
            frameWidth = viewWidth;
            frameHeight = viewHeight;
        }
        if (followMode == 0) {
            if (viewWidth != 0 && viewHeight != 0) {
                if (width > height) {
                    frameWidth = viewHeight;
                }
                frameHeight = (int) (frameWidth * height * 1.0f / width);
            }
        } else if (!(viewWidth == 0 || viewHeight == 0)) {
            // In other modes the drawer is rotated 270 and the ratio is inverted: for a 720x1280
            // video in a 360x640 view, frameWidth becomes 640 and frameHeight 640*720/1280 = 360.
            this.glDrawer.setRotation(270.0f);
            if (height > width) {
                frameWidth = viewHeight;
            }
            frameHeight = (int) (frameWidth * width * 1.0f / height);
        }
    }

    @Override
    public void onDrawersReady(EglCore drawer, EglCore secondDrawer) {
        // Must run on the GL thread. If drawer is null, cameraTexture stays 0 and onDrawFrame
        // never draws.
        super.onDrawersReady(drawer, secondDrawer);
        this.glDrawer = drawer;
        if (drawer != null) {
            cameraTexture = drawer.createTextureObject();
        }
        if (smoothing) {
            try {
                this.smoothProgram = new EglCore(
                        new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_FOLLOW));
            } catch (Exception exception) {
                Logger.error(exception.getMessage());
            }
        }
        surfaceTexture = new SurfaceTexture(cameraTexture);
        SurfaceListener surfaceListener = listener;
        if (surfaceListener != null) {
            surfaceListener.onTextureCreated(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        SurfaceListener surfaceListener = listener;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(gl10, width, height);
        }
        // A size change drops the output texture so that ensureOutputTexture reallocates it at the
        // new size on the next frame.
        if (!(width == surfaceWidth && height == surfaceHeight)) {
            releaseOutputFramebuffer();
        }
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(RenderContext renderContext, int textureId, float[] matrix) {
        // Nothing is drawn until the renderer is enabled and onDrawersReady has created
        // cameraTexture.
        if (enabled && cameraTexture != 0) {
            try {
                // Latches the newest SurfaceTexture image; its transform is only valid after this
                // call.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(transformMatrix);
                ensureOutputTexture();
                drawLayer(textureId, matrix, outputFramebuffer, outputTexture, positionX, positionY, viewWidth, viewHeight,
                        transformMatrix, false);
                // Shows the screen pass, which includes the margins.
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                textureDrawer.drawFrame(outputTexture, GlConstants.IDENTITY_MATRIX);
                // Overwrites the output texture with the margin-free sink pass, which
                // onFrameAvailable reads afterwards.
                if (hasTargetRect) {
                    drawLayer(textureId, matrix, outputFramebuffer, outputTexture, targetX, targetY, targetWidth, targetHeight,
                            transformMatrix, true);
                } else {
                    drawLayer(textureId, matrix, outputFramebuffer, outputTexture, positionX, positionY, viewWidth, viewHeight,
                            transformMatrix, true);
                }
            } catch (Throwable th) {
                // Any failure skips this frame and only logs it.
                Logger.debugWithTag("followvideo", th.toString());
            }
        }
    }

    @Override
    public void onFrameAvailable(FrameSink frameSink, SurfaceTexture surfaceTexture) {
        // outputTexture holds the sink pass from the latest onDrawFrame.
        frameSink.renderTexture(textureDrawer, outputTexture, GlConstants.IDENTITY_MATRIX);
        frameSink.submitFrame(surfaceTexture);
    }
}
