/*
 * Drives the first-shoot guide overlay on the capture screen. attach stores the activity. initView
 * inflates the guide view from its stub and replays any visibility or show request recorded while
 * the view was missing. release drops both references. Show requests wait until the activity's
 * capture controller reports its view is ready, and take effect only once the follow-record flag
 * in FirstlyShootGuideConfig is set. The static flags there are shared state, read by visibility
 * updates, click reporting and the exit dialog text.
 */
package com.baidu.ugc.plugin;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.capture.CaptureGuide;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;

public class FirstlyShootGuideController implements CaptureGuide {

    private UgcVideoCaptureActivity activity;

    /**
     * Visibility recorded while guideView is null and applied when initView finds the view;
     * setGuideVisibility also stores the value it applies.
     */
    private Integer pendingVisibility;

    /**
     * Set when showGuide runs before the capture controller is ready. initView calls showGuide
     * again whenever it is non-null, and it stays set afterwards.
     */
    private Boolean pendingShow;

    private FirstlyShootGuideView guideView;

    @Override
    public void attach(UgcVideoCaptureActivity context, ContractHolder<CaptureState> store) {
        this.activity = context;
    }

    @Override
    public void initView() {
        if (activity == null) {
            return;
        }

        ViewStub guideViewStub = (ViewStub) activity.findViewById(ViewIds.ugc_capture_firstly_shoot_guide_stub);
        if (guideViewStub != null) {
            // Inflating replaces the stub in the hierarchy, so a second initView finds no stub and
            // only looks up the already inflated view.
            guideViewStub.inflate();
        }
        guideView = (FirstlyShootGuideView) activity.findViewById(ViewIds.ugc_capture_firstly_shoot_guide);
        if (pendingVisibility != null && guideView != null) {
            guideView.setVisibility(pendingVisibility);
        }

        if (pendingShow != null) {
            showGuide();
        }
    }

    @Override
    public void release() {
        activity = null;
        if (guideView != null) {
            guideView.release();
            guideView = null;
        }
    }

    public VideoCaptureController getCaptureController() {
        if (activity != null && activity.getVideoCaptureController() != null) {
            return activity.getVideoCaptureController();
        }

        return null;
    }

    @Override
    public void showGuide() {
        // 603: capture mode in which the guide is not shown
        if (activity == null || activity.captureMode == 603) {
            return;
        }

        // Until the capture controller is prepared, the request is only recorded and replayed in
        // initView. A missing capture controller counts as not prepared.
        if (getCaptureController() == null || !getCaptureController().isViewReady()) {
            pendingShow = true;
            return;
        }

        if (FirstlyShootGuideConfig.isFollowRecordLoadFinished) {
            // The returned status becomes the shared flag that updateGuideVisibility and
            // reportGuideClick read.
            FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(guideView, 1);
            if (activity.effectTools != null) {
                activity.refreshPanel();
            }
        }
    }

    @Override
    public void reportGuideClick() {
        if (activity == null) {
            return;
        }

        // Reports once per shown guide. The flag is cleared even when no report callback exists,
        // so later clicks do nothing until showGuide sets it again.
        if (FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "get_diamonds", "video_preview", null, null, activity.getPageSource(), null,
                    UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null, null);
            }

            FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide = false;
        }
    }

    @Override
    public String getExitDialogText() {
        if (activity == null) {
            return null;
        }

        // For a first-shoot user, text is given only when firstlyShootGiveUpTextSwitch is 1. A
        // non-empty configured text wins, otherwise the bundled string resource is used; every
        // other case returns null.
        if (FirstlyShootGuideConfig.isFirstShootUser()) {
            if (UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().firstlyShootGiveUpTextSwitch != 1) {
                return null;
            }
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootGiveUpText)) {
                return UgcSdk.getInstance().getStartData().firstlyShootGiveUpText;
            }
            return activity.getResources().getString(StringResources.ugc_firstly_shoot_exit_dialog_ext);
        }
        return null;
    }

    @Override
    public void hideGuide() {
        // Without a view, the GONE is deferred until initView finds one.
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        } else {
            pendingVisibility = View.GONE;
        }
    }

    @Override
    public void updateGuideVisibility(boolean show) {
        // Evaluated left to right, so the capture controller is queried only when show and the
        // shared flag are both true. For example, show true with the flag false gives GONE.
        int visibility = show && FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide && !getCaptureController().isCapturing() ? View.VISIBLE : View.GONE;
        if (guideView != null) {
            guideView.setVisibility(visibility);
        } else {
            pendingVisibility = visibility;
        }
    }

    @Override
    public void setGuideEnabled(boolean value) {
        // Writes a static flag, so the value is seen by every instance and outlives this
        // controller.
        FirstlyShootGuideConfig.isFollowRecordLoadFinished = value;
    }

    @Override
    public void markGuideHandled() {
        if (activity == null) {
            return;
        }

        FirstlyShootGuideConfig.getHasShootStatus(activity, false);
    }

    public void setGuideVisibility(int visibility) {
        // Unlike hideGuide, this does nothing while the view is missing and records the value only
        // when it is applied.
        if (guideView == null) {
            return;
        }

        pendingVisibility = visibility;
        guideView.setVisibility(visibility);
    }

    @Override
    public boolean isGuideShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onScreenModeChanged(boolean portrait) {
        // Portrait hides the guide; landscape asks for it again through showGuide, with the same
        // readiness and flag checks.
        if (portrait) {
            setGuideVisibility(View.GONE);
        } else {
            showGuide();
        }
    }

    @Override
    public void dismissGuide() {
        if (isGuideShowing()) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateTipsText() {
        if (guideView != null) {
            // Configured start-data text takes precedence over the bundled tips string. With
            // neither configured text nor an activity, the current text is left unchanged.
            if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt)) {
                guideView.setTipsText(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt);
            } else if (activity != null) {
                guideView.setTipsText(activity.getString(StringResources.ugc_firstly_shoot_capture_tips));
            }
        }
    }

    @Override
    public void onResume() {
        if (guideView != null) {
            guideView.resume();
        }
    }

    @Override
    public void onPause() {
        if (guideView != null) {
            guideView.pause();
        }
    }
}
