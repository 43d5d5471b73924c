/*
 * Drives a slide-up panel for trimming one input media item of a VlogEditManager. The constructor
 * finds the views and wires the bottom bar and the clip slider. setData then loads the item at the
 * given index, keeps its starting range as the original and copies it into a working range that
 * slider moves update. Cancel reports the original range back through OnClipCallback. Confirm
 * notifies the callback, first showing an alert when the callback reported cover font for the
 * original range but not for the trimmed one. show and dismiss slide the panel in and out while
 * the preview layout's dragging is locked.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.multimedia.MultimediaEditHelper;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.ui.widget.clip.VideoClipLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class UgcVideoClipController implements View.OnClickListener {
    private static final String TAG = UgcVideoClipController.class.getSimpleName();
    private final BaseActivity mActivity;
    private View mView;
    private View mPlayView;
    private BottomOperateBar mBottomOperateBar;
    private TextView mSelectDurationTv;
    private VideoClipLayout mSingleVideoClipLayout;
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;
    /**
     * Range loaded by setData; cancel reports it, and slider updates take the original duration
     * from it, so setData must run before the slider reports changes.
     */
    private ClipInfo mOriginalClipInfo;
    /**
     * Working range rewritten by each slider move; the cover-font check on confirm is made against
     * it.
     */
    private ClipInfo mCurrentClipInfo;
    private int mMediaIndex;
    private OnClipCallback mOnClipCallback;
    private CommonDialog mTipDialog;
    private View mClipBtn;
    /**
     * Result of hasCoverFont for the original range, taken once in setData; when false, confirming
     * never shows the alert.
     */
    private boolean mHasCoveFont;

    public void setIsCortoon(boolean isCortoon) {
    }

    public void setCartoonStyle(boolean isCartoonStyle) {
        mIsCartoonStyle = isCartoonStyle;
    }

    private boolean mIsCartoonStyle;

    @Override
    public void onClick(View v) {
        // Cartoon style replays the current item via repeatIndex on the current index, while other
        // styles rewind the whole timeline to 0; with no player source set, a click does nothing.
        if (mIsCartoonStyle) {
            if (mIPlayerDataSource != null) {
                mIPlayerDataSource.pause();
                mIPlayerDataSource.repeatIndex(mIPlayerDataSource.getCurrentIndex());
            }
        } else {
            if (mIPlayerDataSource != null) {
                mIPlayerDataSource.pause();
                mIPlayerDataSource.seek(0);
            }
        }
    }

    public interface OnClipCallback {
        void onClipCancel(long lastStart, long lastEnd);

        void onClipChanged(long start, long end);

        void onClipComfirm();

        boolean hasCoverFont(ClipInfo clipInfo);

    }

    /**
     * Reports the original range so the caller can restore it; it does not hide the panel, so both
     * callers call dismiss right after.
     */
    private void cancel() {
        if (mOnClipCallback != null) {
            mOnClipCallback.onClipCancel(getLastStart(), getLastEnd());
        }
    }

    private void comfirm() {
        // When the alert is shown, confirmation is deferred to the dialog's confirm button, which
        // calls onConfirm itself.
        if (!onCoverFontClipedAlert()) {
            onConfirm();
        }
    }

    private void onConfirm() {
        if (mOnClipCallback != null) {
            mOnClipCallback.onClipComfirm();
        }
        dismiss();
    }

    public void updateTimeline(long clipDuration) {
        // Moves the slider to the selection start plus the given offset, e.g. a from-time of 2000
        // and clipDuration 500 seek to 2500.
        mSingleVideoClipLayout.seekToTime(mSingleVideoClipLayout.getFromTime() + (int) clipDuration);
    }

    public static void d(String content) {
    }

    public int getIndex() {
        return this.mMediaIndex;
    }

    /**
     * Original duration of the loaded item, the fallback end for getLastEnd and getEnd when their
     * clip info is null.
     */
    private long mDuration;

    public void setVideoPath(String duration) {

    }

    public void setData(VlogEditManager vlogEditManager, int index, OnClipCallback clipCallback) {
        mMediaIndex = index;
        mVlogEditManager = vlogEditManager;
        LocalAlbumInfo info;
        List<LocalAlbumInfo> list = new ArrayList<LocalAlbumInfo>();
        ClipInfo clipInfo = new ClipInfo();
        long duration = 0;
        // If no item is found, duration stays 0 and clipInfo keeps its default range.
        MultiMediaData multiMediaData = ListUtils.getItem(vlogEditManager.getInputMultiMediaData(), index);
        if (multiMediaData != null) {
            duration = multiMediaData.originalDuration;
            clipInfo.setClipTime(multiMediaData.start, multiMediaData.end, duration);
        }
        info = MultimediaEditHelper.transMultiMediaDataToLocalAlbumInfo(multiMediaData);
        // The thumbnail strip spans the whole source 0..duration, while setClipRange below places
        // the handles on the saved range; e.g. a 10000 ms item trimmed to 2000..6000 shows the
        // full strip with handles at 2000 and 6000.
        info.startTime = 0;
        info.endTime = duration;
        list.add(info);
        setOnClipCallback(clipCallback);
        mDuration = duration;
        mOriginalClipInfo = clipInfo;
        mSingleVideoClipLayout.setData(null, list, true);


        mSingleVideoClipLayout.setClipRange((int) mOriginalClipInfo.getStartTime(), (int) mOriginalClipInfo.getEndTime());
        // A separate ClipInfo, so slider moves change only the working range and cancel can still
        // report the untouched original.
        mCurrentClipInfo = new ClipInfo();
        mCurrentClipInfo.setClipTime(clipInfo.getStartTime(), clipInfo.getEndTime(), clipInfo.getOriginalDuration());
        mHasCoveFont = clipCallback != null && clipCallback.hasCoverFont(clipInfo);
    }

    /**
     * Before setData, the original range reads as 0 to mDuration.
     */
    public long getLastStart() {
        return mOriginalClipInfo == null ? 0 : mOriginalClipInfo.getStartTime();
    }

    public long getLastEnd() {
        return mOriginalClipInfo == null ? mDuration : mOriginalClipInfo.getEndTime();
    }

    public long getStart() {
        return mCurrentClipInfo == null ? 0 : mCurrentClipInfo.getStartTime();
    }

    public long getEnd() {
        return mCurrentClipInfo == null ? mDuration : mCurrentClipInfo.getEndTime();
    }

    public void setOnClipCallback(OnClipCallback clipCallback) {
        mOnClipCallback = clipCallback;
    }

    /**
     * This source is only paused or rewound by onClick and dismiss; slider start and pause go to
     * the manager passed to setData instead.
     */
    public void setIPlayerDataSource(VlogEditManager iPlayerDataSource) {
        this.mIPlayerDataSource = iPlayerDataSource;
    }

    private VlogEditManager mIPlayerDataSource;
    private VlogEditManager mVlogEditManager;

    public UgcVideoClipController(BaseActivity activity, UgcPreViewFrameLayout
            ugcPreViewFrameLayout) {
        // Field initializers run before the constructor body, so the "video_preview" default is
        // always replaced by the activity's page tag.
        mPagePreTab = activity.getPageTag();
        mPagePreTag = activity.getPageTag();
        mActivity = activity;
        mView = activity.findViewById(R.id.clip_root_layout);
        mPlayView = mActivity.findViewById(R.id.iv_play);
        mBottomOperateBar = (BottomOperateBar) mView.findViewById(R.id.bottom_operate_bar);
        mSelectDurationTv = (TextView) mView.findViewById(R.id.tv_select_total_time);
        // The left button cancels and closes at once; the right button may stop at the cover-font
        // alert.
        mBottomOperateBar.setOnOperationLayoutClickListener(new BottomOperateBar.OnOperationClickListener() {
            @Override
            public void onLeftClick(View clickView) {
                cancel();
                dismiss();
            }

            @Override
            public void onRightClick(View clickView) {
                comfirm();
            }
        });
        // Gives slider updates and getStart/getEnd an object before setData, which replaces it
        // with a copy of the loaded range.
        mCurrentClipInfo = new ClipInfo();
        mClipBtn = activity.findViewById(R.id.video_container);
        mSingleVideoClipLayout = (VideoClipLayout) mView.findViewById(R.id.singleVideoClipLayout);

        // Apply the horizontal slider padding to the clip thumbnail list
        View recyclerView = mSingleVideoClipLayout.findViewById(R.id.ugc_video_recycler);
        int padding = (int) mView.getResources().getDimension(R.dimen.range_slider_padding_left_right);
        recyclerView.setPadding(padding,recyclerView.getPaddingTop(),padding,recyclerView.getPaddingRight());


        // The slider's shortest selectable clip comes from the SDK start configuration.
        mSingleVideoClipLayout.setMinDuration(UgcSdk.getInstance().getStartData().mPreviewClipEditConfigEntity.getClipTimeMin());
        mSingleVideoClipLayout.setVideoClipListener(new VideoClipLayout.VideoClipListener() {

            @Override
            public void onProgressChanged(float ratio) {
            }

            @Override
            public void onPause() {
                if (mVlogEditManager != null) {
                    mVlogEditManager.pause();
                }
            }

            @Override
            public void onStart() {
                if (mVlogEditManager != null) {
                    mVlogEditManager.start();
                }
            }

            @Override
            public void onClipTimeChanged(int startTime, int endTime) {
                // Keeps the original duration and only moves start and end; the callback sees each
                // change immediately.
                mCurrentClipInfo.setClipTime(startTime, endTime, mOriginalClipInfo.getOriginalDuration());
                if (mOnClipCallback != null) {
                    mOnClipCallback.onClipChanged(startTime, endTime);
                }
            }

            @Override
            public void onOutTimeChanged(double value) {
            }


            @Override
            public void onSelectedTimeChanged(long selectMillis) {
                // Shows the selection in seconds, e.g. 3500 ms is formatted as 3.5.
                mSelectDurationTv.setText(mView.getResources().getString(R.string.ugc_all_select_time, selectMillis * 1.0f / 1000));
                mSelectDurationTv.setTextColor(mView.getResources().getColor(R.color.white));
            }

            @Override
            public void onResumePosition(long seekTo) {
            }

        });
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;

    }

    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }


    /**
     * Back is consumed only while the panel is visible and then acts like the cancel button.
     */
    public boolean onBackpressed() {
        if (isVisible()) {
            cancel();
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Hands the panel to the preview layout and disables dragging there before animating.
     */
    public void show() {
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(mView);
            mUgcPreViewFrameLayout.setCanDrag(false);
        }
        // Posted so the view has been measured and getHeight gives the real offset; it slides from
        // its full height below to 0 over 250 ms.
        mView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mView, "translationY", mView.getHeight(), 0);
                objectAnimator.setDuration(250);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                objectAnimator.start();
            }
        });
        // Made visible at once, not only when the animation starts, so isVisible and back handling
        // take effect immediately.
        mView.setVisibility(View.VISIBLE);
    }


    /**
     * Pauses playback, restores dragging, tells a preview activity the panel is hiding, then
     * slides the panel down over 250 ms.
     */
    public void dismiss() {
        if (mIPlayerDataSource != null) {
            mIPlayerDataSource.pause();
        }
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(mView);
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        if (mActivity != null && mActivity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) mActivity).onHide();
        }
        mView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mView, "translationY", 0, mView.getHeight());
                objectAnimator.setDuration(250);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE is set only when the animation ends, so isVisible stays true
                        // during the slide-out.
                        mView.setVisibility(View.INVISIBLE);
                    }
                });
                objectAnimator.start();
            }
        });
        // Hides the play icon after dismissing.
        refreshPlayBtnStatus(false);
    }

    /**
     * A playing video is paused and the play icon shown; otherwise the icon is hidden and playback
     * resumes, rewinding first when it reached the end, e.g. a current time of 10000 with duration
     * 10000 seeks to 0.
     */
    public void onPlayClick(final VlogEditManager videoViewManager) {
        if (videoViewManager.isPlaying()) {
            refreshPlayBtnStatus(true);
            videoViewManager.pause();
            return;
        }

        refreshPlayBtnStatus(false);
        if (videoViewManager.getCurrentPlayTime() >= videoViewManager.getDuration()) {
            videoViewManager.seek(0);
        }

        videoViewManager.start();
    }

    private String
            mPagePreTab = "video_preview";
    private String mPagePreTag = null;

    /**
     * Returns true only when the alert dialog was shown, which tells comfirm to leave confirmation
     * to the dialog.
     */
    private boolean onCoverFontClipedAlert() {
        if (!mHasCoveFont) {
            return false;
        }
        // No alert without a callback, or when the trimmed range still has cover font.
        if (mOnClipCallback == null || mOnClipCallback.hasCoverFont(mCurrentClipInfo)) {
            return false;
        }

        // Reports that the alert was displayed, if a report callback is set.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "clip_box", "video_preview", null, null, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        // The dialog is created once and reused; each call resets its texts and buttons.
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity.getActivity());
        }

        // Cancel only closes the dialog and leaves the panel open for more trimming; confirm runs
        // onConfirm, which notifies the callback and dismisses the panel.
        mTipDialog.setTitleText(R.string.clip_alert_title).
                setFirstMessage(R.string.clip_alert_tip).
                setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("clip_box_cancel", "video_preview", null, null, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                        mTipDialog.dismiss();
                    }
                }).setConfirmButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("clip_box_confirm", "video_preview", null, null, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                onConfirm();
                mTipDialog.dismiss();
            }
        }).show();
        return true;
    }

    /**
     * The visibility change is posted through SafeHandler instead of being applied in place; true
     * shows the play icon and false removes it from layout with GONE.
     */
    public void refreshPlayBtnStatus(final boolean isPlay) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                mPlayView.setVisibility(isPlay ? View.VISIBLE : View.GONE);
            }
        });
    }

}
