/*
 * Runs request tasks on a shared pool of two threads and keeps each submitted RequestTask in a
 * list with its tag and Future, so callers can cancel by tag. Results are handed back on the main
 * thread through the Handler. RequestTask.run reaches the manager only through getInstance, for
 * postToMain, runInBackground and removeTask. The task list is only touched while holding this
 * object's monitor.
 */
package com.baidu.ugc.request;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestManager {

    /**
     * A fixed pool of two threads with an unbounded queue: extra tasks wait instead of being
     * rejected, and background refreshes from runInBackground queue behind them.
     */
    private final ExecutorService executor;
    private List<RequestTask> tasks;
    private Handler handler;

    public RequestManager() {
        executor = createExecutor(2);
        tasks = new ArrayList<RequestTask>();
        handler = new Handler(Looper.getMainLooper());
    }

    private static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private static ExecutorService createExecutor(int threadNum) {
        return new ThreadPoolExecutor(threadNum, threadNum, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Tags are matched by reference (==), not equals, so callers must pass the same object they
     * gave execute. Matching tasks are collected first and removed after the loop, so the list is
     * not changed while it is being iterated; cancel(true) interrupts a task that is already
     * running.
     */
    public void cancel(Object tag) {
        synchronized (this) {
            List<RequestTask> removeLater = null;
            for (RequestTask task : tasks) {
                if (task.getTag() == tag && task.future != null) {
                    if (removeLater == null) {
                        removeLater = new ArrayList<RequestTask>();
                    }
                    removeLater.add(task);
                    task.future.cancel(true);
                }
            }
            if (removeLater != null) {
                tasks.removeAll(removeLater);
            }
        }
    }

    /**
     * The Future is stored on the task so cancel can reach it. The task is listed under the lock
     * and later removes itself through removeTask at the end of run.
     */
    public void execute(Object tag, RequestTask task) {
        synchronized (this) {
            task.setFuture(executor.submit(task));
            task.setTag(tag);
            tasks.add(task);
        }
    }

    void removeTask(RequestTask task) {
        synchronized (this) {
            tasks.remove(task);
        }
    }

    public void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    public void runInBackground(Runnable task) {
        executor.submit(task);
    }

}
