/*
 * Keeps the state every overlay renderer shares and turns touches into layer selections. The host
 * pushes geometry in through the setters (surface, view and viewport sizes, the view's scale and
 * translate), along with the transition values a subclass reads when it draws.
 * collectVisibleLayers hit-tests only visibleLayers, but the index it reports comes from
 * overlayLayers. The touch path and notifyAction are the two places that call the OverlayListener.
 * drawLayers and drawTransition do nothing here, and release frees the layers' resources through
 * releaseResources.
 */
package com.baidu.ugc.overlay.render;

import android.opengl.Matrix;

import com.baidu.minivideo.effect.core.RenderContext;
import com.baidu.ugc.editvideo.faceunity.gles.EglCore;
import com.baidu.ugc.overlay.layer.OverlayLayer;
import com.baidu.ugc.overlay.layer.OverlayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the renderers drawn over the edit preview: the overlay layers with the selected one and
 * the type being edited (sticker, text, subtitle...), where the preview sits (viewport, surface,
 * the view's scale and translate), the shared drawer with the control icons, and the transition
 * state (zoom, background colour, opacity) for renderers that draw bars or fades.
 */
public abstract class OverlayRenderer {

    /** The part of the surface the video is drawn in, in pixels (GL's origin: bottom-left). */
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;

        public void set(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returns a fresh 16-float array holding the 4x4 identity in the column-major layout
     * android.opengl.Matrix uses, so each caller can change its own array without touching
     * another's.
     */
    public static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /**
     * All layers in their stored order; onLayerDeleted reports a layer's index in this list, and
     * indexOf gives -1 for a layer not in it.
     */
    protected final List<OverlayLayer> overlayLayers = new ArrayList<>();
    /**
     * The only list touch handling tests; the hit test walks it from its end, so a later entry
     * wins over an earlier one.
     */
    protected final List<OverlayLayer> visibleLayers = new ArrayList<>();
    protected OverlayLayer selectedLayer;
    protected OverlayListener layerListener;
    /** The last action announced ("init" after a reset, "swap", "delete"...). */
    protected String lastAction;
    protected String currentType;
    protected boolean editMode;
    protected final Viewport viewport = new Viewport();
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected int viewWidth;
    protected int viewHeight;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float translateX;
    protected float translateY;
    protected EglCore textureDrawer;
    protected float[] drawParams = identity();
    protected float[] dottedLineData;
    protected boolean dottedLineVisible;
    protected int frameStyle;
    protected int deleteIcon;
    protected int deleteIconSize;
    protected int scaleIcon;
    protected int scaleIconSize;
    protected int editIcon;
    protected int editIconSize;
    /**
     * Transition values start neutral: zoom 1 and full opacity, and the background is opaque black
     * because alpha starts at 1 while the colour channels start at 0.
     */
    protected float zoomValue = 1f;
    protected float opacity = 1f;
    protected float bgRed;
    protected float bgGreen;
    protected float bgBlue;
    protected float bgAlpha = 1f;

    public void setTextureDrawer(EglCore drawer) {
        textureDrawer = drawer;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewport.set(x, y, width, height);
    }

    public void setTransform(float scaleX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public void setCurrentType(String type) {
        currentType = type;
    }

    public String getCurrentType() {
        return currentType;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setLayerListener(OverlayListener listener) {
        layerListener = listener;
    }

    /** The last action announced to onLayerChanged. */
    public String getLastAction() {
        return lastAction;
    }

    public OverlayLayer getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Hands out the live list, not a copy, so changes the caller makes are changes to the
     * renderer's layers.
     */
    public List<OverlayLayer> getOverlayLayers() {
        return overlayLayers;
    }

    public void setDottedLineVisible(boolean visible) {
        dottedLineVisible = visible;
    }

    public boolean isDottedLineVisible() {
        return dottedLineVisible;
    }

    public void setFrameStyle(int frameStyle) {
        this.frameStyle = frameStyle;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        bgRed = red;
        bgGreen = green;
        bgBlue = blue;
        bgAlpha = alpha;
    }

    /** The border line of the viewport (two coordinates a corner); the old data is kept if usable. */
    protected float[] createLineData(float[] old, String style) {
        // Eight floats are four x,y corners. Anything else, null included, is replaced by the full
        // clip-space square (-1,-1), (1,-1), (1,1), (-1,1), which traces the whole viewport.
        if (old != null && old.length == 8) {
            return old;
        }
        return new float[]{-1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f};
    }

    /** Makes the control icons' textures once the drawer exists. */
    protected void prepareControlIcons() {
        // Without a drawer nothing is made; a later call made after setTextureDrawer creates the
        // textures.
        if (textureDrawer == null) {
            return;
        }
        // A value of 0 marks an icon not made yet, so each texture is created at most once however
        // often this runs.
        if (deleteIcon == 0) {
            deleteIcon = textureDrawer.createFrameTexture();
        }
        if (scaleIcon == 0) {
            scaleIcon = textureDrawer.createFrameTexture();
        }
        if (editIcon == 0) {
            editIcon = textureDrawer.createFrameTexture();
        }
    }

    /**
     * Picks the topmost visible layer the touch rect falls on: it becomes selected and is told to
     * the listener. On the selected layer's delete icon, the layer is told deleted instead. With
     * none, any selection is cleared. Returns whether a layer was hit.
     */
    public boolean collectVisibleLayers(float l, float t, float r, float b) {
        OverlayLayer selected = selectedLayer;
        // The delete icon is checked before any hit test, only on the selected layer and only
        // while it is still visible, so a touch on it deletes rather than selects a layer beneath.
        // The layer stays in both lists; only the selection is cleared here.
        if (selected != null && visibleLayers.contains(selected) && selected.hitDeleteIcon(l, t, r, b)) {
            selectedLayer = null;
            if (layerListener != null) {
                layerListener.onLayerDeleted(selected.getMediaData(), overlayLayers.indexOf(selected), currentType, true);
            }
            return true;
        }
        // Walks from the top: with layers A then B both under the touch, B at index 1 is tested
        // first and wins.
        for (int i = visibleLayers.size() - 1; i >= 0; i--) {
            OverlayLayer layer = visibleLayers.get(i);
            if (layer != null && layer.hitTest(l, t, r, b)) {
                // The selection is set before the listener hears of it, so inside onLayerSelected
                // getSelectedLayer() already returns the new layer.
                reorderLayer(layer);
                if (layerListener != null) {
                    layerListener.onLayerSelected(layer.getMediaData(), currentType, true);
                }
                return true;
            }
        }
        // onSelectionCleared fires only when something was selected, so repeated touches on empty
        // space report once.
        if (selectedLayer != null) {
            selectedLayer = null;
            if (layerListener != null) {
                layerListener.onSelectionCleared(currentType);
            }
        }
        return false;
    }

    /** Makes the layer the selected one; subclasses also move it on top. */
    void reorderLayer(OverlayLayer layer) {
        selectedLayer = layer;
    }

    /** Announces an action on the layers of the current type. */
    protected void notifyAction(String action) {
        // lastAction is stored before the listener runs, so onLayerChanged can read it through
        // getLastAction().
        lastAction = action;
        if (layerListener != null) {
            layerListener.onLayerChanged(currentType);
        }
    }

    /** Frees the layers' GL resources; must run on the GL thread. */
    void releaseResources() {
        // Null entries are skipped; the lists and the selection are left as they are.
        for (OverlayLayer layer : overlayLayers) {
            if (layer != null) {
                layer.release();
            }
        }
    }

    public void release() {
        releaseResources();
    }

    public void drawLayers(RenderContext context, int textureId, float[] mvpMatrix) {
    }

    public void drawTransition(RenderContext context, int textureId, float[] mvpMatrix) {
    }
}
