package com.baidu.ar.capture;

// Stand-in for the AR engine's com.baidu.ar.capture.ICaptureAbilityListener.
public interface ICaptureAbilityListener {
    void onOpen();

    void onClose();
}
