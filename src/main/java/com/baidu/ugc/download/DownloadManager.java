/*
 * Starts each tagged download once: it records a Task in mTasks and hands that Task to the
 * transfer as its listener. The Task forwards start, progress, completion and failure to whatever
 * callback it holds at that moment. Completing or failing removes the Task, while cancel removes
 * it first and marks it so that later events are dropped. Starting takes a lock on mTasks;
 * removals rely on the map's own atomic operations.
 */
package com.baidu.ugc.download;

import android.text.TextUtils;

import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;

import common.network.download.DownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads by tag (the URL unless a caller names another) to a folder and file name, reporting to
 * a DownloadCallback. The transfer itself is done by common.network.download.DownloadManager, which
 * keys its workers by URL: two tags for one URL share its first worker and target file.
 */
public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();

    /** The tasks started and not yet completed, failed or cancelled, by tag. */
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** Downloads url to folder/name under the tag url. */
    public void download(String url, String folder, String name, DownloadCallback callback) {
        // An empty folder string becomes a null folder, and the URL doubles as the tag.
        DownloadRequest request = new DownloadRequest.Builder().setUri(url)
                .setFolder(TextUtils.isEmpty(folder) ? null : new File(folder)).setName(name).build();
        download(request, url, callback);
    }

    /**
     * Starts the request under tag. While a task with this tag runs, the new callback takes over
     * its events and nothing is started again.
     */
    public void download(DownloadRequest request, String tag, DownloadCallback callback) {
        // The lock joins the lookup and the put; without it, two callers with one tag could both
        // miss and both start a transfer.
        synchronized (mTasks) {
            Task running = mTasks.get(tag);
            if (running != null) {
                // The previous callback hears nothing more, not even a cancel; the volatile field
                // makes the new one visible to the transfer's thread.
                running.callback = callback;
                return;
            }
            Task task = new Task(tag, request.getUri(), callback);
            common.network.download.DownloadManager transfer = transfer();
            // A refused request fails at once on the calling thread and leaves mTasks untouched,
            // so isRunning stays false.
            if (TextUtils.isEmpty(request.getUri()) || TextUtils.isEmpty(request.getName())
                    || transfer == null) {
                if (callback != null) {
                    callback.onFailed(new DownloadException(DownloadException.ERROR_DOWNLOAD,
                            transfer == null ? "downloader not initialised"
                                    : "no url or file name for " + tag, null));
                }
                return;
            }
            // Put before start so that an event fired inside start, such as an instant completion,
            // finds the Task to remove.
            mTasks.put(tag, task);
            transfer.start(new common.network.download.DownloadRequest(request.getUri(),
                    request.getFolder(), request.getName()), task);
        }
    }

    public boolean isRunning(String tag) {
        // ConcurrentHashMap throws on a null key, hence the null check.
        return tag != null && mTasks.containsKey(tag);
    }

    /** Stops the task of this tag; its callback hears onDownloadCanceled and nothing after. */
    public void cancel(String tag) {
        // Removing first means a racing completion finds nothing to take out, and isRunning turns
        // false at once.
        Task task = tag == null ? null : mTasks.remove(tag);
        if (task == null) {
            return;
        }
        // Set before the pause so that events still arriving from the transfer are dropped by
        // live().
        task.canceled = true;
        common.network.download.DownloadManager transfer = transfer();
        if (transfer != null) {
            // The pause goes by URL, so it stops the worker that every tag of this URL shares.
            transfer.pause(task.url);
        }
        if (task.callback != null) {
            task.callback.onDownloadCanceled();
        }
    }

    /** The transfer downloader; null until the app has called its init. */
    private static common.network.download.DownloadManager transfer() {
        return common.network.download.DownloadManager.getInstance();
    }

    /** One started download: turns the transfer's events into the callback's. */
    private class Task implements DownloadTaskListener {
        final String tag;
        final String url;
        volatile DownloadCallback callback;
        volatile boolean canceled;

        Task(String tag, String url, DownloadCallback callback) {
            this.tag = tag;
            this.url = url;
            this.callback = callback;
        }

        private DownloadCallback live() {
            return canceled ? null : callback;
        }

        /** Takes this task off the running list, unless a newer task already holds its tag. */
        private DownloadCallback finish() {
            // After a cancel and a new download under the same tag, a late completion of the old
            // Task therefore leaves the new one registered.
            mTasks.remove(tag, this);
            return live();
        }

        @Override
        public void onStart(File downloadedFile, int current, int total) {
            DownloadCallback cb = live();
            if (cb != null) {
                cb.onStarted();
            }
        }

        @Override
        public void onProgress(int current, int total) {
            DownloadCallback cb = live();
            if (cb != null) {
                // The 100L keeps current times 100 in long range. For example, current 3 of total
                // 8 gives 300 / 8 = 37 percent, and a total of 0 or less reports 0.
                cb.onProgress(current, total, total > 0 ? (int) (current * 100L / total) : 0);
            }
        }

        @Override
        public void onComplete(File downloadedFile) {
            // The Task leaves mTasks before onCompleted runs, so the callback may start the same
            // tag again and get a fresh Task.
            DownloadCallback cb = finish();
            if (cb != null) {
                cb.onCompleted(downloadedFile.getAbsolutePath());
            }
        }

        @Override
        public void onFail(Exception e) {
            DownloadCallback cb = finish();
            if (cb != null) {
                // An exception without a message falls back to its toString. IO failures map to
                // ERROR_IO and everything else to ERROR_DOWNLOAD, with the original kept as the
                // cause.
                String message = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                cb.onFailed(new DownloadException(e instanceof IOException
                        ? DownloadException.ERROR_IO : DownloadException.ERROR_DOWNLOAD, message, e));
            }
        }
    }
}
