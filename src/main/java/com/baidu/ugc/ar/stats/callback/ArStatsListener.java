package com.baidu.ugc.ar.stats.callback;

/** Gets the AR preview's frame statistics. */
public interface ArStatsListener {
    /** Frames per second over the last second, and the mean render time (ms) per frame. */
    void onStats(int fps, long averageRenderMs, float renderScale);
}
