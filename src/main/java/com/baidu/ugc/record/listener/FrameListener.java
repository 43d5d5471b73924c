/*
 * Callback fired when a frame is available, passing the sink to draw into and the source
 * SurfaceTexture.
 */
package com.baidu.ugc.record.listener;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.record.core.FrameSink;

/**
 * 帧变化回调
 */

public interface FrameListener {

    void onFrameAvailable(FrameSink frameSink, SurfaceTexture surfaceTexture);
}
