package com.baidu.ar;

// Stand-in for the AR engine's com.baidu.ar.ARType: the kind of AR case a sticker holds.
public enum ARType {
    TRACK_2D, TRACK_3D, SLAM, IMU, CLOUD_IR, ON_DEVICE_IR, FACE, VPS, LOGO_RECOGNITION, OTHER;

    /** Looks a type up by its number (the order above); unknown numbers give OTHER. */
    public static ARType valueOf(int value) {
        ARType[] all = values();
        return value >= 0 && value < all.length ? all[value] : OTHER;
    }
}
