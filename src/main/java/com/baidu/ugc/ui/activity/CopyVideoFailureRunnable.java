/*
 * Posted through MainHandler when copying the followed video throws: hides the loading view and
 * starts follow recording from the original download path.
 */
package com.baidu.ugc.ui.activity;

class CopyVideoFailureRunnable implements Runnable{
    final CopyVideoRunnable copyVideoRunnable;

    CopyVideoFailureRunnable(CopyVideoRunnable copyVideoRunnable) {
        this.copyVideoRunnable = copyVideoRunnable;
    }

    @Override
    public void run() {
        copyVideoRunnable.callback.activity.dismissLoading();
        copyVideoRunnable.callback.activity.startFollowRecording(copyVideoRunnable.path);
    }
}
