/*
 * Hands audio levels to a listener on a pooled worker thread, dropping a level equal to the one
 * last delivered or already pending. setLevel stores the newest value in currentValue and starts
 * the worker if none is running. The loop moves currentValue into pendingValue, delivers it,
 * records it as lastValue, and exits once takeCurrent finds nothing new. Zero means "no value" in
 * all three fields, so a level of 0 is never delivered.
 */
package com.baidu.ugc.record.audio2;

import com.baidu.minivideo.arface.utils.ThreadPool;

/**
 * 分发音量，及音量发送后，将进行一次记录，用以判断当前音量是否是重复的，避免写入重复的音量
 */
public class LevelDispatcher {
    private int lastValue; // 上一次分发的音量
    private int currentValue; // 当前音量
    private int pendingValue; //待分发音量

    private LevelListener listener;

    private boolean running;

    private void dispatchLoop() {
        while (true) {
            takeCurrent();
            if (pendingValue == 0) {
                break;
            }

            if (listener != null) {
                listener.onLevel(pendingValue);
            }

            commitPending();
        }

        stopWorker();
    }

    private void startWorker() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dispatchLoop();
            }
        });
    }

    private synchronized void commitPending() {
        if (pendingValue != 0) {
            lastValue = pendingValue;
        }
        pendingValue = 0;
    }

    private synchronized void takeCurrent() {
        if (currentValue == lastValue) {
            currentValue = 0;
        } else {
            pendingValue = currentValue;
            currentValue = 0;
        }
    }

    private synchronized void stopWorker() {
        running = false;
    }

    /**
     * 获取最新音量
     */
    public int getLevel() {
        // Reads without the lock and returns the newest value first: undelivered, then pending,
        // then last delivered.
        if (currentValue != 0) {
            return currentValue;
        }
        if (pendingValue != 0) {
            return pendingValue;
        }

        return lastValue;
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    public synchronized void setLevel(int level) {
        // 第一步，判断是否与当前设置的音量一致
        if (level == currentValue) {
            return;
        }

        if (pendingValue != 0 && level == pendingValue) {
            currentValue = 0;
        } else if (pendingValue == 0 && level == lastValue) {
            currentValue = 0;
        } else {
            currentValue = level;
            // running stays true until the loop has exited, so a new worker is started only when
            // no loop is active.
            if (level != 0 && !running) {
                running = true;
                startWorker();
            }
        }
    }

    public interface LevelListener {
        void onLevel(int level);
    }
}
