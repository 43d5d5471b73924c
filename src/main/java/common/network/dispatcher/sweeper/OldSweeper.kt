/*
 * Cancels calls waiting in a shared channel's dispatcher once the channel's executor is saturated,
 * so that no more than threshold calls stay queued. attach must run first with a SharedChannel.
 * Until then, sweep does nothing.
 */
package common.network.dispatcher.sweeper

import app.netconfig.Channel
import app.netconfig.SharedChannel

class OldSweeper(private val threshold: Int) : Sweeper {

    private var channel: SharedChannel? = null

    /**
     * Evaluated once on first use, so it reflects whatever channel is attached at that moment.
     */
    private val logger by lazy {
        channel?.logger?.withSubTag("OSw")
    }

    override fun attach(channel: Channel) {
        if (channel !is SharedChannel) {
            throw IllegalArgumentException("目前只能用于SharedChannel")
        }
        this.channel = channel
    }

    override fun detach() {
    }

    @Synchronized
    override fun sweep() {
        channel?.run {
            // While fewer threads are active than the core pool size, the executor still has room,
            // so nothing is cancelled.
            if (executor.activeCount < executor.corePoolSize) {
                logger?.info("executor(${executor.activeCount}|${executor.corePoolSize})")
                return@run
            }
            val queuedCalls = dispatcher.queuedCalls()
            // Example: 15 queued calls with threshold 10 give an overload of 5, so list entries 0
            // to 4 are cancelled unless they already are.
            val overload = queuedCalls.size - threshold
            if (overload > 0) {
                for (i in 0 until overload) {
                    val call = queuedCalls[i]
                    if (!call.isCanceled) {
                        logger?.info("cancel(${queuedCalls[i].request().url().toString()})")
                        call.cancel()
                    }
                }
            }
        }
    }
}
