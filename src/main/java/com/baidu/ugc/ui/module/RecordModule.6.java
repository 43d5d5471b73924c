package com.baidu.ugc.ui.module;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.record.KSongHuaTongModeAudioRecordManager;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.KSongVolumeDialog;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.MediaCodecUtil;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import common.executor.ThreadPool;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {
    private final KSongHuaTongModeAudioRecordManager mKSongHuaTongModeAudioRecordManager;
    private UgcVideoCaptureActivity mActivity;
    private ImageView mSaveBtn;
    private RecordActionButton mStartBtn;
    private View mRecordView;
    private RelativeLayout mRlDoubleClick;
    private TextView mProgressText;
    private RecordProgressBar mRecordProgressBar;
    private boolean mIsRecording;
    private OnRecordListener mListener;
    private RecordManager mRecordManager;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private float mSpeed = 1.0f;

    private boolean isStartSuccess = false;
    private boolean isStopSuccess = true;
    private boolean hasStickerEndCallBack = false;

    private List<String> mVideoList = new ArrayList<String>();
    private boolean mNeedMerge;
    private MergeTask mMergeTask;
    private FirstlyShootGuideView mFirstShootGuideView;

    private Boolean mStartBtnInitEnable;
    private Boolean mSaveBtnInitEnable;
    private Integer mRecordViewInitVisible;
    private Integer mFirstShootGuideViewInitVisible;
    public MusicData mMusicData;
    private KSongData mKSongData;
    private SameStyleVideoInfo mSameStyleVideoInfo;
    private boolean mSameStyleVideoAutoStart;
    private KSongTypeSelectView mKSongTypeSelectView;
    private KSongOriginalAndTuningView mOriginalAndTuningView;
    private KSongVolumeDialog mKSongVolumeDialog;

    private void prepareMusicPlayerbyMusicData() {
        if (mMusicData != null) {
            if (mPreviewMusicPlayer == null) {
                mPreviewMusicPlayer = new PreviewMusicPlayer();
                mPreviewMusicPlayer.setOnPreparedListener(new PreviewMusicPlayer.MediaPlayerListener() {
                    @Override
                    public void onMediaPlayerPrepared(IMediaPlayer player) {
                        //保证预览时 音乐进度和lrc对齐
                        if (mPreviewMusicPlayer != null && mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0) {
                            // Runs only while the progress bar is at 0, so the value is always 0 *
                            // 1000 + 100 = 100 ms; the seek puts the music 100 ms in so the
                            // preview lines up with the lyrics.
                            int afterPlayLrcTime = (int) (mRecordProgressBar.getProgress() * 1000 + 100);
                            mPreviewMusicPlayer.seekByVideo(afterPlayLrcTime);
                        }
                    }
                });
            }
            mPreviewMusicPlayer.setKsongMode(getKsongType() == 2 || getKsongType() == 1);
            mPreviewMusicPlayer.setMusicData(mMusicData);
            mPreviewMusicPlayer.setVolume(mMusicData.mVolume);
            mPreviewMusicPlayer.setSpeed(mSpeed);
        } else {
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.onDestroy();
            }
            mPreviewMusicPlayer = null;
        }
    }

    protected void startRecording() {
        // A start is refused while the previous stop is still pending (isStopSuccess false); only
        // a completed stop reopens the path.
        if (!isStopSuccess) {
            return;
        }


        // mIsRecording is set and isStartSuccess cleared before the preview check, so an early
        // return here still leaves mIsRecording true.
        mIsRecording = true;
        isStartSuccess = false;
        // Normal recording needs a live camera preview; the HuaTong K-song mode records audio only
        // and may start without one.
        if (!mRecordManager.isPreviewing() && !(isKSongMode() && mKSongTypeSelectView.isHuaTong())) {
            return;
        }

        // Buttons stay disabled until the recorder reports back; they are re-enabled at once only
        // when the start call fails.
        setButtonEnable(false);
        if (isKSongMode() && mActivity.getRecordPreviewContainer() != null) {
            mActivity.getRecordPreviewContainer().setFollowControlVisible(false);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
            LinkedList<Pair<String, String>> externList = new LinkedList<>();
            externList.add(new Pair<String, String>("type", "shoot"));
            boolean isUseHevc = UgcSdk.getInstance().getRecordConfigRecordHevcVideo() && MediaCodecUtil.selectCodec("video/hevc") != null;
            externList.add(new Pair<String, String>("hevc", isUseHevc ? "1" : "0"));
            externList.add(new Pair<String, String>("hfps", RecordTypeConfig.getHfpsReportValue()));
            //点击开始按钮上报
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(13, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null, null, null, null, externList);
        }

        //发送音乐播放日志
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (mPreviewMusicPlayer != null) {
                MusicData musicData = mPreviewMusicPlayer.getMusicData();
                // The music_play log goes out once per MusicData: isPlayedExceptH5 is set before
                // reporting, and data already played on the web (played_web != 0) is skipped.
                if (musicData != null && musicData.played_web == 0 && !musicData.isPlayedExceptH5) {
                    if (mActivity != null) {
                        musicData.isPlayedExceptH5 = true;
                        final List<AbstractMap.SimpleEntry<String, String>> otherExternList = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                        otherExternList.add(new AbstractMap.SimpleEntry<>("name",
                                musicData.title + "_" + musicData.singer));
                        otherExternList.add(new AbstractMap.SimpleEntry<>("otherid", musicData.id));
                        UgcSdk.getInstance()
                                .getUgcSdkReportCallback()
                                .doClickReport("music_play",
                                        mActivity.getPageTab(), mActivity.getPageTag(), null,
                                        mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(),
                                        otherExternList);
                    }
                }
            }
        }

        boolean canRecordingContinue = true;
        //华通模式的录制逻辑和其他录制逻辑不同
        if (isKSongHuaTongMode()) {
            // Each segment gets a file named by the current time in milliseconds, so two starts in
            // the same millisecond would share one path.
            String audioPath = UgcFileManager.getKSongAudioRecordModeAbsolutePath(System.currentTimeMillis() + ".aac");
            canRecordingContinue = mKSongHuaTongModeAudioRecordManager.startRecording(audioPath);
        } else {
            mRecordManager.setIsKsongMode(isKSongMode());
            canRecordingContinue = mRecordManager.startRecording();

        }
        if (!canRecordingContinue) {
            setButtonEnable(true);
        }


        // The condition carries the position already recorded, in milliseconds (progress is in
        // seconds, e.g. 3.5 becomes 3500).
        OnRecordingStatusChangeObserver.Condition condition = new OnRecordingStatusChangeObserver.Condition((long) (mRecordProgressBar.getProgress() * 1000));
        condition.isPressedRecord = true;
        notifyStatusChanged(7, condition);
    }

    protected void stopRecording() {
        // Stopping is ignored until the start has been confirmed, which keeps a fast double tap
        // from stopping a recorder that never began.
        if (!isStartSuccess) {
            return;
        }
        isStopSuccess = false;
        // If the sticker already ended recording by itself, its flag is consumed here and no
        // pause/reset message is sent to Lua again.
        if (hasStickerEndCallBack) {
            hasStickerEndCallBack = false;
        } else {
            if (isResumeSticker() || isResetSticker()) {
                mRecordManager.sendMessage2Lua("pauseRecord");
                if (isResetSticker()) {
                    mRecordManager.sendMessage2Lua("resetRecord");
                }
            }
        }
        setButtonEnable(false);

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
            LinkedList<Pair<String, String>> externList = new LinkedList<>();
            if (isKSongMode() && !isChorusGuest()) {
                externList.add(new Pair<String, String>("type", isKSongHuaTongMode() ? "music" : "mv"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(14, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null, null, null, null, externList);

            ArrayList<AbstractMap.SimpleEntry<String, String>> extralList = new ArrayList<>();
            if (isKSongMode() && !isChorusGuest()) {
                extralList.add(new AbstractMap.SimpleEntry<>("type", isKSongHuaTongMode() ? "music" : "mv"));
            }
            // Unlike the other fields, preLoc here comes from the SDK start data rather than from
            // the activity.
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_record_pause", mActivity.getPageTab(), mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, extralList);
        }
        boolean canStopRecording = true;
        if (isKSongHuaTongMode()) {
            canStopRecording = mKSongHuaTongModeAudioRecordManager.stopRecording();
        } else {
            canStopRecording = mRecordManager.stopRecording();
        }
        if (!canStopRecording) {
            setButtonEnable(true);
        }

        // The music and lyrics pause only after the recorder has been asked to stop, so the
        // recorded track does not lose its tail.
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.pause();
        }
        if (mActivity != null && mActivity.getRecordKSongView() != null) {
            mActivity.getRecordKSongView().pauseLrc();
        }
        if (mListener != null) {
            mListener.onRecordStop();
        }
        updateStatue();
    }

    /**
     * HuaTong mode needs K-song mode, a type other than 0 or 3, and the HuaTong choice in the type
     * selector.
     */
    public boolean isKSongHuaTongMode() {
        return isKSongMode() && getKsongType() != 0 &&
                getKsongType() != 3 &&
                mKSongTypeSelectView.isHuaTong();
    }

    public boolean isChorusGuest() {
        return mKSongData != null ? mKSongData.isChorusGuest() : false;
    }

    /**
     * Saving while recording only stops the recording and sets mNeedMerge; the merge is left to
     * whatever sees that flag after the stop completes.
     */
    protected void saveRecording() {
        //录制中点保存则停止录制并保存
        if (isKSongHuaTongMode()) {
            if (mKSongHuaTongModeAudioRecordManager != null && mKSongHuaTongModeAudioRecordManager.isRecording()) {
                mNeedMerge = true;
                // State 1 puts the start button into its stopped look before the stop is issued.
                mStartBtn.changeToState(1);
                stopRecording();
            } else {
                mergeFile();
                setShowDeleteTip(false);
                notifyStatusChanged(13);
            }
        } else {
            if (mRecordManager.isRecording()) {
                mNeedMerge = true;
                mStartBtn.changeToState(1);
                stopRecording();
            } else {
                mergeFile();
                setShowDeleteTip(false);
                //通知保存按钮点击完成的状态
                notifyStatusChanged(13);
            }
        }
    }

    private void mergeFile() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(15, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null, null, null, null, null);
        }
        // Merging needs at least 50 MB free (50 * 1024 * 1024 = 52,428,800 bytes). The check is
        // made only when a report callback exists, so without one the merge goes ahead whatever
        // the free space.
        if (UgcFileManager.getAvailableSize() < 50 * 1024 * 1024 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            MToast.showToastMessage(R.string.has_not_enough_sdcard_size);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), "error_mixtrue", "1544", ResourceReader.getString(R.string.has_not_enough_sdcard_size), null, null);
            return;
        }
        if (isKSongHuaTongMode()) {
            //文件的片段合成
            if (mKSongHuaTongModeAudioRecordManager != null && !ListUtils.isEmpty(mKSongHuaTongModeAudioRecordManager.getAudioRecordPathList())) {
                // The duration check and the AAC append run on the io pool; the toast is posted
                // back to the main thread.
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkSubMinDuration()) {
                            SafeHandler.getInst().post(new Runnable() {
                                @Override
                                public void run() {
                                    MToast.showToastMessage(R.string.ugc_min_duration_error_tips);
                                }
                            });
                            return;
                        }
                        try {
                            String audioPath = UgcFileManager.getKSongAudioRecordModeAbsolutePath(System.currentTimeMillis() + "_merge" + ".aac");
                            // On a false return or an IOException there is no next page and no
                            // message to the user.
                            if (VLogMultiAudioMixer.appendAacList(mKSongHuaTongModeAudioRecordManager.getAudioPlayDataList(), audioPath, null)) {
                                goToNextPage(audioPath, null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            if (mVideoList.size() > 0) {
                // A merge that is still running is cancelled before a new one is scheduled, so
                // only the latest list is merged.
                if (mMergeTask != null) {
                    mMergeTask.cancelTask();
                }
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkSubMinDuration()) {
                            SafeHandler.getInst().post(new Runnable() {
                                @Override
                                public void run() {
                                    MToast.showToastMessage(R.string.ugc_min_duration_error_tips);
                                }
                            });
                            return;
                        }
                        // The AsyncTask is created and started on the main thread; mVideoList is
                        // passed as is, not as a copy.
                        SafeHandler.getInst().post(new Runnable() {
                            @Override
                            public void run() {
                                mMergeTask = new MergeTask();
                                mMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mVideoList);
                            }
                        });

                    }
                });
            }
        }
    }

    public boolean isVideoMerging() {
        return mMergeTask != null && mMergeTask.isRunning();
    }

    public void setButtonEnable(boolean enable) {
        // During follow recording the save button stays enabled while the recorded progress is
        // below the maximum, even when the start button is disabled.
        boolean ioEnabled = enable;
        if (isFollowRecord() && !enable && mRecordProgressBar != null
                && mRecordProgressBar.getProgress() < mRecordProgressBar.getMaxDuration()) {
            ioEnabled = true;
        }
        if (mSaveBtn != null) {
            mSaveBtn.setEnabled(ioEnabled);
        } else {
            // Before the views exist, the wanted state is kept in the Init fields so it can be
            // applied once the views are created.
            mSaveBtnInitEnable = ioEnabled;
        }
        if (mStartBtn != null) {
            mStartBtn.setEnabled(enable);
        } else {
            mStartBtnInitEnable = enable;
        }
    }

    public void setHide(boolean visible) {
        int recordVisibility = visible ? View.VISIBLE : View.GONE;
        int guideVisibility = View.GONE;
        // The first-shoot guide shows only when the record view is visible, the guide flag is set
        // and the mode is not photo-taking.
        if (visible && FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide && !isTakePhoto()) {
            guideVisibility = View.VISIBLE;
        }
        if (mRecordView != null) {
            mRecordView.setVisibility(recordVisibility);
        } else {
            mRecordViewInitVisible = recordVisibility;
        }
        if (mFirstShootGuideView != null) {
            mFirstShootGuideView.setVisibility(guideVisibility);
        } else {
            mFirstShootGuideViewInitVisible = guideVisibility;
        }
    }

    public boolean getShootGuideViewVisibility() {
        return mFirstShootGuideView != null && mFirstShootGuideView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        if (mRecordManager != null) {
            mRecordManager.setSpeed(speed);
        }
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.setSpeed(speed);
        }
        ArrayList<AbstractMap.SimpleEntry<String, String>> extralList = new ArrayList<>();
        // The speed is stored and pushed to the recorder and the player even if the report
        // callback is missing; only the log is skipped.
        String speedLog = SpeedData.formartSpeedLog(speed);
        extralList.add(new AbstractMap.SimpleEntry<>("type", speedLog));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup_choose",
                    "video_record", null, null, mActivity.getPreTab(), mActivity.getPageTag(), UgcSdk.getInstance().getStartData().mPreLoc, extralList);
        }
    }

    @Override
    public View getRecordPreview() {
        return mActivity.getRecordPreviewContainer();
    }

    @Override
    public long getRecordDuration() {
        // Returns milliseconds; 0 when the progress bar does not exist yet.
        return mRecordProgressBar == null ? 0 : (long) (mRecordProgressBar.getProgress() * 1000);
    }

    @Override
    public void onFollowPlayerInfo(IPlayer mp, int what, int extra) {
        // what == 3 is the player info code handled here; other codes are ignored.
        if (what == 3) {
            if (isFollowRecord()) {
                String followDesc = PreferenceUtils.getString("follow_record_audio_desc");
                boolean haveRemind = PreferenceUtils.getBoolean("follow_record_audio_have_remind", false);
                if (!TextUtils.isEmpty(followDesc) && !haveRemind) {
                    // The follow-audio hint is marked as shown before the toast, so it appears
                    // only once per install, and only if a description is stored.
                    PreferenceUtils.putBoolean("follow_record_audio_have_remind", true);
                    MToast.showToastMessage(followDesc, 2000, Gravity.CENTER);
                }
            } else if (isSameStyleRecord() && !mSameStyleVideoAutoStart) {
                if (mRecordManager != null) {
                    // The flag is set before the size check, so the auto-start and window
                    // placement run only once even if the size is still 0 at that moment.
                    mSameStyleVideoAutoStart = true;
                    if (mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0) {
                        // The follow video starts by itself only when nothing has been recorded
                        // yet.
                        mRecordManager.startFollowVideo();
                    }
                    int[] size = mRecordManager.getFollowVideoWindowSize();
                    // A zero width or height means the follow window has no size yet, so the
                    // double-click area is left hidden.
                    if (size[0] != 0 && size[1] != 0) {
                        initRlDoubleClick();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlDoubleClick.getLayoutParams();
                        layoutParams.width = size[0];
                        layoutParams.height = size[1];
                        layoutParams.leftMargin = mSameStyleVideoInfo.mVideoFollowData.mPreviewSmallWindowX;
                        layoutParams.topMargin = mSameStyleVideoInfo.mVideoFollowData.mPreviewSmallWindowY;
                        mRlDoubleClick.setLayoutParams(layoutParams);
                        mRlDoubleClick.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void initRlDoubleClick() {
        if (mRlDoubleClick == null) {
            mRlDoubleClick = (RelativeLayout) mActivity.findViewById(R.id.rl_double_click);
        }
    }

    @Override
    public void onFollowPlayerComplete() {
        if (mRecordManager != null) {
            // The follow video always goes back to the start when it ends; same-style recording
            // loops it, otherwise it pauses and shows the controls to the user.
            mRecordManager.seekFollowVideo(0);
            //跟拍不需要用户操作
            if (isSameStyleRecord()) {
                mRecordManager.startFollowVideo();
                mActivity.getRecordPreviewContainer().setFollowControlVisible(false);
            } else {
                mRecordManager.pauseFollowVideo();
                mActivity.getRecordPreviewContainer().setFollowControlVisible(true);
            }
        }
    }

    @Override
    public void onOriginalViewClick(boolean isOriginal) {
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.changeBgSourceByPlayer(isOriginal);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("original",
                    "video_record", "karaoke_record", null, mActivity.getPreTab(), mActivity.getPageTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }

    }

    @Override
    public void onTuningViewClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("tone",
                    "video_record", "karaoke_record", null, mActivity.getPreTab(), mActivity.getPageTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mKSongVolumeDialog == null) {
            // The dialog and its listeners are created only once and reused; later calls only show
            // it again.
            mKSongVolumeDialog = new KSongVolumeDialog(mActivity.getRealActivity());
            mKSongVolumeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dismissing the dialog brings back the views that were hidden before it was
                    // shown.
                    mRecordView.setVisibility(View.VISIBLE);
                    mOriginalAndTuningView.setVisibility(View.VISIBLE);
                    initProgressText();
                    mProgressText.setVisibility(View.VISIBLE);

                }
            });
            mKSongVolumeDialog.setVolumeListener(new KSongVolumeDialog.KSongVolumeListener() {
                @Override
                public void onVolumeChange(int progress) {
                    // The slider's 0..100 maps to a volume of 0.0..1.0; for example 40 gives 0.4,
                    // which is applied to the music, the follow video and the stored K-song
                    // volume.
                    float volume = progress * 1.0f / 100;
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.setVolume(volume);

                    }
                    if (mRecordManager != null) {
                        mRecordManager.setFollowVolume(volume);
                    }
                    //调音后更新KSongVolume
                    if (mKSongData != null) {
                        mKSongData.mVolume = volume;
                    }

                }
            });
        }

        mRecordView.setVisibility(View.GONE);
        mOriginalAndTuningView.setVisibility(View.GONE);
        if (mProgressText != null) {
            mProgressText.setVisibility(View.GONE);
        }

        mKSongVolumeDialog.show();
        // The progress is set after show(); without K-song data it starts at 100 (full volume),
        // otherwise for example a volume of 0.4 gives 40.
        mKSongVolumeDialog.setProgress(mKSongData != null ? (int) (mKSongData.mVolume * 100) : 100);
    }

    public MusicData getMusicData() {
        return mMusicData;
    }

}
