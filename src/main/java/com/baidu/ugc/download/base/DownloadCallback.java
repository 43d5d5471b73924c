/*
 * DownloadManager's Task calls these as the transfer reports events. DownloadManager itself calls
 * onFailed straight away for a request it refuses, and calls onDownloadCanceled from cancel.
 */
package com.baidu.ugc.download.base;

import com.baidu.ugc.download.exception.DownloadException;

/**
 * Hears one download of DownloadManager, on the main thread. Every method does nothing here, so a
 * caller overrides only what it needs.
 */
public abstract class DownloadCallback {

    public void onStarted() {
    }

    /**
     * @param finished the part done so far, in the downloader's units (pieces of the file)
     * @param total    the whole, in the same units
     * @param progress finished as a whole percentage of total
     */
    public void onProgress(long finished, long total, int progress) {
    }

    /** @param path the absolute path of the written file */
    public void onCompleted(String path) {
    }

    public void onDownloadPaused() {
    }

    /** The download was cancelled through DownloadManager.cancel; nothing more follows. */
    public void onDownloadCanceled() {
    }

    /**
     * May arrive without onStarted ever being called, when the request was refused before any
     * transfer began.
     */
    public void onFailed(DownloadException e) {
    }
}
