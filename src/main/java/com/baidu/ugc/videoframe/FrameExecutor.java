/*
 * Runs frame requests one at a time on a single background thread. It keeps each request's Future,
 * keyed by the runnable, so the request can be cancelled. Requests remove their own entry through
 * cancelTask when they finish.
 */
package com.baidu.ugc.videoframe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class FrameExecutor {
    private Map<Runnable, Future> mRequestMap = new ConcurrentHashMap<>();

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * 任务加入到任务队列，并且做请求
     * @param r 任务
     */
    public void startTask(Runnable r) {
        // After shutdown the task is dropped silently, so its callback never fires.
        if (mExecutorService.isShutdown()) {
            return;
        }
        Future future = mExecutorService.submit(r);
        if (!mRequestMap.containsKey(r)) {
            mRequestMap.put(r, future);
        }
    }

    /**
     * 任务从线程池移除
     * @param r 任务
     */
    public void cancelTask(Runnable r) {
        if (mRequestMap.containsKey(r)) {
            // cancel(true) also interrupts the request if it is already running.
            mRequestMap.get(r).cancel(true);
            mRequestMap.remove(r);
        }
    }

    public void cancelAll() {
        for (Map.Entry<Runnable, Future> entry : mRequestMap.entrySet()) {
            entry.getValue().cancel(true);
        }
        mRequestMap.clear();
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        if((null != mExecutorService) && (!mExecutorService.isShutdown())) {
            // shutdownNow also discards the tasks still queued.
            mExecutorService.shutdownNow();
        }
        mRequestMap.clear();
    }
}
