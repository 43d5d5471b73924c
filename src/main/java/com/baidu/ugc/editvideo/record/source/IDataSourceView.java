/*
 * Listener interfaces for views that follow a data source. PlayerDataSource sends every player
 * event to each registered IPlayerDataSourceView, in the order the views were registered.
 */
package com.baidu.ugc.editvideo.record.source;

import com.baidu.ugc.editvideo.player.IPlayer;

/** The views (renderers, controllers) that follow a data source. */
public interface IDataSourceView {

    /** Follows a player data source: its preparation, state, end, info, size and errors. */
    interface IPlayerDataSourceView {
        void onPrepared(IPlayer player);

        void onPlayStateListener(IPlayer player, int state);

        void onCompletion(IPlayer player);

        void onInfo(IPlayer player, int what, int extra);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onError(IPlayer player, int what, int extra, Exception e);
    }
}
