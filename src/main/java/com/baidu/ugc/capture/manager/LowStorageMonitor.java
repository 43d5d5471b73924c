/*
 * Polls free cache space with a Timer every 5 seconds after start and tells the listener on the
 * main thread whenever it is below 50 MB. The notice repeats on each tick while space stays low.
 * release stops the timer and drops the listener.
 */
package com.baidu.ugc.capture.manager;

import com.baidu.ugc.utils.MainHandler;

import java.util.Timer;
import java.util.TimerTask;

public class LowStorageMonitor {

    private LowStorageListener listener;
    private Timer timer;
    private StorageCheckTask checkTask;
    public boolean paused;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final long MIN_AVAILABLE_SPACE = 50 * 1024 * 1024;//50MB

    public boolean hasEnoughSpace() {
        return CachePaths.getAvailableSpace() >= MIN_AVAILABLE_SPACE;
    }

    public void release() {
        cancelTimer();
        if (listener != null) {
            listener = null;
        }
    }

    public void setListener(LowStorageListener listener) {
        this.listener = listener;
    }

    /**
     * The old timer is cancelled first so repeated starts never leave two timers polling. The
     * first check runs at once (delay 0).
     */
    public void start() {
        cancelTimer();
        paused = false;
        timer = new Timer();
        checkTask = new StorageCheckTask();
        timer.schedule(checkTask, 0, 5000);
    }

    /**
     * A cancelled Timer cannot schedule again, which is why start builds a new Timer and task each
     * time.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    class StorageCheckTask extends TimerTask {

        @Override
        public void run() {
            long availableSpace = CachePaths.getAvailableSpace();
            if (availableSpace < MIN_AVAILABLE_SPACE) {
                if (listener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read again on the main thread because release may
                            // have cleared it after the post.
                            LowStorageListener current = listener;
                            if (current != null) {
                                // -1 is passed in place of a remaining amount.
                                current.onLowStorage(-1);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface LowStorageListener {

        void onLowStorage(int left);
    }
}
