/*
 * Receives DownloadManager callbacks for one music file and forwards them to the load listener
 * held by its MusicLinkResultHandler, updating that handler's MusicData progress along the way.
 */
package com.baidu.ugc.feature.music.manager;

import android.os.AsyncTask;

import common.network.download.DownloadTaskListener;

import java.io.File;

class MusicDownloadListener implements DownloadTaskListener {

    final MusicLinkResultHandler resultHandler;

    MusicDownloadListener(final MusicLinkResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onStart(File file, int size, int progress) {
    }

    @Override
    public void onComplete(File file) {
        //音频文件下载完成后，需要判断音频格式是否异常
        if (resultHandler.listener != null) {
            MusicLoader.MusicFormatCheckTask formatCheckTask = new MusicLoader.MusicFormatCheckTask();
            formatCheckTask.setListener(resultHandler.listener);
            formatCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultHandler.data);
        }
    }

    @Override
    public void onFail(Exception e) {
        resultHandler.data.mProgress = 0;
        if (resultHandler.listener != null) {
            resultHandler.listener.onError(new Exception(e));
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        // Percent is truncated by integer division and assumes a positive total; for example, 512
        // of 2048 gives 25.
        int percent = resultHandler.data.mProgress = progress * 100 / total;
        if (resultHandler.listener != null) {
            resultHandler.listener.onProgress(progress,total,percent);
        }
    }
}
