/*
 * onFrameAvailable counts frames in a window that opens with the first frame. When a frame arrives
 * 1000 ms or more after the window opened, it reports fps and the mean render time, then starts a
 * new window. onRenderStarted and onRenderFinished add render durations to the same window. stop
 * pauses frame counting and resume reopens the window; release removes the listener and turns
 * counting off for good.
 */
package com.baidu.ugc.ar.stats;

import android.os.SystemClock;

import com.baidu.ugc.ar.stats.callback.ArStatsListener;

/**
 * Counts the AR preview's frames and render times and reports them to the listener once a second
 * while running.
 */
public class ArStatsMonitor {
    private static final long REPORT_INTERVAL_MS = 1000;

    private ArStatsListener listener;
    private boolean stopped;
    private boolean released;
    private float renderScale = 1f;
    private long windowStart = -1;
    private int frames;
    private long renderStart = -1;
    private long renderTotalMs;
    private int renders;

    public void setListener(ArStatsListener listener) {
        this.listener = listener;
    }

    public void setRenderScale(float scale) {
        renderScale = scale;
    }

    public void onFrameAvailable() {
        if (stopped || released) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0) {
            windowStart = now;
        }
        frames++;
        if (now - windowStart >= REPORT_INTERVAL_MS) {
            if (listener != null) {
                // fps scales the count by the real window length: 31 frames over 1033 ms give
                // 31*1000/1033 = 30. The frame that closes the window is counted in it.
                listener.onStats((int) (frames * 1000L / (now - windowStart)),
                        renders == 0 ? 0 : renderTotalMs / renders, renderScale);
            }
            windowStart = now;
            frames = 0;
            renderTotalMs = 0;
            renders = 0;
        }
    }

    public void onRenderStarted() {
        renderStart = SystemClock.elapsedRealtime();
    }

    public void onRenderFinished() {
        // A finish with no matching start is ignored, and renderStart returns to -1 so each start
        // is counted only once.
        if (renderStart >= 0) {
            renderTotalMs += SystemClock.elapsedRealtime() - renderStart;
            renders++;
            renderStart = -1;
        }
    }

    public void stop() {
        stopped = true;
    }

    public void resume() {
        stopped = false;
        // Frames counted before stop are dropped, while the render totals are kept and go into the
        // next report.
        windowStart = -1;
        frames = 0;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void release() {
        released = true;
        // released is never cleared, and resume does not clear it either, so onFrameAvailable
        // stays off after release.
        listener = null;
    }
}
