/*
 * Posted after the music copy step: marks the music data as followed and hands it to the capture
 * activity through setMusicData, with both flags set to true.
 */
package com.baidu.ugc.ui.activity;

import com.baidu.ugc.bean.MusicData;

class FollowMusicRunnable implements Runnable {
    final CopyMusicRunnable copyMusicRunnable;

    FollowMusicRunnable(CopyMusicRunnable copyMusicRunnable) {
        this.copyMusicRunnable = copyMusicRunnable;
    }

    @Override
    public void run() {
        MusicData data = copyMusicRunnable.musicData;
        data.isFollow = true;
        copyMusicRunnable.activity.setMusicData(data, true, true);
    }
}
