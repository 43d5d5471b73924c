package com.baidu.ugc.ui.module;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.bean.ShootTimingPointBean;
import com.baidu.ugc.broadcast.HeadsetReceiver;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.localfile.task.FirstVideoCoverTask;
import com.baidu.ugc.record.KSongHuaTongModeAudioRecordManager;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.controller.AudioFocusController;
import com.baidu.ugc.ui.controller.TakePhotoController;
import com.baidu.ugc.ui.dialog.KSongVolumeDialog;
import com.baidu.ugc.ui.dialog.SongAllAndHotDialog;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener{

    public static final int TYPE_RECORD_DEFAULT = 601;
    public static final int TYPE_RECORD_KSONG = 602;
    public static final int TYPE_TAKE_PHOTO = 603;

    private static final String TAG = "RecordModule";
    private static final String SHOOT_ARTIST_MODE = "shoot_artist_plat";

    public MusicData mMusicData;
    private boolean mIsOpenRecordAudio;
    private UgcVideoCaptureActivity mActivity;
    // 录制按钮
    private RecordActionButton mStartBtn;
    // 回删按钮
    private ImageView mDeleteBtn;
    // 保存按钮
    private ImageView mSaveBtn;
    private LinearLayout mLlRecordDelete;
    private LinearLayout mLlRecordSave;
    private TextView mTvRecordDelete;
    private TextView mTvRecordSave;
    // 录制进度条
    private RecordProgressBar mRecordProgressBar;
    // 录制进度百分比
    private TextView mProgressText;
    // 相册按钮
    private RelativeLayout mAlbumBtn;
    // 相册图片
    private SimpleDraweeView mAlbumImg;
    // 相册图片选中边框
    private View mAlbumImgBorder;
    // 特效按钮
    private RelativeLayout mStickerBtn;
    // 特效按钮
    private MyImageView mStickerImg;
    // 特效右下角角标
    private MyImageView mIvStickCornerMark;
    // 倒计时显示
    private CountDownDisplayView mCountDownDisplayView;
    // 录制页面
    private View mRecordView;
    // 唱歌类型选择
    private KSongTypeSelectView mKSongTypeSelectView;
    // 快唱片段 和 快唱全部
    private SongAllAndHotDialog mSongAllAndHotDialog;
    // 第一次进入拍摄引导提示框
    private FirstlyShootGuideView mFirstShootGuideView;
    // 快唱片段/快唱全部
    private RelativeLayout mKSongMusicContainer;
    private TextView mKSongMusicTv;
    private ImageView mKSongMusicIv;
    // 双击切换提示
    private TextView mTvDoubleClickCloseText;
    // 快唱音量调节
    private KSongVolumeDialog mKSongVolumeDialog;
    // 双击切换
    private RelativeLayout mRlDoubleClick;
    // back check dialog
    private CommonDialog backCheckedDialog;
    private LinkedList<Float> mSpeedList = new LinkedList<>();
    //数据保存
    private VideoDraftBean mDraftBackUpBean;
    private MConstraintLayout mUgcCaptureRootView;
    private KSongData mKSongData;

    private HashMap mStartLuaMessage;
    private KSongOriginalAndTuningView mOriginalAndTuningView;

    //第一次加载屏幕第一帧封面
    private FirstVideoCoverTask mFirstVideoLoadTask;
    private boolean mNeedMerge;
    private MergeTask mMergeTask;
    private int mMaxDuration;
    private Integer mRecordViewInitVisible;
    private Integer mAlbumBtnInitVisible;
    private Integer mStickerImgInitRecorceId;
    private DuStickerItem mStickerImgInitSticker;
    private Integer mKSongMusicContainerInitVisible;
    private Boolean setShowDeleteTipInitShow;
    private Boolean updateFirstShootGuideTipsVisibility;
    private Integer mFirstShootGuideViewInitVisible;
    private Boolean mStartBtnInitEnable;
    private Boolean mSaveBtnInitEnable;
    private Integer mCaptureBottomTabBarInitVisible;
    private Integer mRecordProgressBarInitVisible;
    private Integer mRecordProgressBarInitMinDuration;
    private Integer mStickerBtnInitVisible;
    private boolean mSameStyleVideoAutoStart;
    private SameStyleVideoInfo mSameStyleVideoInfo;
    private boolean mFamilyFaceChecked;
    private DuStickerItem mCurrentFaceItem;
    private int mReqCodeArFamilyKey;
    private CaptureBottomTabBar mCaptureBottomTabBar;
    private int mStickerTime;

    /**
     * 是否允许同款视频再次按下时是否可以自动开始
     */
    private boolean mSameStyleRecordPaused;

    private RecordManager.OnStateChangedListener mOnStateChangedListener;
    private RecordManager mRecordManager;
    private final KSongHuaTongModeAudioRecordManager mKSongHuaTongModeAudioRecordManager;
    // 音频焦点控制
    private AudioFocusController mAudioFocusController;
    private List<String> mVideoList = new ArrayList<>();
    private List<String> mTempVideoList = new ArrayList<>();
    private String mCurrentTabSticker = "";
    private String mCurrentSticker = "";
    private String mCurrentFilter = "";
    private String mCurrentFacialBeauty = "";
    private HashMap<String, String> mCurrentFacialMakeup = new HashMap<>();
    private HashMap<String, String> mCurrentMakeupValue = new HashMap<>();
    private String mCurrentSickerMusicInfo = "";
    private TakePhotoController mTakePhotoController;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private boolean isStartSuccess = false;
    private boolean isStopSuccess = true;
    private int mFollowVideoDuration;
    private String mHePaiMusicId;
    private boolean mIsRecording;
    private TakePhotoController.TakePhotoCallBack mTakePhotoCallBack;
    private HeadsetReceiver mHeadsetReceiver;
    private boolean mIsRegisterHeadsetReceiver;
    private boolean mIsWareHeadSetOfKSong;
    private CommonDialog mHeadsetChangeDialog;
    private VideoFollowData mVideoFollowData;
    private MusicData mFollowMusicData;
    private VideoDraftTempBean mVideoDraftTempBean;
    private List<ShootTimingPointBean> mShootingTimingPointsList;
    private boolean hasStickerEndCallBack = false;
    private boolean mIsCartoonRecord = false;
    private boolean mShowAlbumThumbnail = false;
    private TextView mTvHeadsetTips;
    private boolean mIsFamilyUploadMode = false;
    private float mSpeed = 1;
    private DecimalFormat mDecimalFormat;
    private OnRecordListener mListener;
    private boolean mIsChangeDurationSticker = false;
    private List<OnRecordingStatusChangeObserver> mOnRecordingStatusChangeObserverList = new ArrayList<>();

    public interface OnRecordListener {

        void onChooseKSongMode(boolean isHotParts);
        void onCountDownStart();
        void cancelCountDown();
        void resetCountDownStatus();
        void onRecordStart();
        void onRecordStop();
        void onRecordResume(MusicData musicData);
        void onDeleteAllVideo();
        void onFollowRecord();
    }

    public RecordModule(UgcVideoCaptureActivity activity, RecordManager recordManager) {
        mRecordManager = recordManager;
        mKSongHuaTongModeAudioRecordManager = new KSongHuaTongModeAudioRecordManager();
        mActivity = activity;

        initView();
    }

    private void initView() {
        mRecordProgressBar = mActivity.findViewById(R.id.ugc_capture_record_progress_bar);
    }

    public void initDynamicView() {
        mStartBtn = mActivity.findViewById(R.id.ugc_capture_record_start_layout);
        mRecordView = mActivity.findViewById(R.id.ugc_capture_record_root);
        // The boxed Init fields are null unless a value was stored before this method ran; only
        // non-null ones are applied, so views keep their layout defaults otherwise.
        if (mRecordViewInitVisible != null) {
            mRecordView.setVisibility(mRecordViewInitVisible);
        }

        mAlbumBtn = mActivity.findViewById(R.id.ugc_capture_record_album_container);
        if (mAlbumBtnInitVisible != null) {
            mAlbumBtn.setVisibility(mAlbumBtnInitVisible);
        }

        mStickerImg = mActivity.findViewById(R.id.ugc_capture_ar_sticker);
        mIvStickCornerMark = mActivity.findViewById(R.id.iv_corner_mark);
        if (mStickerImgInitSticker != null) {
            setStickerImg(mStickerImgInitSticker);
        }
        // Applied after setStickerImg, so when both are stored the resource id image is the one
        // left showing.
        if (mStickerImgInitRecorceId != null) {
            mStickerImg.setImageResource(mStickerImgInitRecorceId);
        }

        mAlbumImgBorder = mActivity.findViewById(R.id.ugc_capture_record_album_img_border);
        mAlbumImg = mActivity.findViewById(R.id.ugc_capture_record_album_img);
        initAlbumCover();

        mKSongMusicContainer = mActivity.findViewById(R.id.ugc_capture_ksong_music_container);
        if (mKSongMusicContainerInitVisible != null) {
            mKSongMusicContainer.setVisibility(mKSongMusicContainerInitVisible);
        }
        mKSongMusicTv = mActivity.findViewById(R.id.ugc_capture_ksong_music_tv);
        mKSongMusicIv = mActivity.findViewById(R.id.ugc_capture_ksong_music);
        mOriginalAndTuningView = mActivity.findViewById(R.id.ksong_original_and_tuning_view);
        mTvDoubleClickCloseText = mActivity.findViewById(R.id.tv_double_click_close_text);

        // The stubs are checked for null because findViewById returns null for a stub that was
        // already inflated, which happens if this method runs more than once.
        ViewStub rlDoubleClickStub = mActivity.findViewById(R.id.rl_double_click_stub);
        if (rlDoubleClickStub != null) {
            rlDoubleClickStub.inflate();
        }
        mUgcCaptureRootView = mActivity.findViewById(R.id.ugc_capture_rootview);

        //设置控件
        mOriginalAndTuningView.setOriginal(true);
        mOriginalAndTuningView.setCallback(this);

        ViewStub inflate = mActivity.findViewById(R.id.right_recording_btn_stub);
        if (inflate != null) {
            inflate.inflate();
        }
        mLlRecordDelete = mActivity.findViewById(R.id.ll_record_delete);
        mLlRecordSave = mActivity.findViewById(R.id.ll_record_save);
        mTvRecordDelete = mActivity.findViewById(R.id.tv_record_delete);
        mTvRecordSave = mActivity.findViewById(R.id.tv_record_save);
        mDeleteBtn = mActivity.findViewById(R.id.ugc_capture_record_delete_btn);
        mSaveBtn = mActivity.findViewById(R.id.ugc_capture_record_save_btn);
        if (mSaveBtnInitEnable != null) {
            mSaveBtn.setEnabled(mSaveBtnInitEnable);
        }

        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) mAlbumImg.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setPlaceholderImage(R.drawable.ugc_capture_record_album_selector, ScalingUtils.ScaleType.FIT_CENTER);
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        // Rounding parameters are reused when the hierarchy already has them and only the corner
        // radius, 6dp, is changed.
        roundingParams.setCornersRadius(UIUtils.dip2px(mAlbumImg.getContext(), 6));
        hierarchy.setRoundingParams(roundingParams);

        mStickerBtn = mActivity.findViewById(R.id.ugc_capture_sticker_container);
        if (mStickerBtnInitVisible != null) {
            mStickerBtn.setVisibility(mStickerBtnInitVisible);
        }

        // Unlike the stubs above, this stub and the first-shoot guide stub are inflated without a
        // null check, so a second call would throw.
        ViewStub countDownDisplayViewViewStub = mActivity.findViewById(R.id.ugc_capture_countdown_display_stub);
        countDownDisplayViewViewStub.inflate();

        mCountDownDisplayView = mActivity.findViewById(R.id.ugc_capture_countdown_display_view);

        if (mRecordProgressBarInitVisible != null) {
            mRecordProgressBar.setVisibility(mRecordProgressBarInitVisible);
        }
        if (DeviceUtils.isVivoX27Pro(mActivity.getRealActivity())
        ) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecordProgressBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mActivity, 31.0f);
            mRecordProgressBar.setLayoutParams(layoutParams);
        }

        mKSongTypeSelectView = mActivity.findViewById(R.id.ugc_capture_ksong_type_select);
        mRecordProgressBar.setMinDuration(getMinDuration());

        ViewStub firstShootGuide = mActivity.findViewById(R.id.ugc_capture_firstly_shoot_guide_stub);
        firstShootGuide.inflate();
        mFirstShootGuideView = mActivity.findViewById(R.id.ugc_capture_firstly_shoot_guide);
        if (mFirstShootGuideViewInitVisible != null) {
            mFirstShootGuideView.setVisibility(mFirstShootGuideViewInitVisible);
        }

        // A max duration set before the views existed takes priority; otherwise the default from
        // getMaxDuration is applied through setMaxDuration.
        if (mMaxDuration > 0) {
            mRecordProgressBar.setMaxDuration(mMaxDuration);
        } else {
            setMaxDuration(getMaxDuration());
        }

        // Runs after setMinDuration(getMinDuration()) above, so a stored minimum overrides the
        // default.
        if (mRecordProgressBarInitMinDuration != null) {
            mRecordProgressBar.setMinDuration(mRecordProgressBarInitMinDuration);
        }
        mRecordProgressBar.setOnProgressListener(new RecordProgressBar.OnProgressListener() {
            long lastPerformClickTime;

            private boolean isNeedPoint(double d) {
                if (mShootingTimingPointsList == null) {
                    return false;
                }
                boolean isNeedTouch = false;
                boolean isPerform = false;
                for (ShootTimingPointBean bean :
                        mShootingTimingPointsList) {
                    // tolerance window around each timing point, depending on the recording speed
                    double sub = 0.0;
                    double add = 0.1;
                    // The sub/add window is chosen by exact float equality on mSpeed, so only
                    // 1/3f, 0.5f and 1.0f get their own values; any other speed keeps sub 0.0 and
                    // add 0.1, meaning a point fires only from its own time up to 0.1 later.
                    if (mSpeed == 1 / 3f) {
                        sub = 0.13;
                        add = 0.2;
                    } else if (mSpeed == 0.5f) {
                        sub = 0.1;
                        add = 0.15;
                    } else if (mSpeed == 1.0f) {
                        sub = 0.07;
                        add = 0.1;
                    }
                    // A point matches when d is no earlier than pointTime - sub and no more than
                    // add away from it; at speed 0.5 and pointTime 3.0 that is 2.9 to 3.15.
                    if (d >= bean.pointTime - sub && Math.abs(d - bean.pointTime) <= add) {
                        // Returns true only on the first match of a point; isAdd then marks it
                        // used, so later progress ticks inside the same window do not trigger it
                        // again.
                        isNeedTouch = !bean.isAdd;
                        bean.isAdd = true;
                        isPerform = true;
                    }
                    // The loop stops at the first matching point, so when windows overlap only the
                    // earliest point in list order is considered on that tick.
                    if (isPerform) {
                        break;
                    }
                }
                return isNeedTouch;
            }

            @Override
            public void onProgress(float duration) {
                // Locks on the class object, so progress handling is serialized across every
                // RecordModule instance, not just this one.
                synchronized (RecordModule.class) {
                    updateRecordStatus();
                    double perform = duration;
                    if (mDecimalFormat == null) {
                        mDecimalFormat = new DecimalFormat("0.0");
                    }
                    // Progress is rounded to one decimal before matching, e.g. 2.96 becomes 3.0;
                    // the tolerance windows are sized against this 0.1 step.
                    perform = Double.parseDouble(mDecimalFormat.format(perform));
                    if (isNeedPoint(perform)) {
                        // The button is clicked only when its state is 0, so a timing point can
                        // start a click from that state but never toggles it back.
                        if (mStartBtn.getState() == 0) {
                            lastPerformClickTime = System.currentTimeMillis();
                            mStartBtn.performClick();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                saveRecording();
            }

            @Override
            public float getSpeed() {
                return mSpeed;
            }

            @Override
            public void deleteLast(float duration) {
                if (mShootingTimingPointsList != null) {
                    for (ShootTimingPointBean bean :
                            mShootingTimingPointsList) {
                        // Undoing a segment re-arms only points at least 0.3 past the new
                        // duration, e.g. after deleting back to 4.0 a point at 4.3 fires again
                        // while one at 4.2 stays used.
                        if (bean.pointTime >= duration + 0.3d) {
                            bean.isAdd = false;
                        }
                    }
                }
                setKSongTypeSelectViewVisibleState();
            }
        });
        mLlRecordDelete.setVisibility(View.INVISIBLE);
        mStartBtn.setVisibility(View.VISIBLE);
        mLlRecordSave.setVisibility(View.GONE);
        mStartBtn.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
        mStickerBtn.setOnClickListener(this);
        mKSongMusicContainer.setOnClickListener(this);
        mLlRecordDelete.setOnClickListener(this);
        mLlRecordSave.setOnClickListener(this);
        // Recording starts disabled; only a stored mStartBtnInitEnable turns it on here.
        mStartBtn.setEnabled(false);
        if (mStartBtnInitEnable != null) {
            mStartBtn.setEnabled(mStartBtnInitEnable);
        }
        mStickerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The touch listener only dims the image while pressed and returns false,
                        // so the click listener still receives the tap.
                        mStickerImg.setAlpha(0.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mStickerImg.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
        if (mActivity.mRecordStatus == TYPE_RECORD_KSONG) {
            mStickerBtn.setAlpha(0.8f);
            setAlbumVisible(View.GONE);
            mSongAllAndHotDialog = new SongAllAndHotDialog(BaseActivity.toRealActivity(mActivity));
            mSongAllAndHotDialog.setOnSongAllAndHotListener(new SongAllAndHotDialog.OnSongAllAndHotListener() {
                @Override
                public void onIsHotMusic(boolean isHot) {
                    //快唱设置
                    if (mKSongData != null) {
                        if (mKSongData.mMusicData != null) {
                            mKSongData.mIshot = isHot;
                            int duration = 0;
                            if (isHot) {
                                mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_part);
                                mKSongMusicIv.setImageResource(R.drawable.ic_record_part_n);
                                // Hot mode plays only the karaoke section: start and end times are
                                // in milliseconds and the length is kept in seconds, e.g. 30000 to
                                // 45000 gives 15.
                                mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
                                duration = (int) (mKSongData.mMusicData.mKaraokeEndTime - mKSongData.mMusicData.mKaraokeStartTime) / 1000;
                                mActivity.getRecordKSongView().setShowNotEndTime((int) mKSongData.mMusicData.mKaraokeEndTime);
                                mActivity.getRecordKSongView().seekto(mKSongData.mMusicData.startPosition, false);
                            } else {
                                mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_complete);
                                mKSongMusicIv.setImageResource(R.drawable.ic_record_all_n);
                                mKSongData.mMusicData.startPosition = 0;
                                // Full mode reads the track length from the file only once and
                                // caches it in mMusicDuration, also in milliseconds.
                                if (mKSongData.mMusicDuration == 0) {
                                    mKSongData.mMusicDuration = MediaInfoUtil.getVideoDuration(mKSongData.mMusicData.bgOriginalLocalPath);
                                }
                                duration = mKSongData.mMusicDuration / 1000;
                                mActivity.getRecordKSongView().setShowNotEndTime(-1);
                                mActivity.getRecordKSongView().seekto(0L, false);
                            }
                            // A length of 0 or less, such as a clip under one second after integer
                            // division, leaves the max duration, music data and tab duration
                            // unchanged.
                            if (duration > 0) {
                                setMaxDuration(duration);
                                setMusicData(mKSongData.mMusicData);
                                // Assumes mCaptureBottomTabBar and its current tab are already set
                                // when the dialog reports a choice.
                                mCaptureBottomTabBar.getCurrentTab().duration = duration;
                            }
                        }
                    }

                }
            });
            mSongAllAndHotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The sticker button comes back on dismiss only outside HuaTong mode.
                    if (!isKSongHuaTongMode()) {
                        mStickerBtn.setVisibility(View.VISIBLE);
                    }
                    if (mKSongTypeSelectView != null)
                        mKSongTypeSelectView.setVisibility(View.VISIBLE);
                    if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.songAllShow) {
                        mKSongMusicContainer.setVisibility(View.VISIBLE);
                    }
                    mRecordView.setVisibility(View.VISIBLE);
                }
            });
        }

        // KSong data stored before the views existed is applied now that the widgets it updates
        // are found.
        if (mKSongData != null) {
            setKsongData(mKSongData);
        }

        setFollowRecord(mVideoFollowData);

        if (setShowDeleteTipInitShow != null) {
            setShowDeleteTip(setShowDeleteTipInitShow);
        }

        initRecordButtonBg(false);

        if (updateFirstShootGuideTipsVisibility != null) {
            // Only whether a value was stored matters here; the method is called without using the
            // stored Boolean.
            updateFirstShootGuideTipsVisibility();
        }
    }

    /**
     * Inflates the progress text stub lazily, at most once; later calls return early once
     * mProgressText is set.
     */
    private void initProgressText() {
        if (mProgressText != null) {
            return;
        }
        ViewStub stub = mActivity.findViewById(R.id.ugc_capture_progress_text_stub);
        if (stub != null) {
            stub.inflate();
        }
        mProgressText = mActivity.findViewById(R.id.ugc_capture_progress_text);
    }

}
