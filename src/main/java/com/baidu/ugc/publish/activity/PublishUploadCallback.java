/*
 * Links the save-local post task back to the publish screen: whether the task reports progress or
 * an event, a runnable is posted through MainHandler that calls onUploadSuccess with the stored
 * publish result. Step progress is ignored.
 */
package com.baidu.ugc.publish.activity;

import com.baidu.ugc.publish.PostTask;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.publish2.PublishRequest;

class PublishUploadCallback implements PostTask.ProgressListener {

    final PublishResultListener resultListener;
    final PublishRequest.PublishResult publishResult;

    PublishUploadCallback(PublishResultListener resultListener, PublishRequest.PublishResult publishResult) {
        this.resultListener = resultListener;
        this.publishResult = publishResult;
    }

    @Override
    public void onProgress(int i) {
        // Each progress call posts a new runnable, so onUploadSuccess runs once per call.
        MainHandler.getInstance().post(new ShowResultRunnable(this));

    }

    @Override
    public void onStepProgress(int step, int total) {

    }

    @Override
    public void onEvent(String event, PostTask task, ErrorCallback error, ReportParams params) {
        MainHandler.getInstance().post(new ShowResultRetryRunnable(this));//同样在主线程回调发布结果

    }
}
