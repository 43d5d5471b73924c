/*
 * Only onRecordItemChanged has a default, empty body, so implementers may skip it.
 */
package com.baidu.ugc.engine.render.player;

import com.baidu.ugc.editvideo.player.PlayerCore;

// Stand-in for the render engine's interface com.baidu.ugc.engine.render.player.PlayerRenderListener:
// a renderer that draws a player's frames and follows its events.
public interface PlayerRenderListener {
    void onPrepared(PlayerCore player);

    void onStart(PlayerCore player);

    void onBufferingUpdate(PlayerCore player, int percent);

    void onInfo(PlayerCore player, int what, int extra);

    void onError(PlayerCore player, int what, int extra, Exception e);

    void onProgress(int position);

    void onVideoSizeChanged(int width, int height);

    void onTransformChanged(float scaleX, float scaleY, float translateX, float translateY);

    /** The recording moved on to another item (segment); renderers that need it follow it. */
    default void onRecordItemChanged(com.baidu.ugc.editvideo.record.entity.RecordItem recordItem) {
    }
}
