/*
 * Background thread that reads the device's total and available memory from ActivityManager about
 * once a second. It passes each reading to an OnUpdateListener on this same thread. start sets the
 * run flag before the thread starts, and interrupt clears it and wakes the sleep so the loop ends.
 */
package com.baidu.ugc.feature.monitor;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryMonitor extends Thread {

    /**
     * Receives each reading on the monitor thread; anything that changes views must post to the UI
     * thread.
     */
    interface OnUpdateListener {
        void onUpdate(final long totalMemory, final long availMemory);
    }

    private Context mContext;
    private boolean mRuning;

    private long mTimeInterval = 1000L;
    private long mTimeStart;
    private long mAvailMem;
    private long mTotalMem;
    private OnUpdateListener mListener;

    public MemoryMonitor(Context context) {
        mContext = context;
    }

    public void setUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void start() {
        // The flag is set before super.start so the loop in run sees true on its first check.
        mRuning = true;
        super.start();
    }

    @Override
    public void interrupt() {
        // The flag is cleared before waking the thread, so the loop ends at its next check rather
        // than polling again.
        mRuning = false;
        super.interrupt();
    }

    @Override
    public void run() {
        mTimeStart = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        long gap = 0;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // One MemoryInfo is reused and refilled on every poll.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        while (mRuning) {
            activityManager.getMemoryInfo(memoryInfo);
            mAvailMem = memoryInfo.availMem;
            mTotalMem = memoryInfo.totalMem;
            if (mListener != null) {
                mListener.onUpdate(mTotalMem, mAvailMem);
            }
            // Subtracts the time spent polling to keep a steady period. If polling took longer
            // than the interval, gap is negative and the next poll runs without sleeping.
            gap = mTimeInterval - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(Math.max(0L, gap));
            } catch (InterruptedException e) {
                // An interrupt only cuts the current sleep short; the loop ends because mRuning
                // was cleared, not because of the exception.
                e.printStackTrace();
            }
            now = System.currentTimeMillis();
        }
    }


}
