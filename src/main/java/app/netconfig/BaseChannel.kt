/*
 * Builds a named channel around one fixed-size thread pool whose worker threads call the builder's
 * sweeper, running sweep before each task and detach after it. Property initializers run first, so
 * the executor exists before init attaches the sweeper and registers the channel. Subclasses call
 * createDispatcher to get OkHttp dispatchers that run their calls on that shared pool.
 */
package app.netconfig

import channel.util.TagLogger
import common.network.dispatcher.sweeper.NoOpSweeper
import common.network.dispatcher.sweeper.Sweeper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Dispatcher

abstract class BaseChannel(private val builder: Builder) {
    companion object {
        /**
         * createLogger returns null unless debug is on, so logger is then null as well and is used
         * with safe calls.
         */
        private val rootLogger = TagLogger.createLogger("")
    }

    private val name = builder.getName()
    val sweeper = builder.getSweeper()
    val logger = rootLogger?.withSubTag(name)
    /**
     * Core and maximum size are both getThreads and the queue is unbounded, so the pool never
     * grows: with 4 threads and 10 tasks, 6 tasks wait.
     */
    val executor: ThreadPoolExecutor = object : ThreadPoolExecutor(
        builder.getThreads(),
        builder.getThreads(),
        0L, TimeUnit.MILLISECONDS,

        LinkedBlockingQueue<Runnable>(), NamedThreadFactory(name)
    ) {
        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            sweeper.detach()
        }

        override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            sweeper.sweep()
        }

    }

    init {
        sweeper.attach(this)
        ChannelRegistry.register(this)
    }

    /**
     * Each call makes a new Dispatcher on the same executor; its limits count only its own calls,
     * so several dispatchers together can queue more work than the pool has threads.
     */
    protected fun createDispatcher(): Dispatcher {
        val dispatcher = Dispatcher(executor).apply {
            maxRequests = builder.getThreads()
            maxRequestsPerHost = builder.getThreads()
        }
        return dispatcher
    }

    class Builder {
        private var name = "DEFAULT"
        private var sweeper: Sweeper = NoOpSweeper
        private var threads = 1
        fun setThreads(threads: Int): Builder {
            this.threads = threads
            return this
        }

        fun setReserved(reserved: Int): Builder {
            return this
        }

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setSweeper(sweeper: Sweeper): Builder {
            this.sweeper=sweeper
            return this
        }

        fun buildSyncChannel(): SyncChannel {
            return SyncChannel(this)
        }

        fun buildChannel(): SingleChannel {
            return SingleChannel(this)
        }

        fun getThreads(): Int = threads
        fun getName() = name

        fun getSweeper(): Sweeper {
            return sweeper
        }

    }

    /**
     * Threads are named Channel.<name>.Dispatcher-0, then -1 and so on, counting separately in
     * each factory.
     */
    class NamedThreadFactory(name: String) : ThreadFactory {
        private val prefix = name
        private val counter = AtomicInteger(0)
        override fun newThread(r: Runnable): Thread {
            return Thread(
                r, "Channel.$prefix.Dispatcher-${
                    counter.getAndIncrement()
                }"
            )
        }

    }
}
