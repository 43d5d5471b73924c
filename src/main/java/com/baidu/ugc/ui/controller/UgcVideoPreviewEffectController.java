/*
 * Drives the bottom editing panel over a video preview, where the user paints filter effects over
 * time, picks a time effect and places one sticker, and keeps every change in step with a
 * VlogEditManager data source. Effect data and sticker selection are edited in place, while a
 * cloned baseline and a stashed sticker let closing decide whether to ask before discarding.
 * Filter effects are held twice, as BaseEffect entries in VideoEffectData and as MediaSegment
 * entries converted through ClipInfo, paired by index and pushed out through updateEffectInfo. A
 * 10 ms timer, alive only while the panel is shown, mirrors play progress onto the seek bar and
 * stretches the effect being drawn. setIPlayerDataSource must come before initView, which reads
 * the duration, and showEffectSelectView and hideEffectSelectView open and close the panel.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.PreviewStickerInfo;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.editvideo.view.EffectTabLayout;
import com.baidu.ugc.editvideo.editvideo.view.SelectFilterEffectView;
import com.baidu.ugc.editvideo.editvideo.view.SelectStickerView;
import com.baidu.ugc.editvideo.editvideo.view.SelectTimeEffectView;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.listener.OnMagicEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectSelectRangeView;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.MagicSeekBar;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.effectvideo.EffectConvertHelper;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.manager.FilterEffectInfoManager;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.LoadingDialog;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.ui.widget.clip.StickersBarLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;

import common.executor.ThreadPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also receives tab changes, view clicks and sticker picker callbacks through the interfaces it
 * implements, so the views wired in onBindListener call straight back into this object.
 */
public class UgcVideoPreviewEffectController
        implements EffectTabLayout.OnTabChoosedListener, View.OnClickListener, SelectStickerView.OnStickerSelectedListener,
        SelectStickerView.OnStickerResourceListener {
    public static final String VIDEO_EFFECT_DATA = "video_effect_data";

    /**
     * Tab ids shared with EffectTabLayout and compared against mCurrentTab; initEffectTabLayout
     * only ever adds TAB_MAGIC and TAB_STICKER.
     */
    public static final int TAB_MAGIC = 1;
    public static final int TAB_TIME = 2;
    public static final int TAB_PARTICLE = 3;
    public static final int TAB_STICKER = 4;

    private RelativeLayout mRlRoot;
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;
    private LinearLayout mEffectSelectLayout;
    private ImageView mPlayView;
    private MagicSeekBar mMagicSeekBar;
    private LinearLayout mLayoutMagicBack; // 撤销按钮
    private RelativeLayout mRlTipsLayout;

    private SelectFilterEffectView mSelectFilterEffectView;
    private SelectTimeEffectView mSelectTimeEffectView;
    private SelectStickerView mSelectStickerView;
    private EffectTabLayout mTabLayout;
    private ImageView mIvSave, mIvClose;
    private StickersBarLayout mStickersBarLayout;
    private TextView mTvEffectTip;
    /**
     * True while the sticker bar last reported touch status 0; updateTimeline then leaves the
     * bar's pointer where the finger put it instead of moving it with playback.
     */
    private boolean mIsMoveStickerProgressBar = false;

    /**
     * Both change flags are recomputed on every checkDataAndAlert call and read later by the
     * dialog's confirm handler, which is why they are fields rather than locals.
     */
    private boolean mStickerChange; // 保存贴纸是否有变化
    private boolean mEffectChange; // 保存和原始特效是否有变化
    /**
     * The current sticker may be the caller's own object (see setStashStickerInfo), while the
     * stash holds a clone or null and is the saved state that closing compares against.
     */
    private PreviewStickerInfo mCurrentStickerInfo;
    private PreviewStickerInfo mStashStickerInfo;

    private View mThumbContainer;

    protected String mPageTab = "";
    protected String mPageTag = "";
    protected String mPagePreTab = "";
    protected String mPagePreTag = "";
    protected String mPagePreLoc = "";

    private LoadingDialog mLoadingDialog;
    private BaseActivity mActivity;
    private OnSaveClickListener mOnSaveClickListener;
    private OnStickerSelectedListener mOnStickerSelectedListener;


    /**
     * Starts at TAB_MAGIC in the constructor and changes only in onTabChoosed; the timer, undo
     * button, timeline and reports all branch on it.
     */
    private int mCurrentTab;

    /**
     * Set only when onPointerChange paused a playing preview, so lifting the pointer resumes
     * playback only if this controller was the one that paused it.
     */
    private boolean mIsCodePause;
    private boolean mIsEffectDataLoaded;
    /**
     * Gate for startTimer: showEffectSelectView sets it before starting the timer and
     * hideEffectSelectView clears it before stopping it.
     */
    private boolean isShowEffectView = false;
    private boolean mIsSingVideo;
    /**
     * Asks the next showEffectSelectView to rebuild the seek bar thumbnails; set by initSeekBar
     * and updateMediaDataList and cleared after each show.
     */
    private boolean mShouldInit;

    private Timer mCheckProgressTimer;
    private TimerTask mCheckProgressTimerTask;

    /**
     * True between onStartMagicEffect and onStopMagicEffect; on each timer tick in that window the
     * last effect's end time follows the play position.
     */
    private boolean mIsAddingEffect;
    /**
     * Entry i pairs with entry i of the magic effect list. The same list and map instances are
     * handed to the listener and data source, so they are cleared and refilled rather than
     * replaced once created.
     */
    private List<MediaSegment> mMediaSegmentList;
    private Map<String, ShaderConfig> mShaderConfigMap;
    private CommonDialog mAlertDialog;
    private GLMediaPreviewView mVideoView;
    private List<MultiMediaData> mPlayDataList;

    private static final long MIX_DURATION = 1L;

    /**
     * Playback and render backend; most methods here call it without a null check, so it has to be
     * set before views start calling back.
     */
    VlogEditManager mDataSource;
    /**
     * Working copy edited by the panel; mOriginalEffectData is a second clone taken at load time
     * and is only read, for change detection and for restoring on discard.
     */
    private VideoEffectData mVideoEffectData;
    private VideoEffectData mOriginalEffectData;
    private OnEffectChangeListener mOnEffectChangeListener;
    private ClipInfo mClipInfo;

    public UgcVideoPreviewEffectController(BaseActivity activity, UgcPreViewFrameLayout ugcPreViewFrameLayout,
                                           GLMediaPreviewView videoView) {
        mActivity = activity;
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mVideoView = videoView;
        mCurrentTab = TAB_MAGIC;
        onFindView();
        onBindListener();
    }

    public void setClipInfo(ClipInfo clipInfo) {
        // Re-running setSticker on the current sticker makes its clip info, tip text, pointer mode
        // and selected range follow the new clip.
        mClipInfo = clipInfo;
        mMagicSeekBar.setClipInfo(mClipInfo);
        setSticker(mCurrentStickerInfo);
    }

    public void onDataSourceReset() {
        // Rebinds the sticker bar to whatever data source is now held, for when the caller swaps
        // or rebuilds it.
        mStickersBarLayout.setVlogEditManager(mDataSource);
    }

    /**
     * 获取是否有跟剪切区时间交集，有交集就返回true
     */
    private static boolean filterClipItem(ClipInfo clipInfo, PreviewStickerInfo stickerInfo) {
        // A null clip means no trimming, so any sticker counts as overlapping. Otherwise the
        // sticker must start at least 1 ms before the clip end and end at least 1 ms after the
        // clip start: with a clip of 1000 to 5000, a sticker from 4999 to 6000 passes because 4999
        // is not above 4999, while one starting at 5000 fails. A null sticker returns false.
        if (clipInfo == null) {
            return true;
        }
        if (stickerInfo != null) {
            if (stickerInfo.startTime > clipInfo.getEndTime() - 1 || stickerInfo.endTime < clipInfo.getStartTime() + 1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void setPageInfo(String pageTab, String pageTag, String pagePreTab, String pagePreTag, String pagePreLocation) {
        // The reports in this class read only mPagePreTab and mPagePreTag; the location they send
        // comes from UgcSdk start data, not mPagePreLoc.
        mPageTab = pageTab;
        mPageTag = pageTag;
        mPagePreTab = pagePreTab;
        mPagePreTag = pagePreTag;
        mPagePreLoc = pagePreLocation;
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        mOnSaveClickListener = onSaveClickListener;
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener onStickerSelectedListener) {
        mOnStickerSelectedListener = onStickerSelectedListener;
    }

    protected void onFindView() {

        mRlRoot = mActivity.findViewById(R.id.root_view);
        mEffectSelectLayout = mActivity.findViewById(R.id.ugc_preview_effect_layout);
        mPlayView = mActivity.findViewById(R.id.iv_play);
        mMagicSeekBar = mActivity.findViewById(R.id.magic_seekbar);
        mStickersBarLayout = mActivity.findViewById(R.id.stickersBarLayout);
        mLayoutMagicBack = mActivity.findViewById(R.id.layout_magic_back);
        mSelectFilterEffectView = mActivity.findViewById(R.id.view_select_filter);
        mSelectTimeEffectView = mActivity.findViewById(R.id.view_select_time);
        mSelectStickerView = mActivity.findViewById(R.id.view_select_sticker);
        mTabLayout = mActivity.findViewById(R.id.tab_layout);
        mIvClose = mActivity.findViewById(R.id.iv_effect_close);
        mIvSave = mActivity.findViewById(R.id.iv_effect_save);
        mTvEffectTip = mActivity.findViewById(R.id.tv_effect_tip);
        mRlTipsLayout = mActivity.findViewById(R.id.rl_effect_layout_tips);

        // Read after mMagicSeekBar is found, since the thumb container belongs to the seek bar;
        // updateViewEnable toggles it while an effect is being drawn.
        mThumbContainer = mMagicSeekBar.getThumbContainer();
    }

    protected void onBindListener() {

        mLayoutMagicBack.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
        mRlRoot.setOnClickListener(this);
        mSelectStickerView.setOnStickerResourceListener(this);
        mSelectStickerView.setOnStickerSelectedListener(this);
        mStickersBarLayout.setStickerRangeChangeListener(new StickersBarLayout.StickerRangeChangeListener() {
            @Override
            public void onRangeChange(long startTime, long endTime, int touchStatus, int state) {
                // Any report with touch status 0 pauses a playing preview before the seeks below,
                // so the shown frame stays on the dragged time.
                if (touchStatus == 0 && mDataSource.isPlaying()) {
                    // 移动和拖动，预览要先暂停
                    mDataSource.pause();
                }
                // Picks the preview frame: state 10 always seeks to the range start, state 11
                // seeks to the start on touch status 1 and to the end on any other status.
                if (state == 10) {
                    mDataSource.seek(startTime);
                } else if (state == 11 && touchStatus == 1) {
                    mDataSource.seek(startTime);
                } else if (state == 11) {
                    mDataSource.seek(endTime);
                }
                if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                    // 已选贴纸，直接更新贴纸时间
                    mCurrentStickerInfo.d("onBindListener");
                    // Times from the bar pass through ClipInfo.getOriginalStartTime and
                    // getOriginalEndTime, the same conversion toBaseEffect applies to segment
                    // times, before being stored on the sticker and sent to the listener.
                    mCurrentStickerInfo.setStartTime(ClipInfo.getOriginalStartTime(mClipInfo, startTime));
                    mCurrentStickerInfo.setEndTime(ClipInfo.getOriginalEndTime(mClipInfo, endTime));
                    if (mOnStickerSelectedListener != null) {
                        mOnStickerSelectedListener.onStickerSelected(mCurrentStickerInfo);
                    }
                }
                // Touch status 1 restarts playback whether or not the preview was playing before
                // the drag.
                if (touchStatus == 1) {
                    mDataSource.start();
                }
                mIsMoveStickerProgressBar = (touchStatus == 0);
            }

            @Override
            public void onPointerChange(long progress, int touchStatus, int state) {
                // Unlike onRangeChange, the pointer callback pauses on every status but remembers
                // that it did, and seeks to the pointer position before the optional resume below.
                if (mDataSource.isPlaying()) {
                    mIsCodePause = true;
                    mDataSource.pause();
                }
                mIsMoveStickerProgressBar = (touchStatus == 0);
                mDataSource.seek(progress);
                if (touchStatus == 1 && mIsCodePause) {
                    mIsCodePause = false;
                    mDataSource.start();
                }
            }
        });
    }

    public void setIPlayerDataSource(VlogEditManager dataSource) {
        mDataSource = dataSource;
    }

    public void initView(boolean isSingleVideo) {
        // Order matters: initSeekBar reads the duration from the data source, isSingleVideo must
        // store its flag before initEffectTabLayout chooses the tabs, and initEffectTabLayout ends
        // by applying the current tab to the views set up before it.
        initVideoView();
        initSeekBar();
        isSingleVideo(isSingleVideo);
        initEffectTabLayout();
    }

    public void updateEffectFilterData(VideoEffectData videoEffectData, FilterValue filterValue) {

        // Two clones keep the caller's object untouched and keep the baseline separate from the
        // working copy; null input becomes an empty VideoEffectData on both sides.
        if (null != videoEffectData) {
            mVideoEffectData = (VideoEffectData) videoEffectData.clone();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        } else {
            mVideoEffectData = new VideoEffectData();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        }

        // Rebuilds segments and shader configs from the new effects before the seek bar is given
        // the data.
        updateRenderEffectData(mVideoEffectData);
        boolean hasEffectData = !ListUtils.isEmpty(mVideoEffectData.getMagicEffectList());
        // Undo is hidden when there is nothing to undo or when the sticker tab is active.
        if (!hasEffectData || mCurrentTab == TAB_STICKER) {
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
        } else {
            mLayoutMagicBack.setVisibility(View.VISIBLE);
        }

        mMagicSeekBar.setEffectData(mVideoEffectData);
        mMagicSeekBar.setEffectBaseType(1);

        // Rewinds to 0 paused; startTimer does nothing unless the panel is currently shown.
        mDataSource.pause();
        mDataSource.seek(0);
        startTimer();
    }

    public void setStashStickerInfo(PreviewStickerInfo stickerInfo) {
        // The current sticker keeps the caller's object itself, while the stash gets a clone, so
        // edits to the current sticker never move the baseline.
        mCurrentStickerInfo = stickerInfo;
        mStashStickerInfo = PreviewStickerInfo.clone(stickerInfo);
        if (null != mSelectStickerView) {
            mSelectStickerView.setCurrentStickerInfo(stickerInfo);
        }
    }

    public void onResume() {
        // The timer is only revived when the panel is open; startTimer would return early
        // otherwise anyway.
        if (isShowEffectView) {
            startTimer();
        }

        if (mMagicSeekBar != null) {
            mMagicSeekBar.onResume();
        }
    }

    public void onPause() {
        // Stops the progress timer so no ticks are posted while paused; onResume restarts it.
        stopTimer();
        if (mMagicSeekBar != null) {
            mMagicSeekBar.onPause();
        }
    }

    public void onDestroy() {
        stopTimer();
        if (mMagicSeekBar != null) {
            mMagicSeekBar.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        // Close and save build the same report fields: effect names when data exists, the sticker
        // id when a sticker is chosen, and the tab name.
        if (v == mLayoutMagicBack) {
            onRemoveClick();
        } else if (v == mIvClose) {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            if (mVideoEffectData != null) {
                String effectNames = EffectConvertHelper.getEffectNames(mVideoEffectData);
                list.add(new AbstractMap.SimpleEntry<>("name", effectNames));
            }
            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                list.add(new AbstractMap.SimpleEntry<>("sticker_id", mCurrentStickerInfo.fufaceItem.id));
            }
            list.add(new AbstractMap.SimpleEntry<>("type", getCurrentTabName4Report()));
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_effect_cancel", "video_effect_edit", null, null,
                        mPagePreTab,
                        mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, list);
            }
            // Close never hides directly; checkDataAndAlert decides whether to ask before
            // discarding.
            checkDataAndAlert();
        } else if (v == mIvSave) {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            if (mVideoEffectData != null) {
                String effectNames = EffectConvertHelper.getEffectNames(mVideoEffectData);
                list.add(new AbstractMap.SimpleEntry<>("name", effectNames));
            }
            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                list.add(new AbstractMap.SimpleEntry<>("sticker_id", mCurrentStickerInfo.fufaceItem.id));
            }
            list.add(new AbstractMap.SimpleEntry<>("type", getCurrentTabName4Report()));
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_effect_save", "video_effect_edit", null, null,
                        mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, list);
            }
            // Save hands the working data to the listener and re-stashes a clone of the current
            // sticker before hiding, so the next close compares against what was just saved.
            if (mOnSaveClickListener != null) {
                mOnSaveClickListener.updateEffectData(mVideoEffectData);
            }
            // 保存贴纸，更新缓存的贴纸
            mStashStickerInfo = PreviewStickerInfo.clone(mCurrentStickerInfo);
            if (mOnSaveClickListener != null) {
                mOnSaveClickListener.onSaveStickerDraft(mCurrentStickerInfo);
            }
            hideEffectSelectView(mIvSave);
        } else if (v == mRlRoot) {
            hideEffectTipView();

        }
    }

    public void updateTimeline(long progress) {
        // Only the sticker tab shows a timeline pointer, and it is not moved while the user is
        // dragging the bar.
        if (mStickersBarLayout != null && mCurrentTab == TAB_STICKER && !mIsMoveStickerProgressBar) {
            mStickersBarLayout.setViewPointerPosition(progress);
        }
    }

    public boolean onBackPressed() {
        // Back is consumed only while the panel is open, and then goes through the same discard
        // check as close.
        if (isShowEffectView) {
            checkDataAndAlert();
            return true;
        }
        return false;
    }

    private void checkDataAndAlert() {
        // An effect change means the working data is not equal to the baseline, or exactly one of
        // the two is null.
        mEffectChange = false;
        if (mVideoEffectData != null) {
            if (mOriginalEffectData == null) {
                mEffectChange = true;
            } else if (!mVideoEffectData.equals(mOriginalEffectData)) {
                mEffectChange = true;
            } else {
                mEffectChange = false;
            }
        } else if (mOriginalEffectData != null) {
            mEffectChange = true;
        }

        // A sticker change means both stickers exist and differ under equals with true as its
        // second argument, or exactly one of them is null; two null stickers count as unchanged.
        mStickerChange = false;
        if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
            if (PreviewStickerInfo.isNull(mStashStickerInfo)) {
                mStickerChange = true;
            } else {
                mStickerChange = !mCurrentStickerInfo.equals(mStashStickerInfo, true);
            }
        } else if (!PreviewStickerInfo.isNull(mStashStickerInfo)) {
            mStickerChange = true;
        }

        if (mEffectChange || mStickerChange) {
            // The dialog is created once and reused, built on the activity returned by
            // BaseActivity.toRealActivity.
            if (mAlertDialog == null) {
                mAlertDialog = new CommonDialog(BaseActivity.toRealActivity(mActivity));
            }
            try {
                mAlertDialog.setFirstMessage(R.string.effect_dialog_title)
                        .setConfirmButton(R.string.effect_dialog_positive_text,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirm discards: the baseline effects are rendered
                                        // again and passed to the listener as the same object held
                                        // in mOriginalEffectData.
                                        mAlertDialog.dismiss();
                                        // 恢复原来数据
                                        if (mEffectChange && mOnSaveClickListener != null) {
                                            updateRenderEffectData(mOriginalEffectData);
                                            mOnSaveClickListener.updateEffectData(mOriginalEffectData);
                                        }
                                        // Restoring the sticker reapplies the clip to the stash,
                                        // tells the listener, shows its range when it overlaps the
                                        // clip or the pointer alone otherwise, and then makes the
                                        // current sticker a fresh clone so later edits leave the
                                        // stash alone.
                                        if (mStickerChange) {
                                            if (!PreviewStickerInfo.isNull(mStashStickerInfo)) {
                                                mStashStickerInfo.setClipInfo(mClipInfo);
                                            }
                                            if (mOnStickerSelectedListener != null) {
                                                mOnStickerSelectedListener.onStickerSelected(mStashStickerInfo);
                                            }
                                            if (!PreviewStickerInfo.isNull(mStashStickerInfo) && filterClipItem(mClipInfo, mStashStickerInfo)) {
                                                mStickersBarLayout.setOnlyVisibleViewPointer(false);
                                                mStashStickerInfo.d("放弃修改");
                                                mStickersBarLayout.setSelectedRange(mStashStickerInfo.getStartTime(), mStashStickerInfo.getEndTime());
                                            } else {
                                                mStickersBarLayout.setOnlyVisibleViewPointer(true);
                                            }
                                            // 放弃，恢复贴纸缓存对象
                                            mCurrentStickerInfo = PreviewStickerInfo.clone(mStashStickerInfo);
                                            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                                                mCurrentStickerInfo.setClipInfo(mClipInfo);
                                            }
                                            mSelectStickerView.setCurrentStickerInfo(mStashStickerInfo);
                                            if (mOnSaveClickListener != null) {
                                                mOnSaveClickListener.onSaveStickerDraft(mStashStickerInfo);
                                            }
                                        }
                                        // Hides with mIvClose as the tool view, the same one used
                                        // when nothing changed.
                                        hideEffectSelectView(mIvClose);
                                    }
                                })
                        .setCancelButton(R.string.effect_dialog_negative_text, new View.OnClickListener() {
                            // Cancel only dismisses the dialog; the panel stays open with all
                            // edits intact.
                            @Override
                            public void onClick(View v) {
                                mAlertDialog.dismiss();
                            }
                        }).show();
            } catch (Exception e) {
            }
        } else {
            // Nothing differs from the baseline, so the panel closes without asking.
            hideEffectSelectView(mIvClose);
        }
    }

    public void updateRenderEffectData(VideoEffectData videoEffectData) {
        // 处理视频特效
        if (videoEffectData.getMagicEffectList() == null) {
            // When the data has no effect list yet, one is built from the current segments before
            // they are cleared below, so existing segments carry over as effects; -1 keeps each
            // segment's own end time.
            videoEffectData.setMagicEffectList(mediaSegment2Effect(mMediaSegmentList, -1));
        }

        // The list and map are created on first use and afterwards only cleared, because the same
        // instances were already handed to the listener and data source.
        if (mMediaSegmentList == null) {
            mMediaSegmentList = new ArrayList<>();
        }

        if (mShaderConfigMap == null) {
            mShaderConfigMap = new HashMap<String, ShaderConfig>();
        }

        if (mMediaSegmentList != null) {
            mMediaSegmentList.clear();
        }

        if (mShaderConfigMap != null) {
            mShaderConfigMap.clear();
        }

        // Each effect is applied again with the config found for its type; applyEffect converts
        // the times through ClipInfo and skips the segment when the converted span is zero or
        // negative.
        if (videoEffectData != null && videoEffectData.getMagicEffectList() != null) {
            for (BaseEffect effect : videoEffectData.getMagicEffectList()) {
                applyEffect(getMediaAEffectConfigByEffectType(effect.effectType), effect.startTime, effect.endTime);
            }
        }
        // Pushes the rebuilt segments and configs out, then asks the listener to refresh its
        // config.
        updateEffectInfo();
        updateConfig();
    }

    @Override
    public void onTabChoosed(int type, boolean isUserClick) {
        // Only user taps pause playback; the call made during setup passes false, which leaves
        // playback alone and skips the filter tab reports.
        if (isUserClick) {
            mDataSource.pause();

        }

        if (null != mSelectFilterEffectView) {
            mSelectFilterEffectView.hideTipView();
        }

        // The seek bar is shown for every tab here and hidden again by the sticker branch.
        mCurrentTab = type;
        mMagicSeekBar.setVisibility(View.VISIBLE);
        // Leaving the filter tab stops the timer; returning to it restarts it, subject to the
        // panel being shown.
        if (type != TAB_MAGIC) {
            stopTimer();
        }

        if (type == TAB_MAGIC) {
            startTimer();
            mRlTipsLayout.setVisibility(View.VISIBLE);
            // The filter tab passes base type 1 to the seek bar and the time tab passes 2.
            mMagicSeekBar.setEffectBaseType(1);
            if (null != mSelectFilterEffectView) {
                mSelectFilterEffectView.setVisibility(View.VISIBLE);
            }

            if (null != mSelectStickerView) {
                mSelectStickerView.setVisibility(View.GONE);
            }

            if (null != mStickersBarLayout) {
                mStickersBarLayout.setVisibility(View.GONE);
            }

            mSelectTimeEffectView.setVisibility(View.GONE);

            // Undo appears only when at least one filter effect exists.
            if (mVideoEffectData != null && !ListUtils.isEmpty(mVideoEffectData.getMagicEffectList())) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }

            mTvEffectTip.setText(mActivity.getString(R.string.filter_effect_tip));

            // Reports for the filter tab are sent only on user taps; the sticker branch below
            // reports on every call.
            if (!isUserClick) {
                return;
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "effect", "video_effect_edit", null,
                        null,
                        mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc,
                        null);
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("effect", "video_effect_edit", null, null,
                        mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

        } else if (type == TAB_TIME) {
            // The time tab hides undo because onRemoveClick only removes effects while the filter
            // tab is active.
            mMagicSeekBar.setEffectBaseType(2);
            if (null != mSelectFilterEffectView) {
                mSelectFilterEffectView.setVisibility(View.GONE);
            }
            mSelectTimeEffectView.setVisibility(View.VISIBLE);
            mRlTipsLayout.setVisibility(View.VISIBLE);
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mTvEffectTip.setText(mActivity.getString(R.string.time_effect_tip));
        } else if (type == TAB_STICKER) {
            if (null != mSelectFilterEffectView) {
                mSelectFilterEffectView.setVisibility(View.GONE);
            }
            if (null != mSelectStickerView) {
                mMagicSeekBar.setVisibility(View.GONE);
                mSelectStickerView.setVisibility(View.VISIBLE);
            }
            mSelectTimeEffectView.setVisibility(View.GONE);
            // The tip row reflects the outcome of the last sticker list request, set by
            // onStickerRequestSuccess and onStickerRequestFail.
            mRlTipsLayout.setVisibility(mStickerRequestResult ? View.VISIBLE : View.GONE);
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mStickersBarLayout.setVisibility(View.VISIBLE);
            // 初始化贴纸
            if (mDataSource != null && !isSetStickersBarData) {
                // The sticker bar is bound to the data source only the first time this tab opens
                // with a data source set; later visits just update visibility and tips.
                isSetStickersBarData = true;
                mStickersBarLayout.setVlogEditManager(mDataSource);
                if (!PreviewStickerInfo.isNull(mCurrentStickerInfo) && filterClipItem(mClipInfo, mCurrentStickerInfo)) {
                    mStickersBarLayout.setOnlyVisibleViewPointer(false);
                    if (mStickersBarLayout.getSlideBar() != null) {
                        // The range is set in a post so the slide bar has been laid out. When
                        // isInitRangeTime() is true the range covers 0 to the data source
                        // duration, converted with ClipInfo.getClipStartTime and getClipEndTime;
                        // otherwise the sticker's stored times are used.
                        mStickersBarLayout.getSlideBar().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentStickerInfo.isInitRangeTime()) {
                                    mCurrentStickerInfo.d("TAB_STICKER no init");
                                    long startTime = ClipInfo.getClipStartTime(mClipInfo, 0);
                                    long endTime = ClipInfo.getClipEndTime(mClipInfo, mDataSource.getDuration());
                                    mStickersBarLayout.setSelectedRange(startTime, endTime);
                                } else {
                                    mCurrentStickerInfo.d("TAB_STICKER");
                                    mStickersBarLayout.setSelectedRange(mCurrentStickerInfo.getStartTime(), mCurrentStickerInfo.getEndTime());
                                }
                            }
                        });
                    }
                } else {
                    mStickersBarLayout.setOnlyVisibleViewPointer(true);
                }
            }

            // The tip text depends only on whether a sticker is currently chosen.
            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                mTvEffectTip.setText(mActivity.getString(R.string.drag_sticker_progress_tip));
            } else {
                mTvEffectTip.setText(mActivity.getString(R.string.use_sticker_tip));
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "sticker",
                        "video_effect_edit", null, null, mPagePreTab,
                        mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker", "video_effect_edit", null, null,
                        mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }

    }

    /**
     * isSetStickersBarData guards the one-time sticker bar setup in onTabChoosed;
     * mStickerRequestResult holds the outcome of the last sticker list request.
     */
    private boolean isSetStickersBarData;
    private boolean mStickerRequestResult;

    /* 启动定时器，监测进度 */
    private void startTimer() {
        // Returns unless the panel is shown, and cancels any existing timer first so at most one
        // runs. Timer ticks run on the timer's own thread, so each tick posts its work through
        // SafeHandler before touching views or the data source.
        if (!isShowEffectView) {
            return;
        }
        stopTimer();
        mCheckProgressTimer = new Timer();
        mCheckProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        // A zero duration skips the tick, which also keeps the division below from
                        // dividing by zero.
                        if (mVideoView != null && mDataSource != null && mDataSource.getDuration() > 0) {
                            if (mCurrentTab == TAB_TIME) {
                                if (!mDataSource.isPlaying()) {
                                    return;
                                }
                                // Progress is the play position over the duration: 3000 of 12000
                                // gives 0.25, shown as 0.75 when the time effect is TIME_REVERSE.
                                // On the time tab the bar moves only while playing.
                                float progress = mDataSource.getCurrentPlayTime() * 1.0f / mDataSource.getDuration();
                                if (mVideoEffectData != null && mVideoEffectData.getTimeEffect() != null
                                        && mVideoEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1 - progress);
                                } else {
                                    mMagicSeekBar.setProgress(progress);
                                }
                            } else {
                                float progress = mDataSource.getCurrentPlayTime() * 1.0f / mDataSource.getDuration();
                                // While an effect is being drawn, its end time follows the play
                                // position each tick; isFinish is false, so only the BaseEffect
                                // changes and its segment end waits for onStopMagicEffect.
                                if (mIsAddingEffect) {
                                    long endTime = ClipInfo.getOriginalStartTime(mClipInfo, mDataSource.getCurrentPlayTime());
                                    updateLastEffectData(null, -1, endTime, false);
                                }
                                if (mVideoEffectData != null && mVideoEffectData.getTimeEffect() != null
                                        && mVideoEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1 - progress);
                                } else {
                                    mMagicSeekBar.setProgress(progress);
                                }
                            }
                        }
                    }
                });
            }
        };

        // 定时器每10ms更新一次进度
        mCheckProgressTimer.schedule(mCheckProgressTimerTask, 0, 10);
    }

    /* 停止定时器 */
    private void stopTimer() {
        // Calling it with no timer does nothing; otherwise the timer is cancelled and both
        // references dropped so startTimer builds fresh ones.
        if (null != mCheckProgressTimer) {
            mCheckProgressTimer.cancel();
            mCheckProgressTimer = null;
            mCheckProgressTimerTask = null;
        }
    }

    // 初始化tab
    private void initEffectTabLayout() {
        // A single video gets filter and sticker tabs; otherwise only the filter tab is added.
        if (mIsSingVideo) {
            mTabLayout.addTab(TAB_MAGIC,
                    mActivity.getString(R.string.fillter_effect), false);

            mTabLayout.addTab(TAB_STICKER,
                    mActivity.getString(R.string.preview_sticker_text), true);
        } else {
            mTabLayout.addTab(TAB_MAGIC, mActivity.getString(R.string.fillter_effect),
                    true);
        }
        // onTabChoosed is called directly with false so the panel's views match mCurrentTab
        // without pausing playback.
        mTabLayout.setListener(this);
        mTabLayout.setCurrentTab(mCurrentTab, false);

        // Preselects the time effect view from the current data when a time effect exists.
        if ((mVideoEffectData != null) && (mVideoEffectData.getTimeEffect() != null)) {
            mSelectTimeEffectView.setCurrentTimeEffect(mVideoEffectData.getTimeEffect().effectType);
        }
        onTabChoosed(mCurrentTab, false);
    }

    // 初始化进度条
    private void initSeekBar() {
        mMagicSeekBar.setListener(new MagicSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChange(float value) {
                // Seeking follows the bar value times the duration, reversed for TIME_REVERSE: a
                // value of 0.25 over 8000 ms seeks to 6000 when reversed and to 2000 otherwise;
                // the product is truncated to int.
                if (null != mSelectFilterEffectView) {
                    mSelectFilterEffectView.hideTipView();
                }


                mDataSource.pause();
                BaseEffect baseEffect = null;
                if (mVideoEffectData != null) {
                    baseEffect = mVideoEffectData.getTimeEffect();
                }
                if ((baseEffect != null) && baseEffect.effectType == EffectType.TIME_REVERSE) {
                    mDataSource.seek((int) ((1 - value) * mDataSource.getDuration()));
                } else {
                    mDataSource.seek((int) (value * mDataSource.getDuration()));
                }
            }
        });

        mMagicSeekBar.setOnRangeChangeListener(new EffectSelectRangeView.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int leftPos, int rightPos) {
                // Dragging a range edge only pauses; playback restarts in onRangeSelected when a
                // repeat time effect exists, seeking to that effect's start first.
                mDataSource.pause();
            }

            @Override
            public void onRangeSelected() {
                if (VideoEffectData.hasRepeatTimeEffect(mVideoEffectData)) {
                    mDataSource.seek(mVideoEffectData.getTimeEffect().startTime);
                    mDataSource.start();
                }
            }
        });

        mMagicSeekBar.setEffectData(mVideoEffectData);
        mMagicSeekBar.setEffectBaseType(1);
        // Marks thumbnails for a rebuild on the next show and sizes the bar from the data source
        // duration.
        mShouldInit = true;

        setMagicSeekBarVideoLength(mDataSource.getDuration());

    }

    public void updateMediaDataList(List<MultiMediaData> playDataList) {
        // Without a data source the new list is dropped; otherwise it is stored and used when
        // thumbnails are rebuilt on the next show.
        if (mDataSource == null) {
            return;
        }
        mPlayDataList = playDataList;
        mShouldInit = true;
        setMagicSeekBarVideoLength(mDataSource.getDuration());
    }


    public void initData(List<MultiMediaData> playDataList, VideoEffectData videoEffectData) {

        // Same cloning as updateEffectFilterData, but without rebuilding segments; it also starts
        // the effect info load below.
        if (null != videoEffectData) {
            mVideoEffectData = (VideoEffectData) videoEffectData.clone();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        } else {
            mVideoEffectData = new VideoEffectData();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        }

        mPlayDataList = playDataList;

        loadFilterEffectInfo();
    }

    private void loadFilterEffectInfo() {
        // The flag is cleared before the load starts; FilterEffectInfoManager prepares its data on
        // the io pool, then the flag and listener callback are posted through SafeHandler.
        mIsEffectDataLoaded = false;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                FilterEffectInfoManager.getInstance().prepareAllEffectInfo();
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        mIsEffectDataLoaded = true;
                        if (null != mOnEffectChangeListener) {
                            mOnEffectChangeListener.onFilterEffectLoaded();
                        }
                    }
                });
            }
        });
    }

    private void initVideoView() {
        mSelectFilterEffectView.setListener(new OnMagicEffectListener() {
            @Override
            public void onStartMagicEffect(BaseEffect targetEffect, EffectData effectData) {
                // Pressing an effect adds it from the current position to the end of the video,
                // starts playback, locks other controls and starts the seek bar's draw layer. The
                // timer then trims the end to the play position each tick: pressing at 2000 on a
                // 10000 ms video gives 2000 to 10000, then roughly 3500 after holding 1500 ms.
                long startTime =
                        ClipInfo.getOriginalStartTime(mClipInfo, mDataSource.getCurrentPlayTime());
                long endTime = ClipInfo.getOriginalDuration(mClipInfo, mDataSource.getDuration());
                addEffectData(effectData, startTime, endTime);
                mDataSource.start();
                updateViewEnable(false);
                mIsAddingEffect = true;
                if (mMagicSeekBar.getMagicBar() != null) {
                    mMagicSeekBar.getMagicBar().startDrawLayer();
                }
            }

            @Override
            public void onStopMagicEffect(EffectType effectType, EffectData effectData) {
                // Releasing pauses, clears the drawing flag and sets the final end from the play
                // position, this time updating the segment end too; controls are unlocked
                // afterwards.
                mDataSource.pause();
                mIsAddingEffect = false;
                long endTime =
                        ClipInfo.getOriginalEndTime(mClipInfo, mDataSource.getCurrentPlayTime());
                updateLastEffectData(effectData, -1, endTime, true);
                updateViewEnable(true);

                if (null != mVideoEffectData && !ListUtils.isEmpty(mVideoEffectData.getMagicEffectList())) {
                    mLayoutMagicBack.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                }

                if (mMagicSeekBar.getMagicBar() != null) {
                    mMagicSeekBar.getMagicBar().stopDrawLayer();
                }

                // The long-press report is sent on release, naming the effect type that was drawn.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<Map.Entry<String, String>> list = new ArrayList<>();
                    list.add(new AbstractMap.SimpleEntry<>("type", mActivity.getString(R.string.fillter_effect)));
                    list.add(new AbstractMap.SimpleEntry<>("name", EffectConvertHelper.getEffectName(effectType)));
                    list.add(new AbstractMap.SimpleEntry<>("click_type", "long_press"));

                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_effect_choose",
                            "video_effect_edit", null, null, mPagePreTab,
                            mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }

            @Override
            public void onClickEffect(EffectType effectType, EffectData effectData) {
                // A plain tap adds no effect and only sends the report with click type click.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<Map.Entry<String, String>> list = new ArrayList<>();
                    list.add(new AbstractMap.SimpleEntry<>("type", mActivity.getString(R.string.fillter_effect)));
                    list.add(new AbstractMap.SimpleEntry<>("name", EffectConvertHelper.getEffectName(effectType)));
                    list.add(new AbstractMap.SimpleEntry<>("click_type", "click"));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_effect_choose",
                            "video_effect_edit", null, null, mPagePreTab,
                            mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }
        });
    }

    /**
     * 特效添加过程中，需要屏蔽其他地方滑动事件
     */
    private void updateViewEnable(boolean enabled) {
        // Disables thumb dragging, undo and taps on the preview frame while an effect is being
        // drawn; onStopMagicEffect enables them again.
        mThumbContainer.setEnabled(enabled);
        mLayoutMagicBack.setClickable(enabled);
        mUgcPreViewFrameLayout.setClickable(enabled);
    }


    // 滤镜撤销按钮
    private void onRemoveClick() {
        if (null != mSelectFilterEffectView) {
            mSelectFilterEffectView.hideTipView();
        }

        // Removal happens only on the filter tab. If segments remain, playback seeks to the end of
        // the new last one; if the list became empty it seeks to the removed segment's start and
        // hides undo, requesting a render when that start is 0; with nothing removed it seeks to
        // 0.
        if (mCurrentTab == TAB_MAGIC) {
            mDataSource.pause();
            MediaSegment removeSegmentData = removeLastEffectData();
            if (!ListUtils.isEmpty(mMediaSegmentList)) {
                MediaSegment lastSegmentData = mMediaSegmentList.get(mMediaSegmentList.size() - 1);
                mDataSource.seek(lastSegmentData.end);
            } else if (removeSegmentData != null) {
                mDataSource.seek(removeSegmentData.start);
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
                if (removeSegmentData.start == 0) {
                    mVideoView.requestRender();
                }
            } else {
                mDataSource.seek(0);
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }
        }
        // The seek bar's layer is refreshed on every call, even when no effect was removed.
        if (mMagicSeekBar.getMagicBar() != null) {
            mMagicSeekBar.getMagicBar().updateLayer();
        }
    }


    // 播放按钮
    public void onPlayClick() {
        if (null != mSelectFilterEffectView) {
            mSelectFilterEffectView.hideTipView();
        }



        // Pausing shows the play icon and starting hides it; a position at or past the duration
        // rewinds to 0 before starting.
        if (mDataSource.isPlaying()) {
            //滤镜音乐面板播放按钮点击后更新播放状态
            refreshPlayBtnStatus(true);
            mDataSource.pause();
        } else {
            refreshPlayBtnStatus(false);
            if (mDataSource.getCurrentPlayTime() >= mDataSource.getDuration()) {
                mDataSource.seek(0);
            }
            mDataSource.start();

        }
    }

    private void hideEffectTipView() {
        if (null != mSelectFilterEffectView) {
            // Only hides the tip when the filter view is actually visible.
            if (mSelectFilterEffectView.getVisibility() == View.VISIBLE) {
                mSelectFilterEffectView.hideTipView();
            }
        }
    }

    public void refreshPlayBtnStatus(final boolean isVisible) {
        // Posted through SafeHandler, the same handler the timer uses for its view updates.
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                mPlayView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
    }


    @SuppressWarnings("unused")
    private void showProgressLoading() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setCancelable(true);
        }

        if (!mActivity.isFinishing()) {
            try {
                mLoadingDialog.show();
            } catch (Exception e) {

            }
        }
    }

    @SuppressWarnings("unused")
    private void hideProgressLoading() {

        if (null != mLoadingDialog && !mActivity.isFinishing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public void setMagicSeekBarVideoLength(long length) {
        if (mMagicSeekBar != null) {
            // The length is truncated to int before reaching the seek bar.
            mMagicSeekBar.setVideoLength((int) length);
        }
    }

    public void showEffectSelectView(View toolView) {
        if (null != mUgcPreViewFrameLayout) {
            mUgcPreViewFrameLayout.showToolsView(mEffectSelectLayout);
            mUgcPreViewFrameLayout.setCanDrag(false);
        }

        mPlayView.setVisibility(View.VISIBLE);
        // The slide-in is posted so the layout has a measured height; it moves from its own height
        // to 0 over 250 ms and becomes visible when the animation starts.
        mEffectSelectLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mEffectSelectLayout, "translationY", mEffectSelectLayout
                        .getHeight(), 0);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mEffectSelectLayout.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
        // Set before startTimer below, which would return early otherwise.
        isShowEffectView = true;

        // Thumbnails are rebuilt when flagged or never built, using the segments of the first
        // updated media track, or null when there is no track.
        if (mShouldInit || !mMagicSeekBar.hasInit()) {
            MediaTrack mediaTrack = ListUtils.getItem(mDataSource.getUpdateMediaTracks(), 0);
            List<MediaSegment> segments = null == mediaTrack ? null : mediaTrack.mediaSegments;
            mMagicSeekBar.initImageContainer(mPlayDataList, segments, mDataSource.getDuration());
        }
        mShouldInit = false;
        startTimer();

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", getCurrentTabName4Report(),
                    "video_effect_edit",
                    null, null, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    private String getCurrentTabName4Report() {
        // Only the sticker tab reports sticker; every other tab, the time tab included, reports
        // effect.
        String name = "effect";
        if (mCurrentTab == TAB_MAGIC) {
            name = "effect";
        } else if (mCurrentTab == TAB_STICKER) {
            name = "sticker";
        }
        return name;
    }

    /**
     * @param isSingVideo 是否是单段视频
     */
    private void isSingleVideo(boolean isSingVideo) {
        // Stored for initEffectTabLayout, which reads it to decide whether the sticker tab is
        // added.
        mIsSingVideo = isSingVideo;
    }

    public void hideEffectSelectView(View toolView) {
        // The flag is cleared first so the timer cannot be restarted; playback pauses and the
        // preview frame can be dragged again.
        isShowEffectView = false;
        if (mDataSource != null) {
            mDataSource.pause();
        }
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(toolView);
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        hideEffectTipView();
        stopTimer();

        mPlayView.setVisibility(View.GONE);
        // The slide-out runs from 0 to the layout height over 250 ms; the layout becomes invisible
        // and the listener hears hideEffectSelectView only after the animation ends.
        mEffectSelectLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mEffectSelectLayout, "translationY", 0, mEffectSelectLayout
                        .getHeight());
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEffectSelectLayout.setVisibility(View.INVISIBLE);
                        if (mOnSaveClickListener != null) {
                            mOnSaveClickListener.hideEffectSelectView();
                        }
                    }
                });
                animator.start();
            }
        });
    }

    public boolean isShowEffectView() {
        return isShowEffectView;
    }

    public boolean isAddingEffect() {
        return mIsAddingEffect;
    }

    public void setOnEffectChangeListener(OnEffectChangeListener onEffectChangeListener) {
        mOnEffectChangeListener = onEffectChangeListener;
    }

    public void setEffectDataLoaded(boolean loaded) {
        // Lets the caller set the flag directly; loadFilterEffectInfo clears and sets the same
        // flag.
        mIsEffectDataLoaded = loaded;
    }

    public boolean isEffectDataLoaded() {
        return mIsEffectDataLoaded;
    }

    private void addEffectData(EffectData effectData, long inPoint, long outPoint) {
        // A missing config is looked up by effect type and cached on the EffectData for later
        // presses.
        if (effectData.mSpecialEffectData == null) {
            effectData.mSpecialEffectData =
                    FilterEffectInfoManager.getInstance().getFilterEffectInfoByType(effectData.effectType);
        }

        // applyEffect records the segment; the BaseEffect is built back from that segment, so its
        // times come from the converted segment times, and it is appended only when the effect
        // list exists.
        BaseEffect effect = toBaseEffect(applyEffect(effectData.mSpecialEffectData, inPoint, outPoint));
        if (null != effect) {
            if (mVideoEffectData.getMagicEffectList() != null) {
                mVideoEffectData.getMagicEffectList().add(effect);
            }
        }
        updateEffectInfo();
        updateConfig();
    }

    private MediaSegment removeLastEffectData() {
        // Removes the last segment lying wholly inside the clip, or the last one when no clip is
        // set or none fits. With segments 0–1000, 2000–3000 and 6000–7000 and a clip of 1500 to
        // 5000, the scan from the end skips index 2 and removes index 1.
        if (ListUtils.isEmpty(mMediaSegmentList)) {
            return null;
        }
        int removePoint = mMediaSegmentList.size() - 1;
        if (mClipInfo != null) {
            for (int i = mMediaSegmentList.size() - 1; i >= 0; i--) {
                MediaSegment segment = mMediaSegmentList.get(i);
                if (segment.start >= mClipInfo.getStartTime() && segment.end <= mClipInfo.getEndTime()) {
                    removePoint = i;
                    break;
                }
            }
        }
        MediaSegment segment = ListUtils.remove(mMediaSegmentList, removePoint);
        // The same index is removed from the effect data to keep the two lists paired.
        mVideoEffectData.remove(removePoint);
        updateEffectInfo();
        updateConfig();
        return segment;

    }

    private void updateConfig() {
        // Only the listener is told; the data source received the new segments already in
        // updateEffectInfo.
        if (mOnEffectChangeListener != null) {
            mOnEffectChangeListener.updateConfig();
        }
    }

    private void updateLastEffectData(EffectData effectData, long inPoint, long outPoint, boolean isFinish) {
        // Does nothing when there are no segments. The effect end is truncated to int; on finish
        // the last segment's end is set through ClipInfo.getClipEndTime and the change is pushed
        // out.
        if (ListUtils.isEmpty(mMediaSegmentList)) {
            return;
        }
        BaseEffect effect = mVideoEffectData.getLast();
        if (null != effect) {
            effect.endTime = (int) outPoint;
        }
        if (isFinish) {
            MediaSegment segment = ListUtils.getItem(mMediaSegmentList, (mMediaSegmentList.size() - 1));
            if (segment != null) {
                segment.end = ClipInfo.getClipEndTime(mClipInfo, outPoint);
            }
            updateEffectInfo();
        }
    }

    /**
     * The same list and map instances go to the listener and to the data source, so both see later
     * in-place edits.
     */
    private void updateEffectInfo() {
        // 通知外部并同步到数据源
        if (mOnEffectChangeListener != null) {
            mOnEffectChangeListener.updateEffectInfo(mMediaSegmentList, mShaderConfigMap);
        }

        if (mDataSource != null) {
            mDataSource.setEffectList(mMediaSegmentList, mShaderConfigMap);
        }
    }

    public List<BaseEffect> mediaSegment2Effect(List<MediaSegment> mediaSegments, long outPoint) {
        // Null input yields null. Each segment becomes a BaseEffect, and when outPoint is not -1
        // the last one's end is overridden: with outPoint 4200 the final effect ends at 4200.
        if (mediaSegments == null) {
            return null;
        }
        List<BaseEffect> list = new ArrayList<>();
        for (int i = 0; i < mediaSegments.size(); i++) {
            BaseEffect effect = toBaseEffect(mediaSegments.get(i));
            if (i == (mediaSegments.size() - 1) && outPoint != -1) {
                effect.endTime = (int) outPoint;
            }
            list.add(effect);
        }
        return list;
    }

    private BaseEffect toBaseEffect(MediaSegment segment) {
        if (null == segment) {
            return null;
        }
        BaseEffect effect = new BaseEffect();
        // Segment times are converted through ClipInfo.getOriginalStartTime and
        // getOriginalEndTime; base type 1 matches what the filter tab passes to the seek bar.
        effect.startTime = (int) ClipInfo.getOriginalStartTime(mClipInfo, segment.start);
        effect.endTime = (int) ClipInfo.getOriginalEndTime(mClipInfo, segment.end);
        effect.baseType = 1;
        effect.effectType = getEffectTypeByMediaSegment(segment);
        return effect;
    }

    private MediaAEffectConfig getMediaAEffectConfigByEffectType(EffectType effectType) {
        // Config lookups by type all go through FilterEffectInfoManager, filled by
        // loadFilterEffectInfo.
        return FilterEffectInfoManager.getInstance().getFilterEffectInfoByType(effectType);
    }

    private EffectType getEffectTypeByMediaSegment(MediaSegment segment) {
        // A missing segment or a segment without an effect maps to EffectType.NO; otherwise the
        // type is looked up by effect name.
        if (null == segment) {
            return EffectType.NO;
        }

        MediaAEffect mediaAEffect = segment.mediaAEffect;
        if (mediaAEffect == null) {
            return EffectType.NO;
        }

        return FilterEffectInfoManager.getInstance().getEffectTypeByName(mediaAEffect.name);
    }

    private MediaSegment applyEffect(MediaAEffectConfig config, long inPoint, long outPoint) {
        MediaSegment mediaSegment = new MediaSegment();
        mediaSegment.type = "effect";
        // Times are converted with ClipInfo.getClipStartTime and getClipEndTime. A zero or
        // negative span is returned with no effect attached and is not added to the segment list
        // or the shader map.
        mediaSegment.start = ClipInfo.getClipStartTime(mClipInfo, inPoint);
        mediaSegment.end = ClipInfo.getClipEndTime(mClipInfo, outPoint);
        if (mediaSegment.end - mediaSegment.start <= 0) {
            return mediaSegment;
        }
        // The effect name doubles as the segment's config key; a shader config is stored only when
        // the effect has a non-empty shader key.
        mediaSegment.mediaAEffect = (config == null ? null : config.getMediaAEffect());
        if (mediaSegment.mediaAEffect != null) {
            mediaSegment.effectConfigKey = mediaSegment.mediaAEffect.name;
        }
        mMediaSegmentList.add(mediaSegment);

        if (mediaSegment.mediaAEffect != null &&
                !TextUtils.isEmpty(mediaSegment.mediaAEffect.shaderConfigKey)) {
            mShaderConfigMap.put(mediaSegment.mediaAEffect.shaderConfigKey, config.getShaderConfig());

        }
        return mediaSegment;
    }

    private void setSticker(PreviewStickerInfo fuStickerInfo) {
        // Without a selected-sticker listener nothing happens, not even storing the sticker. A
        // null sticker still reaches the listener, switches the bar to pointer-only mode and
        // clears the picker, while a sticker outside the clip is kept but treated the same way in
        // the view.
        if (mOnStickerSelectedListener != null) {
            mCurrentStickerInfo = fuStickerInfo;
            if (mCurrentStickerInfo != null) {
                mCurrentStickerInfo.d("onStickerSelected");
                fuStickerInfo.setClipInfo(mClipInfo);
            }
            mOnStickerSelectedListener.onStickerSelected(fuStickerInfo);
            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo) && filterClipItem(mClipInfo, mCurrentStickerInfo)) {
                mTvEffectTip.setText(mActivity.getString(R.string.drag_sticker_progress_tip));
                mStickersBarLayout.setOnlyVisibleViewPointer(false);
                if (mSelectStickerView != null) {
                    mSelectStickerView.setCurrentStickerInfo(mCurrentStickerInfo);
                }
            } else {
                mTvEffectTip.setText(mActivity.getString(R.string.use_sticker_tip));
                mStickersBarLayout.setOnlyVisibleViewPointer(true);
                if (mSelectStickerView != null) {
                    mSelectStickerView.setCurrentStickerInfo(null);
                }
            }
            if (mCurrentStickerInfo != null) {
                // The range is applied whenever a sticker exists, even one that does not overlap
                // the clip.
                mStickersBarLayout.setSelectedRange(mCurrentStickerInfo.getStartTime(), mCurrentStickerInfo.getEndTime());
            }
        }
    }

    /**
     * Implemented by the host to receive segment and shader updates, the filter load notice and
     * config refreshes.
     */
    public interface OnEffectChangeListener {
        /**
         * 特效数据发生变化，通知外部更新
         *
         * @param segments       特效片段
         * @param shaderConfigs  绘制特效需要的shader配置
         */
        void updateEffectInfo(List<MediaSegment> segments, Map<String, ShaderConfig> shaderConfigs);

        /**
         * 滤镜文件加载成功，可以正常进行滤镜UI交互
         */
        void onFilterEffectLoaded();

        /**
         * 特效数据变化后通知更新配置
         */
        void updateConfig();

    }

    /**
     * updateEffectData and onSaveStickerDraft are called on save with the working state and on
     * confirmed discard with the baseline; hideEffectSelectView fires after the slide-out
     * animation ends.
     */
    public interface OnSaveClickListener {

        void updateEffectData(VideoEffectData videoEffectData);

        void onSaveStickerDraft(PreviewStickerInfo fuStickerInfo);

        void hideEffectSelectView();
    }

    /**
     * Receives each sticker change, including null when the selection is cleared.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(PreviewStickerInfo fuStickerInfo);
    }

    @Override
    public void onStickerSelected(PreviewStickerInfo stickerInfo) {
        // The report sends choose with the sticker's name and id, or cancel when no sticker is
        // chosen after setSticker.
        setSticker(stickerInfo);
        List<Map.Entry<String, String>> list = new ArrayList<>();
        if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
            list.add(new AbstractMap.SimpleEntry<>("name", stickerInfo.fufaceItem.name));
            list.add(new AbstractMap.SimpleEntry<>("sticker_id", stickerInfo.fufaceItem.id));
            list.add(new AbstractMap.SimpleEntry<>("type", "choose"));
        } else {
            list.add(new AbstractMap.SimpleEntry<>("type", "cancel"));
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_choose", "video_effect_edit", null, null,
                    mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    /**
     * Source-only names for the two touch status values, 0 and 1, that the sticker bar callbacks
     * compare against.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface TouchStatus {
        int TOUCH_END = 0;
        int TOUCH_START = 1;
    }


    @Override
    public void onStickerRequestFail() {
        mStickerRequestResult = false;
        if (mCurrentTab == TAB_STICKER) {
            mRlTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickerRequestSuccess() {
        mStickerRequestResult = true;
        mRlTipsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerDisabled(PreviewStickerInfo stickerInfo) {
        onStickerSelected(null);
        mStashStickerInfo = null;
    }

    @Override
    public void onStickerUnload(PreviewStickerInfo stickerInfo) {
        onStickerSelected(null);
        mStashStickerInfo = null;
    }
}
