/*
 * Sets out the playback, position, audio and data-access operations that an edit panel uses on the
 * timeline, so panels depend on this contract rather than on the player class. seek and
 * getCurrentPlayTime share one time base, and getCurrentIndex reports which timeline item is at
 * the current position.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;

import java.util.List;

/**
 * What the edit panels (clip, cover, effects, subtitles) drive on the edit timeline; positions in
 * ms. MultimediaSource is the one that does it.
 */
public interface VlogEditManager {
    void start();

    void pause();

    boolean isPlaying();

    void seek(long position);

    long getCurrentPlayTime();

    long getDuration();

    int getCurrentIndex();

    /** Plays only the item at index, over and over; -1 plays the whole timeline again. */
    void repeatIndex(int index);

    void setVolume(float volume);

    void setAudioChangeType(int type);

    List<MultiMediaData> getInputMultiMediaData();

    List<MediaTrack> getUpdateMediaTracks();

    List<MultiMediaDataTrack> getMultiMediaDataTrack();
}
