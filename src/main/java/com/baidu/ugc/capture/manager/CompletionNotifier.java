/*
 * Reports one finished transition download on the thread it is posted to, the main thread when
 * RenameTask posts it. It calls the handler's listener with onSuccess or onFail for that clip.
 */
package com.baidu.ugc.capture.manager;

class CompletionNotifier implements Runnable {

    final RenameTask task;

    final boolean success;

    CompletionNotifier(RenameTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    public void run() {
        if (success) {
            task.handler.listener.onSuccess(task.handler.clip);
        } else {
            task.handler.listener.onFail(task.handler.clip);
        }
    }

}
