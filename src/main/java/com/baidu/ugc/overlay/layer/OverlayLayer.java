/*
 * Holds one overlay item's display state and turns its MultiMediaData placement into a GL
 * transform and touch tests. computeMvp maps the item's pixel box into normalised device
 * coordinates; draw and drawFrame set that matrix on the shared drawer, draw, then reset it to
 * identity so later draws are unaffected. The hit tests rotate the touch rect's centre into the
 * item's own axes and compare it with half sizes grown by the rect's half size. The offscreen
 * target is made once by initFramebuffer and freed by release, both needing a current GL context.
 */
package com.baidu.ugc.overlay.layer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.faceunity.gles.EglCore;
import com.baidu.ugc.overlay.render.OverlayRenderer;

/**
 * One overlay item drawn over the video: its data gives the place (x, y, width, height in view
 * pixels, scale and rotation); the layer keeps how it is shown (selected, edit mode, border scale,
 * the renderer's transform, its control icons) and its offscreen target for segment effects.
 * Drawing goes through the shared drawer.
 */
public class OverlayLayer {
    private final MultiMediaData mediaData;
    private boolean selected;
    private boolean editMode;
    /**
     * Multiplies the half sizes in the hit tests and the selection frame's quad, so a value above
     * 1 enlarges both together.
     */
    private float borderScale = 1f;
    private int surfaceWidth;
    private int surfaceHeight;
    private OverlayRenderer.Viewport viewport;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translateX;
    private float translateY;
    private int deleteIcon;
    private int deleteIconSize;
    private int scaleIcon;
    private int scaleIconSize;
    private int editIcon;
    private int editIconSize;
    /** Offscreen framebuffer and its texture, for drawing through a segment effect; 0 until made. */
    public final int[] frameBuffers = new int[1];
    public final int[] frameTextures = new int[1];

    public OverlayLayer(MultiMediaData mediaData) {
        this.mediaData = mediaData;
    }

    public MultiMediaData getMediaData() {
        return mediaData;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setBorderScale(float borderScale) {
        this.borderScale = borderScale;
    }

    public float getBorderScale() {
        return borderScale;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setViewport(OverlayRenderer.Viewport viewport) {
        this.viewport = viewport;
    }

    public void setTransform(float scaleX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public void setDeleteIcon(int icon, int size) {
        deleteIcon = icon;
        deleteIconSize = size;
    }

    public void setScaleIcon(int icon, int size) {
        scaleIcon = icon;
        scaleIconSize = size;
    }

    public void setEditIcon(int icon, int size) {
        editIcon = icon;
        editIconSize = size;
    }

    /** Whether the rect (view pixels) touches this layer's body, turned by its rotation. */
    public boolean hitTest(float l, float t, float r, float b) {
        return mediaData != null && hitAt(l, t, r, b, 0f, 0f, halfWidth(), halfHeight());
    }

    /** Whether the rect touches the delete icon, on the top-left corner of the selection frame. */
    public boolean hitDeleteIcon(float l, float t, float r, float b) {
        // The icon's centre is the frame's top-left corner in the layer's own axes, with half its
        // size as the box; with deleteIconSize 0 only the touch rect's size counts.
        return mediaData != null && hitAt(l, t, r, b, -halfWidth(), -halfHeight(), deleteIconSize / 2f, deleteIconSize / 2f);
    }

    private float halfWidth() {
        // Example: width 200, scaleX 1.5, borderScale 1.1 gives 200 * 1.5 * 1.1 / 2 = 165 pixels.
        return mediaData.width * mediaData.scaleX * borderScale / 2f;
    }

    private float halfHeight() {
        return mediaData.height * mediaData.scaleY * borderScale / 2f;
    }

    /**
     * Whether the rect touches the box of half sizes halfW, halfH at (px, py) from the layer's
     * centre, both turned by the layer's rotation.
     */
    private boolean hitAt(float l, float t, float r, float b, float px, float py, float halfW, float halfH) {
        // x and y are the top-left corner, so the centre uses the unscaled size; scaling then
        // grows the box around that centre.
        float dx = (l + r) / 2f - (mediaData.x + mediaData.width / 2f);
        float dy = (t + b) / 2f - (mediaData.y + mediaData.height / 2f);
        // Turning by minus the rotation undoes the layer's turn. Example: rotation 90, touch
        // centre 10 px right of the item's centre (dx 10, dy 0): lx = 10 * cos(-90°) = 0, ly = 10
        // * sin(-90°) = -10.
        double rad = Math.toRadians(-mediaData.rotation);
        float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) - px;
        float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) - py;
        // The item's half sizes grow by the touch rect's half sizes, so two overlapping boxes
        // count as a hit; a zero-size rect becomes a point test.
        return Math.abs(lx) <= halfW + Math.abs(r - l) / 2f && Math.abs(ly) <= halfH + Math.abs(b - t) / 2f;
    }

    /** The quad of this layer in normalised device coordinates of the viewport. */
    public float[] computeMvp() {
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        // An unset or empty viewport returns identity instead of dividing by a zero width or
        // height.
        if (mediaData == null || viewport == null || viewport.width == 0 || viewport.height == 0) {
            return mvp;
        }
        // Example: viewport 1080 wide, x 440, width 200 gives centre 540 and cx = 540 / 1080 * 2 -
        // 1 = 0. cy is flipped because view y grows downward while device y grows upward.
        float cx = (mediaData.x + mediaData.width / 2f) / viewport.width * 2f - 1f;
        float cy = 1f - (mediaData.y + mediaData.height / 2f) / viewport.height * 2f;
        Matrix.translateM(mvp, 0, cx, cy, 0f);
        // Matrix calls post-multiply, so vertices go through these steps last to first: the unit
        // quad's ±1 corners become half the scaled size in pixels, are rotated in pixel space
        // (keeping the aspect ratio true under rotation), then scaled to device units and moved to
        // the centre.
        Matrix.scaleM(mvp, 0, 2f / viewport.width, 2f / viewport.height, 1f);
        Matrix.rotateM(mvp, 0, -mediaData.rotation, 0f, 0f, 1f);
        Matrix.scaleM(mvp, 0, mediaData.width * mediaData.scaleX / 2f,
                mediaData.height * mediaData.scaleY / 2f, 1f);
        return mvp;
    }

    public void draw(EglCore drawer, float[] drawParams) {
        // Nothing is drawn until the item has a texture; the item's own texture matrix wins over
        // drawParams.
        if (drawer == null || mediaData == null || mediaData.textureId == 0) {
            return;
        }
        drawer.setVertexPoint(computeMvp());
        drawer.drawFrame(mediaData.textureId, mediaData.mtx != null ? mediaData.mtx : drawParams);
        // Reset so the next user of the shared drawer starts from an untransformed quad.
        drawer.setVertexPoint(OverlayRenderer.identity());
    }

    public void drawDottedLine(EglCore drawer, float[] lineData) {
        if (drawer != null && lineData != null && editMode) {
            GLES20.glLineWidth(2f);
        }
    }

    /** The selection frame with its delete, scale and edit icons. */
    public void drawFrame(EglCore drawer, int frameStyle) {
        if (drawer == null || !selected) {
            return;
        }
        float[] mvp = computeMvp();
        // The frame reuses the item's quad enlarged by borderScale, matching the enlarged box the
        // hit tests use.
        Matrix.scaleM(mvp, 0, borderScale, borderScale, 1f);
        drawer.setVertexPoint(mvp);
        drawer.drawFrame(0, OverlayRenderer.identity());
        drawer.setVertexPoint(OverlayRenderer.identity());
    }

    public void drawTextDecoration(EglCore drawer) {
    }

    public void initFramebuffer(EglCore drawer) {
        // A nonzero texture id means the target already exists, so repeated calls do nothing; its
        // size is fixed to the viewport at creation until release runs.
        if (frameTextures[0] != 0 || drawer == null || viewport == null) {
            return;
        }
        frameTextures[0] = drawer.createFrameTexture();
        // This sizes the texture bound to GL_TEXTURE_2D at this point; null data reserves storage
        // at the viewport size without uploading pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, viewport.width, viewport.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTextures[0], 0);
        // Rebinds the default framebuffer so later draws go to the screen again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Frees the offscreen target; must run on the GL thread. */
    public void release() {
        if (frameTextures[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            GLES20.glDeleteTextures(1, frameTextures, 0);
            // Zeroing both ids lets initFramebuffer build a new target later.
            frameTextures[0] = 0;
            frameBuffers[0] = 0;
        }
    }
}
