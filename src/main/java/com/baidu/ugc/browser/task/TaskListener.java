/*
 * Receives a load task's completion, failure and two separate progress notifications.
 */
package com.baidu.ugc.browser.task;

public interface TaskListener {

    void onCompleted(LoadTask task);

    void onFailed(LoadTask task);

    void onProgressUpdated(LoadTask task, float progress);

    void onProgressChanged(LoadTask task, float progress);
}
