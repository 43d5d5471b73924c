/*
 * Runs on an io thread, queued by applyKSongData. It prepares the original and accompaniment
 * audio, makes the accompaniment the music's local path, and then posts ApplyMusicVolumeRunnable
 * so the main thread passes the result to the presenter.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.MainHandler;

class PrepareMusicFilesTask implements Runnable {
    final KSongRecordComponent component;
    final MusicData musicData;

    PrepareMusicFilesTask(KSongRecordComponent c, MusicData data) {
        component = c;
        musicData = data;
    }

    @Override
    public void run() {
        MediaFileUtils.prepareAudio(musicData.bgOriginalLocalPath);
        MediaFileUtils.prepareAudio(musicData.bgAccompanimentLocalPath);
        musicData.localPath = musicData.bgAccompanimentLocalPath;
        MainHandler.getInstance().post(new ApplyMusicVolumeRunnable(this));
    }
}
