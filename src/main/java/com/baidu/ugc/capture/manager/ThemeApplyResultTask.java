/*
 * Posted to the main thread by ThemeInstallTask to report an install result: onCached on success,
 * onFailed otherwise.
 */
package com.baidu.ugc.capture.manager;

class ThemeApplyResultTask implements Runnable {
    final ThemeInstallTask task;
    final boolean success;

    ThemeApplyResultTask(ThemeInstallTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        // The callback is not null-checked here because ThemeInstallTask posts this task only when
        // it is non-null.
        ThemeDownloadListener listener = task.listener;
        if (success) {
            listener.callback.onCached(listener.info);
        } else {
            listener.callback.onFailed(listener.info);
        }
    }
}
