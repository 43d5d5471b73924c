package com.baidu.ugc.ui.module;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.bean.KSongConfigEntity;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.broadcast.HeadsetReceiver;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.record.KSongHuaTongModeAudioRecordManager;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.SongAllAndHotDialog;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.lyrics.LyricsReader;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.HeadsetUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;
import common.executor.ThreadPool;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Ties the capture screen to recording: it drives the camera recorder and the audio-only recorder
 * for karaoke, tracks recorded segment paths, handles headset changes, and sets up follow
 * recording against an existing video.
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle , FollowRecordController.FollowRecordCallBack, OnSpeedCallback , KSongOriginalAndTuningView.KSongListener {
    private UgcVideoCaptureActivity mActivity;
    public MusicData mMusicData;
    private OnRecordListener mListener;
    private RecordManager mRecordManager;
    private final KSongHuaTongModeAudioRecordManager mKSongHuaTongModeAudioRecordManager;
    private RecordManager.OnStateChangedListener mOnStateChangedListener;
    private TextView mKSongMusicTv;
    private ImageView mKSongMusicIv;
    private RelativeLayout mKSongMusicContainer;
    private KSongOriginalAndTuningView mOriginalAndTuningView;
    private KSongData mKSongData;
    private SongAllAndHotDialog mSongAllAndHotDialog;
    private KSongTypeSelectView mKSongTypeSelectView;
    private CommonDialog mHeadsetChangeDialog;
    private HeadsetReceiver mHeadsetReceiver;
    private boolean mIsRegisterHeadsetReceiver;
    private boolean mIsWareHeadSetOfKSong;
    private boolean mIsRecording;
    private View mRecordView;
    private RecordProgressBar mRecordProgressBar;
    private VideoFollowData mVideoFollowData ;
    private boolean mIsOpenRecordAudio;
    private int mFollowVideoDuration;
    private CaptureBottomTabBar mCaptureBottomTabBar;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private MConstraintLayout mUgcCaptureRootView;

    private boolean isViewInit() {
        return mRecordView != null;
    }

    private List<OnRecordingStatusChangeObserver> mOnRecordingStatusChangeObserverList = new ArrayList<>();

    public void addRecordingStatusChangeObserver(OnRecordingStatusChangeObserver observer) {
        // Null and duplicate observers are ignored, so each observer is registered at most once.
        if (null == observer || mOnRecordingStatusChangeObserverList.contains(observer)) {
            return;
        }
        mOnRecordingStatusChangeObserverList.add(observer);
    }

    /**
     * The follow data stores the audio flag as an int: 1 when recorded audio is on, 0 when it is
     * off.
     */
    public void setOpenRecordAudio(boolean b) {
        mIsOpenRecordAudio = b;
        if (mVideoFollowData != null) {
            mVideoFollowData.setAudioType(b ? 1 : 0);
        }
    }

    /**
     * Paths of recorded segments. In audio-only karaoke mode this list is replaced by the audio
     * recorder's path list.
     */
    private List<String> mVideoList = new ArrayList<>();

    public List<String> getVideoList() {
        return mVideoList;
    }

    private void initKSongTypeSelectData() {
        // The type selector is only set up for karaoke types other than 0 and 3, only before any
        // progress is recorded, and only when the start config has a karaoke entry.
        if (getKsongType() == 0 || getKsongType() == 3 || mRecordProgressBar == null || mRecordProgressBar.getProgress() > 0 || UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().mKSongConfigEntity == null) {
            return;
        }
        mKSongTypeSelectView.setKSongType(UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongTypeMode);
        mKSongTypeSelectView.setListener(new KSongTypeSelectView.KSongTypeSelectionChangeListener() {
            @Override
            public void onChooseChange(final int kSongSelectType) {
                // Switching mode discards audio-only takes, because they cannot be combined with
                // takes from the other mode.
                if (mKSongHuaTongModeAudioRecordManager != null) {
                    mKSongHuaTongModeAudioRecordManager.clear();
                }
                if (kSongSelectType == KSongTypeSelectView.TYPE_CAMERA) {
                    if (mListener != null) {
                        mListener.onChooseKSongMode(false);
                    }
                    if (mActivity != null && mActivity.getGlSurfaceView() != null) {
                        mActivity.getGlSurfaceView().setVisibility(View.VISIBLE);
                    }
                    if (mActivity != null) {
                        mUgcCaptureRootView.setBackgroundColor(mActivity.getResources().getColor(R.color.main_black_bg));
                    }
                    // Camera mode: waiting for frames is turned off before resume, so the recorder
                    // starts drawing again right away.
                    if (mRecordManager != null) {
                        mRecordManager.setWaitingDrawFrame(false);
                        mRecordManager.resume();
                    }
                } else if (kSongSelectType == KSongTypeSelectView.TYPE_HUATONG) {
                    if (mListener != null) {
                        mListener.onChooseKSongMode(true);
                    }
                    // Audio-only mode: the recorder is paused before frame waiting is turned on,
                    // and the preview is hidden, not removed, so camera mode can show it again.
                    if (mRecordManager != null) {
                        mRecordManager.pause();
                        mRecordManager.setWaitingDrawFrame(true);
                    }
                    if (mActivity != null && mActivity.getGlSurfaceView() != null) {
                        mActivity.getGlSurfaceView().setVisibility(View.INVISIBLE);
                    }
                    mUgcCaptureRootView.setBackgroundResource(R.drawable.bg_ksong_huatong_mode);
                }
                // The segment list is also cleared, so no paths from the previous mode remain.
                if (null != mVideoList) {
                    mVideoList.clear();
                }
                List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<>();
                values.add(new AbstractMap.SimpleEntry("type", kSongSelectType == KSongTypeSelectView.TYPE_CAMERA ? "mv" : "music"));
                doClickReport("mv_music", values);
            }
        });

        if (null != mKSongHuaTongModeAudioRecordManager) {
            mKSongHuaTongModeAudioRecordManager.setOnStateChangedListener(new KSongHuaTongModeAudioRecordManager.OnStateChangedListenerImpl() {
                @Override
                public void onProgress(long ms) {
                    super.onProgress(ms);
                    if (null != mOnStateChangedListener) {
                        mOnStateChangedListener.onProgress(ms);
                    }
                }

                @Override
                public void onStartSuccess() {
                    super.onStartSuccess();
                    if (null != mOnStateChangedListener) {
                        mOnStateChangedListener.onStartSuccess();
                    }
                }

                @Override
                public void onStopSuccess() {
                    super.onStopSuccess();
                    // The segment list is refreshed from the audio recorder before listeners hear
                    // of the stop, so they read the current paths.
                    if (null != mVideoList && null != mKSongHuaTongModeAudioRecordManager) {
                        mVideoList.clear();
                        mVideoList.addAll(mKSongHuaTongModeAudioRecordManager.getAudioRecordPathList());
                    }
                    if (null != mOnStateChangedListener) {
                        mOnStateChangedListener.onStopSuccess();
                    }
                }

                @Override
                public void deleteAudioRecord() {
                    super.deleteAudioRecord();
                    // A deleted audio take also resyncs the segment list, keeping it equal to the
                    // recorder's list.
                    if (null != mVideoList && null != mKSongHuaTongModeAudioRecordManager) {
                        mVideoList.clear();
                        mVideoList.addAll(mKSongHuaTongModeAudioRecordManager.getAudioRecordPathList());
                    }
                }
            });
        }
    }

    private void setKSongTypeSelectViewVisibleState() {
        // Uses the same conditions as initKSongTypeSelectData, so the selector is shown only when
        // it has been set up.
        if (getKsongType() == 0 || getKsongType() == 3 || mRecordProgressBar == null || mRecordProgressBar.getProgress() > 0
                || UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().mKSongConfigEntity == null) {
            return;
        }
        mKSongTypeSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置K歌模式数据
     */
    public void setKsongData(final KSongData kSongData) {
        mKSongData = kSongData;
        // The data is kept even before the views exist; the view setup below runs only once they
        // do.
        if (!isViewInit()) {
            return;
        }
        setKSongTypeSelectViewVisibleState();

        initKSongTypeSelectData();
        // Type 3 is the chorus flow. It uses the follow controls instead of the karaoke tabs,
        // starts follow recording with follow type "0" and orientation 0, and plays the
        // accompaniment as the background sound.
        if (getKsongType() == 3) {
            setKSongMusicVisible(View.GONE);
            if (mActivity.getHeadBarView() != null) {
                mActivity.getHeadBarView().setOriginalSingVisible(false);
            }
            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().setKSongTabVisibility(View.GONE);
            }
            if (mActivity.getRecordPreviewContainer() != null) {
                mActivity.getRecordPreviewContainer().setFollowControlVisible(true); //  显示跟拍按钮
            }
            if (mKSongData != null && mKSongData.mKsongChorusData != null) {
                mKSongData.mKsongChorusData.setFollowType("0");
                mKSongData.mKsongChorusData.setOritation(0);
                setKSongFollowRecord(mKSongData.mKsongChorusData);
            }
            if (mKSongData != null && mKSongData.mMusicData != null) {
                mKSongData.mMusicData.bgSound = mKSongData.mMusicData.bgAccompanimentUrl;
            }
            // In hot mode playback starts at the karaoke start time.
            if (mKSongData != null && mKSongData.isRealHot()) {
                mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
            }

        } else {
            if (mActivity.getRecordPreviewContainer() != null) {
                mActivity.getRecordPreviewContainer().setFollowControlVisible(false); // 隐藏跟拍按钮
            }
            if (mActivity.getRecordKSongView() != null && mRecordProgressBar.getProgress() > 0) {
                mActivity.getRecordKSongView().setKSongTabVisibility(View.GONE);
            }
            if (mActivity.getHeadBarView() != null) {
                mActivity.getHeadBarView().setOriginalSingVisible(true);
            }
            if (mKSongData != null && mKSongData.mMusicData != null) {
                final MusicData musicData = mKSongData.mMusicData;

                int maxDuration;
                // The full song length comes from the original local file, in milliseconds.
                mKSongData.mMusicDuration = (int) MediaInfoUtil.getVideoDuration(musicData.bgOriginalLocalPath);
                if (mKSongData.isRealHot()) {
                    mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_part);
                    mKSongMusicIv.setImageResource(R.drawable.ic_record_part_n);

                    mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
                    // The hot part length, in seconds. For example, start 30000 and end 75000 give
                    // (75000 - 30000) / 1000 = 45.
                    maxDuration = (int) (mKSongData.mMusicData.mKaraokeEndTime - mKSongData.mMusicData.mKaraokeStartTime) / 1000;
                    mKSongData.mIshot = true;
                } else {
                    mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_complete);
                    mKSongMusicIv.setImageResource(R.drawable.ic_record_all_n);

                    mKSongData.mMusicData.startPosition = 0;
                    // The full song length in seconds, rounded down by int division. For example,
                    // 215400 ms gives 215.
                    maxDuration = mKSongData.mMusicDuration / 1000;
                    mKSongData.mIshot = false;
                }

                if (mSongAllAndHotDialog != null) {
                    mSongAllAndHotDialog.setMusicType(mKSongData.isRealHot());
                }

                // The full or hot switch is shown only when a hot part exists and the config
                // allows it, and only before recording starts.
                if (mKSongData.hasHotPart() && UgcSdk.getInstance().getStartData().mKSongConfigEntity.songAllShow) {
                    if (mRecordProgressBar.getProgress() == 0) {
                        mKSongMusicContainer.setVisibility(View.VISIBLE);
                    } else {
                        mKSongMusicContainer.setVisibility(View.GONE);
                    }
                } else {
                    mKSongMusicContainer.setVisibility(View.GONE);
                }

                // 设置最大时长
                if (maxDuration > 0) {
                    setMaxDuration(maxDuration);
                    if (mCaptureBottomTabBar != null && mCaptureBottomTabBar.getCurrentTab() != null) {
                        mCaptureBottomTabBar.getCurrentTab().duration = maxDuration;
                    }
                }

                // 播放状态
                mOriginalAndTuningView.setOriginal(mKSongData.mIsOriginal);

                // File conversion runs on the io pool. The results are applied on the handler
                // thread, because they update the player and views.
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        //将aac文件转换为m4a文件
                        VideoUtils.transAAC2M4A(musicData.bgOriginalLocalPath);
                        VideoUtils.transAAC2M4A(musicData.bgAccompanimentLocalPath);
                        // After conversion, the local path points to the accompaniment, so
                        // playback starts without the original vocal.
                        musicData.localPath = musicData.bgAccompanimentLocalPath; // 本地地址需要重置
                        SafeHandler.getInst().post(new Runnable() {
                            @Override
                            public void run() {
                                // Accompaniment volume comes from config when present. The karaoke
                                // data copies it so both values agree.
                                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
                                    musicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.recordAccompanyVolume;
                                }
                                if (mKSongData != null) {
                                    mKSongData.mVolume = musicData.mVolume;
                                }

                                setMusicData(musicData);
                                // Picks the original or accompaniment source to match the current
                                // original-sing state.
                                if (mPreviewMusicPlayer != null &&  mKSongData != null){
                                    mPreviewMusicPlayer.changeBgSourceByPlayer(mKSongData.mIsOriginal);
                                }
                            }
                        });
                    }
                });

            }
        }

        if (mKSongData != null && mKSongData.mMusicData != null) {
            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().setKSongType(mKSongData.mKsongType);
                if (FileUtils.isExists(mKSongData.mMusicData.bgKrcLocalPath)) {
                    mActivity.getRecordKSongView().loadLrcFile(new File(mKSongData.mMusicData.bgKrcLocalPath),
                            new LyricsReader.OnLoadLrcFileCallBack() {
                                @Override
                                public void onLoadLrcSuccess() {
                                    // The lyric seek position in milliseconds is the song start
                                    // plus recorded progress times 1000. For example, start 30000
                                    // and progress 5 give 35000.
                                    int progress = (int) (mKSongData.mMusicData.startPosition + mRecordProgressBar.getProgress() * 1000);
                                    // The end-time marker is not used for type 3.
                                    if (mKSongData.mKsongType != 3) {
                                        mActivity.getRecordKSongView().setShowNotEndTime((int) mKSongData.mMusicData.mKaraokeEndTime);
                                    }
                                    mActivity.getRecordKSongView().seekto(progress, false);
                                }

                                @Override
                                public void onLoadLrcError(String s) {
                                }
                            });
                }
            }
            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().setMusicName(mKSongData.mMusicData.title);
            }
        }
        if (mActivity.getRecordKSongView() != null && mKSongData != null) {
            mActivity.getRecordKSongView().showKSongChorusTip(mKSongData.mKsongType);
        }

        // Called again on every setKsongData. The headset receiver registers only once, because of
        // its flag.
        mActivity.onClickSpeed(false, true);
        registerHeadsetReceiver();
        requestAudioFocus();
    }

    private TextView mTvHeadsetTips;

    public void hideHeadsetTips() {
        if (null != mTvHeadsetTips) {
            mTvHeadsetTips.setVisibility(View.GONE);
        }
    }

    private void initHeadSetTip() {
        // The tip view is inflated and added only once, then reused.
        if (null != mTvHeadsetTips) {
            return;
        }
        ViewGroup contenerView = (ViewGroup) mActivity.findViewById(R.id.ui_contener);
        mTvHeadsetTips = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.ugc_headset_tips_view,contenerView,false);
        contenerView.addView(mTvHeadsetTips);
    }

    private void registerHeadsetReceiver() {
        //保证只注册一次.
        if (mIsRegisterHeadsetReceiver) {
            return;
        } else {
            mIsRegisterHeadsetReceiver = true;
        }

        mIsWareHeadSetOfKSong = HeadsetUtils.isHeadsetConnect(mActivity.getRealActivity());
        if (mIsWareHeadSetOfKSong == false) {
            // 提示用户佩戴耳机
            boolean showTip = true;
            // 根据配置信息,进行提示.
            final KSongConfigEntity kSongConfigEntity = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
            // A tip limit of -1 means no limit. Otherwise a stored counter limits how many times
            // the tip is shown, and each showing adds one.
            if (kSongConfigEntity.kSongTipTimes != -1) {
                showTip = UgcSharedPreferences.getHeadsetOffTipsNum() < kSongConfigEntity.kSongTipTimes;
                if (showTip) {
                    UgcSharedPreferences.addHeadsetOffTipsNum();
                }
            }
            if (showTip) {
                initHeadSetTip();
                mTvHeadsetTips.setVisibility(View.VISIBLE);
                mTvHeadsetTips.setText(kSongConfigEntity.kSongTipText);
                SafeHandler.getInst().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvHeadsetTips.setVisibility(View.GONE);
                    }
                }, 1000 * kSongConfigEntity.kSongTipDuration);
            }
            // Without a headset, VOICE_COMMUNICATION is used when the config enables it. With a
            // headset, VOICE_RECOGNITION is used under its own flag. The receiver below switches
            // the camera recorder between them when the headset changes.
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openOptimize) {
                if (null != mRecordManager) {
                    mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                }
            }
            //如果啟用優化后的华通模式录制器.
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openOptimize) {
                if (null != mKSongHuaTongModeAudioRecordManager) {
                    mKSongHuaTongModeAudioRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                }
            }
        } else {
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openHeadsetOptimize) {
                if (null != mRecordManager) {
                    mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                }
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openHeadsetOptimize) {
                if (null != mKSongHuaTongModeAudioRecordManager) {
                    mKSongHuaTongModeAudioRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                }
            }
        }

        mHeadsetReceiver = new HeadsetReceiver();
        mHeadsetReceiver.setHeadsetChangeListener(new HeadsetReceiver.HeadsetChangeListener() {
            @Override
            public void headsetConnect() {
                mIsWareHeadSetOfKSong = true;
                // Plugging or unplugging during recording calls the record button handler and then
                // asks the user. The continue button calls the handler again.
                if (mIsRecording) {
                    onClickCaptureRecordStart();
                    showHeadsetChangeDialog(true);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openHeadsetOptimize) {
                    if (null != mRecordManager) {
                        mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                    }
                }
            }

            @Override
            public void headsetDisconnect() {
                mIsWareHeadSetOfKSong = false;
                if (mIsRecording) {
                    onClickCaptureRecordStart();
                    showHeadsetChangeDialog(false);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.openOptimize) {
                    if (null != mRecordManager) {
                        mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                }
            }
        });
        mActivity.getRealActivity().registerReceiver(mHeadsetReceiver, HeadsetUtils.getHeadsetFilter());
    }

    private void showHeadsetChangeDialog(boolean isHeadsetOn) {
        // A new dialog is built on each headset change and replaces the stored reference.
        mHeadsetChangeDialog = new CommonDialog(mActivity.getRealActivity());
        mHeadsetChangeDialog.setMessageOne(isHeadsetOn ? R.string.ugc_k_song_headset_on : R.string.ugc_k_song_headset_off)
                .setPositiveButton(R.string.ugc_ugc_edit_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeadsetChangeDialog.dismiss();
                        onClickCaptureRecordStart();
                    }
                })
                .setNegativeButton(R.string.ugc_capture_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeadsetChangeDialog.dismiss();
                    }
                });
        mHeadsetChangeDialog.show();
    }

    public KSongData getKSongData() {
        return mKSongData;
    }

    public void setFollowRecord(final VideoFollowData videoFollowData) {
        // Follow recording needs a video path, and nothing happens without one.
        if (videoFollowData == null || TextUtils.isEmpty(videoFollowData.getFollowRecordVideoPath())) {
            return;
        }

        if (mListener != null) {
            mListener.onFollowRecord();
        }

        // The data is stored before the view check, so setOpenRecordAudio can update it even
        // before the views exist.
        mVideoFollowData = videoFollowData;
        if (isViewInit() == false) {
            return;
        }

        mRecordProgressBar.setIsAbandonMin(true);
        mRecordProgressBar.invalidate();
        // Any audio type other than 0 counts as recording audio on.
        mIsOpenRecordAudio = videoFollowData.getAudioType() != 0;
        // The video length is read off the main thread. The maximum then becomes the smaller of
        // the video length in seconds and the current maximum. For example, 12500 ms with a
        // maximum of 15 gives 12.
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                mFollowVideoDuration = (int) MediaInfoUtil.getVideoDuration(videoFollowData.getFollowRecordVideoPath());
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        setMaxDuration(Math.min(mFollowVideoDuration / 1000, getMaxDuration()));
                    }
                });
            }
        });
        if (mRecordManager != null) {
            mRecordManager.setFollowRecord(videoFollowData, this);
            mRecordManager.surfaceCreateFollowRecord();
        }
    }

}
