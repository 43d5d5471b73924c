/*
 * onReceive reduces each broadcast to one boolean by its action, and notifyChange passes that
 * boolean to whichever of the two listener fields is set. The setters only assign the fields, so
 * they can be called at any time and in any order. A field left null simply gets no call.
 */
package com.baidu.ugc.broadcast;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Turns headset broadcasts (HeadsetUtils.createHeadsetIntentFilter) into plugged / unplugged
 * calls: a wired plug with state 1 or a Bluetooth headset reaching CONNECTED is "plugged"; a wired
 * plug with state 0, a Bluetooth headset reaching DISCONNECTED or audio becoming noisy is
 * "unplugged". Both listener styles get the same events.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    public interface HeadsetListener {
        void onHeadsetUnplugged();

        void onHeadsetPlugged();
    }

    public interface HeadsetChangeListener {
        void headsetConnect();

        void headsetDisconnect();
    }

    private HeadsetListener headsetListener;
    private HeadsetChangeListener headsetChangeListener;

    public void setHeadsetListener(HeadsetListener listener) {
        this.headsetListener = listener;
    }

    public void setHeadsetChangeListener(HeadsetChangeListener listener) {
        this.headsetChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or an intent with no action, ends here with no callback.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A plug broadcast without a state extra is ignored rather than read with the default
            // 0, which would report an unplug that never happened.
            if (!intent.hasExtra("state")) {
                return;
            }
            // Every state other than 1 counts as unplugged: 0 and also an unexpected value such as
            // 2.
            notifyChange(intent.getIntExtra("state", 0) == 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing state extra defaults to DISCONNECTED and so reports unplugged. CONNECTING
            // and DISCONNECTING match neither branch and produce no callback.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                notifyChange(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                notifyChange(false);
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Becoming noisy has no plugged counterpart, so this action only ever reports
            // unplugged.
            notifyChange(false);
        }
    }

    /**
     * Both listeners get the same event, the HeadsetListener first. An exception thrown by the
     * first listener stops the second from being called.
     */
    private void notifyChange(boolean plugged) {
        if (headsetListener != null) {
            if (plugged) {
                headsetListener.onHeadsetPlugged();
            } else {
                headsetListener.onHeadsetUnplugged();
            }
        }
        if (headsetChangeListener != null) {
            if (plugged) {
                headsetChangeListener.headsetConnect();
            } else {
                headsetChangeListener.headsetDisconnect();
            }
        }
    }
}
