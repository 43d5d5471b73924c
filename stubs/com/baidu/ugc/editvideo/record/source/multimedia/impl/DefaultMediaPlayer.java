package com.baidu.ugc.editvideo.record.source.multimedia.impl;

import android.content.Context;

import com.baidu.ugc.engine.player.impl.DefaultMediaPlayerCore;

// Stand-in for the player engine's com.baidu.ugc.editvideo.record.source.multimedia.impl.DefaultMediaPlayer:
// the default player core made with a context (see DefaultMediaPlayerCore: state and position, no decoding).
public class DefaultMediaPlayer extends DefaultMediaPlayerCore {
    public DefaultMediaPlayer(Context context) {
        super(context);
    }
}
