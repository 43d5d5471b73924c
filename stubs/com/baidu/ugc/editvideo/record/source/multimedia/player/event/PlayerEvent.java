package com.baidu.ugc.editvideo.record.source.multimedia.player.event;

// Stand-in for the player engine's com.baidu.ugc.editvideo.record.source.multimedia.player.event.PlayerEvent:
// a change of a player's state.
public class PlayerEvent {
    private final int state;
    private final int extra;

    public PlayerEvent(int state, int extra) {
        this.state = state;
        this.extra = extra;
    }

    public int getState() {
        return state;
    }

    public int getExtra() {
        return extra;
    }
}
