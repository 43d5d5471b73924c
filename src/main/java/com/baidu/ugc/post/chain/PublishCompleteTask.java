/*
 * On the main thread, applies the copy task's result to its chain when one exists, then completes
 * the chain's step and resets the shared publish-failure info and the task cleaner.
 */
package com.baidu.ugc.post.chain;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.report.TaskCleaner;

/**
 * Main-thread completion after CopyVideoTask; it mirrors the no-copy path in onSuccess.
 */
class PublishCompleteTask implements Runnable {
    final CopyVideoTask copyTask;

    PublishCompleteTask(CopyVideoTask copyVideoTask) {
        this.copyTask = copyVideoTask;
    }

    @Override
    public void run() {
        if (this.copyTask.publishResult != null) {
            this.copyTask.chain.handlePublishResult(this.copyTask.publishResult);
        }
        this.copyTask.chain.completeStep();
        UgcSdk.sVideoDurationPublishFailedInfo = null;
        TaskCleaner.clear();
    }
}
