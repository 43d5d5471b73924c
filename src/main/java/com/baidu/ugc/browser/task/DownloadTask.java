/*
 * Adapts download manager callbacks to the load-task listener calls, keeping progress as a
 * fraction and a done flag for getProgress and isDone.
 */
package com.baidu.ugc.browser.task;

import common.network.download.DownloadTaskListener;

import java.io.File;

public class DownloadTask extends LoadTask implements DownloadTaskListener {

    private float progress = 0;
    private boolean done = false;

    @Override
    public void onComplete(File file) {
        // Set before the listener check so isDone turns true even with no listener attached.
        done = true;

        if (getListener() == null) return;

        getListener().onCompleted(this);
    }

    @Override
    public void onFail(Exception exception) {
        if (getListener() == null) return;

        getListener().onFailed(this);
    }

    @Override
    public void onStart(File file, int current, int len) {
        // Fraction received: 256 of 1024 gives 0.25. It goes to onProgressChanged, while
        // onProgress uses onProgressUpdated.
        progress = current * 1.0f / len;

        if (getListener() == null) return;

        getListener().onProgressChanged(this, progress);
    }

    public float getProgress(){
        return progress;
    }

    public boolean isDone(){
        return done;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void onProgress(int current, int len) {
        progress = current * 1.0f / len;

        if (getListener() == null) return;

        getListener().onProgressUpdated(this, progress);
    }
}
