/*
 * Holds a single no-argument callback; the listener gets no frame data, only the signal.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

/**
 * Told once when the preview has its first picture ready.
 */
public interface PlayerRenderListener {
    void onRenderReady();
}
