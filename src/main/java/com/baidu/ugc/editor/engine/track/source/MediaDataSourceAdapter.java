package com.baidu.ugc.editor.engine.track.source;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.editor.processor.render.MediaRenderer;
import com.baidu.ugc.editor.processor.vlog.EffectProcessor;
import com.baidu.ugc.editor.processor.vlog.OptionalEffectProcessor;
import com.baidu.ugc.editor.processor.vlog.PreviewEffectProcessor;
import com.baidu.ugc.editor.track.segment.ArMediaSegment;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.overlay.layer.OverlayListener;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.player.media.EditVideoCallbacks;

import java.util.ArrayList;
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

    private final boolean preview;
    private final List<EffectProcessor> processors = new ArrayList<>();
    private final List<MediaRenderer> renderers = new ArrayList<>();
    private MultimediaSource source;
    private MediaDataSourceListener listener;
    private MultiMediaListener sourceListener;
    private EditVideoCallbacks.EditVideoListener editListener;
    private OverlayListener overlayListener;
    private PlaybackControl playbackControl;
    private int previewWidth;
    private int previewHeight;

    public MediaDataSourceAdapter() {
        this(false);
    }

    /** preview: the edit screen's preview (with the optional preview-config pass). */
    public MediaDataSourceAdapter(boolean preview) {
        this.preview = preview;
        processors.add(new PreviewEffectProcessor());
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

    public List<EffectProcessor> getProcessors() {
        return processors;
    }

    public void addRenderer(MediaRenderer renderer) {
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

    public void setPlaybackControl(PlaybackControl control) {
        playbackControl = control;
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    /** The preview surface got its size. */
    public void onSurfaceChanged(int width, int height) {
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
