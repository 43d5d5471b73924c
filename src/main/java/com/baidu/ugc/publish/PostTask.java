/*
 * Contract for one step in a post chain: finish is how a preceding step hands over control, and
 * addProgress raises the step's running progress.
 */
package com.baidu.ugc.publish;

import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;

public interface PostTask {
    public interface OnSuccessListener {
        public void onSuccess();
    }

    public interface ProgressListener {
        void onProgress(int progress);

        void onStepProgress(int progress, int all);

        void onEvent(String eventId, PostTask task, ErrorCallback callback, ReportParams params);
    }

    void finish();

    void addProgress(int progress);
}
