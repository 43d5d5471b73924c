/*
 * A process-wide singleton that holds a listener list and keeps one connectivity receiver only
 * while the list is non-empty: the first register starts it, and removing the last listener or
 * clear stops it. Broadcasts arrive on the main thread and go out to a snapshot of the listeners.
 * All changes to the list and the receiver are synchronized on the monitor.
 */
package com.baidu.ugc.utils.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.network.NetworkListener;
import com.baidu.ugc.utils.network.state.NetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts while listeners are registered and tells each listener the new
 * state.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<NetworkListener> mListeners = new ArrayList<NetworkListener>();
    private BroadcastReceiver mReceiver;
    private Context mContext;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(NetworkListener listener) {
        // Duplicates and null are ignored, so each listener is called at most once per broadcast.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // If startWatching found no context, mReceiver stays null and the next register tries
        // again.
        if (mReceiver == null) {
            startWatching();
        }
    }

    /**
     * Removing an unknown listener still stops watching when the list is empty.
     */
    public synchronized void unregister(NetworkListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            stopWatching();
        }
    }

    /** Drops all listeners and stops watching. */
    public synchronized void clear() {
        mListeners.clear();
        stopWatching();
    }

    @SuppressWarnings("deprecation")
    private void startWatching() {
        mContext = AppContext.get();
        if (mContext == null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read fresh from the system, not from the intent's extras.
                dispatch(intent.getAction(), NetworkState.current(context));
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void stopWatching() {
        if (mReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        // Cleared in every case so that the next register starts a new receiver.
        mReceiver = null;
    }

    void dispatch(String action, NetworkState state) {
        List<NetworkListener> listeners;
        synchronized (this) {
            // Copied under the lock and called outside it, so a listener may register or
            // unregister from its callback.
            listeners = new ArrayList<NetworkListener>(mListeners);
        }
        for (NetworkListener listener : listeners) {
            listener.onNetworkStateChanged(action, state);
        }
    }
}
