/*
 * Declares the callbacks that the capture tools code uses to ask about and control the capture
 * screen: effect tool visibility, recording state, reset, header and guide access, and view
 * teardown.
 */
package com.baidu.ugc.utils;

import android.view.View;

import com.baidu.ugc.beauty.panel.CaptureGuideManager;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;

public interface CaptureToolsCallback {

    boolean isEffectToolsShown();

    void showEffectTools();

    void refreshPanel();

    boolean isRecording();

    void resetCapture();

    void setRecordingEnabled(boolean state);

    void clickEffectToolsSomeView(View view);

    CaptureHeaderToolsView getHeaderToolsView();

    CaptureGuideManager getCaptureState();

    void setToolsVisible(boolean visibility);

    void dismissTools();

    void onViewDestroyed();
}
