package com.baidu.minivideo.arface.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for the face SDK's com.baidu.minivideo.arface.utils.ThreadPool: background executors
// (general, io and computation) built on java.util.concurrent.
public class ThreadPool {
    private static final ThreadPool GENERAL = new ThreadPool("arface-pool", Executors.newCachedThreadPool(factory("arface-pool")));
    private static final ThreadPool IO = new ThreadPool("arface-io", Executors.newCachedThreadPool(factory("arface-io")));
    private static final ThreadPool COMPUTATION = new ThreadPool("arface-computation",
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), factory("arface-computation")));

    private final String name;
    private final ExecutorService executor;

    private ThreadPool(String name, ExecutorService executor) {
        this.name = name;
        this.executor = executor;
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static ThreadPool getInstance() {
        return GENERAL;
    }

    public static ThreadPool io() {
        return IO;
    }

    public static ThreadPool computation() {
        return COMPUTATION;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    public String getName() {
        return name;
    }
}
