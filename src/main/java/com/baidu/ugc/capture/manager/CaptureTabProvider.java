/*
 * Supplies the capture listeners as two entries from CaptureServices: the capture controller, then
 * the capture UI.
 */
package com.baidu.ugc.capture.manager;

import capture.CaptureServices;
import capture.callback.CallbackHolder;
import com.baidu.capture.listener.CaptureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄callback持有者
 */
public class CaptureTabProvider implements CallbackHolder {

    @Override
    public int size() {
        return 1;
    }

    @Override
    public List<CaptureListener> getCallbacks() {
        // A new list is built on each call, filled with whatever CaptureServices returns at that
        // moment.
        List<CaptureListener> callbacks = new ArrayList<>();
        callbacks.add(CaptureServices.getInstance().getCaptureController());
        callbacks.add(CaptureServices.getInstance().getCaptureUi());
        return callbacks;
    }

}
