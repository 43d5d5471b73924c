/*
 * Extends the base screen-fit logic with layout changes for a capture screen. Once the base class
 * has chosen and stored a fit type, applyFitType resizes the target view, moves a top and a bottom
 * layout, and reports the resulting shift to the listener. bindLayouts has to run before
 * fitToScreen, because applyFitType does nothing to views while either layout or the target view
 * is null. adjustTabBarMargin reads the recorded type afterwards and gives the bottom tab bar the
 * same ds40 gap.
 */
package com.baidu.ugc.capture.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

public class CaptureTabBarFit extends SizeFitManager {

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    @Override
    protected void applyFitType(int fitType) {
        // The base call stores the type first, so getFitType and the stored preference reflect it
        // even when the null checks below return early.
        super.applyFitType(fitType);

        if (this.topLayout == null) {
            return;
        }

        if (this.bottomLayout == null) {
            return;
        }

        if (this.targetView == null) {
            return;
        }

        // These params are fetched once and shared by the three cases that set a height. The
        // not-fit and area-nav-invisible cases leave them untouched.
        ViewGroup.LayoutParams targetViewParams = targetView.getLayoutParams();

        switch (fitType) {
            case FIT_TYPE_NOT_FIT_VIEW_SIZE: {
                if (listener != null) {
                    listener.onNotFit();
                }
                break;
            }
            case FIT_TYPE_AREA_NAV_INVISIBLE: {
                overlayVisible = false;

                if (listener != null) {
                    listener.onOffsetChanged(0);
                }
                break;
            }
            case FIT_TYPE_AREA_NAV_VISIBLE: {
                targetView.setVisibility(View.VISIBLE);

                // The view height is set in whole pixels, while the listener below receives the
                // same dimension as a float from getDimension.
                targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds40);
                targetView.setLayoutParams(targetViewParams);

                overlayVisible = false;

                if (listener != null) {
                    listener.onOffsetChanged(ResUtils.getDimension(com.baidu.ugc.record.RecordResourceIds.ds40));
                }
                break;
            }
            case FIT_TYPE_OVERLAY_NAV_INVISIBLE: {
                overlayVisible = true;

                targetView.setVisibility(View.VISIBLE);

                targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds128);
                targetView.setLayoutParams(targetViewParams);

                // The casts require topLayout to sit in a FrameLayout and bottomLayout in a
                // RelativeLayout; any other parent throws ClassCastException. This is the only
                // case that pushes the top layout below the status bar, and the only one that
                // leaves overlayVisible true.
                FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
                topLayoutParams.topMargin = ScreenUtils.getStatusBarHeight();
                this.topLayout.setLayoutParams(topLayoutParams);

                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) this.bottomLayout.getLayoutParams();
                bottomLayoutParams.bottomMargin = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds40);
                this.bottomLayout.setLayoutParams(bottomLayoutParams);

                if (listener != null) {
                    listener.onOffsetChanged(0);
                }
                break;
            }
            case FIT_TYPE_OVERLAY_NAV_VISIBLE: {
                overlayVisible = false;

                targetView.setVisibility(View.VISIBLE);

                targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds128);
                targetView.setLayoutParams(targetViewParams);

                // Both overlay cases give the bottom layout a ds40 bottom margin. This case leaves
                // the top layout's margin as it was.
                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) this.bottomLayout.getLayoutParams();
                bottomLayoutParams.bottomMargin = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds40);
                this.bottomLayout.setLayoutParams(bottomLayoutParams);

                if (listener != null) {
                    // Only this case reports a bottom margin instead of an offset, passing the
                    // ds128 height.
                    listener.onBottomMarginChanged(ResUtils.getDimension(com.baidu.ugc.record.RecordResourceIds.ds128));
                }
                break;
            }
        }

    }

    /**
     * Must be called before the fit is applied; otherwise applyFitType returns early and no view
     * is changed.
     */
    public void bindLayouts(RelativeLayout topLayout, RelativeLayout bottomLayout) {
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }

    public void adjustTabBarMargin(CaptureBottomTabBar captureBottomTabBar) {
        if (captureBottomTabBar == null) {
            return;
        }

        // Only the area-nav-visible type moves the tab bar, and every other type leaves its margin
        // alone. The cast requires a ConstraintLayout parent.
        if (getFitType() == FIT_TYPE_AREA_NAV_VISIBLE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) captureBottomTabBar.getLayoutParams();
            layoutParams.bottomMargin = ResUtils.getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds40);
            captureBottomTabBar.setLayoutParams(layoutParams);
        }
    }
}
