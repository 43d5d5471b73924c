package app.netconfig

/**
 * A channel whose calls share one dispatcher (see SingleChannel).
 */
typealias SharedChannel = SingleChannel
