package com.baidu.ugc.utils.network;

import com.baidu.ugc.utils.network.state.NetworkState;

/**
 * Told when the device's connectivity changes.
 */
public interface NetworkListener {

    /** The connectivity broadcast's action and the state after it. */
    void onNetworkStateChanged(String action, NetworkState state);

    /** Other network events by name, with a detail. */
    void onNetworkEvent(String first, String second);
}
