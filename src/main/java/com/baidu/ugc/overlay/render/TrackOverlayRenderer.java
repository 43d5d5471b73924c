/*
 * Draws one overlay layer per entry of a media-data track, pairing each entry by index with a
 * segment of an effect track that gives its time window, type and optional effect. setTracks
 * rebuilds the layer list and parks the old layers until the next drawLayers or releaseResources
 * frees them. drawLayers renders each in-window layer that has a texture, routes it through the
 * segment effect when there is one, and outlines the selected layer. Reordering and deletion keep
 * the lists aligned by index, which the size checks in drawLayers rely on.
 */
package com.baidu.ugc.overlay.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.RenderContext;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.overlay.layer.OverlayLayer;
import com.baidu.ugc.overlay.layer.OverlayListener;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackOverlayRenderer extends OverlayRenderer {

    /**
     * Entry i here, entry i of dataTrack and overlayLayers.get(i) describe the same overlay; every
     * index-based loop below assumes this.
     */
    private MediaTrack segmentTrack;
    private MultiMediaDataTrack dataTrack;
    private boolean drawEnabled = true;
    private long currentTime;
    /**
     * Layers dropped by rebuildLayers wait here and are released in drawLayers or
     * releaseResources, not at rebuild time.
     */
    private List<OverlayLayer> cachedLayers;

    /**
     * Does nothing until both tracks are set, so a call with a null track keeps the previous
     * layers in place.
     */
    private void rebuildLayers() {
        if (dataTrack == null || segmentTrack == null) {
            return;
        }

        if (cachedLayers == null) {
            cachedLayers = new ArrayList<>();
        }
        // The old layers are moved here, not released; releaseCachedLayers frees them later.
        cachedLayers.addAll(overlayLayers);
        overlayLayers.clear();
        int count = dataTrack.multiMediaDataList.size();
        for (int i = 0; i < count; i++) {
            MultiMediaData multiMediaData = dataTrack.multiMediaDataList.get(i);
            OverlayLayer overlayLayer = new OverlayLayer(multiMediaData);
            overlayLayers.add(overlayLayer);
            // The last entry becomes the selection, so a newly appended overlay starts out
            // selected; while lastAction is "init", the selection is cleared instead.
            if (i == count - 1) {
                if (TextUtils.equals(lastAction, "init")) {
                    selectedLayer = null;
                } else {
                    selectedLayer = overlayLayer;
                }
            }
        }
    }

    private void releaseCachedLayers() {
        if (!ListUtils.isEmptyList(cachedLayers)) {
            for (OverlayLayer layer : cachedLayers) {
                layer.release();
            }
            cachedLayers.clear();
        }
    }

    @Override
    void releaseResources() {
        super.releaseResources();
        if (segmentTrack != null) {
            List<MediaSegment> mediaSegments = segmentTrack.mediaSegments;
            if (mediaSegments != null) {
                for (MediaSegment mediaSegment : mediaSegments) {
                    MediaDataUtils.deleteTexture(mediaSegment.textureId);
                    // Zeroing the id after deletion leaves the segment no longer pointing at the
                    // deleted texture.
                    mediaSegment.textureId = 0;
                }
            }
        }

        if (dataTrack != null) {
            List<MultiMediaData> videoMediaDataList = dataTrack.multiMediaDataList;
            if (videoMediaDataList != null) {
                for (MultiMediaData videoMediaData : videoMediaDataList) {
                    MediaDataUtils.releaseMediaData(videoMediaData);
                }
            }
        }

        // Also frees layers parked by a rebuild that no drawLayers call has released yet.
        releaseCachedLayers();

    }

    @Override
    public boolean collectVisibleLayers(float l, float t, float r, float b) {
        if (segmentTrack == null || dataTrack == null) {
            return false;
        }

        visibleLayers.clear();
        // Segments are walked in track order and paired with the data at the same index. If the
        // data list is shorter, the loop stops there and delegates with the layers gathered so
        // far.
        for (int i = 0; i < segmentTrack.mediaSegments.size(); i++) {
            MediaSegment segment = segmentTrack.mediaSegments.get(i);
            if (i >= dataTrack.multiMediaDataList.size()) {
                return super.collectVisibleLayers(l, t, r, b);
            }
            MultiMediaData mediaData = dataTrack.multiMediaDataList.get(i);
            if (segment != null && mediaData != null) {
                // A start or end of 0 leaves that side of the window open; for example, start 0
                // and end 5000 match any currentTime up to 5000.
                if (segment.start != 0 && segment.start > currentTime) {
                    continue;
                }
                if (segment.end != 0 && segment.end < currentTime) {
                    continue;
                }
                // Without a GL pass no texture is made; a layer with an image still shows.
                if (mediaData.textureId == 0 && TextUtils.isEmpty(mediaData.path)) {
                    continue;
                }

                // Only layers whose segment type equals currentType are collected; others are left
                // out even when they are inside their window.
                if (TextUtils.equals(currentType, segment.type)) {
                    OverlayLayer layer = ListUtils.getItemAt(overlayLayers, i);
                    visibleLayers.add(layer);

                }
            }
        }
        return super.collectVisibleLayers(l, t, r, b);
    }

    @Override
    void reorderLayer(OverlayLayer layer) {
        // This is taken before super.reorderLayer runs, so it reflects the selection on entry;
        // "swap" is announced only when the layer was not already selected.
        boolean notify = layer != selectedLayer;
        super.reorderLayer(layer);

        List<OverlayLayer> layers = overlayLayers;
        int indexTo = layers.indexOf(layer);
        // Moving the layer to the end makes drawLayers draw it last, on top of the rest; for
        // example, [a,b,c] with a chosen becomes [c,b,a]. The data and segment lists get the same
        // swap so they stay aligned.
        ListUtils.swapItems(layers, indexTo, layers.size() - 1);

        if (dataTrack != null) {
            ListUtils.swapItems(dataTrack.multiMediaDataList, indexTo,
                    dataTrack.multiMediaDataList.size() - 1);
        }

        if (segmentTrack != null) {
            ListUtils.swapItems(segmentTrack.mediaSegments, indexTo,
                    segmentTrack.mediaSegments.size() - 1);
        }

        if (notify) {
            notifyAction("swap");
        }
    }

    public void reset() {
        // While lastAction stays "init", rebuildLayers leaves nothing selected instead of choosing
        // the last layer.
        lastAction = "init";
        selectedLayer = null;
    }

    /** The play position touches are tested at; drawLayers sets it to the drawn frame's. */
    public void setCurrentTime(long time) {
        currentTime = time;
    }

    public void setDrawEnabled(boolean enabled) {
        // When false, drawLayers returns before touching GL state or releasing parked layers.
        drawEnabled = enabled;
    }

    @Override
    public void drawLayers(RenderContext context, int textureId, float[] mvpMatrix) {
        if (context == null || segmentTrack == null || dataTrack == null
                || segmentTrack.mediaSegments == null || dataTrack.multiMediaDataList == null
                || overlayLayers == null) {
            return;
        }

        // Mismatched sizes mean the lists are not aligned by index, so nothing is drawn rather
        // than pairing wrong entries; an empty layer list also skips the frame.
        if (segmentTrack.mediaSegments.size() != dataTrack.multiMediaDataList.size()) {
            return;
        }
        if (overlayLayers.size() == 0 || overlayLayers.size() != dataTrack.multiMediaDataList.size()) {
            return;
        }
        if (!drawEnabled) {
            return;
        }
        currentTime = context.getCurrentTime();
        // Layers parked by rebuildLayers are freed here, next to the GL calls below.
        releaseCachedLayers();

        // Scales the viewport about its centre and shifts it by half its size per unit of
        // translate. For example, x 0, width 1000, scaleX 0.5 and translateX 0.2 give x 350 and w
        // 500.
        int x = (int) (viewport.x + (1 - scaleX) * viewport.width / 2 + translateX * viewport.width / 2);
        int y = (int) (viewport.y + (1 - scaleY) * viewport.height / 2 + translateY * viewport.height / 2);
        int w = (int) (scaleX * viewport.width);
        int h = (int) (scaleY * viewport.height);

        GLES20.glViewport(x, y, w, h);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE as the source factor blends colors whose alpha is already multiplied in.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < segmentTrack.mediaSegments.size(); i++) {
            MediaSegment segment = segmentTrack.mediaSegments.get(i);
            MultiMediaData mediaData = dataTrack.multiMediaDataList.get(i);
            if (segment != null && mediaData != null) {

                if (segment.start != 0 && segment.start > context.getCurrentTime()) {
                    continue;
                }
                if (segment.end != 0 && segment.end < context.getCurrentTime()) {
                    continue;
                }
                // This is stricter than collectVisibleLayers, which also accepts an entry that has
                // only a path.
                if (mediaData.textureId == 0) {
                    // 如果没有textureId，不绘制
                    continue;
                }

                OverlayLayer layer = overlayLayers.get(i);

                if (isDottedLineVisible()) {
                    // createLineData 会返回新的数据对象，所以绘制时需要传入返回的数据
                    dottedLineData = createLineData(dottedLineData, "video_dotted_line");
                    layer.drawDottedLine(textureDrawer, dottedLineData);
                }

                layer.setSelected(TextUtils.equals(currentType, segment.type));
                layer.setSurfaceSize(surfaceWidth, surfaceHeight);

                layer.setViewport(viewport);
                layer.setEditMode(editMode);
                if (TextUtils.equals(currentType, "sticker")) {
                    layer.setBorderScale(1.1f);
                }

                layer.setTransform(scaleX, scaleY, translateX, translateY);

                if (segment.mediaAEffect == null) {
                    layer.draw(textureDrawer, drawParams);
                } else {
                    // With an effect, the layer is first rendered off screen into its own
                    // framebuffer at full viewport size, cleared to transparent, so the effect
                    // receives only this layer.
                    layer.initFramebuffer(textureDrawer);

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, layer.frameBuffers[0]);
                    GLES20.glViewport(0, 0, viewport.width, viewport.height);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    layer.draw(textureDrawer, drawParams);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                    // The effect output is drawn with the caller's mvpMatrix after the scaled
                    // viewport, which the off-screen pass changed, is restored.
                    int mediaAEffectTextureId = context.applySegmentEffect(segment, layer.frameTextures[0], null);
                    GLES20.glViewport(x, y, w, h);
                    textureDrawer.drawTexture(mediaAEffectTextureId, mvpMatrix);
                }

                // The frame and control icons are drawn only on the selected layer, and only while
                // its type is the one being edited.
                if (TextUtils.equals(currentType, segment.type) && selectedLayer != null && selectedLayer.equals(layer)) {
                    prepareControlIcons();
                    layer.setDeleteIcon(deleteIcon, deleteIconSize);
                    layer.setScaleIcon(scaleIcon, scaleIconSize);
                    layer.setEditIcon(editIcon, editIconSize);
                    layer.drawFrame(textureDrawer, frameStyle);
                    if (TextUtils.equals(currentType, "text") || TextUtils.equals(currentType, "subtitle")) {
                        layer.drawTextDecoration(textureDrawer);
                    }
                }
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * index counts only segments of segmentType, not the whole track. For example, with types
     * [text, sticker, text], selectSegment(1, "text") picks track index 2, and that layer is moved
     * to the end.
     */
    public void selectSegment(int index, String segmentType) {
        if (TextUtils.isEmpty(segmentType)) {
            return;
        }
        List<MediaSegment> beautySegmentList = MediaDataUtils.getSegmentsByType(segmentTrack,
                segmentType);
        if (ListUtils.isEmptyList(beautySegmentList)) {
            return;
        }
        MediaSegment mediaSegment = ListUtils.getItemAt(beautySegmentList, index);
        if (mediaSegment == null) {
            return;
        }
        int overlayIndex = segmentTrack.mediaSegments.indexOf(mediaSegment);
        if (overlayIndex < 0) {
            return;
        }
        OverlayLayer layer = ListUtils.getItemAt(overlayLayers, overlayIndex);
        if (layer != null) {
            reorderLayer(layer);
        }
        // The callback reports currentType rather than segmentType and passes true for
        // isFromTouch.
        if (layerListener != null && selectedLayer != null) {
            layerListener.onLayerSelected(selectedLayer.getMediaData(), currentType, true);
        }
    }

    /**
     * Both tracks must already be aligned by index; the layers are rebuilt from dataTrack alone.
     */
    public void setTracks(MediaTrack effectTrack, MultiMediaDataTrack dataTrack) {
        this.segmentTrack = effectTrack;
        this.dataTrack = dataTrack;
        rebuildLayers();
    }


    /**
     * Wraps the listener so a null listener is ignored and deletions update the tracks before they
     * are passed on.
     */
    public void setOverlayListener(final OverlayListener listener) {
        setLayerListener(new OverlayListener() {
            @Override
            public void onLayerSelected(MultiMediaData multiMediaData, String type, boolean isFromTouch) {
                if (listener != null) {
                    listener.onLayerSelected(multiMediaData, type, isFromTouch);
                }
            }

            @Override
            public void onSelectionCleared(String type) {
                if (listener != null) {
                    listener.onSelectionCleared(type);
                }
            }

            @Override
            public void onLayerUpdated(MultiMediaData multiMediaData, String type) {
                if (listener != null) {
                    listener.onLayerUpdated(multiMediaData, type);
                }
            }

            @Override
            public void onLayerChanged(String type) {
                if (listener != null) {
                    listener.onLayerChanged(type);
                }
            }

            @Override
            public void onShowTip(String type, MultiMediaData multiMediaData, String toastTip) {
                if (listener != null) {
                    listener.onShowTip(type, multiMediaData, toastTip);
                }
            }

            @Override
            public void onLayerClicked(int index, MultiMediaData multiMediaData, String type) {
                if (listener != null) {
                    listener.onLayerClicked(index, multiMediaData, type);
                }
            }

            @Override
            public void onLayerDeleted(MultiMediaData multiMediaData, int index, String type,
                          boolean isFromTouch) {
                // 字幕只通知删除；其他类型同时移除对应的数据和片段

                if (dataTrack == null || segmentTrack == null) {
                    return;
                }

                // index is the position in the whole track, while the outer listener gets
                // overlayIndex, the position among segments of currentType. For example, with
                // types [text, sticker, text], deleting index 2 as text reports 1.
                if (!TextUtils.equals("subtitle", currentType)) {
                    MediaSegment segment = segmentTrack.mediaSegments.get(index);
                    List<MediaSegment> timeLineFxSegments = MediaDataUtils.getSegmentsByType(segmentTrack,
                            currentType);
                    if (timeLineFxSegments == null) {
                        return;
                    }
                    int overlayIndex = timeLineFxSegments.indexOf(segment);
                    // A segment not of currentType returns here without removing or notifying
                    // anything.
                    if (overlayIndex < 0) {
                        return;
                    }

                    // Both lists lose the same index, so they stay aligned.
                    dataTrack.multiMediaDataList.remove(index);
                    segmentTrack.mediaSegments.remove(index);

                    if (listener != null) {
                        listener.onLayerDeleted(multiMediaData, overlayIndex, type, isFromTouch);
                    }

                    if (!isFromTouch) {
                        notifyAction("delete");
                    }
                } else {
                    // Subtitle deletions pass the whole-track index on unchanged.
                    if (listener != null) {
                        listener.onLayerDeleted(multiMediaData, index, type, isFromTouch);
                    }
                    if (!isFromTouch) {
                        notifyAction("delete");
                    }
                }
            }
        });

    }
}
