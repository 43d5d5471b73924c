/*
 * Base for chained video post steps: each step holds a following task set through setNextTask and
 * a running progress that starts at the given value. Progress, step totals and events go to the
 * listener, and are dropped when it is null. completeStep reports progress, then calls finish on
 * the next task to pass control along.
 */
package com.baidu.ugc.publish;

import android.util.Pair;

import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;

import java.util.LinkedList;

public abstract class BaseVideoPostTask implements PostTask {
    protected PostTask nextTask;
    protected VideoPostManagerData postData;
    /**
     * Always begins with one "type" pair: the post data's log type, or "unknown" when no post data
     * was given.
     */
    protected LinkedList<Pair<String, Object>> params = new LinkedList<>();
    protected int progress;
    private ProgressListener listener;

    public BaseVideoPostTask(VideoPostManagerData postData, int startProgress, ProgressListener listener) {
        this.postData = postData;
        this.progress = startProgress;
        this.listener = listener;

        //初始化类型参数
        if (this.postData != null) {
            params.add(new Pair<String, Object>("type", postData.getLogType()));
        } else {
            params.add(new Pair<String, Object>("type", "unknown"));
        }

    }

    @Override
    public void addProgress(int progress) {
        // Adds to the running total, so a task started at 10 holds 30 after addProgress(20).
        this.progress += progress;
    }

    protected void reportProgress() {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected void reportDefaultEvent() {
        reportEvent("", null, null);
    }

    protected void reportEvent(String eventName, ErrorCallback callback, ReportParams reportParams) {
        if (listener != null) {
            listener.onEvent(eventName, this, callback, reportParams);
        }
    }

    @Override
    public void finish() {

    }

    public void setNextTask(PostTask nextTask) {
        this.nextTask = nextTask;
    }

    /**
     * The report comes before the next task's finish is called; with no next task only the report
     * happens.
     */
    protected void completeStep() {
        reportProgress();
        if (nextTask != null) {
            nextTask.finish();
        }
    }

    protected void reportStepProgress(int allProgress) {
        if (listener != null) {
            listener.onStepProgress(progress,allProgress);
        }
    }
}
