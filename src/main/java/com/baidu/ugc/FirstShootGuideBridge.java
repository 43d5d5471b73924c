/*
 * Implements PreviewPanel on top of FirstlyShootGuideView and the static FirstlyShootGuideConfig
 * helpers. Each view argument is cast to FirstlyShootGuideView, and every method that takes a view
 * returns at once when it is null. applyStyle, bindItem and setEnabled set the shared flag;
 * setViewState and isReady read it; getTitle reads and then clears it. A show request therefore
 * succeeds only after the guide status has been set and before getTitle runs.
 */
package com.baidu.ugc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import capture.PreviewPanel;

import com.baidu.capture.bridge.LoginResultNotifier;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.res.StringIds;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.utils.DensityUtils;

/**
 * Drives the first-shoot guide view; FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide is the shared flag that decides
 * whether the guide may show.
 */
public class FirstShootGuideBridge implements PreviewPanel {

    @Override
    public String getTitle() {
        // Read-once: the key reflects the flag at call time, and the flag is cleared straight
        // after, so a second call returns "draft_box_login".
        String msg = FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide ? "guide_action_draft_box_login"
                : "draft_box_login";
        FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide = false;
        return msg;
    }

    @Override
    public View createView(ViewGroup parent) {
        FirstlyShootGuideView guideView = new FirstlyShootGuideView(parent.getContext());
        parent.addView(guideView);
        return guideView;
    }

    @Override
    public void applyStyle(Context context, boolean showGuide, View guideView) {
        if (guideView == null) {
            return;
        }
        // Refreshes the shoot status with the login flag false before deciding visibility;
        // showHint makes the same call with a caller-supplied flag.
        FirstlyShootGuideConfig.getHasShootStatus(context, false);
        if (!showGuide) {
            guideView.setVisibility(View.GONE);
        } else {
            // The shared flag takes the result of updating the guide view, which decides later
            // show requests.
            FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(
                    (FirstlyShootGuideView) guideView,
                    2);
        }
    }

    @Override
    public void reset() {
        FirstlyShootGuideConfig.resetFirstlyShootGuideHttpStatus();
    }

    @Override
    public void showView(View guideView) {
        if (guideView == null) {
            return;
        }
        FirstlyShootGuideView firstlyShootGuideView = (FirstlyShootGuideView) guideView;
        firstlyShootGuideView.show();
    }

    @Override
    public void hideView(View guideView) {
        if (guideView == null) {
            return;
        }
        FirstlyShootGuideView firstlyShootGuideView = (FirstlyShootGuideView) guideView;
        firstlyShootGuideView.hide();
    }

    @Override
    public void detachView(View guideView) {
        if (guideView == null) {
            return;
        }
        FirstlyShootGuideView firstlyShootGuideView = (FirstlyShootGuideView) guideView;
        firstlyShootGuideView.detach();
    }

    @Override
    public void attachView(View guideView) {
        if (guideView == null) {
            return;
        }
        FirstlyShootGuideView firstlyShootGuideView = (FirstlyShootGuideView) guideView;
        // Tip text comes from the start data's firstlyShootPreviewTxt when it is non-empty;
        // otherwise the string resource ugc_firstly_shoot_preview_tips is used.
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().
                getStartData().firstlyShootPreviewTxt)) {
            if (firstlyShootGuideView != null) {
                firstlyShootGuideView.setTipsText(UgcSdk.getInstance().
                        getStartData().firstlyShootPreviewTxt);
            }
        } else if (firstlyShootGuideView != null) {
            firstlyShootGuideView.setTipsText(guideView.getContext().getString(StringIds.ugc_firstly_shoot_preview_tips));
        }
    }

    @Override
    public void setViewState(boolean show, View guideView) {
        if (guideView == null) {
            return;
        }
        int visibility = show ? View.VISIBLE : View.GONE;
        FirstlyShootGuideView view = (FirstlyShootGuideView) guideView;
        if (view != null) {
            // Hiding always applies. Showing requires the shared flag to be true and the user not
            // to have closed the guide; otherwise the visibility is left as it is.
            if (visibility == View.VISIBLE) {
                if (FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide && !view.getUserCloseFirstShootGuide()) {
                    guideView.setVisibility(visibility);
                }
            } else {
                guideView.setVisibility(visibility);
            }
        }
    }

    @Override
    public boolean isReady() {
        return FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide;
    }

    @Override
    public void setEnabled(boolean enabled) {
        FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide = enabled;
    }

    @Override
    public void setTitle(String title) {
        // Passes the string to LoginResultNotifier as login-result JSON.
        LoginResultNotifier.handleLoginResultJson(title);
    }

    @Override
    public void showHint(Context context, boolean fromLoginFlag) {
        FirstlyShootGuideConfig.getHasShootStatus(context, fromLoginFlag);
    }

    @Override
    public void setSize(View guideView, int roomTipsWidth) {
        if (guideView == null) {
            return;
        }
        // Only a visible guide is adjusted. A wider tips area stretches the guide: for example,
        // 200 against a 150 guide sets the width to 200. A narrower one moves the arrow instead:
        // with 100 and a 5 dp arrowSize of 10, the offset is 100/2 - 10 = 40.
        if (guideView.getVisibility() == View.VISIBLE) {
            int firstGuideWidth = guideView.getWidth();
            if (roomTipsWidth > firstGuideWidth) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                layoutParams.width = roomTipsWidth;
                guideView.setLayoutParams(layoutParams);
            } else if (roomTipsWidth < firstGuideWidth) {
                int arrowSize = DensityUtils.dp(guideView.getContext(), 5.0F);
                ((FirstlyShootGuideView) guideView)
                        .setArrowOffset(roomTipsWidth / 2 - arrowSize);
            }
        }
    }

    @Override
    public void bindItem(ReportBuilder reporter, View guideView, int roomTipsWidth) {
        if (guideView == null) {
            return;
        }
        // Refreshes the guide status and shared flag first, so setSize then works on the view's
        // updated visibility.
        FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(
                (FirstlyShootGuideView) guideView,
                2);
        setSize(guideView, roomTipsWidth);
    }
}
