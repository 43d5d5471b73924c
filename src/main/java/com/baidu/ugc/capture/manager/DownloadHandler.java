/*
 * Receives the download callbacks for one transition clip and forwards them to the clip's
 * DownloadListener, which may be null. It carries the clip, the .temp file being written, the .zip
 * name it becomes and the install folder. On completion it hands itself to a RenameTask on the
 * thread pool, so unpacking stays off the calling thread.
 */
package com.baidu.ugc.capture.manager;

import com.baidu.ugc.multimedia.model.MediaClip;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;

import java.io.File;

final class DownloadHandler implements DownloadTaskListener {

    final MediaClip clip;

    final TransitionManager.DownloadListener listener;

    final File zipFile;

    final File tempFile;

    final String targetPath;

    DownloadHandler(MediaClip clip,
            TransitionManager.DownloadListener listener, File zipFile, File tempFile, String targetPath) {
        this.clip = clip;
        this.listener = listener;
        this.zipFile = zipFile;
        this.tempFile = tempFile;
        this.targetPath = targetPath;
    }

    @Override
    public void onComplete(File file) {
        // The listener hears about success only after RenameTask has unpacked the package and
        // parsed its config.
        ThreadPool.getInstance().execute(new RenameTask(this));
    }

    @Override
    public void onFail(Exception e) {
        // Deletes only this clip's partial download, not the shared transition directory.
        FileUtils3.deleteRecursively(tempFile);
        if (listener != null) {
            listener.onFail(clip);
        }
    }

    @Override
    public void onStart(File file, int current, int total) {
        // onStart is forwarded only while the download manager still reports this clip's tag as
        // running.
        if (DownloadManager.getInstance().isRunning(clip.getTag())) {
            if (listener != null) {
                listener.onStart(clip);
            }
        }
    }

    @Override
    public void onProgress(int downloadBytes, int size) {
        if (listener != null) {
            // Percent uses float math: 512 of 2,048 bytes gives 25, and a size of 0 raises no
            // division error.
            listener.onProgress(this.clip, downloadBytes, size, (int) (downloadBytes * 100.f / size));
        }
    }
}
