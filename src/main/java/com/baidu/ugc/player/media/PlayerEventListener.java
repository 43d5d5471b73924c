/*
 * Receives the player events that EditVideoCallbacks passes to each registered listener, one
 * method per event.
 */
package com.baidu.ugc.player.media;

import com.baidu.ugc.editvideo.player.PlayerCore;

public interface PlayerEventListener {

    void onCompletion(PlayerCore player);

    void onPrepared(PlayerCore player);

    void onVideoSizeChanged(int width, int height);

    void onInfo(PlayerCore instance, int what, int extra);

    /**
     * instance is null and both codes are -1 when setting the data source throws.
     */
    void onError(PlayerCore instance, int what, int extra, Exception e);

    void onBufferingUpdate(PlayerCore player, int percent);
}
