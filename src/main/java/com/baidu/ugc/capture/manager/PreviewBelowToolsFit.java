/*
 * Applies the fit type chosen by the base class to a preview screen. It sizes the target view,
 * drops up to three top views below the status bar, sets the tools view's bottom margin, and
 * computes offset, a pixel distance exposed through getOffset. Every view is bound through
 * bindViews and each is optional, since each branch skips a null view. After the switch, the
 * navigation bar height is added to whatever offset then holds whenever the activity shows a
 * navigation bar.
 */
package com.baidu.ugc.capture.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

public class PreviewBelowToolsFit extends SizeFitManager {

    private PreviewBelowToolsView belowToolsView;
    private View primaryView;
    private View secondaryView;
    private ImageView imageView;

    /**
     * Pixel distance, 0 until a fit is applied or setOffset writes it. The not-fit case never
     * assigns it, so there it keeps its previous value before the navigation bar height is added.
     */
    private int offset = 0;

    /**
     * Any argument may be null. Each branch of applyFitType checks its views one by one.
     */
    public void bindViews(PreviewBelowToolsView belowToolsView, View primaryView, View secondaryView,ImageView imageView) {
        this.belowToolsView = belowToolsView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.imageView = imageView;
    }

    @Override
    protected void applyFitType(int fitType) {
        super.applyFitType(fitType);

        switch (fitType) {
            case FIT_TYPE_NOT_FIT_VIEW_SIZE: {
                if (listener != null) {
                    listener.onNotFit();
                }
                break;
            }
            case FIT_TYPE_AREA_NAV_INVISIBLE: {
                overlayVisible = false;

                // Example: a 72 px status bar gives an offset of 72, plus the navigation bar
                // height if one is shown.
                offset = ScreenUtils.getStatusBarHeight();

                if (listener != null) {
                    listener.onOffsetChanged(0);
                }
                break;
            }
            case FIT_TYPE_AREA_NAV_VISIBLE: {
                if (targetView != null) {
                    targetView.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams targetViewParams = targetView.getLayoutParams();
                    // The height is set in pixels here, while the listener below gets the same
                    // dimension as a float.
                    targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds40);
                    targetView.setLayoutParams(targetViewParams);
                }

                overlayVisible = false;
                // Example: a 72 px status bar and a 60 px ds40 give 132 before any navigation bar
                // height is added.
                offset = ScreenUtils.getStatusBarHeight() + ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds40);

                if (listener != null) {
                    listener.onOffsetChanged(ResUtils.getDimension(com.baidu.ugc.dimens.DimenIds.ds40));
                }
                break;
            }
            case FIT_TYPE_OVERLAY_NAV_INVISIBLE: {
                overlayVisible = true;
                if (targetView != null) {
                    targetView.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams targetViewParams = targetView.getLayoutParams();
                    targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds128);
                    targetView.setLayoutParams(targetViewParams);
                }

                // The primary, image and secondary views each get the status bar height as their
                // top margin. Each cast expects a RelativeLayout parent.
                if (primaryView != null) {
                    RelativeLayout.LayoutParams primaryViewParams = (RelativeLayout.LayoutParams) primaryView.getLayoutParams();

                    primaryViewParams.topMargin = ScreenUtils.getStatusBarHeight();
                    primaryView.setLayoutParams(primaryViewParams);
                }

                if (imageView != null) {
                    RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
                    imageViewParams.topMargin = ScreenUtils.getStatusBarHeight();
                    imageView.setLayoutParams(imageViewParams);
                }

                if (secondaryView != null) {
                    RelativeLayout.LayoutParams secondaryViewParams = (RelativeLayout.LayoutParams) secondaryView.getLayoutParams();

                    secondaryViewParams.topMargin = ScreenUtils.getStatusBarHeight();
                    secondaryView.setLayoutParams(secondaryViewParams);
                }

                if (belowToolsView != null) {
                    // Both overlay cases lift the tools view by ds28. The cast requires a
                    // ConstraintLayout parent.
                    ConstraintLayout.LayoutParams belowToolsViewParams = (ConstraintLayout.LayoutParams) belowToolsView.getLayoutParams();
                    belowToolsViewParams.bottomMargin = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds28);
                    belowToolsView.setLayoutParams(belowToolsViewParams);
                }

                // Here offset leaves out the status bar height, which the three top views already
                // received as their top margin.
                offset = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds128);

                if (listener != null) {
                    listener.onOffsetChanged(0);
                }
                break;
            }
            case FIT_TYPE_OVERLAY_NAV_VISIBLE: {
                overlayVisible = false;
                if (targetView != null) {
                    targetView.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams targetViewParams = targetView.getLayoutParams();
                    targetViewParams.height = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds128);
                    targetView.setLayoutParams(targetViewParams);
                }

                if (belowToolsView != null) {
                    ConstraintLayout.LayoutParams belowToolsViewParams = (ConstraintLayout.LayoutParams) belowToolsView.getLayoutParams();
                    belowToolsViewParams.bottomMargin = ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds28);
                    belowToolsView.setLayoutParams(belowToolsViewParams);
                }

                // Example: a 72 px status bar plus a 192 px ds128 gives 264 before the navigation
                // bar check.
                offset = ScreenUtils.getStatusBarHeight() + ResUtils.getDimensionPixelSize(com.baidu.ugc.dimens.DimenIds.ds128);

                if (listener != null) {
                    // As in the tab bar screen, this case reports a bottom margin rather than an
                    // offset.
                    listener.onBottomMarginChanged(ResUtils.getDimension(com.baidu.ugc.dimens.DimenIds.ds128));
                }
                break;
            }
        }

        // fitToScreen sets activity before it calls applyFitType, so the check runs against the
        // activity that was just measured.
        if (ScreenUtils.hasNavigationBar(activity)) {
            offset += ScreenUtils.getNavigationBarHeight();
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The next applyFitType overwrites this value in every case except not-fit, where the
     * navigation bar height is added on top of it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
