/*
 * Contract for a player: mute and loop switches, a playing query, its current media data, and
 * onMediaChanged with a path and covertPath.
 */
package com.baidu.ugc.playback.control;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/**
 * @ClassName PlaybackControl
 */
public interface PlaybackControl {

    void setMuted(boolean muted);

    void setLooping(boolean looping);

    boolean isPlaying();

    MultiMediaData getMediaData();

    void onMediaChanged(String path, String covertPath);
}
