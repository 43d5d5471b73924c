/*
 * Builds the list of effect passes the GL preview runs and the list of overlay renderers it draws,
 * then hands both out through collectProcessors. A multimedia source is attached later. Its play
 * listener can be set before or after attach, because both paths install the stored listener on
 * the current source. Taps on the preview go through touchOverlay, which feeds the source's
 * sticker lists into the private TrackOverlayRenderer and turns that renderer's layer events into
 * OverlayListener calls. Surface size, frame and edit start/pause events are only forwarded, and
 * are dropped while no listener is set.
 */
package com.baidu.ugc.editor.engine.track.source;

import android.graphics.SurfaceTexture;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editor.processor.render.MediaRenderer;
import com.baidu.ugc.editor.processor.vlog.EffectProcessor;
import com.baidu.ugc.editor.processor.vlog.OptionalEffectProcessor;
import com.baidu.ugc.editor.processor.vlog.PreviewEffectProcessor;
import com.baidu.ugc.editor.track.segment.ArMediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.overlay.layer.OverlayLayer;
import com.baidu.ugc.overlay.layer.OverlayListener;
import com.baidu.ugc.overlay.render.TrackOverlayRenderer;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.player.media.EditVideoCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Joins a multimedia source to the GL preview view of an edit screen: it owns the chain of effect
 * passes and overlay renderers that the view draws, and passes the source's and the view's events
 * on to the screen (play state, edit start/pause, preview size, frames, overlay gestures).
 */
public class MediaDataSourceAdapter {

    /** Events of the preview surface. */
    public interface MediaDataSourceListener {
        void onPreviewSizeChanged(int width, int height);

        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    /**
     * Fixed at construction; it decides whether the chain also gets the optional and AR passes.
     */
    private final boolean preview;
    /**
     * The constructor fills this in order: PreviewEffectProcessor first, then, in preview mode,
     * OptionalEffectProcessor and ArMediaSegment.
     */
    private final List<EffectProcessor> processors = new ArrayList<>();
    /**
     * Starts empty and is filled only by addRenderer.
     */
    private final List<MediaRenderer> renderers = new ArrayList<>();
    private MultimediaSource source;
    private MediaDataSourceListener listener;
    private MultiMediaListener sourceListener;
    private EditVideoCallbacks.EditVideoListener editListener;
    private OverlayListener overlayListener;
    /** The layers of the source's sticker track (stickers, texts), as the user touches them. */
    private final TrackOverlayRenderer overlayRenderer = new TrackOverlayRenderer();
    /**
     * These holders are reused across taps: touchOverlay swaps their lists in place and compares
     * them by reference to tell whether the overlay renderer needs new tracks.
     */
    private final MediaTrack overlaySegments = new MediaTrack();
    private final MultiMediaDataTrack overlayData = new MultiMediaDataTrack();
    private PlaybackControl playbackControl;
    /**
     * Both stay 0 until the first onSurfaceChanged.
     */
    private int previewWidth;
    private int previewHeight;

    public MediaDataSourceAdapter() {
        this(false);
    }

    /** preview: the edit screen's preview (with the optional preview-config pass). */
    public MediaDataSourceAdapter(boolean preview) {
        this.preview = preview;
        // The overlay renderer's layer events are wired once here, so touchOverlay never has to
        // set them.
        overlayRenderer.setOverlayListener(new LayerEvents());
        processors.add(new PreviewEffectProcessor());
        // The optional pass starts switched off, so in preview mode it is in the chain but reports
        // isEnabled false until the screen turns it on.
        if (preview) {
            processors.add(new OptionalEffectProcessor());
            processors.add(new ArMediaSegment());
        }
    }

    public boolean isPreview() {
        return preview;
    }

    /** Called by the source that plays through this adapter. */
    public void attach(MultimediaSource source) {
        this.source = source;
        // A listener given before the source arrived is installed now. Attaching null only clears
        // the source, after which touchOverlay returns false.
        if (source != null && sourceListener != null) {
            source.setMultiMediaListener(sourceListener);
        }
    }

    public MultimediaSource getSource() {
        return source;
    }

    /**
     * Hands the effect passes and overlay renderers to the caller's lists (which the caller may
     * filter before giving them to the view). clear: empty the lists first.
     */
    public void collectProcessors(List<EffectProcessor> effects, List<MediaRenderer> overlays, boolean clear) {
        if (effects != null) {
            // Without clear the entries are appended, so two calls on the same lists add each pass
            // twice. The lists receive this adapter's own instances.
            if (clear) {
                effects.clear();
            }
            effects.addAll(processors);
        }
        if (overlays != null) {
            if (clear) {
                overlays.clear();
            }
            overlays.addAll(renderers);
        }
    }

    /**
     * The live list: adding, removing or reordering here changes what every later
     * collectProcessors call hands out.
     */
    public List<EffectProcessor> getProcessors() {
        return processors;
    }

    public void addRenderer(MediaRenderer renderer) {
        // contains uses equals, so a renderer already held is not added again; null is ignored.
        if (renderer != null && !renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public void setListener(MediaDataSourceListener listener) {
        this.listener = listener;
    }

    /** Play events of the source (index, state, repeat, end). */
    public void setSourceListener(MultiMediaListener listener) {
        sourceListener = listener;
        // Installed at once when a source is attached; otherwise attach installs it later.
        if (source != null) {
            source.setMultiMediaListener(listener);
        }
    }

    public void setEditListener(EditVideoCallbacks.EditVideoListener listener) {
        editListener = listener;
    }

    public void setOverlayListener(OverlayListener listener) {
        overlayListener = listener;
    }

    public OverlayListener getOverlayListener() {
        return overlayListener;
    }

    /**
     * A tap on the preview at (x, y) in its pixels (radius: the finger's): the layer of the kind
     * being edited under it at the play position is selected, or deleted when the tap is on the
     * selected layer's delete icon. Returns whether a layer was hit.
     */
    public boolean touchOverlay(float x, float y, float radius) {
        if (source == null) {
            return false;
        }
        List<MultiMediaData> stickers = source.getStickers();
        List<MediaSegment> segments = source.getStickerSegments();
        // Cover mode needs both a cover sticker and the edit type "cover_sticker"; if either is
        // missing, the source's track lists are used.
        if (source.getCoverSticker() != null && "cover_sticker".equals(source.getEditStickerType())) {
            // The cover's title is kept apart from the track: while it is edited it is the one
            // layer, shown at every play position.
            MediaSegment segment = new MediaSegment();
            segment.type = "cover_sticker";
            // These lists are new on every call, so in cover mode the reference check below always
            // sees a change and the tracks are set again on each tap.
            stickers = new ArrayList<>(Collections.singletonList(source.getCoverSticker()));
            segments = new ArrayList<>(Collections.singletonList(segment));
        }
        if (stickers == null || segments == null) {
            return false;
        }
        List<OverlayLayer> layers = overlayRenderer.getOverlayLayers();
        // The change check compares references, not content. It looks for a different list object,
        // a different layer count, or (in the loop) a layer whose data is not the very object at
        // the same index. Example: a sticker appended to the same list gives 3 layers against 4
        // stickers, so the tracks are reset.
        boolean changed = overlayData.multiMediaDataList != stickers
                || overlaySegments.mediaSegments != segments || layers.size() != stickers.size();
        for (int i = 0; !changed && i < layers.size(); i++) {
            changed = layers.get(i).getMediaData() != stickers.get(i);
        }
        if (changed) {
            // The layers work on the source's own lists, so a layer brought on top is on top there too.
            overlayData.multiMediaDataList = stickers;
            overlaySegments.mediaSegments = segments;
            overlayRenderer.setTracks(overlaySegments, overlayData);
        }
        // Type and time are set on every tap, so the hit test sees only layers of the kind now
        // edited that show at the current play position.
        overlayRenderer.setCurrentType(source.getEditStickerType());
        overlayRenderer.setCurrentTime(source.getCurrentPosition());
        // The finger is taken as a square around the tap: x 100, y 200 and radius 20 test the box
        // from (80, 180) to (120, 220).
        return overlayRenderer.collectVisibleLayers(x - radius, y - radius, x + radius, y + radius);
    }

    /**
     * The layers' events as the screen takes them: a touched layer is reported dragged (selected),
     * one brought on top with the announced action ("swap"), one deleted by its icon as "delete".
     */
    private class LayerEvents implements OverlayListener {
        /**
         * The touch flag is not passed on: every selection reaches the screen as a drag whose last
         * argument is false.
         */
        @Override
        public void onLayerSelected(MultiMediaData multiMediaData, String type, boolean isFromTouch) {
            if (overlayListener != null) {
                overlayListener.onMediaDataDragged(multiMediaData, type, false);
            }
        }

        @Override
        public void onLayerChanged(String type) {
            // The action name is the overlay renderer's last action, and the data is that of the
            // layer selected now; with no selection the screen gets null data.
            OverlayLayer layer = overlayRenderer.getSelectedLayer();
            if (overlayListener != null) {
                overlayListener.onMediaDataUpdated(overlayRenderer.getLastAction(), layer == null ? null : layer.getMediaData(), null);
            }
        }

        @Override
        public void onLayerDeleted(MultiMediaData multiMediaData, int index, String type, boolean isFromTouch) {
            if (overlayListener != null) {
                // The screen gets the deleted layer's data under the fixed action "delete".
                overlayListener.onMediaDataUpdated("delete", multiMediaData, null);
            }
        }
    }

    public void setPlaybackControl(PlaybackControl control) {
        playbackControl = control;
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    /** The preview surface got its size. */
    public void onSurfaceChanged(int width, int height) {
        // The size is stored before the listener is told, so getPreviewWidth and getPreviewHeight
        // already return the new values inside onPreviewSizeChanged.
        previewWidth = width;
        previewHeight = height;
        if (listener != null) {
            listener.onPreviewSizeChanged(width, height);
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void onFrameAvailable(SurfaceTexture texture) {
        if (listener != null) {
            listener.onFrameAvailable(texture);
        }
    }

    /** Editing began on the preview (playback started by the user). */
    public void notifyEditStarted() {
        if (editListener != null) {
            editListener.onStarted();
        }
    }

    public void notifyEditPaused() {
        if (editListener != null) {
            editListener.pause();
        }
    }
}
