/*
 * Posted once the video copy has returned: hides loading and starts follow recording from the
 * draft copy if the copy succeeded, or else from the original download path.
 */
package com.baidu.ugc.ui.activity;

class CopyVideoSuccessRunnable implements Runnable{
    final CopyVideoRunnable copyVideoRunnable;
    final boolean success;
    final String newPath;

    CopyVideoSuccessRunnable(CopyVideoRunnable copyVideoRunnable, boolean success, String newPath) {
        this.copyVideoRunnable = copyVideoRunnable;
        this.success = success;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        copyVideoRunnable.callback.activity.dismissLoading();
        copyVideoRunnable.callback.activity.startFollowRecording(success ? newPath : copyVideoRunnable.path);
    }
}
