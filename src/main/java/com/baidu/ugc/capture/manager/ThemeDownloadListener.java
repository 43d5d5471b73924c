/*
 * Forwards download events for one theme to an EffectCallback and hands a finished download to
 * ThemeInstallTask on a pool thread. The package-private final fields are read by ThemeInstallTask
 * and ThemeApplyResultTask, so they carry all install state.
 */
package com.baidu.ugc.capture.manager;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadTaskListener;

import java.io.File;

final class ThemeDownloadListener implements DownloadTaskListener {
    final ThemeEffectLoader.EffectCallback callback;
    final EffectInfo info;
    final String finalFilePath;
    final File tempFile;

    final File zipFile;

    ThemeDownloadListener(ThemeEffectLoader.EffectCallback callback, EffectInfo info, String finalFilePath,
                          File tempFile, File zipFile) {
        this.callback = callback;
        this.info = info;
        this.finalFilePath = finalFilePath;
        this.tempFile = tempFile;
        this.zipFile = zipFile;
    }

    @Override
    public void onComplete(File file) {
        // The downloaded file argument is ignored; the install works from tempFile and zipFile.
        ThreadPool.getInstance().execute(new ThemeInstallTask(this));
    }

    @Override
    public void onFail(Exception e) {
        // This path equals tempFile's, since downloadTheme builds tempFile the same way.
        FileUtils3.deleteFileByPath(finalFilePath + ".temp");
        if (callback != null) {
            callback.onFailed(info);
        }
    }

    @Override
    public void onStart(File file, int current, int total) {
        if (callback != null) {
            // onDownloaded is reported when the download starts, not when it ends.
            callback.onDownloaded(info);
        }
    }

    @Override
    public void onProgress(int downloadedBytes, int totalBytes) {
        if (callback != null) {
            // For example, 512 of 2048 bytes gives 25. With totalBytes 0, the float division
            // yields NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
            callback.onProgressUpdate(info, downloadedBytes, totalBytes, (int) (downloadedBytes * 100f / totalBytes));
        }
    }
}
