/*
 * Adapts the preview page to tall screens. Once the base class has recorded a fit type,
 * changeViewMargin moves the bottom bar, back button, optional delete button, tool container and
 * lower tool strip for that type. It then tells the listener which bar to draw and works out
 * mReducedHeight, the height the bottom playback bar has to give up. setNeedChangeView has to run
 * before startSizeFit, because changeViewMargin stops after the base bookkeeping while any of
 * these views is null.
 */
package com.baidu.ugc.ui.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;

/**
 * 全面屏兼容
 */
public class PreviewSizeFitManager extends SizeFitManager {

    //隐藏滤镜、贴纸工具栏
    private PreviewBelowToolsView mPreviewBelowToolsView;

    //返回键
    private View mBackView;

    //工具栏容器
    private View mToolContainer;

    //删除按钮
    private ImageView mCancelView;

    //需要变换的view改变的高度，用于计算播放条高度
    private int mReducedHeight = 0;

    /**
     * Stores the views that changeViewMargin moves; call it before startSizeFit or
     * checkNavigationBar, or the layout changes for the chosen type are skipped.
     */
    public void setNeedChangeView(PreviewBelowToolsView previewBelowToolsView,
                                  View backView, View toolContainer, ImageView cancelView) {
        mPreviewBelowToolsView = previewBelowToolsView;
        mBackView = backView;
        mToolContainer = toolContainer;
        mCancelView = cancelView;
    }


    @Override
    protected void changeViewMargin(int changeViewType) {
        // The base call stores the type in preferences and in mChangeViewType before any null
        // check, so the type is remembered even when this page cannot apply it.
        super.changeViewMargin(changeViewType);
        // A missing view ends the method here, so no listener callback fires, no view moves and
        // mReducedHeight is not recomputed.
        if (mBottomBlackView == null
                || mPreviewBelowToolsView == null
                || mBackView == null
                || mToolContainer == null
                || mCancelView == null) {
            return;
        }
        // Only the BLACK_20 and 64-high cases write to this; mBottomBlackView is the
        // bottom_black_line view found by startSizeFit.
        ViewGroup.LayoutParams lp = mBottomBlackView.getLayoutParams();
        ConstraintLayout.LayoutParams clp = null;
        switch (changeViewType) {
            case SizeFitManager.TYPE_NOT_CHANGE:
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.notFitViewSize();
                }
                break;
            case SizeFitManager.TYPE_SHOW_BLACK:
                //挖孔屏，高度为状态栏，需要显示底部黑条，底部工具栏容器预留出位置。
                mIsSelfApplyTint = false;
                // No bar is drawn in this case (the listener gets 0), so the playback bar only
                // gives up the status bar height.
                mReducedHeight = ScreenUtil.getStatusBarHeight();
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(0);
                }
                break;
            // The bar is made ds40 high and the reduced height counts it plus the status bar.
            case SizeFitManager.TYPE_SHOW_BLACK_20:
                mBottomBlackView.setVisibility(View.VISIBLE);
                //状态栏+20
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                mBottomBlackView.setLayoutParams(lp);
                //状态栏+20
                mReducedHeight = ScreenUtil.getStatusBarHeight() + ResourceReader.getDimensionPixelSize(R.dimen.ds40);
                mIsSelfApplyTint = false;
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(ResourceReader.getDimension(R.dimen.ds40));
                }
                break;

            // The transparent layout draws under the status bar (mIsSelfApplyTint true), so the
            // top views are pushed down by the status bar height below.
            case SizeFitManager.TYPE_SHOW_TRANSPARENT_64:
                mIsSelfApplyTint = true;
                mBottomBlackView.setVisibility(View.VISIBLE);
                //64
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                mBottomBlackView.setLayoutParams(lp);
                //返回键需加上状态栏的高度
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)mBackView.getLayoutParams();
                rlp.topMargin = ScreenUtil.getStatusBarHeight();
                mBackView.setLayoutParams(rlp);

                //部分页面右上角有删除按钮，也需要设置一下margin
                if (mCancelView.getVisibility() == View.VISIBLE) {
                    rlp = (RelativeLayout.LayoutParams)mCancelView.getLayoutParams();
                    rlp.topMargin = ScreenUtil.getStatusBarHeight();
                    mCancelView.setLayoutParams(rlp);
                }

                //工具栏需加上状态栏的高度
                rlp = (RelativeLayout.LayoutParams)mToolContainer.getLayoutParams();
                rlp.topMargin = ScreenUtil.getStatusBarHeight();
                mToolContainer.setLayoutParams(rlp);

                //滤镜工具栏往上移动28
                clp = (ConstraintLayout.LayoutParams)mPreviewBelowToolsView.getLayoutParams();
                clp.bottomMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds28);
                mPreviewBelowToolsView.setLayoutParams(clp);

                // Unlike TYPE_SHOW_BLACK_64, the status bar is not added here, only the ds128 bar.
                mReducedHeight = ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                if (mOnSizeFitListener != null) {
                    mOnSizeFitListener.showBlackBar(0);
                }
                break;

            case SizeFitManager.TYPE_SHOW_BLACK_64:
                mBottomBlackView.setVisibility(View.VISIBLE);
                //64
                lp.height = ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                mBottomBlackView.setLayoutParams(lp);

                //滤镜工具栏往上移动28
                clp = (ConstraintLayout.LayoutParams)mPreviewBelowToolsView.getLayoutParams();
                clp.bottomMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds28);
                mPreviewBelowToolsView.setLayoutParams(clp);

                // For example, assuming a 100 px status bar and ds128 resolving to 192 px, this
                // gives 292.
                mReducedHeight = ScreenUtil.getStatusBarHeight() + ResourceReader.getDimensionPixelSize(R.dimen.ds128);
                mIsSelfApplyTint = false;
                if (mOnSizeFitListener != null) {
                    // The listener is told of a transparent bar of ds128 height, although the
                    // bottom view above was given that height as well.
                    mOnSizeFitListener.showTransparentBar(ResourceReader.getDimension(R.dimen.ds128));
                }
                break;
        }

        // Runs after every case that got past the null check, including TYPE_NOT_CHANGE. For
        // example, 292 from TYPE_SHOW_BLACK_64 plus a 120 px navigation bar gives 412.
        if (ScreenUtil.isNavigationBarShown(mActivity)) {
            mReducedHeight += ScreenUtil.getNavigationBarHeight();
        }
    }

    /**
     * 需要控制view修改后，底部播放条高度
     */
    public int getReducedHeight() {
        // Stays 0 until a fit has run with all views set.
        return mReducedHeight;
    }

    /**
     * The value set here is replaced the next time changeViewMargin reaches its switch.
     */
    public void setReducedHeight(int reducedHeight) {
        mReducedHeight = reducedHeight;
    }

}
