/*
 * Every dispatcher made here feeds the same executor, so the pool's thread count caps real
 * concurrency.
 */
package app.netconfig

import okhttp3.Dispatcher

/**
 * 每次调用 newDispatcher 都创建并记录一个新的 Dispatcher，它们共用通道的线程池
 * */
class SyncChannel(builder: BaseChannel.Builder) : BaseChannel(builder) {
    private val dispatchers = mutableListOf<Dispatcher>()


    /**
     * Synchronized because the list is a plain mutable list.
     */
    @Synchronized
    fun newDispatcher(): Dispatcher {
        val dispatcher = createDispatcher()
        dispatchers.add(dispatcher)
        return dispatcher
    }
}
