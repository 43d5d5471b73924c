/*
 * Play, pause and seek controls of the edit timeline, with positions in ms. MultimediaSource
 * implements it and reports onStart and onPause on play and pause, and onPositionChanged after
 * every seek.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

/**
 * The transport of the edit timeline, positions in ms.
 */
public interface MultimediaPlayer {
    /** Told when playback starts or pauses and where a seek lands. */
    interface PlaybackStateListener {
        void onStartOnPreparedChanged(boolean startOnPrepared);

        void onPositionChanged(long position);

        void onPause();

        void onStart();
    }

    void play();

    void pause();

    void seekTo(long position);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();
}
