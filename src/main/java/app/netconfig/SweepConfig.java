/*
 * Describes a network channel setting. The Builder collects a name, capacity, thread count and
 * sweeper into a channel builder, then produces one of two subclasses that differ only in how
 * createDispatcher hands out dispatchers. getExecutor exposes the channel's executor to both. The
 * Builder's setters can be called in any order before build or buildPublishCache.
 */
package app.netconfig;

import common.network.dispatcher.sweeper.Sweeper;

import java.util.concurrent.ExecutorService;

import okhttp3.Dispatcher;

/**
 * A named network channel setting: its thread count, capacity and sweeper. build() makes an
 * ExecutorConfig (one shared dispatcher), buildPublishCache() a PublishCache (a new dispatcher per
 * call, all on the channel's threads).
 */
public abstract class SweepConfig {

    private final BaseChannel channel;

    protected SweepConfig(BaseChannel channel) {
        this.channel = channel;
    }

    public ExecutorService getExecutor() {
        return channel.getExecutor();
    }

    public abstract Dispatcher createDispatcher();

    public static class Builder {
        private final BaseChannel.Builder channelBuilder = new BaseChannel.Builder();

        public Builder setName(String name) {
            channelBuilder.setName(name);
            return this;
        }

        public Builder setCapacity(int capacity) {
            // The capacity is passed to the channel builder as its reserved value.
            channelBuilder.setReserved(capacity);
            return this;
        }

        public Builder setThreads(int threads) {
            channelBuilder.setThreads(threads);
            return this;
        }

        public Builder setSweeper(Sweeper sweeper) {
            channelBuilder.setSweeper(sweeper);
            return this;
        }

        public ExecutorConfig build() {
            // Creates a single-dispatcher channel; buildPublishCache instead creates a sync
            // channel that mints dispatchers.
            return new ExecutorConfig(channelBuilder.buildChannel());
        }

        public PublishCache buildPublishCache() {
            return new PublishCache(channelBuilder.buildSyncChannel());
        }
    }
}
