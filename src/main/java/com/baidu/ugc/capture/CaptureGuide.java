/*
 * The screen drives the guide through attach, initView, the show, hide and dismiss calls and its
 * own resume and pause. It also asks the guide for its showing state and for the exit dialog text.
 * Releasing comes from Releasable.
 */
package com.baidu.ugc.capture;

import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;

/**
 * The first-shoot guide of the capture screen (a tip over the record button for users who have
 * not published yet). Implemented by FirstlyShootGuideController; registered in FeatureRegistry.
 */
public interface CaptureGuide extends Releasable {
    void attach(UgcVideoCaptureActivity context, ContractHolder<CaptureState> store);

    void initView();

    void showGuide();

    void hideGuide();

    void dismissGuide();

    void updateGuideVisibility(boolean show);

    void setGuideEnabled(boolean value);

    void markGuideHandled();

    boolean isGuideShowing();

    void reportGuideClick();

    String getExitDialogText();

    void onScreenModeChanged(boolean portrait);

    void updateTipsText();

    void onResume();

    void onPause();
}
