/*
 * Looks up the tool container, subtitle container, next button and beautify entry once. Callers
 * can then grey out and disable the first three together, or hide the beautify entry.
 */
package com.baidu.ugc.ui.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.activity.BaseActivity;

/**
 * 视频剪辑模式，基础UI
 *
 */

public class UgcVideoPreviewKSongViewController {
    private BaseActivity mActivity;

    //视频编辑页基础组件
    private RelativeLayout mToolContainer;
    private LinearLayout mChooseBeautifulLayout;
    private LinearLayout mSubtitleContainer;
    private TextView mNextTxt;

    public UgcVideoPreviewKSongViewController(BaseActivity activity){
        mActivity = activity;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        mToolContainer = (RelativeLayout) mActivity.findViewById(R.id.ugc_capture_preview_tool_container);
        mSubtitleContainer = (LinearLayout) mActivity.findViewById(R.id.ugc_capture_subtitle);
        mNextTxt = (TextView) mActivity.findViewById(R.id.ugc_capture_preview_next);
        mChooseBeautifulLayout = (LinearLayout) mActivity.findViewById(R.id.choose_beautiful_layout);
    }

    /**
     * 设置基础组件是否可用
     */
    public void setEnabled(boolean enable) {
        // The disabled state uses alpha 0.5 and the enabled state 1.0; both branches touch the
        // same views, so the two calls mirror each other.
        if (!enable) {
            mToolContainer.setAlpha(0.5f);
            mSubtitleContainer.setAlpha(0.5f);
            mNextTxt.setAlpha(0.5f);
            // Only direct children of the tool container that are ViewGroups are toggled. Plain
            // View children and the container itself keep their enabled state, and a ViewGroup's
            // setEnabled does not reach its own children.
            for (int i = 0; i < mToolContainer.getChildCount(); i++) {
                if (mToolContainer.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) mToolContainer.getChildAt(i)).setEnabled(false);
                }
            }
            mSubtitleContainer.setEnabled(false);
            mNextTxt.setEnabled(false);
        } else {
            mToolContainer.setAlpha(1.0f);
            mSubtitleContainer.setAlpha(1.0f);
            mNextTxt.setAlpha(1.0f);
            for (int i = 0; i < mToolContainer.getChildCount(); i++) {
                if (mToolContainer.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) mToolContainer.getChildAt(i)).setEnabled(true);
                }
            }
            mSubtitleContainer.setEnabled(true);
            mNextTxt.setEnabled(true);
        }
    }

    /**
     * Only the beautify entry is hidden, and nothing in this class shows it again.
     */
    public void hide() {
        mChooseBeautifulLayout.setVisibility(View.GONE);
    }

}
