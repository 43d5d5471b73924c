/*
 * Process-wide recorder of posting steps. Each printCurrentStep call appends a numbered line to a
 * buffer that getPostStepMsg returns, and clearMonitor resets both the numbering and the buffer.
 * Lines go to Logcat only when mVerbose is true.
 */
package com.baidu.ugc.post;

import android.util.Log;

public class PostMonitor {

    private static final String TAG = "PostMonitor";

    /**
     * Holder class, so the instance is created when getInstance first touches it.
     */
    private static class InternalInstance {
        static PostMonitor sInstance = new PostMonitor();
    }

    private boolean mVerbose = false;

    private PostMonitor(){}

    public static PostMonitor getInstance() {
        return InternalInstance.sInstance;
    }

    private int mStep = 0;
    private StringBuilder mSb = new StringBuilder();

    public void printCurrentStep(final String stepMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append("== ")
            .append("Current Step is ").append(mStep)
            .append(" == ")
            .append("step msg is ")
            .append(stepMsg)
            .append(" == ")
            .append("\n");
        if (mVerbose) {
            Log.d(TAG, sb.toString());
        }
        mSb.append(sb);

        // Numbering starts at 0 and rises by one per step until clearMonitor.
        ++mStep;
    }

    public void printCurrentProgress(final int progress) {
        if (mVerbose) {
            Log.d(TAG, "current progress " + progress);
        }
    }

    public String getPostStepMsg() {
        return mSb.toString();
    }

    public void clearMonitor() {
        mStep = 0;
        //clear history
        mSb.delete(0, mSb.length());
    }

}
