/*
 * Passes the current frame texture to a FrameSink, cropping the output to the preview aspect ratio
 * when the output is taller than the preview. If aspectRatio is unset, equals the output ratio, or
 * leaves no surplus height, the frame is rendered directly. Otherwise the frame is drawn, shifted,
 * into an offscreen texture sized outputWidth x (outputWidth * aspectRatio), and that texture is
 * rendered. followType 1 selects textureDrawer; any other value selects defaultDrawer.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.baidu.ugc.editvideo.faceunity.gles.GlConstants;
import com.baidu.ugc.engine.render.base.BaseRenderer;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.record.listener.FrameListener;

public class FrameRenderer extends BaseRenderer implements FrameListener {
    private int[] framebufferIds = new int[1];
    private int framebufferId;
    private int textureId;
    /**
     * The aspect ratio that the offscreen texture was allocated for; a change forces reallocation.
     */
    private float lastScale;

    /**
     * Example: outputWidth 720 and aspectRatio 1.0 allocate a 720x720 texture.
     */
    private void createFramebuffer() {
        if (lastScale != aspectRatio) {
            releaseFramebuffer();
        }
        if (textureId == 0) {
            textureId = textureDrawer.createFrameTexture();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth,
                    (int) (outputWidth * aspectRatio), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            framebufferId = framebufferIds[0];
            lastScale = aspectRatio;
        }
    }

    private void releaseFramebuffer() {
        if (textureId == 0) {
            return;
        }
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = 0;
    }

    @Override
    public void release() {
        super.release();
        releaseFramebuffer();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseFramebuffer();
    }

    @Override
    public void onFrameAvailable(FrameSink frameSink, SurfaceTexture surfaceTexture) {
        // 超出预览区域的高度
        int reserveHeight = outputHeight - (int) (outputWidth * aspectRatio);
        // Example: a 720x1280 output with aspectRatio 1.0 leaves reserveHeight = 560, so the
        // offscreen path runs.
        if (aspectRatio == 0 || aspectRatio == (outputHeight * 1.0f) / outputWidth || reserveHeight <= 0) {
            if (followType == 1) {
                frameSink.renderTexture(textureDrawer, frameTextureId, frameMatrix);
            } else {
                frameSink.renderTexture(defaultDrawer, frameTextureId, frameMatrix);
            }
        } else {
            createFramebuffer();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    textureId, 0);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (followType == 1) {
                // The shift is reserveHeight * -1.0680001 / outputHeight, which is about -0.467
                // for 560/1280; it is reset to zero afterwards so later draws are unshifted.
                textureDrawer.setScaleAndTranslate(1.0f, 1.0f, 0.0f, reserveHeight * -1.0680001f / outputHeight);
                textureDrawer.drawFrame(frameTextureId, frameMatrix);
                textureDrawer.setScaleAndTranslate(1.0f, 1.0f, 0.0f, 0.0f);
            } else {
                defaultDrawer.setScaleAndTranslate(1.0f, 1.0f, 0.0f, reserveHeight * -1.0680001f / outputHeight);
                defaultDrawer.drawFrame(frameTextureId, frameMatrix);
                defaultDrawer.setScaleAndTranslate(1.0f, 1.0f, 0.0f, 0.0f);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            frameSink.renderTexture(textureDrawer, textureId, GlConstants.IDENTITY_MATRIX);
        }
        // Submitted on both paths, after rendering.
        frameSink.submitFrame(surfaceTexture);
    }
}
