package com.baidu.ugc.editvideo.player;

// Stand-in for the edit engine's interface com.baidu.ugc.editvideo.player.IPlayer: a player with
// its error and video-size listeners.
public interface IPlayer {
    interface OnPlayerErrorListener {
        boolean onError(IPlayer player, int what, int extra, Exception e);
    }

    interface OnPlayerVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    void setLooping(boolean looping);

    void setVolume(float left, float right);

    void setOnPlayerErrorListener(OnPlayerErrorListener listener);

    void setOnPlayerVideoSizeChangedListener(OnPlayerVideoSizeChangedListener listener);
}
