/*
 * Adapts the FlashToggle callback to report a login result to PreviewResultHandler instead of
 * controlling a flash.
 */
package com.baidu.ugc;

import capture.FlashToggle;

import com.baidu.ugc.preview.PreviewResultHandler;

public class CaptureSettingsBridge implements FlashToggle {
    @Override
    public void setFlashEnabled(final boolean enable) {
        PreviewResultHandler.getInstance().notifyLoginResult(enable);
    }
}
