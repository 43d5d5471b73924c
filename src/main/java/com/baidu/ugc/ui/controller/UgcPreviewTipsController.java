/*
 * Picks at most one first-use guide tip for the recording preview screen and shows it. The host
 * passes in the guide views and flags through the setters before it calls showMusicClipGuide. That
 * method then walks a fixed priority chain: music clip guide, clip tips, effect, beauty, photo
 * theme guide, cover edit, fake voice, then K-song repair. It stops at the first step that reports
 * it handled the tip. The isShowPhotoThemeGuide field is set by showPhotoThemeGuide and read by
 * the music clip branch on later calls.
 */
package com.baidu.ugc.ui.controller;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.MusicGuideEntity;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.PhotoThemeGuideTextView;
import com.baidu.ugc.ui.widget.BeautyGuideTextView;
import com.baidu.ugc.ui.widget.CoverEditGuideTextView;
import com.baidu.ugc.ui.widget.EffectGuideTextView;
import com.baidu.ugc.ui.widget.KSongRepairGuideTextView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.ScreenUtil;

public class UgcPreviewTipsController {
    private boolean isShowEffectView = false;
    private boolean isSingleVideo = true;
    private BeautyGuideTextView mBeautyGuideTextView;
    private EffectGuideTextView mEffectGuideTextView;
    private MusicClipGuideTextView mMusicClipGuideTextView;
    private PhotoThemeGuideTextView mPhotoThemeGuideTextView;
    /**
     * Holds what setPhotoThemeGuideRemind returned. It stays false until showPhotoThemeGuide runs
     * with the theme view on. While it is true and the theme view is shown, the music clip guide
     * is held back.
     */
    private boolean isShowPhotoThemeGuide = false;
    private PreviewBelowToolsView mPreviewBelowToolsView;
    private boolean isShowThemeView;
    private KSongRepairGuideTextView mKSongRepairGuideTextView;
    private boolean mIsKSong = false;
    private CoverEditGuideTextView mCoverEditGuideTextView;
    private View mToolContainer;
    /**
     * Starts at 901; showMusicClipGuide only tests it against 907.
     */
    private int mScreenType = 901;
    private boolean isMultiMediaType;

    public void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    public void setPhotoThemeGuideTextView(PhotoThemeGuideTextView photoThemeGuideTextView) {
        mPhotoThemeGuideTextView = photoThemeGuideTextView;
    }

    public void setBeautyGuideTextView(BeautyGuideTextView beautyGuideTextView) {
        mBeautyGuideTextView = beautyGuideTextView;
    }

    public void setEffectGuideTextView(EffectGuideTextView effectGuideTextView) {
        mEffectGuideTextView = effectGuideTextView;
    }


    public void setMusicClipGuideTextView(MusicClipGuideTextView musicClipGuideTextView) {
        mMusicClipGuideTextView = musicClipGuideTextView;
    }

    public void setMultiMediaType(boolean isMultiMediaType) {
        this.isMultiMediaType = isMultiMediaType;
    }

    public void setPreviewBelowToolsView(PreviewBelowToolsView previewBelowToolsView) {
        mPreviewBelowToolsView = previewBelowToolsView;
    }

    public void isShowThemeView(boolean isShowThemeView) {
        this.isShowThemeView = isShowThemeView;
    }

    public void isShowEffectView(boolean isShowEffectView) {
        this.isShowEffectView = isShowEffectView;
    }

    public void setKSongRepairGuideTextView(KSongRepairGuideTextView KSongRepairGuideTextView) {
        mKSongRepairGuideTextView = KSongRepairGuideTextView;
    }

    public void setCoverEditGuideTextView(CoverEditGuideTextView coverEditGuideTextView) {
        mCoverEditGuideTextView = coverEditGuideTextView;
    }

    public void isSingleVideo(boolean isSingleVideo) {
        this.isSingleVideo = isSingleVideo;
    }

    public void isKSong(boolean isKSong) {
        mIsKSong = isKSong;
    }

    //显示拍摄首次引导
    private void showPhotoThemeGuide() {
        // Does nothing if the shared first-shoot flag says the guide was already shown, or if no
        // view was injected.
        if (FirstlyShootGuideConfig.isPreviewShowedFirstShootGuide
                || mPhotoThemeGuideTextView == null) {
            return;
        }
        if (isShowThemeView) {
            // Only asked when the theme view is enabled, so the field records whether the view
            // actually set its remind.
            isShowPhotoThemeGuide = mPhotoThemeGuideTextView.setPhotoThemeGuideRemind();
        }
    }

    //显示音乐片段选择提示
    public void showMusicClipGuide(MusicData musicData, boolean isShowAll) {
        boolean isSupport = true;
        // Each call adds the status-bar height to the current top margin of both views, e.g. a 20
        // px margin with a 60 px bar becomes 80. Both views must be set, and their params must be
        // RelativeLayout.LayoutParams.
        if (mScreenType == 907) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMusicClipGuideTextView
                    .getLayoutParams();
            params.topMargin = params.topMargin + ScreenUtil.getStatusBarHeight();
            mMusicClipGuideTextView.setLayoutParams(params);
            RelativeLayout.LayoutParams oleParams = (RelativeLayout.LayoutParams) mKSongRepairGuideTextView
                    .getLayoutParams();
            oleParams.topMargin = oleParams.topMargin + ScreenUtil.getStatusBarHeight();
            mKSongRepairGuideTextView.setLayoutParams(oleParams);
        }
        // Music clip guide comes first unless isShowAll. If the view says the guide should show,
        // the method returns even when nothing is displayed, e.g. theme view on with the photo
        // theme guide active.
        if (!isShowAll) {
            boolean isAIMusicSwitch = MusicGuideEntity.isAiMusicSwitch();
            if (mMusicClipGuideTextView.shouldShowMusicGuideClipRemind(musicData, isAIMusicSwitch)) {
                if (isShowThemeView && !isShowPhotoThemeGuide) {
                    // The second argument is true only when the AI music switch is on.
                    if (isAIMusicSwitch) {
                        mMusicClipGuideTextView.setMusicGuideClipRemind(musicData, isSupport);
                    } else {
                        mMusicClipGuideTextView.setMusicGuideClipRemind(musicData, false);
                    }
                } else if (!isShowThemeView) {
                    if (isAIMusicSwitch) {
                        mMusicClipGuideTextView.setMusicGuideClipRemind(musicData, isSupport);
                    } else {
                        mMusicClipGuideTextView.setMusicGuideClipRemind(musicData, false);
                    }
                }
                return;
            }
        }

        //是否显示剪裁视频的提示
        if (mPreviewBelowToolsView != null && mPreviewBelowToolsView.showClipTips()) {
            return;
        }


        //是否显示effect效果提示
        if (isSingleVideo && isShowEffectView
                && mEffectGuideTextView.showEffectTips()) {
            return;
        }

        //是否显示美颜提示
        if (isSingleVideo && mBeautyGuideTextView.showBeautyTips()) {
            return;
        }

        //是否显示主题
        if (isShowThemeView) {
            //是否需要显示拍摄首次引导文案
            if (isShowPhotoThemeGuide()) {
                showPhotoThemeGuide();
                return;
            }
        }

        /*是否显示修改封面提示*/
        if (isSingleVideo && mCoverEditGuideTextView != null && mCoverEditGuideTextView.showCoverEditTips()) {
            return;
        }

        if (mPreviewBelowToolsView != null && mPreviewBelowToolsView.showFakeVoiceTips()) {
            return;
        }

        //是否显示K音修复的提示
        if (mIsKSong && mKSongRepairGuideTextView != null && mKSongRepairGuideTextView.showRepairTips(false)) {
            return;
        }
    }

    /**
     * True only when the remote display switch is on and the stored show count is below the
     * allowed count, e.g. shown 2 of 3 times gives true and 3 of 3 gives false; a switch that is
     * off always gives false.
     */
    public boolean isShowPhotoThemeGuide() {
        if (UgcSdk.getInstance().getStartData().newUserGuideEntity.isDisplaySwitchOn()) {
            return UgcSharedPreferences.getShowPhotoThemeTipsNum() <
                    UgcSdk.getInstance().getStartData().newUserGuideEntity.getShowTimes();
        }
        return false;
    }
}
