/*
 * Decides when the capture screen shows a one-time guide tip, and hides the tips. The activity
 * supplies views, flags and music data through the setters. showTips then returns early unless
 * tips are allowed, none has shown yet, hideTips has not run, both the first-shoot and effect-view
 * flags are set, and the first-shoot guide has not been shown. It then tries the template guide,
 * the header tools guide and the music clip guide in that order, stopping at the first that
 * reports it showed.
 */
package com.baidu.ugc.ui.controller;

import android.view.View;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.widget.CaptureTemplateGuideTextView;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;

public class UgcCaptureTipsController {

    private UgcVideoCaptureActivity mCaptureAct;

    private HeaderToolsGuideView mHeaderToolsGuideView;
    // header 区域的视图
    private View mHeaderMoreIcon;
    // header tools View
    private View mHeaderToolsView;
    // 模板引导提示
    private CaptureTemplateGuideTextView mTemplateGuideTextView;
    // 是否可以展示tips
    private boolean mCanShowTips;
    // 是否展示过了
    private boolean mHasShowed;
    // 是否已经隐藏
    private boolean mIsHide;

    // first shoot & effect view已设置
    private boolean mHasSetFirstFlag;
    /**
     * Both this and mHasSetFirstFlag must be set through their setters before showTips does
     * anything.
     */
    private boolean mHasSetEffectFlag;
    private View mTemplateView;
    private MusicClipGuideTextView mMusicClipGuideTextView;
    private MusicData mMusicData;

    public UgcCaptureTipsController(UgcVideoCaptureActivity act) {
        this.mCaptureAct  = act;
    }

    public void setHeaderToolsGuideView(View moreIcon, View toolsView) {
        this.mHeaderMoreIcon = moreIcon;
        this.mHeaderToolsView = toolsView;
    }

    public void setTemplateGuideTextView(CaptureTemplateGuideTextView guideTextView, View templateView) {
        this.mTemplateGuideTextView = guideTextView;
        this.mTemplateView = templateView;
    }

    /**
     * Despite the name, this overload stores the music clip guide view; showTips replaces it with
     * the activity's view anyway.
     */
    public void setTemplateGuideTextView(MusicClipGuideTextView musicClipGuideTextView) {
        this.mMusicClipGuideTextView = musicClipGuideTextView;
    }

    public void setCanShowTips(boolean canShow) {
        this.mCanShowTips = canShow;
    }

    public void setFirstlyShootFlag() {
        this.mHasSetFirstFlag = true;
    }

    public void setEffectViewFlag() {
        this.mHasSetEffectFlag = true;
    }

    public void setMusicData(MusicData musicData) {
        this.mMusicData = musicData;
    }

    public void showTips() {
        if (!mCanShowTips) {
            return;
        }

        if (mHasShowed) {
            return;
        }

        // Nothing in this class clears mIsHide, so once hideTips runs, no later showTips call
        // shows a tip.
        if (mIsHide) {
            return;
        }

        if (!mHasSetFirstFlag || !mHasSetEffectFlag) {
            return;
        }

        if (FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide) {
            return;
        }


        //依次尝试模板引导、header 工具引导、音乐剪辑引导
        if(mTemplateView != null && mTemplateView.getVisibility() == View.VISIBLE) {

            // Guide views are fetched from the activity at show time, replacing any set through
            // the setters, so hideTips acts on the views that were actually used.
            mTemplateGuideTextView = mCaptureAct.getTemplateGuideView();
            if (mTemplateGuideTextView != null) {
                boolean showed = mTemplateGuideTextView.showGuide();
                if(showed) {
                    mHasShowed = true;
                    return;
                }
            }
        }

        if(mHeaderToolsView != null && mHeaderToolsView.getVisibility() == View.VISIBLE) {
            mHeaderToolsGuideView = mCaptureAct.getHeaderToolsGuideView();
            if (mHeaderToolsGuideView != null ) {
                boolean showed =  mHeaderToolsGuideView.showTips(mHeaderMoreIcon);
                if(showed){
                    mHasShowed = true;
                    return;
                }

            }

        }

        // Music is the last fallback and ends the method even when no view exists; mHasShowed
        // follows the view's own isShowed result, so a guide that did not show lets a later call
        // retry.
        if(mMusicData != null){
            mMusicClipGuideTextView = mCaptureAct.getMusicClipGuideView();
            if (mMusicClipGuideTextView != null) {
                mMusicClipGuideTextView.setMusicGuideClipRemind(mMusicData);
                mHasShowed = mMusicClipGuideTextView.isShowed();
            }
            return;
        }

    }

    public void hideTips() {
        if (mHeaderToolsGuideView != null) {
            mHeaderToolsGuideView.hideTips();
        }
        // Each guide is hidden only if showTips or a setter assigned it.
        if (mTemplateGuideTextView != null){
            mTemplateGuideTextView.hideGuide();
        }
        if (mMusicClipGuideTextView != null) {
            mMusicClipGuideTextView.setMusicGuideClipVisible(false,false);
        }
        mIsHide = true;
    }
}
