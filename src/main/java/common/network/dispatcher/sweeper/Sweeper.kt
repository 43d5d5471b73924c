package common.network.dispatcher.sweeper

import app.netconfig.Channel

/**
 * 扫除器接口
 */
interface Sweeper {
    /**
     * 添加附属通道
     * @param channel 附属通道
     */
    fun attach(channel: Channel)

    /**
     * Detaches from the channel given to attach; implementations may keep nothing to release.
     */
    fun detach()

    /**
     * 进行一次扫除
     */
    fun sweep()
}
