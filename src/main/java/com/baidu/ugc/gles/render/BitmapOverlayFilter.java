/*
 * Draws each incoming frame through the inherited renderer and, when enabled, stamps a bitmap into
 * the top-left corner of the output. createTexture must run before an enabled updateFrame, because
 * it builds the second EglCore that uploads and draws the overlay; release frees that core. The
 * bitmap is uploaded lazily on the first enabled frame that has one, and that texture is then
 * reused for every later frame.
 */
package com.baidu.ugc.gles.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.editvideo.faceunity.gles.EglCore;
import com.baidu.ugc.editvideo.faceunity.gles.GlConstants;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * 显示到视频中的图标
 */
class BitmapOverlayFilter extends SurfaceTextureRenderer {

    private boolean enabled = false;
    private Bitmap overlayBitmap;
    private EglCore renderer;
    private int overlayTextureId;

    public BitmapOverlayFilter(Context context) {
    }

    @Override
    public void updateFrame(int textureId) {
        super.updateFrame(textureId);
        // 绘制到屏幕
        if (enabled) {
            // An overlayTextureId of 0 means nothing has been uploaded yet; once it is nonzero
            // this block is skipped, so the first uploaded bitmap is the one drawn from then on.
            if (overlayBitmap != null && overlayTextureId == 0) {
                overlayTextureId = renderer.createTextureObject();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlayBitmap, 0);
            }
            eglCore.drawFrame(textureId, transformMatrix);

            // Example: a 1080x1920 output gives min 1080, margin 24, overlay 450x168 and viewport
            // y 1920-168-24 = 1728, which GL's bottom-left origin places at the top edge.
            int min = Math.min(width, height);
            int marginX = min * 16 / 720;
            int overlayWidth = min * 300 / 720;
            int overlayHeight = min * 112 / 720;
            // 按最短边相对720的比例，在左上角绘制300*112的bitmap区域
            GLES20.glViewport(marginX, height - overlayHeight - marginX, overlayWidth, overlayHeight);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE / ONE_MINUS_SRC_ALPHA composites the overlay over the frame already drawn,
            // treating the texture's colour as premultiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            renderer.setRotation(180.0f);
            renderer.setScale(1.0f, -1.0f);
            renderer.drawTexture(overlayTextureId, GlConstants.IDENTITY_MATRIX, true);
            GLES20.glDisable(GLES20.GL_BLEND);
            // Restoring the full viewport keeps later draws from being clipped to the overlay
            // rectangle.
            GLES20.glViewport(0, 0, width, height);
        } else {
            eglCore.drawFrame(textureId, transformMatrix);
        }
    }

    @Override
    public void release() {
        super.release();
        if (renderer != null) {
            renderer.release(false);
            // Nulling renderer makes a second release a no-op.
            renderer = null;
        }
    }

    @Override
    public void createTexture() {
        super.createTexture();
        CaptureEnvironment.getInstance().isEnabled();
        renderer = new EglCore(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setBitmap(Bitmap bitmap) {
        this.overlayBitmap = bitmap;
    }

    public void setFilterValue(FilterValue filterValue) {

    }

    public void setEffects(List<BaseEffect> effectList) {

    }
}
