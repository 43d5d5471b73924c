/*
 * Posted through MainHandler by the upload callback's onProgress; passes the stored publish result
 * to the activity's onUploadSuccess.
 */
package com.baidu.ugc.publish.activity;

class ShowResultRunnable implements Runnable {

    final PublishUploadCallback uploadCallback;

    ShowResultRunnable(PublishUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        uploadCallback.resultListener.publishActivity.onUploadSuccess(uploadCallback.publishResult);

    }
}
