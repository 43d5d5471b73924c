package com.baidu.ugc.editvideo.record.source.multimedia.player.base;

import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

// Stand-in for the player engine's com.baidu.ugc.editvideo.record.source.multimedia.player.base.MultiMediaPlayer:
// a player core that plays a list of media.
public interface MultiMediaPlayer extends MediaPlayerCore {
}
