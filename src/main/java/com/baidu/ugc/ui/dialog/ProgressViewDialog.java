/*
 * Progress overlay drawn as a plain view inflated into a caller-supplied container, not as a
 * separate window. show removes the overlay this instance added last before inflating the new
 * layout, so only one overlay from this instance is attached at a time. The layout must contain a
 * progress_bar view; tips_tv is optional.
 */
package com.baidu.ugc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.RoundProgressBar;

/**
 * 视频生成进度
 *
 */

public class ProgressViewDialog {

    private View mDialogView;

    private RoundProgressBar mRoundProgressBar;
    private TextView mTipsTV;
    private ViewGroup mContainerView;

    public ProgressViewDialog(ViewGroup containerView) {
        mContainerView = containerView;
    }

    public void show(int dialogResId) {
        if (mContainerView == null) {
            return;
        }
        // The removal happens before the id check, so show(0) clears the current overlay without
        // adding a new one.
        if (mDialogView != null) {
            mContainerView.removeView(mDialogView);
        }
        if(dialogResId <= 0){
            return;
        }
        // attachToRoot is false so the view gets the container's layout params, and addView below
        // attaches it exactly once.
        mDialogView = LayoutInflater.from(mContainerView.getContext()).inflate(dialogResId,mContainerView, false);
        mContainerView.addView(mDialogView);

        mRoundProgressBar = (RoundProgressBar) mDialogView.findViewById(R.id.progress_bar);
        mTipsTV = (TextView) mDialogView.findViewById(R.id.tips_tv);
        mRoundProgressBar.setMax(100);
    }

    /**
     * The view reference is kept after removal, so a repeated dismiss just calls removeView again.
     */
    public void dismiss() {
        if (mContainerView == null) {
            return;
        }
        if (mDialogView != null) {
            mContainerView.removeView(mDialogView);
        }
    }


    /**
     * Ignored before the first successful show, when the layout has no tips_tv, or for a
     * non-positive resource id.
     */
    public void setTipsText(int resId) {
        if (mTipsTV == null || resId <= 0) {
            return;
        }
        mTipsTV.setText(resId);
    }

    public void setRoundProgress(int progress) {
        if (mRoundProgressBar != null && mRoundProgressBar.getProgress() != progress) {
            mRoundProgressBar.setProgress(progress);
        }
    }

}
