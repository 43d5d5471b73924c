/*
 * Two int counters that each call raises by one; nothing here resets them, so the totals cover the
 * whole life of this instance.
 */
package com.baidu.ugc.ar.statistics;

/** Counts the AR frames drawn and dropped while previewing. */
public class ArFrameStatistician {
    private int mDrawn;
    private int mDropped;

    public void onFrameDrawn() {
        mDrawn++;
    }

    public void onFrameDropped() {
        mDropped++;
    }

    public int getDrawn() {
        return mDrawn;
    }

    public int getDropped() {
        return mDropped;
    }
}
