/*
 * A FollowRenderer with two layouts chosen by followMode. In mode 0 the frame texture and the
 * SurfaceTexture image sit side by side in halves, swapped when visible is false. Other modes draw
 * the frame full-surface with the SurfaceTexture image rotated -90 in the layout rectangle.
 * onDrawFrame caches the frame texture and matrix, composes into the inherited output texture and
 * shows it. onFrameAvailable reuses the cached values to compose the sink version into its own
 * sinkTexture, or passes outputTexture on unchanged.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.RenderContext;
import com.baidu.ugc.editvideo.faceunity.gles.GlConstants;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.utils.Logger;

public class SplitScreenFollowRenderer extends FollowRenderer {

    /**
     * A separate offscreen target for the sink, so the sink layout can differ from the on-screen
     * one.
     */
    private int[] sinkFramebufferIds = new int[1];
    private int sinkFramebuffer;
    private int sinkTexture;

    public SplitScreenFollowRenderer(int rotation, SurfaceListener surfaceListener) {
        super(rotation, surfaceListener);
        visible = true;
    }

    private void createOffscreenFramebuffer() {
        if (sinkTexture == 0) {
            sinkTexture = textureDrawer.createFrameTexture();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, surfaceWidth, surfaceHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, sinkFramebufferIds, 0);
            sinkFramebuffer = sinkFramebufferIds[0];
        }
    }

    private void releaseOffscreenFramebuffer() {
        if (sinkTexture == 0) {
            return;
        }
        GLES20.glDeleteFramebuffers(1, sinkFramebufferIds, 0);
        GLES20.glDeleteTextures(1, new int[]{sinkTexture}, 0);
        sinkTexture = 0;
    }

    @Override
    public boolean isTouchOutside(MotionEvent motionEvent) {
        if (followMode == 1) {
            return !isTouchInside(motionEvent);
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (x > (surfaceWidth / 2) && x < surfaceWidth && y > (surfaceHeight / 4) && y < (surfaceHeight * 3 / 4)) {
            return visible;
        }
        return !visible;
    }

    @Override
    public boolean isTouchInside(MotionEvent motionEvent) {
        // In mode 1, inside means within the surface width and above limitY: a 1080 width and a
        // 720x1280 frame give 607. Otherwise the box is the left half of the middle band, inverted
        // when hidden.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (followMode == 1) {
            int limitY = (int) (surfaceWidth * (frameWidth * 1.0f / frameHeight));
            if (x <= 0.0f || x >= surfaceWidth || y <= 0.0f || y >= limitY) {
                return false;
            }
            return true;
        }
        if (x > 0.0f && x < (surfaceWidth / 2) && y > (surfaceHeight / 4) && y < (surfaceHeight * 3 / 4)) {
            return visible;
        }
        return !visible;
    }

    @Override
    public void release() {
        super.release();
        releaseOffscreenFramebuffer();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseOffscreenFramebuffer();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Unlike the parent, this takes the video size directly, swapping only for 90/270: a
        // 1280x720 video with rotation 90 becomes 720x1280.
        if (width != 0 && height != 0) {
            if (rotation == 90 || rotation == 270) {
                int swap = height;
                height = width;
                width = swap;
            }
            frameWidth = width;
            frameHeight = height;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDrawFrame(RenderContext renderContext, int textureId, float[] matrix) {
        if (this.enabled && this.cameraTexture != 0) {
            try {
                // Cached because onFrameAvailable receives no texture or matrix.
                this.frameTextureId = textureId;
                this.frameMatrix = matrix;
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.transformMatrix);
                ensureOutputTexture();
                if (followMode == 0) {
                    int halfWidth = surfaceWidth / 2;
                    int halfHeight = surfaceHeight / 2;
                    float scaleY = 1.0f;
                    float scaleX = 1.0f;
                    // Fits the SurfaceTexture image to its half: a 1280x720 frame on 1080x1920
                    // gives scaleX = 720*1080/(1280*1920) ≈ 0.316, and a 720x1280 frame gives
                    // scaleY = 1.0.
                    if (frameWidth > frameHeight || frameWidth * 1.0f / frameHeight < 0.5625f) {
                        scaleX = (frameHeight * surfaceWidth) * 1.0f / (frameWidth * surfaceHeight);
                    } else {
                        scaleY = (frameWidth * surfaceHeight) * 1.0f / (frameHeight * surfaceWidth);
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture,
                            0);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    if (visible) {
                        // Each half is half the surface height, centred (y = 480 on 1920), which
                        // matches the touch band in isTouchInside.
                        GLES20.glViewport(0, (surfaceHeight - halfHeight) / 2, halfWidth, halfHeight);
                        textureDrawer.drawFrame(textureId, matrix);
                        GLES20.glViewport(halfWidth, (surfaceHeight - halfHeight) / 2, halfWidth, halfHeight);
                        this.glDrawer.setScale(scaleX, scaleY);
                        this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
                        // The scale is reset so later draws with glDrawer are unscaled.
                        this.glDrawer.setScale(1.0f, 1.0f);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    } else {
                        GLES20.glViewport(halfWidth, (surfaceHeight - halfHeight) / 2, halfWidth, halfHeight);
                        textureDrawer.drawFrame(textureId, matrix);
                        GLES20.glViewport(0, (surfaceHeight - halfHeight) / 2, halfWidth, halfHeight);
                        this.glDrawer.setScale(scaleX, scaleY);
                        this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
                        this.glDrawer.setScale(1.0f, 1.0f);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture,
                            0);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    textureDrawer.drawFrame(textureId, matrix);
                    // The flipped y converts the top-left layout rectangle to GL's bottom-left
                    // origin.
                    GLES20.glViewport(this.positionX, (surfaceHeight - this.viewHeight) - this.positionY, this.viewWidth,
                            this.viewHeight);
                    // The -90 rotation stays set on glDrawer after this frame.
                    this.glDrawer.setRotation(-90.0f);
                    this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                // Shows the composed output texture on screen.
                textureDrawer.drawFrame(outputTexture, GlConstants.IDENTITY_MATRIX);
            } catch (Throwable th) {
                // A failure skips this frame and only logs it.
                Logger.debugWithTag("followvideo", th.toString());
            }
        }
    }

    @Override
    public void onFrameAvailable(FrameSink frameSink, SurfaceTexture surfaceTexture) {
        if (followMode == 0) {
            // The sink version uses full-height halves, unlike the half-height band on screen, so
            // its scale is recomputed with the full surface height.
            boolean landscape = frameWidth > frameHeight;
            float scaleY = 1.0f;
            float scaleX = 1.0f;
            createOffscreenFramebuffer();
            int halfWidth = surfaceWidth / 2;
            int height = surfaceHeight;
            if (landscape || frameWidth * 1.0f / frameHeight < 0.5625f) {
                scaleX = (frameHeight * surfaceWidth) * 1.0f / (frameWidth * height);
            } else {
                scaleY = (frameWidth * height) * 1.0f / (frameHeight * surfaceWidth);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sinkFramebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sinkTexture, 0);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (visible) {
                GLES20.glViewport(0, 0, halfWidth, height);
                textureDrawer.drawFrame(this.frameTextureId, this.frameMatrix);
                GLES20.glViewport(halfWidth, 0, halfWidth, height);
                this.glDrawer.setScale(scaleX, scaleY);
                this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
                this.glDrawer.setScale(1.0f, 1.0f);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            } else {
                GLES20.glViewport(halfWidth, 0, halfWidth, height);
                textureDrawer.drawFrame(this.frameTextureId, this.frameMatrix);
                GLES20.glViewport(0, 0, halfWidth, height);
                this.glDrawer.setScale(scaleX, scaleY);
                this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
                this.glDrawer.setScale(1.0f, 1.0f);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
            frameSink.renderTexture(textureDrawer, sinkTexture, GlConstants.IDENTITY_MATRIX);
        } else if (hasTargetRect) {
            createOffscreenFramebuffer();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sinkFramebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sinkTexture, 0);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            textureDrawer.drawFrame(this.frameTextureId, this.frameMatrix);
            GLES20.glViewport(targetX, (surfaceHeight - targetHeight) - targetY, targetWidth, targetHeight);
            this.glDrawer.setRotation(-90.0f);
            this.glDrawer.drawFrame(this.cameraTexture, this.transformMatrix);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            frameSink.renderTexture(textureDrawer, sinkTexture, GlConstants.IDENTITY_MATRIX);
        } else {
            // No target rectangle: the sink gets the same image as the screen, composed by
            // onDrawFrame.
            frameSink.renderTexture(textureDrawer, outputTexture, GlConstants.IDENTITY_MATRIX);
        }
        frameSink.submitFrame(surfaceTexture);
    }
}
