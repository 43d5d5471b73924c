/*
 * Helps track headphone output. One method builds an IntentFilter for wired-plug,
 * Bluetooth-headset and becoming-noisy broadcasts. Another reports whether a wired or Bluetooth
 * headset is connected now, and the remaining two methods are aliases for these.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class HeadsetUtils {
    public static IntentFilter createHeadsetIntentFilter() {
        IntentFilter headsetFilter = new IntentFilter();
        // 有线耳机
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // 蓝牙耳机
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // 听筒 or 扬声器
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        return headsetFilter;
    }

    public static boolean isHeadsetConnected(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean wiredAvailable = false;
        AudioManager am = (AudioManager) activity.getSystemService(activity.AUDIO_SERVICE);
        // getDefaultAdapter returns null on devices without Bluetooth, so only the wired check can
        // succeed there.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (am != null) {
            wiredAvailable = am.isWiredHeadsetOn();
        }

        // 蓝牙耳机连接检查
        boolean bluetoothAvailable = false;
        // Only STATE_CONNECTED counts; a headset that is still connecting is reported as not
        // connected.
        if (btAdapter != null
                && (btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED)) {
            bluetoothAvailable = true;
        }
        if (wiredAvailable || bluetoothAvailable) {
            return true;
        }
        return false;
    }

    public static boolean isHeadsetConnect(Activity activity) {
        return isHeadsetConnected(activity);
    }

    public static IntentFilter getHeadsetFilter() {
        return createHeadsetIntentFilter();
    }
}
