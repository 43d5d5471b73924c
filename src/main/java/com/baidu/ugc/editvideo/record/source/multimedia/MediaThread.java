/*
 * Hands out the Looper of one HandlerThread, "ugc-media", which is started on the first
 * getInstance call and never quit, so handlers built on it run their messages one at a time in
 * posting order.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread on which the edit playback (PlaybackController) drives its player and
 * audio renderer, so their calls keep the order in which they were made.
 */
public class MediaThread {
    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile MediaThread instance;
    private final HandlerThread thread;

    private MediaThread() {
        thread = new HandlerThread("ugc-media");
        thread.start();
    }

    public static MediaThread getInstance() {
        if (instance == null) {
            synchronized (MediaThread.class) {
                if (instance == null) {
                    instance = new MediaThread();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
