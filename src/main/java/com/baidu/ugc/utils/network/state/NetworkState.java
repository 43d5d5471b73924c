/*
 * An immutable snapshot built by current from NetworkUtils' type alone; any type other than
 * NETWORK_NONE counts as connected.
 */
package com.baidu.ugc.utils.network.state;

import android.content.Context;

import com.baidu.ugc.utils.NetworkUtils;

/**
 * Connectivity at one moment: connected or not, and the network type (NetworkUtils.NETWORK_*).
 */
public class NetworkState {

    public final boolean connected;
    public final int type;

    public NetworkState(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }

    public static NetworkState current(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        return new NetworkState(type != NetworkUtils.NETWORK_NONE, type);
    }

    /**
     * Checks only the type, not connected.
     */
    public boolean isWifi() {
        return type == NetworkUtils.NETWORK_WIFI;
    }

    @Override
    public String toString() {
        return "NetworkState{connected=" + connected + ", type=" + type + "}";
    }
}
