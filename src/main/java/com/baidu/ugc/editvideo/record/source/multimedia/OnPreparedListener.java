/*
 * Holds a single no-argument callback, so a listener only learns that preparation has finished.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

/**
 * Told once, on the main thread, when a MultimediaSource has its items and can play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
