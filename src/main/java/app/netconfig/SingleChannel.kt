/*
 * A channel built with exactly one Dispatcher, created during construction on the channel's pool.
 */
package app.netconfig

import okhttp3.Dispatcher

/**
 * 整个通道只使用同一个dispatcher，dispatcher的并发数由外部指定
 * */

class SingleChannel(builder: BaseChannel.Builder) : BaseChannel(builder) {
    val dispatcher: Dispatcher = createDispatcher()


}
