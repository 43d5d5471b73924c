package app.netconfig

/**
 * The sweepers' name for a network channel.
 */
typealias Channel = BaseChannel
