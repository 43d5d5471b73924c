/*
 * Implements every sweeper call as an empty body, so attaching and sweeping change nothing.
 */
package common.network.dispatcher.sweeper

import app.netconfig.Channel

/**
 * 无操作清理器
 */
object NoOpSweeper : Sweeper {
    override fun attach(channel: Channel) {}
    override fun detach() {}
    override fun sweep() {}
}
