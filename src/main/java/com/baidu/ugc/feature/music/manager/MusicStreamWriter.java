/*
 * Background job that copies an effect's music stream into the download directory under data.sk,
 * then hands control back to the main thread.
 */
package com.baidu.ugc.feature.music.manager;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.InputStream;

class MusicStreamWriter implements Runnable {

    final EffectMusicLoader loader;
    final InputStream stream;
    final EffectInfo.EffectMusicData data;
    final MusicData musicData;

    MusicStreamWriter(EffectMusicLoader loader, InputStream stream, EffectInfo.EffectMusicData data, MusicData musicData) {
        this.loader = loader;
        this.stream = stream;
        this.data = data;
        this.musicData = musicData;
    }

    @Override
    public void run() {
        try {
            // The target is built here as dir + "/" + sk, but onMusicReady checks
            // getDownloadMusicPath(sk). The listener is told only if both name the same existing
            // file.
            FileUtils.copyStreamToFile(stream, CachePaths.getDownloadMusicDir() + "/" + data.sk, null);
            data.progress = 100;

            MediaFileUtils.checkAudioFile(CachePaths.getDownloadMusicPath(data.sk));
            MainHandler.getInstance().post(new MusicStreamCopyDone(this));
        } catch (Exception e) {
            // On any failure, the partial file is removed and nothing is posted, so the listener
            // is never told.
            FileUtils3.deleteFileByPath(CachePaths.getDownloadMusicDir() + "/" + data.sk);
            e.printStackTrace();
        }
    }
}
