/*
 * Static entry points for fetching and removing online music. downloadMusic checks the network and
 * calls fetchMusic, which chains MusicLinkFetcher, MusicLinkResultHandler and, when needed, a
 * download. Every path that reaches a local file ends in MusicFormatCheckTask. That task validates
 * the audio in the background and reports onSuccess or onError on the main thread. removeMusic
 * undoes a download: it resets progress, pauses the download keyed by sk and deletes the file in
 * the background.
 */
package com.baidu.ugc.feature.music.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.media.audio.AudioWaveExtractor;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadManager;

import java.io.File;

public class MusicLoader {

    /**
     * 删除音乐
     */
    public static void removeMusic(final MusicData music) {
        // Without sk there is no download key, so nothing is touched, not even localPath.
        if (music == null || TextUtils.isEmpty(music.sk)) {
            return;
        }

        //修改音乐下载进度
        music.mProgress = 0;

        //停止下载
        DownloadManager.getInstance().pause(music.sk);

        // 删除文件
        if(!TextUtils.isEmpty(music.localPath)){
            // Deletion runs on the thread pool, so the file may still exist when this method
            // returns.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(music.localPath);
                    if(file.exists()){
                        file.delete();
                    }
                }
            });
        }
    }

    public interface MusicLoadListener {
        //下载进度
        void onProgress(long progress, long total, int percent);

        //下载成功
        void onSuccess(String localPath);

        //下载失败
        void onError(Exception e);
    }

    public static void downloadMusic(final MusicData musicData, View v,final MusicLoadListener loadListener) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)) {
            ToastUtils.showToast(StringIds.ugc_capture_download_fail);
            return;
        }

        //判断网络状态
        if(!NetworkUtils.isNetworkConnected(v.getContext())){
            ToastUtils.showToast(StringIds.ugc_capture_network_error);
            return;
        }

        fetchMusic(musicData,loadListener);
    }

    public static void fetchMusic(final MusicData musicData, final MusicLoadListener listener) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)) {
            ToastUtils.showToast(StringIds.ugc_capture_download_fail);
            return;
        }
        // A new fetcher is built per call, so calls never cancel each other, and a result for an
        // older call can still arrive after a newer one.
        MusicLinkFetcher fetcher = new MusicLinkFetcher(new MusicLinkResultHandler(musicData, listener));
        fetcher.fetchLink(musicData.id,musicData.musicType);
    }


    /**
     * 音乐格式检测
     */
    static class MusicFormatCheckTask extends AsyncTask<MusicData, Void, MusicData> {

        private MusicLoadListener listener;

        /**
         * Returns null for any unusable input, or when AudioWaveExtractor.extract yields null;
         * otherwise it returns the MusicData. onPostExecute maps null to onError.
         */
        @Override
        protected MusicData doInBackground(MusicData... params) {
            if(params.length <= 0){
                return null;
            }

            MusicData musicData = params[0];
            if(musicData == null){
                return null;
            }

            String mp3Path = musicData.localPath;
            if(TextUtils.isEmpty(mp3Path)){
                return null;
            }

            //判断是否为损坏文件
            MediaFileUtils.checkAudioFile(musicData.localPath);
            if(AudioWaveExtractor.extract(mp3Path) == null){
                return null;
            }

            return musicData;
        }

        @Override
        protected void onPostExecute(MusicData musicData) {
            super.onPostExecute(musicData);
            if(listener == null){
                return;
            }

            // Progress ends at 100 on success, or at 0 on an empty path. On the null branch, the
            // data's progress is left as it was.
            if(musicData == null){
                listener.onError(new Exception("Check music format error ! musicData is null"));
            }else{
                String mp3Path = musicData.localPath;
                if(TextUtils.isEmpty(mp3Path)){
                    musicData.mProgress = 0;
                    listener.onError(new Exception("Check music format error !"));
                }else{
                    musicData.mProgress = 100;
                    listener.onSuccess(mp3Path);
                }
            }
        }

        public MusicFormatCheckTask setListener(MusicLoadListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface MusicDoneCallback {
        void onDone();
    }
}
