/*
 * Posted through MainHandler by the upload callback's onEvent; hands the stored publish result to
 * the activity's onUploadSuccess.
 */
package com.baidu.ugc.publish.activity;

class ShowResultRetryRunnable implements Runnable{

    final PublishUploadCallback uploadCallback;

    ShowResultRetryRunnable(PublishUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {

        uploadCallback.resultListener.publishActivity.onUploadSuccess(uploadCallback.publishResult);

    }
}
