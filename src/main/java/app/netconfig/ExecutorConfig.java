/*
 * Wraps a channel whose dispatcher is shared: every caller of createDispatcher or getDispatcher
 * gets the same one, so cancelling or limiting through it affects all clients on this channel.
 */
package app.netconfig;

import okhttp3.Dispatcher;

/**
 * A channel whose calls all share one dispatcher.
 */
public class ExecutorConfig extends SweepConfig {

    private final SingleChannel channel;

    ExecutorConfig(SingleChannel channel) {
        super(channel);
        this.channel = channel;
    }

    public Dispatcher getDispatcher() {
        return channel.getDispatcher();
    }

    @Override
    public Dispatcher createDispatcher() {
        // Returns the channel's single dispatcher on every call, not a new one.
        return channel.getDispatcher();
    }
}
