/*
 * Two lazily created singleton pools: the general one sized from the processor count and the IO
 * one fixed at four threads, each with an unbounded queue and named daemon threads. All the static
 * getters are aliases of getInstance or io, so callers of one group share one executor. Core
 * threads time out after 30 s idle, so an unused pool holds no threads.
 */
package com.baidu.ugc.utils.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background executors: one general pool (getInstance / get / background / task / work)
 * and one for file and network IO (io / fileTasks / networkTasks).
 */
public class ThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * volatile for the double-checked creation in getInstance and io, both of which lock
     * ThreadPool.class.
     */
    private static volatile ThreadPool sInstance;
    private static volatile ThreadPool sIoInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPool(String name, int coreSize, int maxSize) {
        // Core equals max in both uses, and with an unbounded queue the pool never goes past core
        // size; extra tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(coreSize, maxSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedFactory(name));
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    // Between 2 and 4 threads: 8 processors give 4, 1 processor gives 2.
                    int size = Math.max(2, Math.min(CPU_COUNT, 4));
                    sInstance = new ThreadPool("ugc-work", size, size);
                }
            }
        }
        return sInstance;
    }

    public static ThreadPool io() {
        if (sIoInstance == null) {
            synchronized (ThreadPool.class) {
                if (sIoInstance == null) {
                    sIoInstance = new ThreadPool("ugc-io", 4, 4);
                }
            }
        }
        return sIoInstance;
    }

    public static ThreadPool get() {
        return getInstance();
    }

    public static ThreadPool background() {
        return getInstance();
    }

    public static ThreadPool getBackgroundPool() {
        return getInstance();
    }

    public static ThreadPool getTaskPool() {
        return getInstance();
    }

    public static ThreadPool getWorkPool() {
        return getInstance();
    }

    public static ThreadPool getIoPool() {
        return io();
    }

    public static ThreadPool fileTasks() {
        return io();
    }

    public static ThreadPool networkTasks() {
        return io();
    }

    /**
     * A null runnable is ignored instead of reaching the executor.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    /**
     * The same executor that execute uses, with the same threads and queue.
     */
    public Executor getExecutor() {
        return mExecutor;
    }

    private static class NamedFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger(1);

        NamedFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names count from 1 per pool: ugc-work-1, ugc-work-2, and so on.
            Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    }
}
