/*
 * Callbacks that MultimediaSource makes as its timeline moves.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

/**
 * Told what the edit timeline does: the item showing changed, the play state changed, the play
 * position wrapped to the start (loop) or reached the end.
 */
public interface MultiMediaListener {
    void onIndexChanged(int index);

    /**
     * MultimediaSource passes one of its STATE_ constants as state and always 0 as msg.
     */
    void onStateChanged(int state, int msg);

    void onOffsetChanged(int offset);

    void onRepeat();

    void onPlayEnd();
}
