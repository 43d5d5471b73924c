/*
 * All timing state lives in mStart: -1 means no period is open, and any other value is the
 * elapsedRealtime start of the current period. onceEnd adds the elapsed time and at once opens the
 * next period, so calls made back to back measure consecutive intervals.
 */
package com.baidu.ugc.ar.statistics;

import android.os.SystemClock;

/**
 * Measures repeated periods (e.g. the time from one AR frame to the next): reset starts a period,
 * onceEnd closes it and adds it to the totals, finish ends the measuring.
 */
public class TimePeriodStatisitician {
    private final String mName;
    private long mStart = -1;
    private long mTotalMs;
    private int mCount;
    private long mMaxMs;
    private boolean mFinished;

    public TimePeriodStatisitician(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void reset() {
        mStart = SystemClock.elapsedRealtime();
        mFinished = false;
    }

    public void onceEnd() {
        // Calls before the first reset or after finish are ignored; reset reopens measuring but
        // keeps the earlier count, total and max.
        if (mStart < 0 || mFinished) {
            return;
        }
        long period = SystemClock.elapsedRealtime() - mStart;
        mTotalMs += period;
        mMaxMs = Math.max(mMaxMs, period);
        mCount++;
        // The next period starts here: a start at 1000 with ends at 1040 and 1100 gives periods of
        // 40 and 60, a max of 60 and an average of 50.
        mStart = SystemClock.elapsedRealtime();
    }

    public void finish() {
        mFinished = true;
        mStart = -1;
    }

    public int getCount() {
        return mCount;
    }

    public long getMaxMs() {
        return mMaxMs;
    }

    /** Mean period in ms; 0 before any period ended. */
    public long getAverageMs() {
        // Integer division truncates, so a total of 101 over 2 periods gives 50.
        return mCount == 0 ? 0 : mTotalMs / mCount;
    }
}
