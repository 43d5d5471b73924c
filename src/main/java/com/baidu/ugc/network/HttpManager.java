/*
 * Runs request objects on a two-thread pool, tracks each submitted request under a caller-supplied
 * tag so a group can be cancelled at once, and posts callbacks to the Android main thread.
 * executeRequest submits a request, records its Future and tag, and adds it to the list; a
 * finished request removes itself through removeRequest, and cancelRequest interrupts and drops
 * every request with a matching tag. release cancels all tracked requests, shuts the pool down and
 * clears the shared instance, so the next getInstance builds a new manager. Every list change is
 * made under the manager's monitor.
 */
package com.baidu.ugc.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpManager {
    private static HttpManager instance;
    private final ExecutorService mThreadPool;
    private List<HttpRequest> mList;
    private Handler mHandler;

    public HttpManager() {
        // Two worker threads, so at most two tasks (requests or cache refreshes from submitThread)
        // run at once and the rest queue.
        mThreadPool = Executors.newFixedThreadPool(2);
        mList = new ArrayList<>();
        // Bound to the main looper, so runOnUiThread runs its Runnable on the UI thread whichever
        // thread calls it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void submitThread(Runnable runnable) {
        mThreadPool.submit(runnable);
    }

    public void executeRequest(Object tag, HttpRequest httpRequest) {
        synchronized (this) {
            // The task may start before setFuture runs; HttpRequest.run allows for a null future.
            Future future = mThreadPool.submit(httpRequest);
            httpRequest.setFuture(future);
            httpRequest.setTag(tag);
            mList.add(httpRequest);
        }
    }

    public void cancelRequest(Object tag) {
        synchronized (this) {
            List<HttpRequest> temp = null;
            for (HttpRequest httpRequest : mList) {
                // Tags match by identity, not equals, so callers must pass the very same object
                // used in executeRequest.
                if (httpRequest.getTag() == tag && httpRequest.getFuture() != null) {
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    // Matches are removed after the loop, since removing from mList while
                    // iterating it would throw ConcurrentModificationException.
                    temp.add(httpRequest);
                    // cancel(true) interrupts a running task; a cancelled request then skips its
                    // onSuccess and onError in run.
                    httpRequest.getFuture().cancel(true);
                }
            }
            if (temp != null) {
                mList.removeAll(temp);
            }
        }
    }

    /**
     * Called by HttpRequest at the end of run.
     */
    void removeRequest(HttpRequest httpRequest) {
        synchronized (this) {
            mList.remove(httpRequest);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void release() {
        if (instance != null) {
            if (instance.mList != null) {
                synchronized (instance) {
                    for (HttpRequest httpRequest : instance.mList) {
                        if (httpRequest != null && httpRequest.getFuture() != null) {
                            httpRequest.getFuture().cancel(true);
                        }
                    }
                    instance.mList.clear();
                }
            }
            if (instance.mThreadPool != null) {
                instance.mThreadPool.shutdownNow();
            }
            instance = null;
        }
    }

}
