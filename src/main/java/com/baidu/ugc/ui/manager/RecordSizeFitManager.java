/*
 * Applies the screen fit type on the recording page. The overridden changeViewMargin sizes the
 * bottom bar, shifts the preview content down or the capture controls up for each type, and
 * notifies the listener. changeBottomTabViewMargin is called separately and reads the type stored
 * by the last fit, so it only does something after startSizeFit. The views come from
 * setNeedChangeView; if they are null, only the base bookkeeping happens.
 */
package com.baidu.ugc.ui.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;

/**
 * 全面屏兼容
 */
public class RecordSizeFitManager extends SizeFitManager {

    //保持比例预览view
    private RelativeLayout mUiContentView;
    //待改变view（切换tab、录制按钮）
    private RelativeLayout mUgcCaptureRecordRoot;

    /**
     * The parameters shadow the fields, hence the this. prefix. Call this before startSizeFit so
     * the switch below is reached.
     */
    public void setNeedChangeView(RelativeLayout mUiContentView, RelativeLayout mUgcCaptureRecordRoot) {
        this.mUiContentView = mUiContentView;
        this.mUgcCaptureRecordRoot = mUgcCaptureRecordRoot;
    }

    @Override
    protected void changeViewMargin(int changeViewType) {
        // The type is stored before the null check, so changeBottomTabViewMargin still sees it
        // even when these views were never set.
        super.changeViewMargin(changeViewType);
        // Missing views end the method with no listener callback.
        if (mUiContentView == null
                || mUgcCaptureRecordRoot == null
                || mBottomBlackView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mBottomBlackView.getLayoutParams();
        RelativeLayout.LayoutParams rlp = null;
        FrameLayout.LayoutParams flp = null;
        switch (changeViewType) {
            case SizeFitManager.TYPE_NOT_CHANGE:
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.notFitViewSize();
                }
                break;
            // No view changes for this type; only the tint flag is cleared and the listener is
            // told that no bar is needed (height 0).
            case SizeFitManager.TYPE_SHOW_BLACK:
                //挖孔屏，高度为状态栏，需要显示底部黑条，底部工具栏容器预留出位置。
                mIsSelfApplyTint = false;
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(0);
                }
                break;
            // The bottom bar gets ds40 height and the listener gets the same value as a float,
            // while the controls stay in place.
            case SizeFitManager.TYPE_SHOW_BLACK_20:
                mBottomBlackView.setVisibility(View.VISIBLE);
                //20
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                mBottomBlackView.setLayoutParams(lp);
                mIsSelfApplyTint = false;
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(ResourceReader.getDimension(R.dimen.ds40));
                }
                break;
            // Self-drawn tint: the content starts below the status bar and the control area is
            // raised by ds40 above the ds128 bottom bar.
            case SizeFitManager.TYPE_SHOW_TRANSPARENT_64:
                mIsSelfApplyTint = true;
                mBottomBlackView.setVisibility(View.VISIBLE);
                //64
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                mBottomBlackView.setLayoutParams(lp);
                //FrameLayout
                flp = (FrameLayout.LayoutParams) mUiContentView.getLayoutParams();
                flp.topMargin = ScreenUtil.getStatusBarHeight();
                mUiContentView.setLayoutParams(flp);
                //底部控制区
                rlp = (RelativeLayout.LayoutParams) mUgcCaptureRecordRoot.getLayoutParams();
                rlp.bottomMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                mUgcCaptureRecordRoot.setLayoutParams(rlp);
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(0);
                }
                break;
            // Unlike the transparent case, the content view keeps its top margin here; only the
            // control area is raised.
            case SizeFitManager.TYPE_SHOW_BLACK_64:
                mBottomBlackView.setVisibility(View.VISIBLE);
                //64
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                mBottomBlackView.setLayoutParams(lp);
                //底部控制区
                rlp = (RelativeLayout.LayoutParams) mUgcCaptureRecordRoot.getLayoutParams();
                rlp.bottomMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                mUgcCaptureRecordRoot.setLayoutParams(rlp);
                mIsSelfApplyTint = false;
                if (mOnSizeFitListener != null) {
                    // The listener gets ds128 as a float, the same height given to the bottom bar
                    // above.
                    mOnSizeFitListener.showTransparentBar(ResourceReader.getDimension(R.dimen.ds128));
                }
                break;
        }
    }

    /**
     * 改变底部选择模版View距离底部的Margin
     */
    public void changeBottomTabViewMargin(CaptureBottomTabBar bottomTabBar) {
        // A null tab bar is ignored.
        if (bottomTabBar == null) {
            return;
        }
        // Before any fit has run the type is TYPE_NOT_CHANGE, so nothing moves.
        switch (getChangeViewType()) {
            case SizeFitManager.TYPE_NOT_CHANGE:
                break;
            case SizeFitManager.TYPE_SHOW_BLACK:
                break;
            // This is the only type that moves the tab bar; its layout params must be
            // ConstraintLayout params.
            case SizeFitManager.TYPE_SHOW_BLACK_20:
                //预览比设计的大20，底部的模版View也要处理。
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bottomTabBar.getLayoutParams();
                lp.bottomMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                bottomTabBar.setLayoutParams(lp);
                break;
            case SizeFitManager.TYPE_SHOW_BLACK_64:
                break;
            case SizeFitManager.TYPE_SHOW_TRANSPARENT_64:
                break;
        }
    }

}
