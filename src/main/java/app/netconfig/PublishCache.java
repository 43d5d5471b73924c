/*
 * Wraps a channel that builds a fresh dispatcher on each createDispatcher call. Clients using
 * different dispatchers can therefore be cancelled separately while sharing the channel's threads.
 */
package app.netconfig;

import okhttp3.Dispatcher;

/**
 * A channel that hands out a new dispatcher per client, so that one client's calls can be
 * cancelled alone while all of them run on the channel's threads.
 */
public class PublishCache extends SweepConfig {

    private final SyncChannel channel;

    PublishCache(SyncChannel channel) {
        super(channel);
        this.channel = channel;
    }

    @Override
    public Dispatcher createDispatcher() {
        // Each call yields a distinct dispatcher, so a caller wanting one for its client holds on
        // to the result.
        return channel.newDispatcher();
    }
}
