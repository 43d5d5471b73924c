/*
 * Two lazily created executors, each built once under a lock on ThreadPool.class and published
 * through a volatile field. io never queues: with a SynchronousQueue and no thread cap, a task
 * that finds no idle thread gets a new one. computation has a fixed thread count and an unbounded
 * queue. Threads are daemons named like ThreadPool.io-0.
 */
package common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background pools: io() for blocking work (files, network), computation() for CPU work.
 */
public final class ThreadPool {

    /**
     * At least 2, even on a single-processor device.
     */
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static volatile ExecutorService sIo;
    private static volatile ExecutorService sComputation;

    private ThreadPool() {
    }

    /**
     * Grows as tasks arrive and lets idle threads go after 60 seconds.
     */
    public static ExecutorService io() {
        if (sIo == null) {
            synchronized (ThreadPool.class) {
                if (sIo == null) {
                    sIo = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), new NamedFactory("io"));
                }
            }
        }
        return sIo;
    }

    /**
     * One thread per processor; further tasks wait in the queue.
     */
    public static ExecutorService computation() {
        if (sComputation == null) {
            synchronized (ThreadPool.class) {
                if (sComputation == null) {
                    // Core threads do not time out here, so the computation threads stay for the
                    // life of the process.
                    sComputation = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedFactory("computation"));
                }
            }
        }
        return sComputation;
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger counter = new AtomicInteger(0);

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool." + prefix + "-" + counter.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
