/*
 * Runs work on the platform AsyncTask lifecycle. executeOnExecutor moves the status from PENDING
 * to RUNNING, calls onPreExecute on the calling thread, and submits a FutureTask that wraps a
 * WorkerCallable. The worker runs doInBackground at background priority and always posts its
 * result to a Handler. FutureTask.done posts a result only if the worker never started. The
 * handler then calls finish, which chooses onPostExecute or onCancelledWithResult and sets
 * FINISHED. Two static executors are shared by all instances: a small bounded thread pool, and a
 * SerialExecutor that feeds the pool one task at a time.
 */
package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single-use background task that runs doInBackground on an executor, then delivers finish once
 * through a Handler.
 */
public abstract class AlbumAsyncTask<ParamsT, ProgressT, ResultT> {
    public final static Executor serialExecutor;
    public final static Executor threadPoolExecutor;

    /**
     * Math.min(0, 4) is 0, so this is always max(2, 0) = 2 core threads.
     */
    private static final int corePoolSize = Math.max(2, Math.min(0, 4));
    /**
     * Numbers threads from 1 across all tasks: "AsyncTask #1", "AsyncTask #2", and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting tasks; with 3 threads busy and the queue full, the pool's default
     * policy rejects new work with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static InternalHandler mainThreadHandler;

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Volatile because the calling thread writes it in executeOnExecutor and the handler thread
     * writes it in finish.
     */
    private volatile AsyncTask.Status status = AsyncTask.Status.PENDING;
    /**
     * Set only when doInBackground throws, which sends finish to onCancelledWithResult.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts, so done() does not post a second result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final Handler handler;
    private final WorkerCallable<ParamsT, ResultT> worker;
    private final FutureTask<ResultT> future;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize,
                3, 30L, TimeUnit.SECONDS,
                workQueue, threadFactory
        );
        // Lets even the 2 core threads exit after 30 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        threadPoolExecutor = executor;
        serialExecutor = new SerialExecutor();
    }

    public AlbumAsyncTask() {
        this((Looper) null);
    }

    public AlbumAsyncTask(Looper callbackLooper) {
        // A null or main looper shares the single static InternalHandler; any other looper gets
        // its own Handler.
        handler = callbackLooper == null || callbackLooper == Looper.getMainLooper()
                ? getMainHandler()
                : new Handler(callbackLooper);

        worker = new WorkerCallable<ParamsT, ResultT>() {
            public ResultT call() throws Exception {
                taskInvoked.set(true);
                ResultT result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // params were stored by executeOnExecutor before the task was submitted.
                    result = doInBackground(this.params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // A throw marks the task cancelled; the finally block still posts null, so the
                    // callback receives onCancelledWithResult(null).
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // Runs on every exit path, so each started run posts exactly one result.
                    postResult(result);
                }
                return result;
            }
        };

        future = new FutureTask<ResultT>(worker) {
            @Override
            protected void done() {
                try {
                    // For a run that started, taskInvoked is already true, so this posts nothing;
                    // it posts only when the worker never ran.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // Rethrows the doInBackground failure on the worker thread after the null
                    // result has already been posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // A FutureTask cancelled before it started throws here, and null is delivered
                    // instead.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    protected abstract ResultT doInBackground(ParamsT... params);

    protected void onCancelled() {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(ProgressT... values) {
    }

    /**
     * Runs on the handler's thread and sets FINISHED after the callback, so the status is still
     * RUNNING inside onPostExecute.
     */
    private void finish(ResultT result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        status = AsyncTask.Status.FINISHED;
    }

    private Handler getHandler() {
        return this.handler;
    }

    private static Handler getMainHandler() {
        // Locks on the platform AsyncTask class object so that the lazy creation happens once.
        synchronized (AsyncTask.class) {
            if (mainThreadHandler == null) {
                mainThreadHandler = new InternalHandler(Looper.getMainLooper());
            }
            return mainThreadHandler;
        }
    }

    protected void onCancelledWithResult(ResultT result) {
        onCancelled();
    }

    protected void onPostExecute(ResultT result) {
    }

    private ResultT postResult(ResultT result) {
        // Message code 1 carries the task and its single result to InternalHandler, which calls
        // finish.
        getHandler().obtainMessage(1, new AsyncTaskResult<>(this, result)).sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(ResultT result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Each instance runs at most once: a second call throws whether the task is still running or
     * already finished.
     */
    public final AlbumAsyncTask<ParamsT, ProgressT, ResultT> executeOnExecutor(Executor exec,
                                                                               ParamsT... params) {
        if (status != AsyncTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        status = AsyncTask.Status.RUNNING;
        // Runs synchronously on the caller's thread, before the params are stored and before any
        // background work starts.
        onPreExecute();
        worker.params = params;
        exec.execute(future);
        return this;
    }

    public final AsyncTask.Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Varargs let one holder carry either a single result or a progress array.
     */
    private static class AsyncTaskResult<Data> {
        final AlbumAsyncTask task;
        final Data[] data;

        AsyncTaskResult(AlbumAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                // Code 1 delivers the final result through finish, and code 2 passes the whole
                // data array to onProgressUpdate.
                case 1:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<ParamsT, ResultT> implements Callable<ResultT> {
        ParamsT[] params;
    }

    /**
     * Wraps each command so that its completion schedules the next one, which makes tasks run one
     * at a time in FIFO order on threadPoolExecutor.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        protected synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                threadPoolExecutor.execute(active);
            }
        }

        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts at once only when nothing is active; otherwise the running task's finally
            // block picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
