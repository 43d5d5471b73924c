/*
 * Every BaseChannel passes itself to register from its init block.
 */
package app.netconfig

object ChannelRegistry {
    fun register(channel: BaseChannel) {
    }
}
