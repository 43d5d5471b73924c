/*
 * Single-method callback for frame results; it has no failure method.
 */
package com.baidu.ugc.videoframe;

/**
 * 取帧回调: receives each frame result on the main thread (FrameDelivery).
 */
public interface FrameCallback {
    void onSuccess(FrameResult result);
}
