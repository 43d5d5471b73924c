/*
 * Runs the capture screen's recording flow. It connects the record button, the delete and save
 * buttons, the progress bar, the karaoke views and the follow-video preview to a RecordManager for
 * camera takes, or to a KSongHuaTongModeAudioRecordManager for audio-only karaoke takes. A stopped
 * camera take adds its file path to mVideoList in onStopSuccess and copies that segment into the
 * draft chosen by UgcStartDataManager.enterFrom. Saving merges the segments, with MergeTask for
 * video or an AAC append on the io pool for audio, and goToNextPage writes the final draft fields
 * before it opens the next page. Setters may run before initDynamicView binds the views; they park
 * values in nullable *Init* fields, which initDynamicView applies later. The flags isStartSuccess
 * and isStopSuccess tie each start to the stop that follows it.
 */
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.baidu.capture.PluginListenerPoster;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.MediaProcessorReport;
import com.baidu.ugc.UgcCommonParams;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.bean.TopicSelect;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.CartoonVideoProduceActivity;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.editvideo.editvideo.addfilter.ComposeThemeVideoModel;
import com.baidu.ugc.editvideo.editvideo.addfilter.OnGenFilterVideoListener;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;
import com.baidu.ugc.log.CaptureFlowLog;
import com.baidu.ugc.log.LogSessionInfo;
import com.baidu.ugc.media.MetadataRetriever;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.record.OnVideoMergeProgressListener;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.ActionSheetDialog;
import com.baidu.ugc.ui.dialog.ProgressViewDialog;
import com.baidu.ugc.ui.dialog.SchemaLoadingDialog;
import com.baidu.ugc.ui.manager.EffectInfoManager;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.widget.lyrics.LyricsReader;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.CaptureCommonUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.HeadsetUtils;
import com.baidu.ugc.utils.IcountDownListener;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.MediaCodecUtil;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;
import common.downloadvideo.DownloadVideoHelper;
import common.executor.ThreadPool;
import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties the capture screen to recording: it drives the camera recorder and the audio-only recorder
 * for karaoke, tracks recorded segment paths, handles headset changes, and sets up follow
 * recording against an existing video.
 *
 * Recording screen module: reacts to recorder stop and progress events and mirrors each finished
 * segment into the draft that matches the entry route in UgcStartDataManager.enterFrom.
 *
 * 拍摄基础模块
 *
 * 拍摄逻辑管理类
 *
 * 录制模块
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener{

    /**
     * Record-mode values. They are compared with mActivity.mRecordStatus and passed to
     * RecordActionButton.changeRecordMode. Several checks use the literal 602, which equals
     * TYPE_RECORD_KSONG, so karaoke checks and this constant must stay in step.
     */
    public static final int TYPE_RECORD_DEFAULT = 601;
    public static final int TYPE_RECORD_KSONG = 602;
    public static final int TYPE_TAKE_PHOTO = 603;

    private static final String TAG = "RecordModule";
    /**
     * Same text as the literal that onClick and updateRecordStatus compare with
     * mActivity.getPreLoc(). When the route matches, the save and album taps show a tip and go no
     * further, and the save icon is kept unselected.
     */
    private static final String SHOOT_ARTIST_MODE = "shoot_artist_plat";

    /**
     * Background music for the current take. It is set through setMusicData or restored from a
     * draft. On restore it is set back to null when its localPath is empty or the file is missing,
     * so prepareMusicPlayerbyMusicData destroys the preview player.
     */
    public MusicData mMusicData;
    /**
     * Follow-recording audio switch. When false, the merge extracts the follow video's audio track
     * and the draft stores it as music with the original sound muted. When true, the music is
     * cleared and the original sound is kept at volume 1.
     */
    private boolean mIsOpenRecordAudio;
    private UgcVideoCaptureActivity mActivity;
    // 录制按钮
    private RecordActionButton mStartBtn;
    // 回删按钮
    private ImageView mDeleteBtn;
    // 保存按钮
    private ImageView mSaveBtn;
    /**
     * Clickable containers and text labels around the delete and save icons. setDeleteAndSaveView
     * shows and hides them together with the icons. The label text tells the user which action the
     * next tap performs.
     */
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
    /**
     * Speed of each started segment. onStartSuccess appends one value and a single-segment delete
     * pops the last one, so the list matches mVideoList segment by segment. goToNextPage stores it
     * as SpeedData.
     */
    private LinkedList<Float> mSpeedList = new LinkedList<>();
    //数据保存
    private VideoDraftBean mDraftBackUpBean;
    /**
     * Root layout whose background changes when the karaoke mode changes: black for camera mode,
     * the huatong drawable for audio-only mode.
     */
    private MConstraintLayout mUgcCaptureRootView;
    private KSongData mKSongData;

    /**
     * Event map built by getOldRecordStartLua the first time a resume or reset sticker starts
     * recording. Later segments reuse it.
     */
    private HashMap mStartLuaMessage;
    private KSongOriginalAndTuningView mOriginalAndTuningView;

    //第一次加载屏幕第一帧封面
    private FirstVideoCoverTask mFirstVideoLoadTask;
    /**
     * Set when save is pressed while a take is still running. onStopSuccess checks it after the
     * segment's path and draft entry are stored, clears it and calls mergeFile. The merge
     * therefore waits for the last segment's file.
     */
    private boolean mNeedMerge;
    /**
     * The merge in flight, if there is one. It is cancelled before a new merge is started and
     * again in onDestroy.
     */
    private MergeTask mMergeTask;
    /**
     * Last maximum passed to setMaxDuration, in seconds. initDynamicView applies it to the
     * progress bar when it was set before the bar existed, and the drafts store it as the selected
     * shoot duration.
     */
    private int mMaxDuration;
    /**
     * Deferred view state. Each nullable field holds a value that a setter received before
     * initDynamicView bound the matching view. initDynamicView, or setCaptureBottomTabBar for the
     * tab bar, applies it when it is non-null. Null means nothing was requested.
     */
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
    /**
     * Makes sure the same-style follow video auto-starts, and the double-click overlay is sized,
     * on the first player info event with what == 3 and not on later ones.
     */
    private boolean mSameStyleVideoAutoStart;
    private SameStyleVideoInfo mSameStyleVideoInfo;
    /**
     * Gate for captureByAr. setFamilyRecordBtn sets it, and a record-button tap in family upload
     * mode does nothing while it is false.
     */
    private boolean mFamilyFaceChecked;
    private DuStickerItem mCurrentFaceItem;
    /**
     * Request key passed to the local album page as "ar_family_key" when the album opens in family
     * upload mode.
     */
    private int mReqCodeArFamilyKey;
    private CaptureBottomTabBar mCaptureBottomTabBar;
    private int mStickerTime;

    /**
     * 是否允许同款视频再次按下时是否可以自动开始
     */
    private boolean mSameStyleRecordPaused;

    /**
     * Listener supplied by the host for recorder events. initKSongTypeSelectData forwards the
     * audio recorder's progress, start and stop callbacks to it, so the host gets the same events
     * for audio-only takes as for camera takes.
     */
    private RecordManager.OnStateChangedListener mOnStateChangedListener;
    private RecordManager mRecordManager;
    /**
     * Audio-only recorder for huatong karaoke. It is created in the constructor and keeps its own
     * list of segment paths, which mVideoList copies after each stop or delete.
     */
    private final KSongHuaTongModeAudioRecordManager mKSongHuaTongModeAudioRecordManager;
    // 音频焦点控制
    private AudioFocusController mAudioFocusController;
    /**
     * Recorded segment paths in take order: video files for camera takes, AAC files in huatong
     * mode. The merge joins them in this order. Its size tells delete, back press and album
     * visibility whether anything has been recorded.
     */
    private List<String> mVideoList = new ArrayList<>();
    /**
     * Paths already covered by the draft's stored video. resumeDraft fills it and mergeVideo
     * appends to it. When the current list equals it, mergeVideo reuses the draft's video file
     * instead of merging again.
     */
    private List<String> mTempVideoList = new ArrayList<>();
    /**
     * Identifiers of the effects in use (sticker tab, sticker, filter, beauty, sticker music).
     * onStopSuccess writes them into the finished segment's VideoDraftTempBean.
     */
    private String mCurrentTabSticker = "";
    private String mCurrentSticker = "";
    private String mCurrentFilter = "";
    private String mCurrentFacialBeauty = "";
    /**
     * Makeup category mapped to the active type. mCurrentMakeupValue maps that type to its
     * strength, so setCurrentFacialMakeup and delCurrentFacialMakeup update both maps together.
     */
    private HashMap<String, String> mCurrentFacialMakeup = new HashMap<>();
    private HashMap<String, String> mCurrentMakeupValue = new HashMap<>();
    private String mCurrentSickerMusicInfo = "";
    private TakePhotoController mTakePhotoController;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    /**
     * Start and stop handshake. startRecording clears isStartSuccess and onStartSuccess sets it;
     * stopRecording clears isStopSuccess and onStopSuccess sets it. startRecording returns early
     * while a stop is still pending, and stopRecording returns early until the start has been
     * confirmed.
     */
    private boolean isStartSuccess = false;
    private boolean isStopSuccess = true;
    /**
     * Length in milliseconds of the follow video. A computation thread measures it in
     * setFollowRecord and uses it to cap the maximum duration.
     */
    private int mFollowVideoDuration;
    private String mHePaiMusicId;
    /**
     * Set when startRecording begins and cleared in onStopSuccess. The headset listener reads it
     * to stop a running take and ask the user before continuing.
     */
    private boolean mIsRecording;
    private TakePhotoController.TakePhotoCallBack mTakePhotoCallBack;
    private HeadsetReceiver mHeadsetReceiver;
    private boolean mIsRegisterHeadsetReceiver;
    /**
     * Whether a headset is plugged in. It is read once when the receiver is registered, then
     * updated on plug and unplug events, and onStopSuccess stores it in the segment's draft bean.
     */
    private boolean mIsWareHeadSetOfKSong;
    private CommonDialog mHeadsetChangeDialog;
    private VideoFollowData mVideoFollowData;
    private MusicData mFollowMusicData;
    private VideoDraftTempBean mVideoDraftTempBean;
    /**
     * Shoot timing points drawn on the progress bar. The progress listener stops recording when
     * the progress reaches one of them, and deleteLast arms the later points again.
     */
    private List<ShootTimingPointBean> mShootingTimingPointsList;
    /**
     * Set by onStickerRecordEnd when the sticker itself ended the take. The next stopRecording
     * clears it and skips sending the pause and reset messages to the sticker.
     */
    private boolean hasStickerEndCallBack = false;
    private boolean mIsCartoonRecord = false;
    /**
     * Becomes true once a local thumbnail has replaced the album placeholder. setIsCartoonRecord
     * then leaves the thumbnail in place instead of loading the cartoon placeholder.
     */
    private boolean mShowAlbumThumbnail = false;
    private TextView mTvHeadsetTips;
    private boolean mIsFamilyUploadMode = false;
    /**
     * Current recording speed factor, 1 by default. isNeedPoint uses it to pick the timing window,
     * and setSpeed passes it to the recorder and the preview music player.
     */
    private float mSpeed = 1;
    /**
     * Created on first use with Locale.US symbols. The rounded progress then uses '.' as its
     * decimal separator whatever the device locale is, so Double.parseDouble can read it back.
     */
    private DecimalFormat mDecimalFormat;
    private OnRecordListener mListener;
    private boolean mIsChangeDurationSticker = false;
    /**
     * Observers told about recording status codes through notifyStatusChanged.
     * addRecordingStatusChangeObserver rejects null and duplicate observers.
     */
    private List<OnRecordingStatusChangeObserver> mOnRecordingStatusChangeObserverList = new ArrayList<>();

    /**
     * Callbacks to the host: karaoke mode choice, countdown start and cancel, take start and stop,
     * draft resume, removal of the last segment, and follow-recording setup.
     */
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

    /**
     * The constructor creates the audio-only recorder and looks up the progress bar only. The
     * other views are bound in initDynamicView, so setters called before then store their values
     * in the *Init* fields.
     */
    public RecordModule(UgcVideoCaptureActivity activity, RecordManager recordManager) {
        mRecordManager = recordManager;
        mKSongHuaTongModeAudioRecordManager = new KSongHuaTongModeAudioRecordManager();
        mActivity = activity;

        initView();
    }

    private void initView() {
        mRecordProgressBar = mActivity.findViewById(R.id.ugc_capture_record_progress_bar);
    }

    /**
     * Binds the capture controls, inflating their view stubs, and applies the values the *Init*
     * fields hold. It installs the progress listener and the click listeners, and in karaoke mode
     * builds the part/full-song dialog. It ends by replaying karaoke, follow, delete-tip and guide
     * state that arrived before the views were bound; isViewInit() reports true from the point
     * where mRecordView is assigned.
     */
    public void initDynamicView() {
        mStartBtn = mActivity.findViewById(R.id.ugc_capture_record_start_layout);
        mRecordView = mActivity.findViewById(R.id.ugc_capture_record_root);
        // Applied when a setter asked for a visibility before binding; otherwise the layout's own
        // visibility stays.
        if (mRecordViewInitVisible != null) {
            mRecordView.setVisibility(mRecordViewInitVisible);
        }

        mAlbumBtn = mActivity.findViewById(R.id.ugc_capture_record_album_container);
        if (mAlbumBtnInitVisible != null) {
            mAlbumBtn.setVisibility(mAlbumBtnInitVisible);
        }

        mStickerImg = mActivity.findViewById(R.id.ugc_capture_ar_sticker);
        mIvStickCornerMark = mActivity.findViewById(R.id.iv_corner_mark);
        // A sticker stored earlier is loaded first. A resource id stored by setCartoonStickerImg
        // is applied next and replaces that image when both were stored.
        if (mStickerImgInitSticker != null) {
            setStickerImg(mStickerImgInitSticker);
        }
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

        // An inflated ViewStub is replaced in the hierarchy, so looking up its id later returns
        // null. The null check lets this code run again without failing.
        ViewStub rlDoubleClickStub = mActivity.findViewById(R.id.rl_double_click_stub);
        if (rlDoubleClickStub != null) {
            rlDoubleClickStub.inflate();
        }
        mUgcCaptureRootView = mActivity.findViewById(R.id.ugc_capture_rootview);

        //设置控件
        mOriginalAndTuningView.setOriginal(true);
        // The view starts in original-vocal state and reports taps back through
        // onOriginalViewClick and onTuningViewClick.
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

        // Album thumbnail setup: fit-center scaling, the album selector as placeholder, and
        // corners rounded by 6 dp. Rounding params already on the hierarchy are reused.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) mAlbumImg.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setPlaceholderImage(R.drawable.ugc_capture_record_album_selector, ScalingUtils.ScaleType.FIT_CENTER);
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius(UIUtils.dip2px(mAlbumImg.getContext(), 6));
        hierarchy.setRoundingParams(roundingParams);

        mStickerBtn = mActivity.findViewById(R.id.ugc_capture_sticker_container);
        if (mStickerBtnInitVisible != null) {
            mStickerBtn.setVisibility(mStickerBtnInitVisible);
        }

        ViewStub countDownDisplayViewViewStub = mActivity.findViewById(R.id.ugc_capture_countdown_display_stub);
        countDownDisplayViewViewStub.inflate();

        mCountDownDisplayView = mActivity.findViewById(R.id.ugc_capture_countdown_display_view);

        if (mRecordProgressBarInitVisible != null) {
            mRecordProgressBar.setVisibility(mRecordProgressBarInitVisible);
        }
        // On the one device model this check matches, the progress bar's top margin is set to 31
        // dp.
        if (DeviceUtils.isVivoX27Pro(mActivity.getRealActivity())
        ) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecordProgressBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mActivity, 31.0f);
            mRecordProgressBar.setLayoutParams(layoutParams);
        }

        mKSongTypeSelectView = mActivity.findViewById(R.id.ugc_capture_ksong_type_select);
        // Default minimum from the start data, or 3 s when there is none. A value deferred through
        // setMinDuration overrides it a few lines below.
        mRecordProgressBar.setMinDuration(getMinDuration());

        ViewStub firstShootGuide = mActivity.findViewById(R.id.ugc_capture_firstly_shoot_guide_stub);
        firstShootGuide.inflate();
        mFirstShootGuideView = mActivity.findViewById(R.id.ugc_capture_firstly_shoot_guide);
        if (mFirstShootGuideViewInitVisible != null) {
            mFirstShootGuideView.setVisibility(mFirstShootGuideViewInitVisible);
        }

        // A maximum set before binding takes precedence. Otherwise getMaxDuration falls back to
        // the bar's current value, then the start data, then 15 s, and the result is written back.
        if (mMaxDuration > 0) {
            mRecordProgressBar.setMaxDuration(mMaxDuration);
        } else {
            setMaxDuration(getMaxDuration());
        }

        if (mRecordProgressBarInitMinDuration != null) {
            mRecordProgressBar.setMinDuration(mRecordProgressBarInitMinDuration);
        }
        // Progress listener. It stops takes at shoot timing points, saves when the bar reaches its
        // end, reports the speed, and arms timing points again after a delete.
        mRecordProgressBar.setOnProgressListener(new RecordProgressBar.OnProgressListener() {
            long lastPerformClickTime;

            // Decides whether the take should stop at a timing point. d is the progress in seconds
            // rounded to one decimal. A point matches when d lies in [pointTime - sub, pointTime +
            // add], and the scan stops at the first match. The result is true when that point had
            // not been consumed yet, and the point is marked consumed so it cannot fire twice.
            // Example at speed 1.0: for a point at 5.0 the window is 4.93 to 5.1, so d = 5.0 fires
            // and d = 5.1 then returns false.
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
                    // Window used when mSpeed is none of the three values below: from the point
                    // itself up to 0.1 s after it.
                    double add = 0.1;
                    // The branches compare floats for exact equality, so they apply only when
                    // mSpeed is exactly 1/3, 0.5 or 1.0. Slower speeds get wider windows: 1/3
                    // gives -0.13 to +0.2 and 0.5 gives -0.1 to +0.15.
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
                    if (d >= bean.pointTime - sub && Math.abs(d - bean.pointTime) <= add) {
                        // isAdd marks a point as consumed. A point matched a second time still
                        // ends the scan but gives false, so the take is not stopped again.
                        isNeedTouch = !bean.isAdd;
                        bean.isAdd = true;
                        isPerform = true;
                    }
                    if (isPerform) {
                        break;
                    }
                }
                return isNeedTouch;
            }

            // Refreshes the buttons, then rounds the progress and clicks the record button if a
            // timing point is reached while the button is in state 0, the recording state used by
            // onClickCaptureRecordStart. Locking on RecordModule.class keeps two progress
            // callbacks from running this block at the same time.
            @Override
            public void onProgress(float duration) {
                synchronized (RecordModule.class) {
                    updateRecordStatus();
                    double perform = duration;
                    if (mDecimalFormat == null) {
                        mDecimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    }
                    // Example: 4.96 formats to "5.0" and parses back to 5.0, which lands in the
                    // window of a point at 5.0.
                    perform = Double.parseDouble(mDecimalFormat.format(perform));
                    if (isNeedPoint(perform)) {
                        // performClick goes through onClick, so a stop at a timing point follows
                        // the same path as a user tap: stopRecording, then button state 1.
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

            // After the last segment is removed, points at or past the new length plus 0.3 s are
            // armed again so they can stop the next take. Example: with a new length of 4.0 s,
            // points from 4.3 on are armed, while a point at 4.1 stays consumed.
            @Override
            public void deleteLast(float duration) {
                if (mShootingTimingPointsList != null) {
                    for (ShootTimingPointBean bean :
                            mShootingTimingPointsList) {
                        if (bean.pointTime >= duration + 0.3d) {
                            bean.isAdd = false;
                        }
                    }
                }
                // Once no progress is left, the karaoke mode selector may be shown again. The
                // method returns early while progress is above zero.
                setKSongTypeSelectViewVisibleState();
            }
        });
        // State before any take: delete is INVISIBLE and keeps its space, save is GONE, and start
        // is shown but disabled until setButtonEnable or a deferred value enables it.
        mLlRecordDelete.setVisibility(View.INVISIBLE);
        mStartBtn.setVisibility(View.VISIBLE);
        mLlRecordSave.setVisibility(View.GONE);
        mStartBtn.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
        mStickerBtn.setOnClickListener(this);
        mKSongMusicContainer.setOnClickListener(this);
        mLlRecordDelete.setOnClickListener(this);
        mLlRecordSave.setOnClickListener(this);
        mStartBtn.setEnabled(false);
        if (mStartBtnInitEnable != null) {
            mStartBtn.setEnabled(mStartBtnInitEnable);
        }
        // Dims the sticker icon while it is pressed. Returning false lets the click listener still
        // receive the tap.
        mStickerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStickerImg.setAlpha(0.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mStickerImg.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
        // Karaoke screen: the album is hidden, the sticker button is dimmed, and the dialog for
        // choosing the hot part or the full song is built.
        if (mActivity.mRecordStatus == TYPE_RECORD_KSONG) {
            mStickerBtn.setAlpha(0.8f);
            setAlbumVisible(View.GONE);
            mSongAllAndHotDialog = new SongAllAndHotDialog(BaseActivity.toRealActivity(mActivity));
            mSongAllAndHotDialog.setOnSongAllAndHotListener(new SongAllAndHotDialog.OnSongAllAndHotListener() {
                // Switching between hot part and full song sets the start position and a maximum
                // in whole seconds. Example: karaoke start 30000 ms and end 75000 ms give
                // startPosition 30000 and a maximum of 45 s. The full song uses the cached song
                // length, which is read from the original track while it is still 0. When the
                // computed length is 0, the maximum and the music stay unchanged.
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
                                mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
                                duration = (int) (mKSongData.mMusicData.mKaraokeEndTime - mKSongData.mMusicData.mKaraokeStartTime) / 1000;
                                mActivity.getRecordKSongView().setShowNotEndTime((int) mKSongData.mMusicData.mKaraokeEndTime);
                                mActivity.getRecordKSongView().seekto(mKSongData.mMusicData.startPosition, false);
                            } else {
                                mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_complete);
                                mKSongMusicIv.setImageResource(R.drawable.ic_record_all_n);
                                mKSongData.mMusicData.startPosition = 0;
                                if (mKSongData.mMusicDuration == 0) {
                                    mKSongData.mMusicDuration = MediaInfoUtil.getVideoDuration(mKSongData.mMusicData.bgOriginalLocalPath);
                                }
                                duration = mKSongData.mMusicDuration / 1000;
                                mActivity.getRecordKSongView().setShowNotEndTime(-1);
                                mActivity.getRecordKSongView().seekto(0L, false);
                            }
                            if (duration > 0) {
                                setMaxDuration(duration);
                                setMusicData(mKSongData.mMusicData);
                                mCaptureBottomTabBar.getCurrentTab().duration = duration;
                            }
                        }
                    }

                }
            });
            // Restores the controls that onClick hid when it opened the dialog. The sticker button
            // stays hidden in huatong mode, and the music container comes back only when the
            // config's songAllShow is set.
            mSongAllAndHotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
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

        // Replays karaoke and follow data received before binding. Both setters store their data
        // and return early while isViewInit() is false; setFollowRecord also returns at once for
        // null data.
        if (mKSongData != null) {
            setKsongData(mKSongData);
        }

        setFollowRecord(mVideoFollowData);

        if (setShowDeleteTipInitShow != null) {
            setShowDeleteTip(setShowDeleteTipInitShow);
        }

        // The false argument selects the normal button background; mIsCartoonRecord picks the
        // cartoon or the plain delete and finish icons.
        initRecordButtonBg(false);

        // Replays a guide-visibility request that was made before binding.
        if (updateFirstShootGuideTipsVisibility != null) {
            updateFirstShootGuideTipsVisibility();
        }
    }

    /**
     * Inflates the progress text the first time it is needed. Later calls return at once because
     * mProgressText is already set.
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


    private boolean isViewInit() {
        return mRecordView != null;
    }

    /**
     * Rejects null and duplicate observers. Observers are notified in the order they were added.
     */
    public void addRecordingStatusChangeObserver(OnRecordingStatusChangeObserver observer) {
        if (null == observer || mOnRecordingStatusChangeObserverList.contains(observer)) {
            return;
        }
        mOnRecordingStatusChangeObserverList.add(observer);
    }

    /**
     * Also updates the follow data's audio type: 1 when recorded sound is kept, 0 when it is
     * dropped.
     */
    public void setOpenRecordAudio(boolean open) {
        mIsOpenRecordAudio = open;
        if (mVideoFollowData != null) {
            mVideoFollowData.setAudioType(open ? 1 : 0);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<String> getVideoList() {
        return mVideoList;
    }

    /**
     * Wires the karaoke mode selector, but only before any progress, for karaoke types other than
     * 0 and 3, and when start data and karaoke config exist. Choosing camera mode shows the GL
     * surface and resumes the camera preview; choosing huatong pauses the preview, hides the
     * surface and shows the huatong background. Both choices clear the audio recorder's paths and
     * mVideoList, so segments from the two modes are never mixed.
     */
    private void initKSongTypeSelectData() {
        if (getKsongType() == 0 || getKsongType() == 3 || mRecordProgressBar == null || mRecordProgressBar.getProgress() > 0 || UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().mKSongConfigEntity == null) {
            return;
        }
        mKSongTypeSelectView.setKSongType(UgcSdk.getInstance().getStartData().mKSongConfigEntity.ksongTypeMode);
        mKSongTypeSelectView.setListener(new KSongTypeSelectView.KSongTypeSelectionChangeListener() {
            @Override
            public void onChooseChange(final int kSongSelectType) {
                // The audio recorder's own path list is cleared before the mode switch so its next
                // stop callback cannot bring back old audio segments.
                if (mKSongHuaTongModeAudioRecordManager != null) {
                    mKSongHuaTongModeAudioRecordManager.clear();
                }
                if (kSongSelectType == KSongTypeSelectView.TYPE_CAMERA) {
                    if (mListener != null) {
                        mListener.onChooseKSongMode(false);
                    }
                    if (mActivity != null && mActivity.getGLSurfaceView() != null) {
                        mActivity.getGLSurfaceView().setVisibility(View.VISIBLE);
                    }
                    if (mActivity != null) {
                        mUgcCaptureRootView.setBackgroundColor(mActivity.getResources().getColor(R.color.main_black_bg));
                    }
                    if (mRecordManager != null) {
                        mRecordManager.setWaitingDrawFrame(false);
                        mRecordManager.resume();
                    }
                } else if (kSongSelectType == KSongTypeSelectView.TYPE_HUATONG) {
                    if (mListener != null) {
                        mListener.onChooseKSongMode(true);
                    }
                    if (mRecordManager != null) {
                        mRecordManager.pause();
                        mRecordManager.setWaitingDrawFrame(true);
                    }
                    if (mActivity != null && mActivity.getGLSurfaceView() != null) {
                        mActivity.getGLSurfaceView().setVisibility(View.INVISIBLE);
                    }
                    mUgcCaptureRootView.setBackgroundResource(R.drawable.bg_ksong_huatong_mode);
                }
                if (null != mVideoList) {
                    mVideoList.clear();
                }
                // Reports the chosen mode as "mv" for camera and "music" for huatong.
                List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<>();
                values.add(new AbstractMap.SimpleEntry("type", kSongSelectType == KSongTypeSelectView.TYPE_CAMERA ? "mv" : "music"));
                doClickReport("mv_music", values);
            }
        });

        // Audio recorder events are passed on to the host listener. On stop and on delete,
        // mVideoList is rebuilt from the recorder's path list, so size checks and the merge work
        // on the audio files in this mode.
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
                    if (null != mVideoList && null != mKSongHuaTongModeAudioRecordManager) {
                        mVideoList.clear();
                        mVideoList.addAll(mKSongHuaTongModeAudioRecordManager.getAudioRecordPathList());
                    }
                }
            });
        }
    }

    /**
     * Uses the same conditions as initKSongTypeSelectData. It only makes the selector visible;
     * hiding it happens in onClickCaptureRecordStart and the dialog handlers.
     */
    private void setKSongTypeSelectViewVisibleState() {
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
        // Stores the karaoke data and, once the views are bound, sets the screen up for its type.
        // Type 3, the chorus-follow case counted in isFollowMode, hides the music switch and the
        // original-vocal toggle, shows the follow control and follows the chorus video. Other
        // types choose between hot part and full song, set the maximum in seconds, and convert the
        // tracks to m4a on the io pool before setMusicData is posted back. Lyrics are then loaded
        // and sought, the headset receiver is registered and audio focus is requested.
        mKSongData = kSongData;
        if (!isViewInit()) {
            return;
        }
        setKSongTypeSelectViewVisibleState();

        initKSongTypeSelectData();
        if (getKsongType() == 3) {
            setKSongMusicVisible(View.GONE);
            if (mActivity.getHeadBarView() != null) {
                mActivity.getHeadBarView().setOriginalSingVisible(false);
            }
            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().setKSongTabVisibility(View.GONE);
            }
            if (mActivity.getPreviewContainer() != null) {
                mActivity.getPreviewContainer().setFollowControlVisible(true); //  显示跟拍按钮
            }
            // The chorus video is followed with type "0" and orientation 0. Hot-part songs also
            // start at the karaoke start time, which the lyrics seek below uses.
            if (mKSongData != null && mKSongData.mKsongChorusData != null) {
                mKSongData.mKsongChorusData.setFollowType("0");
                mKSongData.mKsongChorusData.setOritation(0);
                setKSongFollowRecord(mKSongData.mKsongChorusData);
            }
            if (mKSongData != null && mKSongData.mMusicData != null) {
                // In chorus mode the music's bgSound is pointed at the accompaniment url.
                mKSongData.mMusicData.bgSound = mKSongData.mMusicData.bgAccompanimentUrl;
            }
            if (mKSongData != null && mKSongData.isRealHot()) {
                mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
            }

        } else {
            if (mActivity.getPreviewContainer() != null) {
                mActivity.getPreviewContainer().setFollowControlVisible(false); // 隐藏跟拍按钮
            }
            // Once segments exist, the karaoke tab stays hidden so the part choice cannot change
            // mid-song.
            if (mActivity.getRecordKSongView() != null && mRecordProgressBar.getProgress() > 0) {
                mActivity.getRecordKSongView().setKSongTabVisibility(View.GONE);
            }
            if (mActivity.getHeadBarView() != null) {
                mActivity.getHeadBarView().setOriginalSingVisible(true);
            }
            if (mKSongData != null && mKSongData.mMusicData != null) {
                final MusicData musicData = mKSongData.mMusicData;

                int maxDuration;
                // Length of the whole song in milliseconds, read from the original track and
                // cached in mKSongData.
                mKSongData.mMusicDuration = (int) MediaInfoUtil.getVideoDuration(musicData.bgOriginalLocalPath);
                if (mKSongData.isRealHot()) {
                    mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_part);
                    mKSongMusicIv.setImageResource(R.drawable.ic_record_part_n);

                    mKSongData.mMusicData.startPosition = (int) mKSongData.mMusicData.mKaraokeStartTime;
                    // Hot part: (end - start) / 1000 s. Full song: the track length / 1000 s.
                    // Example: a 212 480 ms track gives a 212 s maximum.
                    maxDuration = (int) (mKSongData.mMusicData.mKaraokeEndTime - mKSongData.mMusicData.mKaraokeStartTime) / 1000;
                    mKSongData.mIshot = true;
                } else {
                    mKSongMusicTv.setText(R.string.ugc_capture_capture_ksong_complete);
                    mKSongMusicIv.setImageResource(R.drawable.ic_record_all_n);

                    mKSongData.mMusicData.startPosition = 0;
                    maxDuration = mKSongData.mMusicDuration / 1000;
                    mKSongData.mIshot = false;
                }

                if (mSongAllAndHotDialog != null) {
                    mSongAllAndHotDialog.setMusicType(mKSongData.isRealHot());
                }

                // The part/full switch is shown only when the song has a hot part, the config
                // allows it, and nothing has been recorded yet.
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
                    // A length of 0 leaves the previous maximum and the tab's duration unchanged.
                    setMaxDuration(maxDuration);
                    if (mCaptureBottomTabBar != null && mCaptureBottomTabBar.getCurrentTab() != null) {
                        mCaptureBottomTabBar.getCurrentTab().duration = maxDuration;
                    }
                }

                // 播放状态
                mOriginalAndTuningView.setOriginal(mKSongData.mIsOriginal);

                // Conversion runs on the io pool. localPath is switched to the accompaniment
                // there, and setMusicData is posted to the main thread, where the preview player
                // is set up.
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        //将aac文件转换为m4a文件
                        VideoUtils.transAAC2M4A(musicData.bgOriginalLocalPath);
                        VideoUtils.transAAC2M4A(musicData.bgAccompanimentLocalPath);
                        musicData.localPath = musicData.bgAccompanimentLocalPath; // 本地地址需要重置
                        SafeHandler.getInst().post(new Runnable() {
                            @Override
                            public void run() {
                                // Accompaniment volume comes from the karaoke config when present
                                // and is copied into mKSongData so the tuning dialog starts from
                                // it.
                                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
                                    musicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.accompanyVolume;
                                }
                                if (mKSongData != null) {
                                    mKSongData.mVolume = musicData.mVolume;
                                }

                                setMusicData(musicData);
                                // Selects the original or the accompaniment source to match the
                                // toggle state stored in the karaoke data.
                                if (mPreviewMusicPlayer != null &&  mKSongData != null){
                                    mPreviewMusicPlayer.changeBgSourceByPlayer(mKSongData.mIsOriginal);
                                }
                            }
                        });
                    }
                });

            }
        }

        // Lyrics are loaded when the KRC file exists. On success the lyrics view seeks to the song
        // position that matches the recorded progress.
        if (mKSongData != null && mKSongData.mMusicData != null) {
            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().setKSongType(mKSongData.mKsongType);
                if (FileUtils.isExists(mKSongData.mMusicData.bgKrcLocalPath)) {
                    mActivity.getRecordKSongView().loadLrcFile(new File(mKSongData.mMusicData.bgKrcLocalPath),
                            new LyricsReader.OnLoadLrcFileCallBack() {
                                @Override
                                public void onLoadLrcSuccess() {
                                    // Seek target in ms = song start position + recorded seconds ×
                                    // 1000. Example: startPosition 30000 and 4.5 s recorded give
                                    // 34500.
                                    int progress = (int) (mKSongData.mMusicData.startPosition + mRecordProgressBar.getProgress() * 1000);
                                    // Types other than 3 hide lyrics after the karaoke end time.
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

        mActivity.onClickSpeed(false, true);
        // Registration is guarded by a flag, so repeated calls to setKsongData register one
        // receiver.
        registerHeadsetReceiver();
        requestAudioFocus();
    }

    public void hideHeadsetTips() {
        if (null != mTvHeadsetTips) {
            mTvHeadsetTips.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the headset tip into the ui_contener layout once; later calls return because the
     * view already exists.
     */
    private void initHeadSetTip() {
        if (null != mTvHeadsetTips) {
            return;
        }
        ViewGroup contenerView = (ViewGroup) mActivity.findViewById(R.id.ui_contener);
        mTvHeadsetTips = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.ugc_headset_tips_view,contenerView,false);
        contenerView.addView(mTvHeadsetTips);
    }

    /**
     * Runs once per module. Without a headset it may show the configured tip, limited by
     * kSongTipTimes unless that is -1, and with kSongOptimize on it switches both recorders to
     * VOICE_COMMUNICATION. With a headset and kSongHeadsetOptimize on, both recorders use
     * VOICE_RECOGNITION. The receiver registered at the end stops a running take on plug or unplug
     * and asks whether to continue.
     */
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
            // -1 means no limit. Otherwise the count stored in preferences is compared with the
            // limit and increased when the tip shows. Example: limit 3 with 2 shown so far shows
            // the tip and stores 3; on the next visit 3 < 3 fails.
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
                // kSongTipDuration is in seconds; a value of 2 hides the tip after 2000 ms.
                SafeHandler.getInst().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvHeadsetTips.setVisibility(View.GONE);
                    }
                }, 1000 * kSongConfigEntity.kSongTipDuration);
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize) {
                if (null != mRecordManager) {
                    mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                }
            }
            //如果啟用優化后的华通模式录制器.
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize) {
                if (null != mKSongHuaTongModeAudioRecordManager) {
                    mKSongHuaTongModeAudioRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                }
            }
        } else {
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize) {
                if (null != mRecordManager) {
                    mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                }
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize) {
                if (null != mKSongHuaTongModeAudioRecordManager) {
                    mKSongHuaTongModeAudioRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                }
            }
        }

        // On plug or unplug during a take, onClickCaptureRecordStart stops the take because the
        // button is in state 0. The dialog's continue button calls it again, which starts a new
        // segment with the updated audio source.
        mHeadsetReceiver = new HeadsetReceiver();
        mHeadsetReceiver.setHeadsetChangeListener(new HeadsetReceiver.HeadsetChangeListener() {
            @Override
            public void headsetConnect() {
                mIsWareHeadSetOfKSong = true;
                if (mIsRecording) {
                    onClickCaptureRecordStart();
                    showHeadsetChangeDialog(true);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize) {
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
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize) {
                    if (null != mRecordManager) {
                        mRecordManager.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                }
            }
        });
        // Registered on the real activity; onDestroy unregisters it.
        mActivity.getRealActivity().registerReceiver(mHeadsetReceiver, HeadsetUtils.getHeadsetFilter());
    }

    /**
     * A new dialog is built on each change. Continue dismisses it and starts the next segment
     * through onClickCaptureRecordStart; cancel only dismisses it.
     */
    private void showHeadsetChangeDialog(boolean isHeadsetOn) {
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

    /**
     * Does nothing without a follow video path. The listener is told and the data is stored even
     * before binding, so initDynamicView can replay it. Once bound, it lifts the progress bar's
     * normal minimum, reads the audio type, and measures the follow video on a computation thread
     * so the maximum becomes min(video seconds, current maximum). Example: a 12 500 ms video with
     * a 15 s maximum gives 12 s.
     */
    public void setFollowRecord(final VideoFollowData videoFollowData) {
        if (videoFollowData == null || TextUtils.isEmpty(videoFollowData.getFollowRecordVideoPath())) {
            return;
        }

        if (mListener != null) {
            mListener.onFollowRecord();
        }

        mVideoFollowData = videoFollowData;
        if (isViewInit() == false) {
            return;
        }

        // Follow takes drop the normal minimum. updateRecordStatus instead selects save only when
        // the full maximum is reached.
        mRecordProgressBar.setIsAbandonMin(true);
        mRecordProgressBar.invalidate();
        // Audio type 0 means recorded sound is dropped; other values keep it.
        mIsOpenRecordAudio = videoFollowData.getAudioType() != 0;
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
        // The recorder starts follow playback against the preview surface and reports back through
        // onFollowPlayerInfo and onFollowPlayerComplete.
        if (mRecordManager != null) {
            mRecordManager.setFollowRecord(videoFollowData, this);
            mRecordManager.surfaceCreateFollowRecord();
        }
    }

    /**
     * Chorus version of follow recording. The maximum becomes the whole chorus video length in
     * seconds, without a cap, but only when that length is positive, and lyrics stop at
     * startPosition + video length. The follow video does not loop.
     */
    private void setKSongFollowRecord(final VideoFollowData videoFollowData) {
        if (videoFollowData == null || TextUtils.isEmpty(videoFollowData.getFollowRecordVideoPath())) {
            return;
        }
        if (mListener != null) {
            mListener.onFollowRecord();
        }
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                final int videoDuration = MediaInfoUtil.getVideoDuration(videoFollowData.getFollowRecordVideoPath());
                if (videoDuration > 0) {
                    SafeHandler.getInst().post(new Runnable() {
                        @Override
                        public void run() {
                            setMaxDuration(videoDuration / 1000);
                            // 跟自己录的要歌词过滤到时长
                            if (mKSongData != null) {
                                // Example: startPosition 30000 ms plus a 60000 ms chorus video
                                // ends the lyrics at 90000 ms.
                                int endTime = mKSongData.mMusicData.startPosition + videoDuration;
                                mActivity.getRecordKSongView().setShowNotEndTime(endTime);
                            }
                        }
                    });
                }
            }
        });
        if (mRecordManager != null) {
            mRecordManager.setFollowRecord(videoFollowData, this);
            mRecordManager.surfaceCreateFollowRecord();
            mRecordManager.setFollowVideoLoop(false);
        }
    }

    /**
     * Follow setup starts only when SameStyleVideoInfo.isNull reports usable data.
     */
    public void setSameStyleVideoInfo(SameStyleVideoInfo info) {
        mSameStyleVideoInfo = info;
        if (!SameStyleVideoInfo.isNull(info)) {
            setSameStyleFollowRecord(mSameStyleVideoInfo.mVideoFollowData);
        }
    }

    /**
     * Same-style version of follow recording: the maximum is capped like in setFollowRecord and
     * the video does not loop. It also reports that the example-video box was shown, with the
     * current face sticker when there is one.
     */
    private void setSameStyleFollowRecord(final VideoFollowData videoFollowData) {
        if (mListener != null) {
            mListener.onFollowRecord();
        }
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                final int videoDuration = MediaInfoUtil.getVideoDuration(videoFollowData.getFollowRecordVideoPath());
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        setMaxDuration(Math.min(videoDuration / 1000, getMaxDuration()));
                    }
                });
            }
        });
        if (mRecordManager != null) {
            mRecordManager.setFollowRecord(videoFollowData, this);
            mRecordManager.surfaceCreateFollowRecord();
            mRecordManager.setFollowVideoLoop(false);
        }

        List<AbstractMap.SimpleEntry<String, String>> entryList = new ArrayList<>();
        if (mCurrentFaceItem != null) {
            entryList.add(new AbstractMap.SimpleEntry<>("sticker_id", mCurrentFaceItem.id));
            entryList.add(new AbstractMap.SimpleEntry<>("name", mCurrentFaceItem.name));
        }
        entryList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
        doOtherKeyReport("display", "sticker_egvideo_box", entryList);
    }

    public boolean isSameStyleRecord() {
        return !SameStyleVideoInfo.isNull(mSameStyleVideoInfo);
    }

    /**
     * The requested visibility is replaced by GONE outside the karaoke screen, for songs without a
     * hot part, for type 3, or when the config's songAllShow is off. Before binding the result is
     * stored for initDynamicView.
     */
    public void setKSongMusicVisible(int visibility) {
        if (mActivity != null && mActivity.mRecordStatus != 602) {
            visibility = View.GONE;
        }

        if ((mKSongData != null) && (!mKSongData.hasHotPart())){
            // 如果没有高潮部分的字段，隐藏歌词和原唱/跟唱按钮
            visibility = View.GONE;
        } else if (getKsongType() == 3) {
            visibility = View.GONE;
        } else if (!UgcSdk.getInstance().getStartData().mKSongConfigEntity.songAllShow){
            visibility = View.GONE;
        }

        if (mKSongMusicContainer != null) {
            mKSongMusicContainer.setVisibility(visibility);
        } else {
            this.mKSongMusicContainerInitVisible = visibility;
        }
    }

    /**
     * Karaoke mode forces GONE whatever was requested. Before binding the value is stored for
     * initDynamicView.
     */
    public void setAlbumVisible(int isShow) {
        if (isKSongMode()) {
            // k歌模式不显示
            isShow = View.GONE;
        }
        if (mAlbumBtn != null) {
            mAlbumBtn.setVisibility(isShow);
        } else {
            this.mAlbumBtnInitVisible = isShow;
        }

    }

    public boolean isKSongMode() {
        return mActivity != null && mActivity.mRecordStatus == 602;
    }

    /**
     * 设置贴纸封面
     */
    public void setStickerImg(DuStickerItem sticker) {
        // Before binding the sticker is stored. With a background url the image is loaded with the
        // default sticker icon passed along, and the badge shows when the sticker has one. Without
        // a url the badge is hidden and the cartoon or the default icon is set.
        if (mStickerImg == null) {
            this.mStickerImgInitSticker = sticker;
        } else {
            if (sticker != null && sticker.bgurl != null) {
                GlideUtils.loadImage(mActivity, sticker.bgurl, mStickerImg, R.drawable.ic_record_tiezhi);
                if (!TextUtils.isEmpty(sticker.mBadgeIconUrl)) {
                    mIvStickCornerMark.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(mActivity, sticker.mBadgeIconUrl, mIvStickCornerMark);
                } else {
                    mIvStickCornerMark.setVisibility(View.GONE);
                }
            } else {
                mIvStickCornerMark.setVisibility(View.GONE);
                if (mIsCartoonRecord) {
                    setCartoonStickerImg();
                } else {
                    mStickerImg.setImageResource(R.drawable.ic_record_tiezhi);
                }
            }
        }
    }

    /**
     * Before binding the resource id is stored; initDynamicView applies it after any stored
     * sticker.
     */
    public void setCartoonStickerImg() {
        if (mStickerImg != null) {
            mStickerImg.setImageResource(R.drawable.ic_record_cartoon_tiezhi);
        } else {
            this.mStickerImgInitRecorceId = R.drawable.ic_record_cartoon_tiezhi;
        }
    }

    public void setCurrentSticker(String sticker) {
        this.mCurrentSticker = sticker;
    }

    // 美肤效果
    public void setCurrentFacialBeauty(String beauty) {
        this.mCurrentFacialBeauty = beauty;
    }

    /**
     * 美型效果
     */
    public void setCurrentFacialMakeup(String category, String type, float value) {
        // Map.put returns the previous type for this category, and that type's strength is removed
        // before the new one is stored. Example: category "eye" changes from type A at 0.5 to type
        // B at 0.8, leaving makeup {eye: B} and values {B: 0.8}.
        String oldValueType = mCurrentFacialMakeup.put(category, type);
        mCurrentMakeupValue.remove(oldValueType);
        mCurrentMakeupValue.put(type, String.valueOf(value));
    }

    /**
     * Removes the category and the strength of the type it held.
     */
    public void delCurrentFacialMakeup(String category) {
        String oldValueType = mCurrentFacialMakeup.remove(category);
        mCurrentMakeupValue.remove(oldValueType);
    }

    public void setCurrentTabSticker(String currentTabSticker) {
        this.mCurrentTabSticker = currentTabSticker;
    }

    public void setCurrentFaceItem(DuStickerItem item) {
        this.mCurrentFaceItem = item;
    }

    public void setCurrentFilter(String filter) {
        this.mCurrentFilter = filter;
    }

    /**
     * Adds to the current segment bean only, which exists between onStartSuccess and the end of
     * onStopSuccess; at other times the id is not stored.
     */
    public void addCurrentFilter(String id) {
        if (mVideoDraftTempBean != null) {
            mVideoDraftTempBean.mFilterIds.add(id);
        }
    }

    public void setmCurrentSickerMusicInfo(String sickerMusicInfo) {
        this.mCurrentSickerMusicInfo = sickerMusicInfo;
    }

    /**
     * Maximum in seconds. It is stored even before the bar is bound so initDynamicView can apply
     * it.
     */
    public void setMaxDuration(int maxDuration) {
        if (mRecordProgressBar != null) {
            mRecordProgressBar.setMaxDuration(maxDuration);
            mRecordProgressBar.invalidate();
        }
        this.mMaxDuration = maxDuration;
    }

    public void setCaptureBottomTabBar(CaptureBottomTabBar captureBottomTabBar) {
        this.mCaptureBottomTabBar = captureBottomTabBar;
        if ((this.mCaptureBottomTabBar != null) & (mCaptureBottomTabBarInitVisible != null)){
            this.mCaptureBottomTabBar.setVisibility(this.mCaptureBottomTabBarInitVisible);
        }
    }

    public boolean isChangeDurationSticker() {
        return mIsChangeDurationSticker;
    }

    public void setisChangeDurationSticker(boolean mIsChangeDurationSticker) {
        this.mIsChangeDurationSticker = mIsChangeDurationSticker;
    }

    public void setDurationStickerTime(int duration) {
        mStickerTime = duration;
    }

    public int getDurationStickerTime() {
        return mStickerTime;
    }

    /**
     * Before binding the value is stored; initDynamicView applies it after the start-data default.
     */
    public void setMinDuration(int minDuration) {
        if (mRecordProgressBar != null) {
            mRecordProgressBar.setMinDuration(minDuration);
        } else {
            mRecordProgressBarInitMinDuration = minDuration;
        }
    }

    /**
     * Connects follow playback to a new manager. General follow data comes first, then the chorus
     * video for type 3, then same-style data.
     */
    public void setRecordManager(final RecordManager recordManager) {
        this.mRecordManager = recordManager;
        if (mRecordManager != null) {
            if (mVideoFollowData != null) {
                mRecordManager.setFollowRecord(mVideoFollowData, this);
            } else {
                if (mKSongData != null && getKsongType() == 3 && mKSongData.mKsongChorusData  != null) {
                    mRecordManager.setFollowRecord(mKSongData.mKsongChorusData, this);
                } else if (isSameStyleRecord()) {
                    mRecordManager.setFollowRecord(mSameStyleVideoInfo.mVideoFollowData, this);
                }
            }
        }
    }

    /**
     * Hides the album when start data asks for it, restores the backup draft for enterFrom 2,
     * loads the album cover and sets the guide text from start data or the default string.
     */
    public void initData() {
        if (UgcSdk.getInstance().getStartData().isHideAlbum) {
            setAlbumVisible(View.GONE);
        }

        // 从草稿箱进入时恢复草稿
        if (UgcStartDataManager.enterFrom == 2) {
            // resumeDraft finishes the page when this backup is missing.
            mDraftBackUpBean = DraftManager.getInstance().getCurrentEditDraftBackUp();
            resumeDraft();
        }

        initAlbumCover();

        if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt)){
            mFirstShootGuideView.setTipsText(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt);
        }else {
            mFirstShootGuideView.setTipsText(mActivity.getString(R.string.ugc_firstly_shoot_capture_tips));
        }
    }

    public void initAlbumCover() {

        if (mAlbumImgBorder != null) {
            mAlbumImgBorder.setBackgroundResource(0);
            if (mIsCartoonRecord) {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_cartoon_album_selector);
            } else {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_album_selector);
            }
        }

        // A scan that is still running is left alone instead of being started a second time.
        if (mFirstVideoLoadTask != null && mFirstVideoLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mFirstVideoLoadTask = new FirstVideoCoverTask(mActivity, new OnTaskResultListener() {
            @Override
            public void onResult(boolean success, String message, final Object result) {
                if (success && result != null && result instanceof LocalAlbumInfo) {
                    final LocalAlbumInfo localVideoInfo = (LocalAlbumInfo) result;
                    // For a first local item with mediaType 1, while the album button is visible
                    // and an SDK callback exists, a frame is taken and saved on the io pool. The
                    // frame is posted to the thumbnail view, which then gets the white border.
                    if (localVideoInfo.mediaType == 1) {
                        if (UgcSdk.getInstance().getUgcSdkCallback() != null && mAlbumBtn != null && mAlbumBtn.getVisibility() == View.VISIBLE) {
                            ThreadPool.io().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (localVideoInfo.getPath() != null) {
                                            final String path = PublishFileUtils.saveBitmap
                                                    (PublishFileUtils.getLocalVideoBitmap(localVideoInfo.getPath()));
                                            mAlbumImg.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Uri uri = Uri.fromFile(new File(path));
                                                    mAlbumImg.setImageURI(uri);
                                                    if (uri != null) {
                                                        mShowAlbumThumbnail = true;
                                                        mAlbumImgBorder.setBackgroundResource(R.drawable.ugc_capture_album_white_border);
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        mFirstVideoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isRecordState() {
        return mIsRecording;
    }

    /**
     * 恢复草稿 回填录制内容
     */
    private void resumeDraft() {
        // Without a backup the page shows a toast and closes. The stored music is kept only if its
        // local file exists. Each segment path from the draft is measured: a positive length is
        // added to mVideoList and to the bar as a point in seconds, and a zero length is dropped.
        // Restored paths also go into mTempVideoList so an unchanged save can reuse the draft's
        // video.
        if (mDraftBackUpBean == null) {
            MToast.showToastMessage(R.string.ugc_draft_temp_drafts_lose);
            BaseActivity.toRealActivity(mActivity).finish();
            return;
        }
        String musicInfo = mDraftBackUpBean.getMusicData();
        if (!TextUtils.isEmpty(musicInfo)) {
            mMusicData = MusicData.parse(musicInfo);
            if (mMusicData != null) {
                if (TextUtils.isEmpty(mMusicData.localPath)) {
                    mMusicData = null;
                } else {
                    File file = new File(mMusicData.localPath);
                    if (!file.exists()) {
                        mMusicData = null;
                    }
                }
            }
        }

        // 草稿 恢复 mMusicData 之后重新准备mPreviewMusicPlayList
        prepareMusicPlayerbyMusicData();

        List<VideoDraftTempBean> videoDraftTempBeans = VideoDraftTempBean.arrayToBean(mDraftBackUpBean.getVideoTempData());
        if (videoDraftTempBeans != null && videoDraftTempBeans.size() != 0) {
            final File[] files = new File[videoDraftTempBeans.size()];
            for (int i = 0; i < videoDraftTempBeans.size(); i++) {
                files[i] = new File(videoDraftTempBeans.get(i).mPath);
            }
            List<Float> points = new ArrayList<Float>();
            for (File file : files) {
                int duration = MediaInfoUtil.getVideoDuration(file.getAbsolutePath());
                if (duration > 0) {
                    mVideoList.add(file.getAbsolutePath());
                    // Example: a 2350 ms segment becomes the point 2.35 s.
                    points.add(duration / 1000.0F);
                }
            }
            // With at least one usable segment the buttons are refreshed, the album is hidden and
            // the host receives the restored music.
            if (points.size() > 0) {
                mRecordProgressBar.setProgress(points);
                updateRecordStatus();
                setAlbumVisible(View.GONE);
                if (mListener != null) {
                    mListener.onRecordResume(mMusicData);
                }
            }
            for (String videoPath : mVideoList) {
                mTempVideoList.add(videoPath);
            }
        } else {
            // A draft without segments closes the page, unless the page came from karaoke (intent
            // flag or record status 602).
            if (!mActivity.getIntent().getBooleanExtra("from_k_song", false) && mActivity.mRecordStatus != 602) {
                // 没有录制草稿的草稿箱直接杀掉页面
                MToast.showToastMessage(R.string.ugc_draft_temp_drafts_lose);
                BaseActivity.toRealActivity(mActivity).finish();
            }
        }

    }

    /**
     * Called when the recorder confirms a start. It stores this segment's speed, sends the start
     * messages to resume and reset stickers, starts the bar, opens a new draft bean for the
     * segment, re-enables the buttons, and starts preview music when the music file exists and the
     * mode uses it.
     */
    public void onStartSuccess() {
        isStartSuccess = true;
        mSpeedList.addLast(mRecordManager.getSpeed());
        // Stickers with control mode 1 or 2 receive "startRecord" and then the fixed event map.
        if (isResetSticker() || isResumeSticker()) {
            mRecordManager.sendMessage2Lua("startRecord");
            if (mStartLuaMessage == null) {
                mStartLuaMessage = getOldRecordStartLua();
            }
            mRecordManager.sendMessage2Lua(mStartLuaMessage);
        }
        mRecordProgressBar.start();
        mVideoDraftTempBean = new VideoDraftTempBean();
        setButtonEnable(true);

        if (mMusicData != null && !isWithoutMusicPlayer() && FileUtils.isExists(mMusicData.localPath)) {
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.start();
            }
        }

        if (mListener != null) {
            mListener.onRecordStart();
        }
    }

    /**
     * Called when the recorder has written the segment. It stops the bar and the music, adds the
     * file path, fills the segment bean with speed, effects, file size, mark and headset state,
     * and writes it into the draft selected by enterFrom. The bean is then dropped, the button
     * returns to state 1, and a pending save starts the merge.
     */
    public void onStopSuccess() {
        mIsRecording = false;
        isStopSuccess = true;

        mRecordProgressBar.stop();
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.pause();
        }

        setButtonEnable(true);
        mVideoList.add(mRecordManager.getVideoAbsoluteFile());

        // Created here when onStartSuccess did not run for this segment.
        if (mVideoDraftTempBean == null) {
            mVideoDraftTempBean = new VideoDraftTempBean();
        }
        mVideoDraftTempBean.mPath = mRecordManager.getVideoAbsoluteFile();
        mVideoDraftTempBean.mSpeed = mRecordManager.getSpeed();

        // Each segment bean keeps the sticker, filter and makeup settings in use when that segment
        // stopped.
        mVideoDraftTempBean.mStickerTabIds.add(mCurrentTabSticker);
        mVideoDraftTempBean.mStickerIds.add(mCurrentSticker);
        mVideoDraftTempBean.mVideoSize = VideoMarkManager.getVideoFileSize(mVideoDraftTempBean.mPath);
        mVideoDraftTempBean.mMarkVersion = VideoMarkManager.getMarkV();
        mVideoDraftTempBean.mVideoSign = VideoMarkManager.getVideoFileMark(mVideoDraftTempBean.mPath);
        mVideoDraftTempBean.mIsWareHeadSetOfKSong = mIsWareHeadSetOfKSong;

        if (!TextUtils.isEmpty(mCurrentFacialBeauty)) {
            mVideoDraftTempBean.mFacialBeautyIds.add(mCurrentFacialBeauty);
        }
        if (!mCurrentFacialMakeup.isEmpty()) {
            mVideoDraftTempBean.mFacialMakeupIds.addAll(mCurrentFacialMakeup.values());
        }
        // Strengths are replaced as a whole map rather than merged.
        if (!mCurrentMakeupValue.isEmpty()) {
            mVideoDraftTempBean.mFacialMakeupValues.clear();
            mVideoDraftTempBean.mFacialMakeupValues.putAll(mCurrentMakeupValue);
        }

        mVideoDraftTempBean.mFilterIds.add(mCurrentFilter);
        mVideoDraftTempBean.mStickersMusicInfo.add(mCurrentSickerMusicInfo);
        mVideoDraftTempBean.mArType = ArContext.getArType();
        mVideoDraftTempBean.mFaceItem = getCurrentStickerJsonString();

        // enterFrom 1: the current draft is found or created, the segment is added, the resume
        // page and route are reset to 0, and the music fields are rewritten.
        if (UgcStartDataManager.enterFrom == 1) {
            //拍摄草稿恢复到编辑需要保存对应视频到草稿实体中
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();

            // With no draft yet, the first segment creates one from the bean's JSON, and the
            // cartoon float window is hidden.
            if (draftBean == null) {
                CartoonDraftManager.getInstance().hideFloatWindow();
                draftBean = DraftManager.getInstance().insertDraftTempPathDb(mVideoDraftTempBean.toJsonString());
            }

            if (draftBean != null) {
                DraftManager.getInstance().structureCaptureTempVideoData(draftBean, mVideoDraftTempBean.toJsonString());
                draftBean.setResumePage(0);
                draftBean.setResumeRoute(0);
                draftBean.setKSong(KSongData.toJson(mKSongData));
                draftBean.setSameStyleVideoData(SameStyleVideoInfo.toJson(mSameStyleVideoInfo));
                draftBean.setSelectShootDuration(mMaxDuration);
                draftBean.setGoodsInfo(null);

                if (mKSongData != null) {
                    draftBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                }

                // Music order: follow audio first, then the karaoke track, then plain music. With
                // none of these the draft's music is cleared and the original sound plays at
                // volume 1.
                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                    mVideoFollowData.setFollowMusicId(mHePaiMusicId);
                    draftBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));

                    //合拍且关闭收录声音处理
                    if (!mIsOpenRecordAudio) {
                        //合拍录制的音频文件存在时才作为音乐保存
                        if (mVideoFollowData != null && FileUtils.isExists(mVideoFollowData.getFollowRecordAudioPath())) {
                            // Used when recorded sound is off and the extracted follow audio
                            // exists. That audio becomes the music at volume 1 and the original
                            // sound is muted. If the audio file is missing, the draft's music
                            // fields are left as they were.
                            MusicData musicData = new MusicData();
                            musicData.localPath = mVideoFollowData.getFollowRecordAudioPath();
                            musicData.mVolume = 1.0f;
                            mFollowMusicData = musicData;
                            draftBean.setMusicData(MusicData.toJSON(musicData));
                            //设置音乐和原声
                            draftBean.setOriginMusicVolume(0.0f);
                        }
                    } else {
                        //清除音效数据
                        draftBean.setMusicData(null);
                        //设置音乐和原声
                        draftBean.setOriginMusicVolume(1.0f);
                    }
                } else {
                    // Karaoke: the track gets the preview accompaniment volume, points at the
                    // accompaniment file when it exists, and the original sound uses the
                    // configured karaoke volume.
                    if (mKSongData != null) {
                        MusicData m = mKSongData.mMusicData;
                        if (m != null) {
                            m.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                            if (FileUtils.isExists(m.bgAccompanimentLocalPath)) {
                                m.localPath = m.bgAccompanimentLocalPath;
                            }
                        }
                        draftBean.setMusicData(MusicData.toJSON(m));
                        //k歌原声音量
                        draftBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
                    } else {
                        // Plain music plays at full volume and the camera's own sound is muted.
                        if (mMusicData != null) {
                            mMusicData.mVolume = 1.0f;
                            //处理音乐
                            draftBean.setOriginMusicVolume(0.0f);
                            draftBean.setMusicData(MusicData.toJSON(mMusicData));
                        } else {
                            //清除音效数据
                            draftBean.setMusicData(null);
                            //设置音乐和原声
                            draftBean.setOriginMusicVolume(1.0f);
                        }
                    }
                }

                // An empty CartoonBean marks the draft as a cartoon recording.
                if (mIsCartoonRecord) {
                    CartoonBean cartoonBean = new CartoonBean();
                    draftBean.setCartoonData(cartoonBean.toJsonString());
                }
                DraftManager.getInstance().updateDraftBeanAndDB(draftBean, false);
            }



        } else if (UgcStartDataManager.enterFrom == 2) {
            // Draft-box route: the same music rules apply to the backup draft, and the follow
            // music id already stored in it is kept.
            DraftManager.getInstance().structureCaptureTempVideoData(mDraftBackUpBean, mVideoDraftTempBean.toJsonString());

            if (mDraftBackUpBean != null) {
                mDraftBackUpBean.setResumeRoute(0);
                mDraftBackUpBean.setKSong(KSongData.toJson(mKSongData));
                mDraftBackUpBean.setSameStyleVideoData(SameStyleVideoInfo.toJson(mSameStyleVideoInfo));
                mDraftBackUpBean.setSelectShootDuration(mMaxDuration);
                mDraftBackUpBean.setGoodsInfo(null);

                if (mKSongData != null) {
                    mDraftBackUpBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                }

                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                    // The id from the stored follow data is copied in before the follow data is
                    // written back, so re-saving keeps it.
                    VideoFollowData videoFollowData = VideoFollowData.parse(mDraftBackUpBean.getFollowData());
                    if (videoFollowData != null && !TextUtils.isEmpty(videoFollowData.getFollowMusicId())) {
                        mVideoFollowData.setFollowMusicId(videoFollowData.getFollowMusicId());
                    }
                    mDraftBackUpBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));

                    //合拍且关闭收录声音处理
                    if (!mIsOpenRecordAudio) {
                        //合拍录制的音频文件存在时才作为音乐保存
                        if (mVideoFollowData != null && FileUtils.isExists(mVideoFollowData.getFollowRecordAudioPath())) {
                            MusicData musicData = new MusicData();
                            musicData.localPath = mVideoFollowData.getFollowRecordAudioPath();
                            musicData.mVolume = 1.0f;
                            mFollowMusicData = musicData;
                            mDraftBackUpBean.setMusicData(MusicData.toJSON(musicData));
                            //设置音乐和原声
                            mDraftBackUpBean.setOriginMusicVolume(0.0f);
                        }
                    } else {
                        //清除音效数据
                        mDraftBackUpBean.setMusicData(null);
                        //设置音乐和原声
                        mDraftBackUpBean.setOriginMusicVolume(1.0f);
                    }
                } else {
                    if (mKSongData != null) {
                        MusicData m = mKSongData.mMusicData;
                        if (m != null) {
                            m.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                            if (FileUtils.isExists(m.bgAccompanimentLocalPath)) {
                                m.localPath = m.bgAccompanimentLocalPath;
                            }
                        }
                        mDraftBackUpBean.setMusicData(MusicData.toJSON(m));
                        //k歌原声音量
                        mDraftBackUpBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
                    } else {
                        if (mMusicData != null) {
                            mMusicData.mVolume = 1.0f;
                            //处理音乐
                            mDraftBackUpBean.setOriginMusicVolume(0.0f);
                            mDraftBackUpBean.setMusicData(MusicData.toJSON(mMusicData));
                        } else {
                            //清除音效数据
                            mDraftBackUpBean.setMusicData(null);
                            //设置音乐和原声
                            mDraftBackUpBean.setOriginMusicVolume(1.0f);
                        }
                    }
                }
                DraftManager.getInstance().updateDraftBeanAndDB(mDraftBackUpBean, false);
            }
        }
        // This segment's bean is finished; the next onStartSuccess creates a new one.
        mVideoDraftTempBean = null;
        if (mStartBtn.isSelected()) {
            mStartBtn.setSelected(false);
        }

        // State 0 is the recording state used by onClickCaptureRecordStart; moving to 1 makes the
        // next tap start a take.
        if (mStartBtn.getState() == 0) {
            mStartBtn.changeToState(1);
        }

        updateRecordStatus();

        // Merge requested while the take was still running; it starts now that the segment's path
        // is in mVideoList.
        if (mNeedMerge) {
            mNeedMerge = false;
            mergeFile();
        }
    }

    /**
     * The bar counts seconds; this returns milliseconds. Example: 4.25 s gives 4250.
     */
    public long getProgress() {
        if (mRecordProgressBar == null) {
            return 0;
        }
        return (long) (mRecordProgressBar.getProgress() * 1000);
    }

    /**
     * Updates the bar and reads the progress back in milliseconds. In button state 1, when no take
     * is running, preview music and the follow video are moved to that position, as after a
     * delete. In state 0, karaoke lyrics advance to song start + progress.
     */
    public void onProgress(long progress) {
        mRecordProgressBar.setProgress(progress);
        int progressMillis = (int) (mRecordProgressBar.getProgress() * 1000);
        if (mStartBtn.getState() == 1) {
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.seekByVideo(progressMillis);
            }

            if (mRecordManager != null) {
                //合拍时跟随音频播放音频拖动
                mRecordManager.seekFollowVideo(progressMillis);
            }
        }

        if (mActivity.getRecordKSongView() != null && getKsongType() != 0
                && mStartBtn.getState() == 0) {
            int startPosSecond = 0;
            // Only hot-part songs start at a later song position; full songs start at 0.
            if (mKSongData != null && mKSongData.isRealHot()) {
                startPosSecond = mKSongData.mMusicData.startPosition;
            }
            // Example: hot part at 30000 ms with 2500 ms recorded plays lyrics at 32500.
            mActivity.getRecordKSongView().playLrc(startPosSecond + progressMillis);
        }
    }

    /**
     * Handles taps by view id. The record button captures a family face, takes a photo or starts
     * and stops a take. Save merges when its icon is selected and otherwise explains why it
     * cannot. Delete takes two taps: the first selects the icon and highlights the last segment,
     * the second removes it. Album and sticker open their pages and the karaoke container opens
     * the part/full dialog. The header tools view is hidden after the tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Song start used for full songs when the lyrics are sought after a delete.
        int offset = 0;
        if (id == R.id.ugc_capture_record_start_layout) {
            if (mIsFamilyUploadMode) {
                captureByAr();
            } else if (mTakePhotoController != null && mTakePhotoController.isTakePhotoMode()) {
                mTakePhotoController.takePhoto();
                logShoot();
            } else {
                onClickCaptureRecordStart();
            }
        } else if (id == R.id.ll_record_save) {
            if (CaptureCommonUtils.isForceClick()) {
                return;
            }

            // updateRecordStatus selects the save icon once the minimum is reached, or the maximum
            // for follow takes.
            if (mSaveBtn.isSelected()) {
                CaptureFlowLog.start(1);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // "shoot" is reported when the record button is selected, meaning a take is
                    // running, and "pause" otherwise.
                    boolean selected = mStartBtn.isSelected();
                    String tag = mActivity.getPageTag();
                    String param = null;

                    if (mKSongData != null && mKSongData.mMusicData != null) {
                        tag = "karaoke_record";
                        param = UgcSdk.getInstance().getStartData().extInfo;
                    }

                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    params.add(new AbstractMap.SimpleEntry<>("type", selected ? "shoot" : "pause"));
                    if (!TextUtils.isEmpty(param)) {
                        params.add(new AbstractMap.SimpleEntry<>("extrainfo", param));
                    }

                    if (isKSongMode() && !isChorusGuest()) {
                        params.add(new AbstractMap.SimpleEntry<>("karaoke_mode", isKSongHuaTongMode() ? "music" : "mv"));
                    }

                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("record_success"
                            , "video_record", tag
                            , null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, params);
                }
                saveRecording();
            } else if (isFollowRecord()) {
                MToast.showToastMessage(R.string.follow_record_video_less_time_tip);
            } else if ("shoot_artist_plat".equals(mActivity.getPreLoc())) {
                MToast.showToastMessage(R.string.shoot_artist_mode_tip);
            } else {
                // Example: a 3 s minimum puts "3" into the formatted tip.
                String text = String.format(ResourceReader.getString(R.string.ugc_record_next_tips), String.valueOf(getMinDuration()));
                MToast.showToastMessage(text, 0, Gravity.CENTER);
            }
        } else if (id == R.id.ll_record_delete) {
            if (mVideoList.size() > 0) {
                // Second tap: the last segment is removed. The bar's deleteLast also calls the
                // progress listener, which arms timing points again.
                if (mDeleteBtn.isSelected()) {
                    mDeleteBtn.setSelected(false);
                    mTvRecordDelete.setText(ResourceReader.getString(R.string.ugc_record_revert));
                    mRecordProgressBar.deleteLast();
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.seekByVideo((int) (mRecordProgressBar.getProgress() * 1000));
                    }

                    // Shooting route: in huatong mode the audio recorder removes its last path,
                    // and its delete callback rebuilds mVideoList. Otherwise the last video path
                    // is removed and its file deleted. The draft's latest temp entry is removed
                    // too, and a draft left with no segments is deleted entirely.
                    if (UgcStartDataManager.enterFrom == 1) {
                        if (isKSongHuaTongMode()) {
                            mKSongHuaTongModeAudioRecordManager.deleteLastPath();
                        } else {
                            String delPath = mVideoList.remove(mVideoList.size() - 1);
                            if (!TextUtils.isEmpty(delPath)) {
                                File tmpFile = new File(delPath);
                                tmpFile.delete();
                            }
                        }
                        VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
                        DraftManager.getInstance().deleteDraftLatestTempPathDb(draftBean);
                        if (mVideoList.size() == 0 && draftBean != null) {
                            DraftManager.getInstance().deleteDbData(draftBean.getDraftName(), false);
                            DraftManager.getInstance().setCurrentEditDraft(null);
                        }
                    } else if (UgcStartDataManager.enterFrom == 2) {
                        // Draft-box route: the path leaves the list but no file is deleted here,
                        // and the backup draft's last temp entry is removed.
                        mVideoList.remove(mVideoList.size() - 1);
                        DraftManager.getInstance().deleteDraftLatestTempPathDb(DraftManager.getInstance().getCurrentEditDraftBackUp());
                    }

                    // With no segment left, the album returns unless it is hidden or a follow mode
                    // is active, and karaoke shows the part/full switch, or the follow control for
                    // type 3, together with the chorus tip.
                    if (mVideoList.size() == 0 && mListener != null) {
                        mListener.onDeleteAllVideo();

                        if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isFollowMode()) {
                            setAlbumVisible(View.VISIBLE);
                        }
                        if (getKsongType() != 0) {
                            if (getKsongType() != 3) {
                                setKSongMusicVisible(View.VISIBLE);
                            } else {
                                mActivity.getPreviewContainer().setFollowControlVisible(true);
                            }
                            mActivity.getRecordKSongView().showKSongChorusTip(getKsongType());

                        }
                    }
                    // The follow recorder and the observers both receive status 11 here, the same
                    // code the back-press re-record path sends.
                    if (mRecordManager != null) {
                        mRecordManager.updateFollowRecordStatus(11);
                    }
                    // A same-style take with nothing left hides the follow control and sends
                    // status 12 to the follow recorder.
                    if (mVideoList.size() == 0 && isSameStyleRecord()) {
                        mActivity.getPreviewContainer().setFollowControlVisible(false);
                        if (mRecordManager != null) {
                            mRecordManager.updateFollowRecordStatus(12);
                        }
                    }
                    if (mActivity.getRecordKSongView() != null) {
                        int startPosition = 0;
                        if (mKSongData != null && mKSongData.mMusicData != null) {
                            // Hot part: song start + remaining progress; full song: offset 0 +
                            // remaining progress.
                            startPosition = mKSongData.isRealHot() ? mKSongData.mMusicData.startPosition : offset;
                        }
                        mActivity.getRecordKSongView().seekto((long) (mRecordProgressBar.getProgress() * 1000) + startPosition, true);
                    }


                    notifyStatusChanged(11);
                    // Drops the speed of the removed segment so mSpeedList keeps matching
                    // mVideoList.
                    if (mSpeedList.size() > 0) {
                        mSpeedList.removeLast();
                    }
                    if (isResumeSticker()) {
                        mRecordManager.sendMessage2Lua("resetRecord");
                    }
                } else {
                    // First tap: the icon is selected and the bar highlights the last segment; the
                    // label changes to the delete text.
                    mRecordProgressBar.setShowDeleteLastTip(true);
                    mDeleteBtn.setSelected(true);
                    mTvRecordDelete.setText(ResourceReader.getString(R.string.ugc_record_delete));
                }

                doClickReport("shoot_delete", null);
                updateRecordStatus();
                updateStatue();
            }
        } else if (id == R.id.ugc_capture_record_album_container) { //选取本地视频
            if ("shoot_artist_plat".equals(mActivity.getPreLoc())) {
                MToast.showToastMessage(R.string.shoot_artist_mode_tip);
            } else {
                CaptureFlowLog.start(2);

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                            "video_album", "video_record", mActivity.getPageTag(), null
                            , mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                // Passes the page tag and the incoming music. Cartoon mode limits the picker to
                // videos and adds a tip.
                Bundle tmpBundle = new Bundle();
                tmpBundle.putString("pretag", mActivity.getPageTag());
                if (mActivity.getIncomingMusicData() != null) {
                    tmpBundle.putString("music_data", MusicData.toJSON(mActivity.getIncomingMusicData()));
                }
                if (mIsCartoonRecord) {
                    tmpBundle.putBoolean("video", true);
                    tmpBundle.putBoolean("photo", false);
                    tmpBundle.putBoolean("moment", false);
                    tmpBundle.putBoolean("show_more_video_view", false);
                    tmpBundle.putBoolean("is_cartoon", mIsCartoonRecord);
                    tmpBundle.putString("tips", ResourceReader.getString(R.string.cartoon_local_video_tip));
                }
                // Family upload mode opens the photo picker with the request key; other modes open
                // the video picker.
                if (mIsFamilyUploadMode) {
                    tmpBundle.putInt("ar_family_key", mReqCodeArFamilyKey);
                    LocalVideoActivity.launchActivity(mActivity, "photo", "page_from_ar_family",
                            mActivity.getPageTab(), mActivity.getPreLoc(), tmpBundle);
                } else {
                    LocalVideoActivity.launchActivity(BaseActivity.toRealActivity(mActivity), "video",
                            "page_from_default", "video_record", "album_icon", tmpBundle);
                }

                mActivity.setAlbumTipsVisibility(View.GONE);
            }
        } else if (id == R.id.ugc_capture_sticker_container) { //显示效果
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> stParams = new ArrayList<>(1);
                stParams.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraTypeName()));
                if (UgcSdk.getInstance().getStartData() != null
                        && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    stParams.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "sticker", "video_record", mActivity.getPageTag(), null
                        , mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, stParams);
            }
            mActivity.tuneupSticker();
        } else if (id == R.id.ugc_capture_ksong_music_container) {
            // The record controls are hidden while the dialog shows; its dismiss listener in
            // initDynamicView brings them back.
            if (mSongAllAndHotDialog != null) {
                mSongAllAndHotDialog.show();
                if (mKSongTypeSelectView != null) {
                    mKSongTypeSelectView.setVisibility(View.GONE);
                }
                mStickerBtn.setVisibility(View.GONE);
                mKSongMusicContainer.setVisibility(View.GONE);
                mRecordView.setVisibility(View.GONE);
                if (mKSongData != null) {
                    mSongAllAndHotDialog.setMusicType(mKSongData.isRealHot());
                }
            }
        }
        if(mActivity.getHeaderToolsView() != null){
            mActivity.getHeaderToolsView().setVisibility(View.GONE);
        }
    }

    /**
     * The "hfr" effect dims the sticker button to half opacity; other effects restore full
     * opacity.
     */
    public void setRecordType(String effectId) {
        if ("hfr".equals(effectId)) {
            if (mStickerBtn != null) {
                mStickerBtn.setAlpha(0.5f);
            }
        } else {
            if (mStickerBtn != null) {
                mStickerBtn.setAlpha(1f);
            }
        }
    }

    private void gotoPhotoShow(String photoPath, int photoWidth, int photoHeight) {
        Intent intent = new Intent();
        intent.setClass(mActivity, UgcVideoPreviewActivity.class);
        intent.putExtra("pretab", "video_record");
        intent.putExtra("pretag", mActivity.getPageTag());
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("photo_width", photoWidth);
        intent.putExtra("photo_height", photoHeight);
        // Upload type 2 and request code 2 are the same values goToNextPage uses for the preview
        // page.
        intent.putExtra("upload_video_type", 2);
        UgcSdk.getInstance().getStartData().resetGoodsInfo();
        mActivity.getRealActivity().startActivityForResult(intent, 2);
    }

    /**
     * 拍摄页开始拍摄
     */
    private void onClickCaptureRecordStart() {
        // If the recorded time is within 0.2 s of the maximum, the tap saves instead. In state 0
        // it stops the take and pauses the chorus countdown. Otherwise it hides the guide,
        // sticker, album and music switch, moves to state 0 and lets the countdown view call
        // startRecording, after a countdown or at once. It then flips the selected flag and, for
        // chorus or same-style takes, pauses the follow video and seeks it to the recorded
        // position.
        double capuredTime = (double) mRecordProgressBar.getProgress();
        // Example: with a 15 s maximum, 14.85 s gives (int) 15.05 = 15 and saves, while 14.7 s
        // gives 14 and toggles normally.
        if ((int) (capuredTime + 0.2) >= mRecordProgressBar.getMaxDuration()) {
            saveRecording();
            return;
        }
        if (mStartBtn.getState() == 0) {//停止录制
            stopRecording();
            mStartBtn.changeToState(1);

            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().pauseKSongCountDownPoint();
            }
        } else {
            logShoot(); //shoot show
            UgcCommonParams.setVideoTypeCommonParams("2");

            // A delete armed by a first tap is cancelled when a new take begins.
            if (mDeleteBtn.isSelected()) {
                mRecordProgressBar.setShowDeleteLastTip(false);
                mDeleteBtn.setSelected(false);
                mTvRecordDelete.setText(ResourceReader.getString(R.string.ugc_record_revert));
            }

            hideGuideView();
            mStickerBtn.setVisibility(View.GONE);
            mAlbumBtn.setVisibility(View.GONE);
            setKSongMusicVisible(View.GONE);
            mStartBtn.changeToState(0);

            // Both finishCountDown and startCapture call startRecording, so the take starts with
            // or without a countdown.
            mCountDownDisplayView.setDelayCapture(new IcountDownListener() {
                @Override
                public void startCountDown() {
                    if (mListener != null) {
                        mListener.onCountDownStart();
                    }
                    notifyStatusChanged(4);
                }

                @Override
                public void finishCountDown() {
                    startRecording();
                }

                @Override
                public void startCapture() {
                    startRecording();
                }
            });

            // The karaoke "recording" notice is reported before the first segment only.
            if (mVideoList.size() == 0 && isKSongMode() && UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "notice", "recording", mActivity.getPageTab(), mActivity.getPageTag(), null,
                        mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }

        // The selected flag follows the toggle: set while a take is starting or running, cleared
        // after a stop.
        mStartBtn.setSelected(!mStartBtn.isSelected());
        if ((getKsongType() == 3 || isSameStyleRecord()) && mRecordManager != null) {
            mRecordManager.pauseFollowVideo();
            mRecordManager.seekFollowVideo((long) (mRecordProgressBar.getProgress() * 1000));//seekto
        }
        if (getKsongType() != 0 && mActivity != null && mActivity.getRecordKSongView() != null) {
            mActivity.getRecordKSongView().hideKSongChorusTip();
        }
        updateRecordStatus();
        if (mKSongTypeSelectView != null) {
            mKSongTypeSelectView.setVisibility(View.GONE);
        }
    }

    private void logShoot() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraTypeName()));

            // The sticker id is taken from the effect's tag when that tag is a DuStickerItem.
            Sticker sticker = mRecordManager.getStickerEffect();
            DuStickerItem item = null;
            if (sticker != null && sticker.tag instanceof DuStickerItem) {
                item = (DuStickerItem) sticker.tag;
            }
            if (item != null) {
                params.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
                if (UgcSdk.getInstance().getStartData() != null
                        && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    params.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
            }
            if (!TextUtils.isEmpty(mRecordManager.getStickerTab())) {
                params.add(new AbstractMap.SimpleEntry<>("sticker_catg_name", mRecordManager.getStickerTab()));
            }
            if (isKSongMode() && UgcSdk.getInstance().getStartData() != null
                    && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                params.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
            }
            if (isKSongMode() && !isChorusGuest()) {
                params.add(new AbstractMap.SimpleEntry<>("type", isKSongHuaTongMode() ? "music" : "mv"));
            }

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("shoot",
                    mActivity.getPageTab(), mActivity.getPageTag(),
                    null, mActivity.getPreTab(), mActivity.getPreTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc, params);

        }
    }

    /**
     * Takes a family face capture once setFamilyRecordBtn has allowed it.
     */
    private void captureByAr() {
        if (mRecordManager != null && mFamilyFaceChecked) {
            mRecordManager.captureByAr();
            logShoot();
        }
    }

    /**
     * Sets the button states from the progress. Delete and save show while paused with progress.
     * Save is selected once progress reaches the minimum, or the full maximum for follow takes,
     * and never on the artist route. The progress text shows during a take, and the sticker and
     * original/tuning toggles depend on the mode. "record_success" is reported when save becomes
     * selected while it was not visible before.
     */
    private void updateRecordStatus() {
        int preSaveVisibility = mSaveBtn.getVisibility();
        boolean showDeleteView = !mStartBtn.isSelected() && mRecordProgressBar.getProgress() > 0;
        setDeleteAndSaveView(showDeleteView);

        if (isFollowRecord()) {
            mSaveBtn.setSelected(mRecordProgressBar.getProgress() >= mRecordProgressBar.getMaxDuration());
            mTvRecordSave.setSelected(mRecordProgressBar.getProgress() >= mRecordProgressBar.getMaxDuration());
        } else {
            // Example: a 3 s minimum with 3.0 s recorded selects save; 2.9 s does not.
            mSaveBtn.setSelected(mRecordProgressBar.getProgress() >= getMinDuration() && !"shoot_artist_plat".equals(mActivity.getPreLoc()));
            mTvRecordSave.setSelected(mRecordProgressBar.getProgress() >= getMinDuration());
        }

        if (preSaveVisibility != View.VISIBLE && mSaveBtn.isSelected()) {  //show
            doOtherKeyReport("display", "record_success", null);
        }

        // The text shows the progress with one decimal, for example "7.4", during a take and is
        // hidden once the maximum is reached.
        if (mStartBtn.isSelected() && mRecordView.getVisibility() == View.VISIBLE && mRecordProgressBar.getProgress() > 0) {
            initProgressText();
            mProgressText.setText(String.format("%.1f", mRecordProgressBar.getProgress()));
            if (mRecordProgressBar.getProgress() >= getMaxDuration()) {
                mProgressText.setVisibility(View.GONE);
            } else {
                mProgressText.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressText != null) {
                mProgressText.setVisibility(View.GONE);
            }
        }

        if (!mStartBtn.isSelected()) {
            if (isKSongHuaTongMode()) {
                mStickerBtn.setVisibility(View.GONE);
            } else {
                mStickerBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mStickerBtn.setVisibility(View.GONE);
        }

        // The original/tuning toggle shows only during a karaoke take; chorus type 3 hides the
        // original-vocal switch in the head bar.
        if (!mStartBtn.isSelected()) {
            mOriginalAndTuningView.setVisibility(View.GONE);
        } else {
            if (isKSongMode()) {
                mOriginalAndTuningView.setVisibility(View.VISIBLE);
                if (getKsongType() == 3) {
                    if(mActivity.getHeadBarView() != null){
                        mActivity.getHeadBarView().setOriginalSingVisible(false);
                    }
                } else {
                    if(mActivity.getHeadBarView() != null){
                        mActivity.getHeadBarView().setOriginalSingVisible(true);
                    }
                }
            }
        }
    }

    /**
     * show = true makes the four delete and save views visible. Otherwise delete becomes INVISIBLE
     * and save shows only when progress has reached the minimum, outside follow and family upload
     * modes, which can happen during a take.
     */
    private void setDeleteAndSaveView(boolean show) {
        if (show) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mLlRecordDelete.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
            mLlRecordSave.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mLlRecordDelete.setVisibility(View.INVISIBLE);
            mSaveBtn.setVisibility(View.GONE);
            mLlRecordSave.setVisibility(View.GONE);
            if (!isFollowRecord() && !isFamilyUploadMode()) {
                if (mRecordProgressBar.getProgress() >= getMinDuration()) {
                    mSaveBtn.setVisibility(View.VISIBLE);
                    mLlRecordSave.setVisibility(View.VISIBLE);
                } else {
                    mSaveBtn.setVisibility(View.GONE);
                    mLlRecordSave.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setMusicData(MusicData musicData) {
        this.mMusicData = musicData;
        prepareMusicPlayerbyMusicData();
    }

    /**
     * Creates the preview player on first use and configures it from mMusicData. Once prepared, if
     * nothing is recorded, it seeks to progress × 1000 + 100, that is 100 ms. Null music destroys
     * the player and drops it.
     */
    private void prepareMusicPlayerbyMusicData() {
        if (mMusicData != null) {
            if (mPreviewMusicPlayer == null) {
                mPreviewMusicPlayer = new PreviewMusicPlayer();
                mPreviewMusicPlayer.setOnPreparedListener(new PreviewMusicPlayer.MediaPlayerListener() {
                    @Override
                    public void onMediaPlayerPrepared(IMediaPlayer player) {
                        //保证预览时 音乐进度和lrc对齐
                        if (mPreviewMusicPlayer != null && mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0) {
                            int afterPlayLrcTime = (int) (mRecordProgressBar.getProgress() * 1000 + 100);
                            mPreviewMusicPlayer.seekByVideo(afterPlayLrcTime);
                        }
                    }
                });
            }
            // Karaoke types 1 and 2 put the player in karaoke mode.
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

    /**
     * Does nothing until the previous stop has completed. Marks a take as running, then returns
     * when the camera is not previewing, unless huatong is selected in karaoke. It disables the
     * buttons, reports the tap, logs the music's first play once, and starts the audio recorder
     * with a new .aac path in huatong mode or the camera recorder otherwise. A failed start
     * re-enables the buttons. Observers receive status 7 with isPressedRecord set.
     */
    protected void startRecording() {
        if (!isStopSuccess) {
            return;
        }


        mIsRecording = true;
        isStartSuccess = false;
        if (!mRecordManager.isPreviewing() && !(isKSongMode() && mKSongTypeSelectView.isHuaTong())) {
            return;
        }

        setButtonEnable(false);
        if (isKSongMode() && mActivity.getPreviewContainer() != null) {
            mActivity.getPreviewContainer().setFollowControlVisible(false);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
            LinkedList<Pair<String, String>> externList = new LinkedList<>();
            externList.add(new Pair<String, String>("type", "shoot"));
            // HEVC is reported as "1" when the config enables it and a "video/hevc" codec is
            // available.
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
                // Music played neither on the web nor already logged is reported once;
                // isPlayedExceptH5 blocks repeats for the same MusicData.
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
            // The file name is the current time in milliseconds, which keeps the segment names
            // apart.
            String audioPath = UgcFileManager.getKSongAudioRecordModeAbsolutePath(System.currentTimeMillis() + ".aac");
            canRecordingContinue = mKSongHuaTongModeAudioRecordManager.startRecording(audioPath);
        } else {
            mRecordManager.setIsKsongMode(isKSongMode());
            canRecordingContinue = mRecordManager.startRecording();

        }
        // The recorder refused to start; the buttons are enabled again so the user can retry.
        if (!canRecordingContinue) {
            setButtonEnable(true);
        }


        OnRecordingStatusChangeObserver.Condition condition = new OnRecordingStatusChangeObserver.Condition((long) (mRecordProgressBar.getProgress() * 1000));
        condition.isPressedRecord = true;
        notifyStatusChanged(7, condition);
    }

    /**
     * Does nothing until onStartSuccess has run. It marks a stop as pending, sends pause messages
     * to the sticker unless the sticker ended the take itself, disables the buttons, reports, and
     * stops the recorder for the current mode. It then pauses music and lyrics and tells the
     * listener and the observers.
     */
    protected void stopRecording() {
        if (!isStartSuccess) {
            return;
        }
        isStopSuccess = false;
        if (hasStickerEndCallBack) {
            hasStickerEndCallBack = false;
        } else {
            // Mode 1 stickers receive "pauseRecord"; mode 2 stickers receive "pauseRecord" and
            // then "resetRecord".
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
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_record_pause", mActivity.getPageTab(), mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, extralList);
        }
        boolean canStopRecording = true;
        if (isKSongHuaTongMode()) {
            canStopRecording = mKSongHuaTongModeAudioRecordManager.stopRecording();
        } else {
            canStopRecording = mRecordManager.stopRecording();
        }
        // The recorder refused to stop; the buttons are enabled again.
        if (!canStopRecording) {
            setButtonEnable(true);
        }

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
     * True on the karaoke screen for types other than 0 and 3 when the selector is set to huatong.
     * The selector view must already be bound.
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
     * If a take is running, sets mNeedMerge, moves the button to state 1 and stops; onStopSuccess
     * then merges. Otherwise it merges now, cancels any armed delete and notifies status 13.
     */
    protected void saveRecording() {
        //录制中点保存则停止录制并保存
        if (isKSongHuaTongMode()) {
            if (mKSongHuaTongModeAudioRecordManager != null && mKSongHuaTongModeAudioRecordManager.isRecording()) {
                mNeedMerge = true;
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

    /**
     * When a report callback is set and free space is under 50 MB (52 428 800 bytes), it shows a
     * toast, reports and stops. In huatong mode the length check and the AAC append run on the io
     * pool, and goToNextPage is posted back. In video mode an earlier merge is cancelled, the
     * length is checked on the io pool, and MergeTask is started on the main thread.
     */
    private void mergeFile() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(15, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null, null, null, null, null);
        }
        if (UgcFileManager.getAvailableSize() < 50 * 1024 * 1024 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            MToast.showToastMessage(R.string.has_not_enough_sdcard_size);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, mActivity.getPageTab(), mActivity.getPageTag(), mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), "error_mixtrue", "1544", ResourceReader.getString(R.string.has_not_enough_sdcard_size), null, null);
            return;
        }
        if (isKSongHuaTongMode()) {
            //文件的片段合成
            if (mKSongHuaTongModeAudioRecordManager != null && !ListUtils.isEmpty(mKSongHuaTongModeAudioRecordManager.getAudioRecordPathList())) {
                // The duration check and the AAC append run on the io pool; the toast and the next
                // page are posted back to the main thread.
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Too little recorded in total: a toast is posted and no merge starts.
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
                            // The merged file name is the current time in milliseconds plus
                            // "_merge".
                            final String audioPath = UgcFileManager.getKSongAudioRecordModeAbsolutePath(System.currentTimeMillis() + "_merge" + ".aac");
                            if (VLogMultiAudioMixer.appendAacList(mKSongHuaTongModeAudioRecordManager.getAudioPlayDataList(), audioPath, null)) {
                                SafeHandler.getInst().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goToNextPage(audioPath, null);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            if (mVideoList.size() > 0) {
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
                        // Posted so that the AsyncTask is created and run from the main thread,
                        // which onPreExecute needs to show its dialog. The live mVideoList is
                        // passed as the input.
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

    /**
     * The start button follows enable. During a follow take that is below its maximum, a disable
     * request still leaves save enabled. Example: follow progress 6 s of 12 s with enable = false
     * disables start but keeps save enabled. Before binding both values are stored.
     */
    public void setButtonEnable(boolean enable) {
        boolean ioEnabled = enable;
        if (isFollowRecord() && !enable && mRecordProgressBar != null
                && mRecordProgressBar.getProgress() < mRecordProgressBar.getMaxDuration()) {
            ioEnabled = true;
        }
        if (mSaveBtn != null) {
            mSaveBtn.setEnabled(ioEnabled);
        } else {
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
        // The guide shows only when the controls are visible, the guide flag is set, and photo
        // mode is off.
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

    /**
     * Sends the speed to the recorder and the preview player, so both change speed together, and
     * reports the chosen speed.
     */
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
        String speedLog = SpeedData.formartSpeedLog(speed);
        extralList.add(new AbstractMap.SimpleEntry<>("type", speedLog));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup_choose",
                    "video_record", null, null, mActivity.getPreTab(), mActivity.getPageTag(), UgcSdk.getInstance().getStartData().mPreLoc, extralList);
        }
    }

    @Override
    public View getRecordPreview() {
        return mActivity.getPreviewContainer();
    }

    /**
     * Recorded length in milliseconds, 0 before the bar is bound.
     */
    @Override
    public long getRecordDuration() {
        return mRecordProgressBar == null ? 0 : (long) (mRecordProgressBar.getProgress() * 1000);
    }

    /**
     * Reacts to follow-player info events with what == 3. For plain follow takes it shows a
     * configured tip once, guarded by a preference flag. For same-style takes, on the first such
     * event, it starts the follow video if nothing is recorded and sizes the double-click overlay
     * to the follow window at its stored preview position.
     */
    @Override
    public void onFollowPlayerInfo(IPlayer mp, int what, int extra) {
        if (what == 3) {
            if (isFollowRecord()) {
                String followDesc = PreferenceUtils.getString("follow_record_audio_desc");
                boolean haveRemind = PreferenceUtils.getBoolean("follow_record_audio_have_remind", false);
                if (!TextUtils.isEmpty(followDesc) && !haveRemind) {
                    PreferenceUtils.putBoolean("follow_record_audio_have_remind", true);
                    MToast.showToastMessage(followDesc, 2000, Gravity.CENTER);
                }
            } else if (isSameStyleRecord() && !mSameStyleVideoAutoStart) {
                if (mRecordManager != null) {
                    mSameStyleVideoAutoStart = true;
                    if (mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0) {
                        mRecordManager.startFollowVideo();
                    }
                    // A window size of 0 in either dimension leaves the overlay hidden.
                    int[] size = mRecordManager.getFollowVideoWindowSize();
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

    /**
     * Rewinds the follow video when it ends. Same-style takes start it again and keep the control
     * hidden; other modes pause it and show the control.
     */
    @Override
    public void onFollowPlayerComplete() {
        if (mRecordManager != null) {
            mRecordManager.seekFollowVideo(0);
            //跟拍不需要用户操作
            if (isSameStyleRecord()) {
                mRecordManager.startFollowVideo();
                mActivity.getPreviewContainer().setFollowControlVisible(false);
            } else {
                mRecordManager.pauseFollowVideo();
                mActivity.getPreviewContainer().setFollowControlVisible(true);
            }
        }
    }

    /**
     * Switches the preview player between the original and the accompaniment, and reports the tap.
     */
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

    /**
     * Builds the volume dialog on first use. The record controls hide while it shows and come back
     * on dismiss. The slider range 0 to 100 maps to volumes 0.0 to 1.0 for the preview music and
     * the follow audio and is stored in mKSongData. The slider starts at volume × 100, or 100
     * without karaoke data.
     */
    @Override
    public void onTuningViewClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("tone",
                    "video_record", "karaoke_record", null, mActivity.getPreTab(), mActivity.getPageTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mKSongVolumeDialog == null) {
            mKSongVolumeDialog = new KSongVolumeDialog(mActivity.getRealActivity());
            mKSongVolumeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mRecordView.setVisibility(View.VISIBLE);
                    mOriginalAndTuningView.setVisibility(View.VISIBLE);
                    initProgressText();
                    mProgressText.setVisibility(View.VISIBLE);

                }
            });
            mKSongVolumeDialog.setVolumeListener(new KSongVolumeDialog.KSongVolumeListener() {
                @Override
                public void onVolumeChange(int progress) {
                    // Example: slider 35 sets volume 0.35.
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
        mKSongVolumeDialog.setProgress(mKSongData != null ? (int) (mKSongData.mVolume * 100) : 100);
    }

    public MusicData getMusicData() {
        return mMusicData;
    }

    /**
     * recordAudioPath is the merged video or the merged huatong AAC; originVideoPath is set only
     * by cartoon recording. The method writes the final draft fields for the entry route: music by
     * the follow, karaoke, plain order, cleared edit-stage data, karaoke and same-style data,
     * duration and speeds. Then, if the output file exists, it opens the cartoon page or the
     * preview page with request code 2.
     */
    private void goToNextPage(String recordAudioPath, String originVideoPath) {
        // Cartoon recording updates the original video's mark with empty values.
        if (originVideoPath != null) {
            // 更新漫剧视频的类型标签
            VideoMarkManager videoMarkManager = new VideoMarkManager();
            // 更新漫剧标签
            videoMarkManager.updateCartoonVideoSignInfo(originVideoPath, "",
                    "");
        }

        if (UgcStartDataManager.enterFrom == 2) {  // 编辑模式
            if (mDraftBackUpBean != null) {
                // 跟拍相关数据
                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                    // Keeps the follow music id that is already stored in the backup draft.
                    VideoFollowData videoFollowData = VideoFollowData.parse(mDraftBackUpBean.getFollowData());
                    if (videoFollowData != null && !TextUtils.isEmpty(videoFollowData.getFollowMusicId())) {
                        mVideoFollowData.setFollowMusicId(videoFollowData.getFollowMusicId());
                    }

                    mDraftBackUpBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));
                    if (!mIsOpenRecordAudio) {  // 是否打开录音
                        if (mVideoFollowData != null && FileUtils.isExists(mVideoFollowData.getFollowRecordAudioPath())) {
                            MusicData musicData = new MusicData();
                            musicData.localPath = mVideoFollowData.getFollowRecordAudioPath();
                            musicData.mVolume = 1.0f;
                            mFollowMusicData = musicData;
                            mDraftBackUpBean.setMusicData(MusicData.toJSON(musicData));
                            mDraftBackUpBean.setOriginMusicVolume(0f);
                        }
                    } else {
                        mDraftBackUpBean.setMusicData(null);
                        mDraftBackUpBean.setOriginMusicVolume(1.0f);
                    }
                }
                // k歌相关数据
                else if (mKSongData != null) {
                    if (mKSongData.mMusicData != null) {
                        mKSongData.mMusicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                        // 伴奏文件存在时使用伴奏本地路径
                        if (FileUtils.isExists(mKSongData.mMusicData.bgAccompanimentLocalPath)) {
                            mKSongData.mMusicData.localPath = mKSongData.mMusicData.bgAccompanimentLocalPath;
                        }
                    }
                    mDraftBackUpBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                    mDraftBackUpBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
                    // The headset flag is derived from the stored segments. Repair is turned on
                    // when both the config and the song allow it.
                    mKSongData.mIsWearHeadset = VideoDraftTempBean.isWareHeadset4KSong(mDraftBackUpBean.getVideoTempData());
                    mKSongData.mIsOpenRepair = mKSongData.isAutoRepairFromConfig() && mKSongData.isCanRepair();    // 修复的开关
                } else {
                    if (mMusicData != null) {
                        mMusicData.mVolume = 1.0f;
                        mDraftBackUpBean.setOriginMusicVolume(0f);
                        mDraftBackUpBean.setMusicData(MusicData.toJSON(mMusicData));
                    } else {
                        mDraftBackUpBean.setMusicData(null);
                        mDraftBackUpBean.setOriginMusicVolume(1.0f);
                    }
                }
                // Data from earlier edit stages is cleared, so the next page receives none of it.
                mDraftBackUpBean.setCoverPath(null);
                mDraftBackUpBean.setEffectData(null);
                mDraftBackUpBean.setLocalAlbumEditThemeData(null);
                mDraftBackUpBean.setVideoSubtitleData(null);
                mDraftBackUpBean.setVideoSubtitleConfig(null);
                mDraftBackUpBean.setImageQualityStatus(null);
                // The KTV voice effect is set only for karaoke when the config switch is on;
                // otherwise the voice data is cleared.
                boolean isEnableChangeMode = (mKSongData != null) && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch;
                mDraftBackUpBean.setFakeVoiceData(isEnableChangeMode ? FakeVoiceInfo.toJson(FakeVoiceInfo.getKTVEffect()) : null);
                mDraftBackUpBean.setPreviewStickerData(null);
                mDraftBackUpBean.setKSong(KSongData.toJson(mKSongData));
                mDraftBackUpBean.setSelectShootDuration(mMaxDuration);
                mDraftBackUpBean.setGoodsInfo(null);
                mDraftBackUpBean.setSameStyleVideoData(SameStyleVideoInfo.toJson(mSameStyleVideoInfo));

                // K歌时更新音乐数据
                if (mKSongData != null) {
                    // Karaoke writes its track again after the cleared fields, so the draft stores
                    // the track with the adjusted volume and path.
                    mDraftBackUpBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                }

                // 倍速
                if (!ListUtils.isEmpty(mSpeedList)) {
                    // Example: speeds [1.0, 0.5] set status "1"; a list of 1.0 values leaves the
                    // default status.
                    SpeedData speedData = new SpeedData();
                    speedData.setRecordSpeedList(mSpeedList);
                    for (Float speed : mSpeedList) {
                        if (speed != 1.0f) {
                            speedData.mSpeedStatus = "1";
                            break;
                        }
                    }
                    mDraftBackUpBean.setSpeedData(speedData.toJson().toString());
                }

                DraftManager.getInstance().updateDraftBeanAndDB(mDraftBackUpBean, false);
            }
        } else if (UgcStartDataManager.enterFrom == 1) { // 拍摄模式
            // Shooting route: the HFR flag is set from the current record type, then music is
            // written by the follow, karaoke, plain order.
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                draftBean.setIsHFR("hfr".equals(RecordTypeConfig.getCurrentType()) ? 1 : 0);
            }
            if (draftBean != null && mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                mVideoFollowData.setFollowMusicId(mHePaiMusicId);
                draftBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));
                if (!mIsOpenRecordAudio) {
                    if (mVideoFollowData != null && FileUtils.isExists(mVideoFollowData.getFollowRecordAudioPath())) {
                        MusicData musicData = new MusicData();
                        musicData.localPath = mVideoFollowData.getFollowRecordAudioPath();
                        musicData.mVolume = 1.0f;
                        mFollowMusicData = musicData;
                        draftBean.setMusicData(MusicData.toJSON(musicData));
                        draftBean.setOriginMusicVolume(0f);
                    }
                } else {
                    draftBean.setMusicData(null);
                    draftBean.setOriginMusicVolume(1.0f);
                }
            } else if (mKSongData != null) {
                if (mKSongData.mMusicData != null) {
                    mKSongData.mMusicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                    // 伴奏文件存在时使用伴奏本地路径
                    if (FileUtils.isExists(mKSongData.mMusicData.bgAccompanimentLocalPath)) {
                        mKSongData.mMusicData.localPath = mKSongData.mMusicData.bgAccompanimentLocalPath;
                    }
                }
                if (draftBean != null) {

                    draftBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                    draftBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
                    mKSongData.mIsWearHeadset = VideoDraftTempBean.isWareHeadset4KSong(draftBean.getVideoTempData());
                    // Huatong takes store the merged audio path in the karaoke data and clear the
                    // local album data.
                    mKSongData.isKSongHuaMode = mKSongTypeSelectView != null ? mKSongTypeSelectView.isHuaTong() : false;
                    if (mKSongData.isKSongHuaMode) {
                        draftBean.setLocalAlbumData(null);
                        mKSongData.mKSongHuaTongRecordPath = recordAudioPath;
                    }
                    mKSongData.mIsOpenRepair = mKSongData.isAutoRepairFromConfig() && mKSongData.isCanRepair();
                }
            } else {
                if (draftBean != null) {
                    if (mMusicData != null) {
                        mMusicData.mVolume = 1.0f;
                        draftBean.setOriginMusicVolume(0f);
                        draftBean.setMusicData(MusicData.toJSON(mMusicData));
                    } else {
                        draftBean.setMusicData(null);
                        draftBean.setOriginMusicVolume(1.0f);
                    }
                }
            }
            if (draftBean != null) {
                draftBean.setCoverPath(null);
                draftBean.setVideoSubtitleData(null);
                draftBean.setVideoSubtitleConfig(null);
                draftBean.setEffectData(null);
                draftBean.setLocalAlbumEditThemeData(null);
                // Huatong takes get the default effect as their theme; other takes have the theme
                // cleared.
                if (isKSongHuaTongMode()) {
                    draftBean.setLocalAlbumThemeData(EffectInfo.toJSON(EffectInfoManager.getDefEffectInfo()));
                } else {
                    draftBean.setLocalAlbumThemeData(null);
                }
                boolean isEnableChangeMode = (mKSongData != null) && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch;
                draftBean.setFakeVoiceData(isEnableChangeMode ? FakeVoiceInfo.toJson(FakeVoiceInfo.getKTVEffect()) : null);
                draftBean.setPreviewStickerData(null);
                draftBean.setBeautyData(null);
                draftBean.setKSong(KSongData.toJson(mKSongData));
                draftBean.setSameStyleVideoData(SameStyleVideoInfo.toJson(mSameStyleVideoInfo));
                draftBean.setSelectShootDuration(mMaxDuration);
                draftBean.setGoodsInfo(null);
                draftBean.setImageQualityStatus(null);

                if (!ListUtils.isEmpty(mSpeedList)) {
                    SpeedData speedData = new SpeedData();
                    speedData.setRecordSpeedList(mSpeedList);
                    for (Float speed : mSpeedList) {
                        if (speed != 1.0f) {
                            speedData.mSpeedStatus = "1";
                            break;
                        }
                    }
                    draftBean.setSpeedData(speedData.toJson().toString());
                }
                if (mIsCartoonRecord && !TextUtils.isEmpty(originVideoPath)) {
                    CartoonBean cartoonBean = new CartoonBean();
                    cartoonBean.originVideoPath = originVideoPath;
                    draftBean.setCartoonData(cartoonBean.toJsonString());
                }

            }
            // The topic is chosen from the segment stickers before the draft is saved.
            updateTopic(draftBean);
            DraftManager.getInstance().updateDraftBeanAndDB(draftBean, false);


        }
        // Opens the next page only when FileUtils.isExists reports the output present; otherwise
        // the draft update and the guide report are all that happen.
        if (FileUtils.isExists(recordAudioPath)) {
            updateRecordStatus();
            DraftManager.getInstance().updateDraftVideoPath(recordAudioPath);
            if (mIsCartoonRecord) {
                CartoonVideoProduceActivity.launchActivity(mActivity, recordAudioPath,
                        MusicData.toJSON(mMusicData), 2,
                        1, CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE,
                        "video_record", mActivity.getPageTag());
            } else {
                Intent videoIntent = new Intent();
                videoIntent.setClass(mActivity, UgcVideoPreviewActivity.class);
                videoIntent.putExtra("pretab", "video_record");
                videoIntent.putExtra("pretag", mActivity.getPageTag());
                videoIntent.putExtra("video_path", recordAudioPath);
                videoIntent.putExtra("sframe_path",
                        mRecordManager.getSampleOriginFrameFile());
                videoIntent.putExtra("is_shoot_timing",
                        !ListUtils.isEmpty(mShootingTimingPointsList));
                videoIntent.putExtra("upload_video_type", 2);
                videoIntent.putExtra("onlyPreview", false);
                videoIntent.putExtra("is_need_save_local", true);
                UgcSdk.getInstance().getStartData().resetGoodsInfo();
                // Music passed on: the follow audio for follow takes, then the karaoke track, then
                // plain music, which may be null.
                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath()) && mFollowMusicData != null) {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mFollowMusicData));
                } else if (mKSongData != null && mKSongData.mMusicData != null) {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mKSongData.mMusicData));
                } else {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mMusicData));
                }
                videoIntent.putExtra("is_follow_record_video", isFollowRecord());
                mActivity.getRealActivity().startActivityForResult(videoIntent, 2);
            }
        }
        doReportFirstShootGuideAction();
    }

    public void onActivityStop() {
        resetCountDown();
    }

    /**
     * Acts only while a countdown is running: it destroys the countdown, resets the button,
     * notifies the observers with status 5, and with nothing recorded brings back the album and
     * the karaoke switch.
     */
    private void resetCountDown() {
        if (mCountDownDisplayView != null && mCountDownDisplayView.isCountDowning()) {
            mCountDownDisplayView.destroy();
            if (mListener != null) {
                mListener.cancelCountDown();
            }
            mStartBtn.changeToState(1);
            mStartBtn.setSelected(false);
            updateRecordStatus();
            notifyStatusChanged(5);
            updateStatue();
            // 尚未录制时恢复相册与K歌音乐入口
            if (mRecordProgressBar.getProgress() == 0.0f) {
                if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isFollowMode()) {
                    setAlbumVisible(View.VISIBLE);
                }
                setKSongMusicVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true to let the host handle back and false when handled here. A running countdown is
     * cancelled, and back during a take (state 0) is ignored. On the shooting route, karaoke with
     * segments offers to re-record or choose another song, other modes with segments confirm
     * quitting and delete the draft, and with nothing recorded the draft is deleted and the page
     * closes. The draft-box route confirms discarding the edit; other routes return true.
     */
    public boolean onBackPressed() {
        if (mCountDownDisplayView != null && mCountDownDisplayView.isCountDowning()) {
            resetCountDown();
            return false;
        }
        if (mStartBtn != null && mStartBtn.getState() == 0) {
            return false;
        }
        if (UgcStartDataManager.enterFrom == 1) {
            if (isKSongMode()) {
                if (mVideoList.size() > 0) {
                    ActionSheetDialog dialog = new ActionSheetDialog(mActivity.getRealActivity());
                    dialog.addSheetItem(mActivity.getResources().getString(R.string.ugc_capture_capture_ksong_again_record), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Removes segments from last to first, so each call to the bar's
                            // deleteLast matches the path at index i - 1, which is deleted on the
                            // shooting route.
                            int count = mVideoList.size();
                            for (int i = count; i > 0; i--) {
                                mRecordProgressBar.deleteLast();
                                if (mPreviewMusicPlayer != null) {
                                    mPreviewMusicPlayer.seekByVideo((int) (mRecordProgressBar.getProgress() * 1000));
                                }
                                if (UgcStartDataManager.enterFrom == 1) {
                                    String recordPath = mVideoList.get(i - 1);
                                    if (!TextUtils.isEmpty(recordPath)) {
                                        new File(recordPath).delete();
                                    }
                                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getCurrentEditDraft();
                                    DraftManager.getInstance().deleteDraftLatestTempPathDb(videoDraftBean);
                                } else if (UgcStartDataManager.enterFrom == 2) {
                                    String recordPath = mVideoList.get(mVideoList.size() - 1);
                                    VideoDraftBean backDraftBean = DraftManager.getInstance().getCurrentEditDraftBackUp();
                                    DraftManager.getInstance().deleteDraftLatestTempPathDb(backDraftBean);
                                }
                                if (mRecordManager != null) {
                                    mRecordManager.updateFollowRecordStatus(11);
                                }
                                notifyStatusChanged(11);
                            }
                            // The list is cleared after the loop instead of inside it.
                            mVideoList.clear();
                            if (mListener != null) {
                                mListener.onDeleteAllVideo();
                                if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isFollowMode()) {
                                    setAlbumVisible(View.VISIBLE);
                                }
                                if (getKsongType() != 3) {
                                    setKSongMusicVisible(View.VISIBLE);
                                } else {
                                    mActivity.getPreviewContainer().setFollowControlVisible(true);
                                }
                                if (getKsongType() != 0 && mKSongData != null
                                        && mActivity.getRecordKSongView() != null
                                        && mKSongData.mMusicData != null) {
                                    mActivity.getRecordKSongView().seekto(mKSongData.mMusicData.startPosition, false);
                                }
                            }
                            if (isResumeSticker()) {
                                mRecordManager.sendMessage2Lua("resetRecord");
                            }
                            updateRecordStatus();
                            updateStatue();
                        }
                    });
                    dialog.addSheetItem(mActivity.getResources().getString(R.string.ugc_capture_capture_ksong_for_select_music), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mActivity.finish();
                        }
                    });
                    dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).show();
                } else {
                    mActivity.finish();
                }
            } else {
                if (mVideoList.size() > 0) {
                    String defaultQuitMessage = mActivity.getResources().getString(R.string.ugc_capture_quit_message);
                    String mQuitMessage = defaultQuitMessage;
                    // First-time users with switch 1 see the configured give-up text, or the
                    // built-in one when that text is empty.
                    if (FirstlyShootGuideConfig.isFirstShootUser()
                            && UgcSdk.getInstance().getStartData() != null
                            && UgcSdk.getInstance().getStartData().firstlyShootGiveUpTextSwitch == 1) {
                        mQuitMessage = !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootGiveUpText) ?
                                UgcSdk.getInstance().getStartData().firstlyShootGiveUpText :
                                mActivity.getResources().getString(R.string.ugc_firstly_shoot_exit_dialog_ext);
                    }
                    backCheckedDialog = new CommonDialog(mActivity.getRealActivity())
                            .setMainTitle(R.string.ugc_capture_quit)
                            .setMessageOne(mQuitMessage)
                            .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletes the current draft, sets result 1 and closes the page
                                    // when such a draft exists.
                                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getCurrentEditDraft();
                                    if (videoDraftBean != null) {
                                        DraftManager.getInstance().deleteDraft(videoDraftBean.getDraftName(), false);
                                        backCheckedDialog.cancel();
                                        UgcSdk.getInstance().setResult(mActivity, 1, null);
                                        mActivity.getRealActivity().finish();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.ugc_capture_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    backCheckedDialog.cancel();
                                }
                            });
                    backCheckedDialog.show();
                } else {
                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getCurrentEditDraft();
                    if (videoDraftBean != null) {
                        DraftManager.getInstance().deleteDraft(videoDraftBean.getDraftName(), false);
                    }
                    UgcSdk.getInstance().setResult(mActivity, 1, null);
                    mActivity.finish();
                }
            }
        } else if (UgcStartDataManager.enterFrom == 2) {
            backCheckedDialog = new CommonDialog(mActivity.getRealActivity())
                    .setMainTitle(R.string.ugc_capture_cancel_edit_draft)
                    .setMessageOne(R.string.ugc_capture_cancel_edit_draft_message)
                    .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Discards the backup copy of the edited draft before closing the
                            // page.
                            DraftManager.getInstance().deleteDraftBackUp(1, false, true);
                            UgcSdk.getInstance().setResult(mActivity, 1, null);
                            backCheckedDialog.cancel();
                            mActivity.finish();
                        }
                    })
                    .setNegativeButton(R.string.ugc_capture_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            backCheckedDialog.cancel();
                        }
                    });
            backCheckedDialog.show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if(mFirstShootGuideView != null){
            mFirstShootGuideView.resume();
        }

        // Restarts the same-style follow video from 0 if onPause paused it before anything was
        // recorded.
        if (isSameStyleRecord() && mSameStyleRecordPaused) {
            if (mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
                mRecordManager.seekFollowVideo(0);
                mRecordManager.startFollowVideo();
                if (mActivity.getPreviewContainer() != null)
                    mActivity.getPreviewContainer().setFollowControlVisible(false);
            }
        }
    }

    @Override
    public void onPause() {
        // A running camera take is stopped so its segment is kept as if paused. Chorus and
        // same-style follow videos are paused when nothing is recorded, and same-style remembers
        // to restart in onResume.
        if (mRecordManager != null && mRecordManager.isRecording()) {
            stopRecording();
            mStartBtn.changeToState(1);
            updateRecordStatus();
            updateStatue();
        }

        if (getKsongType() == 3 && mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
            mRecordManager.pauseFollowVideo();
            if (mActivity.getPreviewContainer() != null)
                mActivity.getPreviewContainer().setFollowControlVisible(true);
        }

        if (isSameStyleRecord() && mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
            mSameStyleRecordPaused = true;
            mRecordManager.pauseFollowVideo();
            if (mActivity.getPreviewContainer() != null)
                mActivity.getPreviewContainer().setFollowControlVisible(false);
        }

        if(mFirstShootGuideView != null){
            mFirstShootGuideView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The cover task's listener is detached so a late result does not reach this module.
        if (mFirstVideoLoadTask != null) {
            mFirstVideoLoadTask.cancel();
            mFirstVideoLoadTask.setOnResultListener(null);
        }

        if (mMergeTask != null) {
            mMergeTask.cancelTask();
        }
        if (mFirstShootGuideView != null) {
            mFirstShootGuideView.destroy();
        }

        if (backCheckedDialog != null && backCheckedDialog.isShowing()) {
            backCheckedDialog.cancel();
        }

        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.onDestroy();
            mPreviewMusicPlayer = null;
        }

        if (mAudioFocusController != null) {
            mAudioFocusController = null;
        }

        // Releases the receiver registered in registerHeadsetReceiver.
        if (mHeadsetReceiver != null) {
            mActivity.getRealActivity().unregisterReceiver(mHeadsetReceiver);
        }
    }

    /**
     * Minimum in seconds from the start data, or 3 when there is none.
     */
    private int getMinDuration() {
        if (UgcSdk.getInstance().getStartData() != null) {
            return UgcSdk.getInstance().getStartData().minDuration;
        }
        return 3;
    }

    /**
     * The bar's maximum when non-zero, else the start data's maximum, else 15 s.
     */
    public int getMaxDuration() {
        int duration = 0;
        if (mRecordProgressBar != null) {
            duration = mRecordProgressBar.getMaxDuration();
        }
        if (duration != 0) {
            return duration;
        }
        if (UgcSdk.getInstance().getStartData() != null) {
            return UgcSdk.getInstance().getStartData().maxDuration;
        }
        return 15;
    }

    public boolean isFollowRecord() {
        //跟拍录制
        return (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath()));
    }

    public boolean isFollowMode() {
        //包含跟拍录制、k歌跟唱和同款录制
        return isFollowRecord() || getKsongType() == 3 || !SameStyleVideoInfo.isNull(mSameStyleVideoInfo);
    }

    /**
     * onStartSuccess checks this and does not start preview music for follow takes and chorus type
     * 3.
     */
    private boolean isWithoutMusicPlayer() {
        //k歌、跟拍录制不需要音乐播放
        return isFollowRecord() || getKsongType() == 3;
    }

    public void setRecordListener(RecordManager.OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setListener(OnRecordListener listener) {
        mListener = listener;
    }

    /**
     * Before binding the value is stored. A selected icon means the next tap deletes; the label
     * shows the action that tap will perform.
     */
    public void setShowDeleteTip(boolean isShowDelete) {
        if (!isViewInit()) {
            setShowDeleteTipInitShow = isShowDelete;
            return;
        }
        mDeleteBtn.setSelected(isShowDelete); //按钮样式为反转样式
        mTvRecordDelete.setText(isShowDelete ? ResourceReader.getString(R.string.ugc_record_delete) : ResourceReader.getString(R.string.ugc_record_revert)); //按钮文案为待执行操作文案
        mRecordProgressBar.setShowDeleteLastTip(isShowDelete);
    }

    /**
     * Cartoon mode hides the sticker button unless the camera buttons include "comic_sticker",
     * hides the tab bar, and shows the cartoon album placeholder unless a thumbnail is already
     * there. Each view that is not bound yet gets its value deferred.
     */
    public void setIsCartoonRecord(boolean isCartoonRecord) {
        mIsCartoonRecord = isCartoonRecord;
        if (mIsCartoonRecord) {
            if(mRecordManager != null){
                mRecordManager.setOverrideDefaultParm(true);
            }
            if (mStickerBtn != null) {
                mStickerBtn.setVisibility(View.GONE);
            } else {
                mStickerBtnInitVisible = View.GONE;
            }
            if(UgcSdk.getInstance().getStartData().getCameraBtns() != null && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0){
                for(String key:UgcSdk.getInstance().getStartData().getCameraBtns()){
                    if(TextUtils.equals(key, "comic_sticker")){
                        if (mStickerBtn != null) {
                            mStickerBtn.setVisibility(View.VISIBLE);
                        } else {
                            mStickerBtnInitVisible = View.VISIBLE;
                        }
                        break;
                    }
                }
            }
            if (mCaptureBottomTabBar != null) {
                mCaptureBottomTabBar.setVisibility(View.GONE);
            } else {
                mCaptureBottomTabBarInitVisible = View.GONE;
            }
            if (!mShowAlbumThumbnail && mAlbumImg != null) {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_cartoon_album_selector);
            }
        }
    }

    public void setIsFamilyUploadMode(boolean isFamilyUploadMode, int reqCode) {
        mIsFamilyUploadMode = isFamilyUploadMode;
        mReqCodeArFamilyKey = reqCode;
        // Family upload mode hides the sticker button and the tab bar; leaving it shows them
        // again.
        int visible = isFamilyUploadMode ? View.GONE : View.VISIBLE;

        if (mStickerBtn != null) {
            mStickerBtn.setVisibility(visible);
        } else {
            mStickerBtnInitVisible = visible;
        }

        if (mCaptureBottomTabBar != null) {
            mCaptureBottomTabBar.setVisibility(visible);
        } else {
            mCaptureBottomTabBarInitVisible = visible;
        }

        setDeleteAndSaveView(!isFamilyUploadMode && mRecordProgressBar != null && mRecordProgressBar.getProgress() > 0);

        // The album shows in family mode, or with no progress outside follow modes; otherwise it
        // is hidden. Start data that hides the album leaves it untouched.
        if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
            if (isFamilyUploadMode) {
                setAlbumVisible(View.VISIBLE);
            } else if (mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0 && !isFollowMode()) {
                setAlbumVisible(View.VISIBLE);
            } else {
                setAlbumVisible(View.GONE);
            }
        }

        if (mRecordProgressBar != null)
            mRecordProgressBar.setVisibility(isFamilyUploadMode ? View.INVISIBLE : View.VISIBLE);
        else
            mRecordProgressBarInitVisible = isFamilyUploadMode ? View.INVISIBLE : View.VISIBLE;
        // Requires a record manager; the recorder is switched together with the views.
        mRecordManager.setFamilyUploadMode(isFamilyUploadMode);
        if (isFamilyUploadMode) {
            if(mFirstShootGuideView != null)
                mFirstShootGuideView.setVisibility(View.GONE);
            else
                mFirstShootGuideViewInitVisible = View.GONE;
        }else{
            updateFirstShootGuideTipsVisibility();
        }
    }

    public boolean isFamilyUploadMode() {
        return mIsFamilyUploadMode;
    }

    public boolean getIsCartoonRecord() {
        return mIsCartoonRecord;
    }

    public void initRecordButtonBg(boolean isFirstlyShoot) {
        if(!isViewInit()){
            return;
        }
        // The false argument selects the normal record button background; mIsCartoonRecord picks
        // the cartoon or the plain delete and finish icons.
        if (mStartBtn != null) {
            mStartBtn.initRecordActionButtonBg(false, mIsCartoonRecord);
        }
        if (mDeleteBtn != null && mSaveBtn != null) {
            if (mIsCartoonRecord) {
                mDeleteBtn.setImageResource(R.drawable.ugc_capture_record_cartoon_delete_selector);
                mSaveBtn.setImageResource(R.drawable.ugc_capture_record_cartoon_finish_selector);
            } else {
                mDeleteBtn.setImageResource(R.drawable.ugc_capture_record_delete_selector);
                mSaveBtn.setImageResource(R.drawable.ugc_capture_record_finish_selector);
            }
        }
    }

    /**
     * Before binding a request flag is stored. Once the follow load has finished, the guide status
     * is updated and the activity's tips are shown.
     */
    public void updateFirstShootGuideTipsVisibility() {
        if(!isViewInit()){
            updateFirstShootGuideTipsVisibility = true;
            return;
        }
        if (FirstlyShootGuideConfig.isFollowRecordLoadFinished) {
            FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(mFirstShootGuideView, 1);
            if (mActivity.getTipsController() != null) {
                mActivity.getTipsController().setFirstlyShootFlag();
                mActivity.getTipsController().showTips();
            }
        }
    }

    public void hideGuideView() {
        if(mFirstShootGuideView != null){
            mFirstShootGuideView.setVisibility(View.GONE);
        } else {
            mFirstShootGuideViewInitVisible = View.GONE;
        }
        mActivity.setAlbumTipsVisibility(View.GONE);
    }

    /**
     * Reports once for a shown guide, then clears the flag so the report is not sent again.
     */
    private void doReportFirstShootGuideAction() {
        if (FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("get_diamonds", "video_preview", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide = false;
        }
    }

    public void doClickReport(String page_show, List<AbstractMap.SimpleEntry<String, String>> ext) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(page_show, "video_record",
                    mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, ext);
        }
    }

    public void doOtherKeyReport(String page_show, String key, List<AbstractMap.SimpleEntry<String, String>> ext) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(page_show, key, "video_record",
                    mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, ext);
        }
    }

    /**
     * Sums the lengths in milliseconds of the non-empty segment paths. It passes when the total is
     * at least minimum × 1000 - 500. Example: a 3 s minimum needs 2500 ms, so segments of 1200 and
     * 1400 ms pass. It runs on the io pool.
     */
    private boolean checkSubMinDuration() {
        float totalDuration = 0;
        for (int i = 0; i < mVideoList.size(); i++) {
            String path = (String) mVideoList.get(i);
            if (TextUtils.isEmpty(path)) continue;
            totalDuration += MediaInfoUtil.getVideoDuration(path);
        }
        return !(totalDuration < (getMinDuration() * 1000 - 500));
    }

    /**
     * Skips when there is no topic, the topic type is -1 or 1, or there is no segment data. A
     * topic that is not bound to a sticker and has no source is copied to the backup. The first
     * segment sticker with a topic name and id replaces the topic and marks it sticker-bound. If
     * none has one, the backup is restored and cleared, or the topic is cleared.
     */
    private void updateTopic(VideoDraftBean bean) {
        if (bean == null) {
            return;
        }
        TopicSelect topicSelect = UgcSdk.getInstance().getStartData().topicSelect;
        if (topicSelect == null) {
            return;
        }
        if (topicSelect.type == -1 || topicSelect.type == 1) {
            return;
        }

        String tempData = bean.getVideoTempData();
        if (TextUtils.isEmpty(tempData)) {
            return;
        }

        if (!topicSelect.isStickBindTopic && TextUtils.isEmpty(topicSelect.from)) {
            //非贴纸绑定的话题放入备份话题中
            TopicSelect backupTopicSelect = UgcSdk.getInstance().getStartData().backupTopic;
            if (backupTopicSelect != null) {
                backupTopicSelect.name = topicSelect.name;
                backupTopicSelect.id = topicSelect.id;
                backupTopicSelect.type = topicSelect.type;
            }
        }

        //从贴纸关联话题，自动选择
        List<DuStickerItem> list = VideoDraftTempBean.getFaceItems(tempData);
        boolean find = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DuStickerItem item = list.get(i);
                if (item == null || TextUtils.isEmpty(item.topicName) || TextUtils.isEmpty(item.topicId)) {
                    continue;
                }
                //查找到贴纸绑定话题，覆盖原话题，并标记为贴纸绑定话题
                topicSelect.name = item.topicName;
                topicSelect.id = item.topicId;
                topicSelect.type = item.topicType;
                topicSelect.isStickBindTopic = true;
                topicSelect.selected = true;
                bean.setTopicData(topicSelect.toJson().toString());
                find = true;
                break;
            }
        }

        if (!find) {
            // 贴纸未绑定话题，恢复备份话题，没有备份则清空
            TopicSelect backupTopicSelect = UgcSdk.getInstance().getStartData().backupTopic;
            if (backupTopicSelect != null) {
                topicSelect.name = backupTopicSelect.name;
                topicSelect.id = backupTopicSelect.id;
                topicSelect.type = backupTopicSelect.type;
                backupTopicSelect.clearTopic();
            } else {
                topicSelect.clearTopic();
            }
            // The topic counts as selected only when a name remains after restoring.
            topicSelect.selected = !TextUtils.isEmpty(topicSelect.name);
            bean.setTopicData(topicSelect.toJson().toString());
        }
    }

    /**
     * An empty string stands for no face sticker in the segment bean.
     */
    private String getCurrentStickerJsonString() {
        return mCurrentFaceItem == null ? "" : mCurrentFaceItem.toJson().toString();
    }

    public DuStickerItem getCurrentFaceItem() {
        return mCurrentFaceItem;
    }

    /**
     * Control mode 1: the sticker receives start, pause and reset messages around takes and
     * deletes.
     */
    private boolean isResumeSticker() {
        return mCurrentFaceItem != null && mCurrentFaceItem.getControlMode() == 1;
    }

    /**
     * Control mode 2: the sticker receives a reset after each pause.
     */
    private boolean isResetSticker() {
        return mCurrentFaceItem != null && mCurrentFaceItem.getControlMode() == 2;
    }

    public boolean isReplaceTextuteSticker() {
        return mCurrentFaceItem != null && mCurrentFaceItem.getControlMode() == 3;
    }

    public void setGameStickerScore(String gameScore) {
        if (mCurrentFaceItem != null) {
            mCurrentFaceItem.setGameScore(gameScore);
        }
    }

    /**
     * The sticker asks for the take to end. In follow takes this is ignored until the maximum is
     * reached. The flag makes the following stop skip the sticker messages.
     */
    public void onStickerRecordEnd() {
        if (isFollowRecord()) {
            if (mRecordProgressBar.getProgress() < mRecordProgressBar.getMaxDuration()) {
                return;
            }
        }
        hasStickerEndCallBack = true;
        saveRecording();
    }

    /**
     * Builds {event_name: fixed name, event_data: {msg: "start"}}, which is sent right after
     * "startRecord".
     */
    public static HashMap getOldRecordStartLua() {
        HashMap msg = new HashMap();
        msg.put("msg", "start");
        HashMap map = new HashMap();
        map.put("event_name", "quanmin_ar_faceplay_zongzigame_2019");
        map.put("event_data", msg);
        return map;
    }

    public void setHePaiMusicId(String mHePaiMusicId) {
        this.mHePaiMusicId = mHePaiMusicId;
    }

    /**
     * The condition carries the progress in milliseconds; nothing is sent before the bar is bound.
     */
    private void notifyStatusChanged(int status) {
        if (mRecordProgressBar == null) {
            return;
        }
        notifyStatusChanged(status, new OnRecordingStatusChangeObserver.Condition((long) (mRecordProgressBar.getProgress() * 1000)));
    }

    private void notifyStatusChanged(int status, OnRecordingStatusChangeObserver.Condition condition) {
        if (ListUtils.isEmpty(mOnRecordingStatusChangeObserverList)) {
            return;
        }
        // Iterates by index over the count taken at the start of the loop.
        for (int i = 0, size = ListUtils.getCount(mOnRecordingStatusChangeObserverList); i < size; i++) {
            mOnRecordingStatusChangeObserverList.get(i).onStatusChanged(status, condition);
        }
    }

    private void updateStatue() {
        if (mRecordProgressBar == null) {
            return;
        }
        OnRecordingStatusChangeObserver.Condition condition = new OnRecordingStatusChangeObserver.Condition((long) (mRecordProgressBar.getProgress() * 1000));
        condition.isPressedRecord = true;
        // Status 10 is sent first, then one of 1, 2 or 3 by progress. Example: 3.0 s gives 3000 ms
        // and status 3, 0.5 s gives status 2, and 0 gives status 1.
        notifyStatusChanged(10, condition); //按压录制
        if (mRecordProgressBar.getProgress() * 1000 >= 3000) {
            notifyStatusChanged(3);//3秒
        } else if (mRecordProgressBar.getProgress() > 0) {
            notifyStatusChanged(2);//0-3秒之间
        } else {
            notifyStatusChanged(1);//0秒（刚进入页面的状态）
        }
    }

    /**
     * 0 when there is no karaoke data, which the karaoke checks treat as not karaoke.
     */
    public int getKsongType() {
        if (mKSongData != null) {
            return mKSongData.mKsongType;
        }
        return 0;
    }

    /**
     * The overlay view is looked up only when it is first shown.
     */
    public void setCloseTipsVisible(boolean visible) {
        if (visible && mRlDoubleClick == null) {
            //双击关闭布局view懒加载
            initRlDoubleClick();
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (mRlDoubleClick != null) {
            mRlDoubleClick.setVisibility(visibility);
        }
    }

    //申请音频焦点
    public void requestAudioFocus() {
        // The controller is created once and reused for later focus requests.
        if (mAudioFocusController == null) {
            mAudioFocusController = new AudioFocusController(mActivity.getRealActivity());
        }
        mAudioFocusController.requestFocus();
    }

    public RecordProgressBar getRecordProgressBar() {
        return mRecordProgressBar;
    }

    /**
     * Creates the photo controller and its callback on first use, then enters or leaves photo
     * mode.
     */
    public void setTakePhoto(boolean take) {

        if (mTakePhotoController == null) {
            mTakePhotoCallBack = new TakePhotoController.TakePhotoCallBack() {
                // Entering photo mode hides the album, the guide and the progress bar and switches
                // the button to mode 603.
                @Override
                public void onChangeToTakePhotoMode() {
                    if (mActivity != null) {
                        mActivity.onChangeToTakePhotoMode();
                    }
                    if (mAlbumBtn != null) {
                        mAlbumBtn.setVisibility(View.GONE);
                    }

                    if (mStartBtn != null) {
                        mStartBtn.changeRecordMode(603);
                    }

                    if (getShootGuideViewVisibility()) {
                        //引导页消失
                        mFirstShootGuideView.setVisibility(View.GONE);
                    }
                    mRecordProgressBar.setVisibility(View.GONE);
                }

                // Leaving photo mode brings back the album unless start data hides it, switches
                // the button to mode 601 and shows the bar.
                @Override
                public void onExitTakePhotoMode() {
                    if (mActivity != null) {
                        mActivity.onExitTakePhotoMode();
                    }

                    if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
                        setAlbumVisible(View.VISIBLE);
                    }

                    if (mStartBtn != null) {
                        mStartBtn.changeRecordMode(601);
                    }
                    mRecordProgressBar.setVisibility(View.VISIBLE);
                }


                // When the scheme guide flow is finished, the photo is JPEG-encoded at quality 70,
                // Base64-encoded, posted to the plugin listener, and the page closes; otherwise
                // the photo preview opens. Either way the recorder resumes drawing.
                @Override
                public void onGetPhoto(String photoPath, int photoType, int index) {
                    if (UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            String encodePic = BitmapUtils.bitmapToBase64(BitmapUtils.loadBitmap(photoPath), Bitmap.CompressFormat.JPEG, 70);
                            jsonObject.put("photo", encodePic);
                        } catch (JSONException e) {
                            BdLog.e(e);
                        }
                        PluginListenerPoster.sendSyncPublishListener(jsonObject.toString());
                        mActivity.finish();
                    } else {
                        gotoPhotoShow(photoPath, photoType, index);
                    }
                    mRecordManager.setWaitingDrawFrame(false);
                }

                @Override
                public RecordManager getRecordManager() {
                    return mRecordManager;
                }
            };
            mTakePhotoController = new TakePhotoController(mTakePhotoCallBack);
        }
        if (take) {
            mTakePhotoController.changeToTakePhotoMode();
        } else {
            mTakePhotoController.exitTakePhotoMode();
        }
    }

    /**
     * 获取当前是不是拍照模式
     *
     * @return 是否为拍照模式
     */
    public boolean isTakePhoto() {
        if (mTakePhotoController != null) {
            return mTakePhotoController.isTakePhotoMode();
        }
        return false;
    }

    /**
     * 设置录制按钮可以上传亲人脸
     */
    public void setFamilyRecordBtn(boolean canClick) {
        // The flag is stored before binding; the button's appearance is updated only once it
        // exists.
        mFamilyFaceChecked = canClick;
        if (mStartBtn == null) {
            return;
        }
        mStartBtn.changeFamilyUploadMode(canClick);

    }

    /**
     * 获取预览音乐播放器
     */
    public PreviewMusicPlayer getPreviewMusicPlayer() {
        return mPreviewMusicPlayer;
    }

    /**
     * 设置拍摄时机点集合列表
     */
    public void setShootingTimingPoints(List<ShootTimingPointBean> shootingTimingPoints) {
        // The bar draws the points; the progress listener consumes them and deleteLast arms them
        // again.
        mShootingTimingPointsList = shootingTimingPoints;
        //设置时间轴
        if (mRecordProgressBar != null) {
            mRecordProgressBar.addShootTimingPoints(mShootingTimingPointsList);
        }
    }

    public RelativeLayout getStickerBtn() {
        return mStickerBtn;
    }

    /**
     * 视频合成task
     */
    class MergeTask extends AsyncTask<List<String>, Void, String> {

        /**
         * Merges the segment list into one video on the AsyncTask pool with a progress dialog,
         * then passes the result to goToNextPage, through a re-encode step for cartoon recording.
         * The background work reads and writes the module's mTempVideoList, mVideoFollowData and
         * mKSongData.
         */
        private ProgressViewDialog mProgressDialog;

        private SchemaLoadingDialog mLoadingDialog;

        /**
         * Copy of the input list made in doInBackground, so the validation loop reads a fixed
         * list.
         */
        private List<String> tempPaths;

        /**
         * True from onPreExecute until onPostExecute or onCancelled; isVideoMerging reads it.
         */
        private boolean mRunning;

        /**
         * Progress sink created in onPreExecute and used by the copy and the merge helpers from
         * the background thread.
         */
        OnVideoMergeProgressListener progressListener;

        public boolean isRunning() {
            return mRunning;
        }

        @Override
        protected void onPreExecute() {
            mRunning = true;
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressViewDialog(mActivity.getMainContainer());
            }
            // The dialog is shown only while the activity is neither destroyed nor finishing.
            if (mActivity != null && !BaseActivity.toRealActivity(mActivity).isDestroyed() && !BaseActivity.toRealActivity(mActivity).isFinishing()) {
                mProgressDialog.show(R.layout.widget_merge_video_progress_view);
                if (mIsCartoonRecord) {
                    mProgressDialog.setTipsText(R.string.ugc_cartoon_video_merging);
                }
            }
            progressListener = new OnVideoMergeProgressListener() {
                // Updates are posted to the UI thread. Cartoon merging counts as the first 30%, so
                // 50 shows 15; the re-encode later fills 30 to 100.
                @Override
                public void onUpdateProgress(final int progress) {
                    BaseActivity.toRealActivity(mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                if (mIsCartoonRecord) {
                                    mProgressDialog.setRoundProgress((int) (progress * 0.3));
                                } else {
                                    mProgressDialog.setRoundProgress(progress);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onUpdateProgressFinished() {
                    // Cartoon keeps the dialog open for the re-encode stage.
                    if (mIsCartoonRecord) {
                        return;
                    }
                    BaseActivity.toRealActivity(mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onPtsTime(long ptsTime) {
                    // The timestamp in microseconds is cut to whole seconds first. Example: 2 000
                    // 000 with 4.0 s recorded gives 50, and 2 500 000 also gives 50.
                    int progress = (int) (ptsTime / 1000000L / mRecordProgressBar.getProgress() * 100.0F);
                    onUpdateProgress(progress);
                }
            };
            super.onPreExecute();

            // 拍摄页 统计合成阶段的进入次数
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                LinkedList<Pair<String, String>> params = new LinkedList<>();
                params.add(new Pair<>("type", "shoot"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(3,
                        mActivity.getPageTab(), mActivity.getPageTag(),
                        mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                        null, null, null, null);
            }
        }

        @Override
        protected String doInBackground(List<String>... params) {
            if (ListUtils.isEmpty(params[0])) {
                MediaProcessorReport.doDebugReport("v_log_record_video_source_error", "拍摄页需要拼接文件列表为空", null);
                return "";
            }
            if (tempPaths == null) {
                tempPaths = new ArrayList<>();
            }
            tempPaths.clear();
            tempPaths.addAll(params[0]);

            for (String videoPath : tempPaths) {
                long duration = MetadataRetriever.extractFileDuration(videoPath);
                if (duration <= 0) {
                    MediaProcessorReport.doDebugReport("v_log_record_video_source_error", "拍摄录制的视频片段异常：videopath:" + videoPath + "videoduration:" + duration + ",size:" + FileUtils.getFileSize(videoPath), null);
                    return "";
                }
            }
            StringBuilder log = new StringBuilder();
            // mergeVideo returns null on failure, which counts as empty in the checks below.
            String out = mergeVideo(log, params);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                LinkedList<Pair<String, String>> params_ = new LinkedList<>();
                params_.add(new Pair<>("type", "shoot"));
                if (!TextUtils.isEmpty(out)) {
                    // 拍摄页 统计合成成功阶段的进入次数
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(4,
                            mActivity.getPageTab(), mActivity.getPageTag(),
                            mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                            null, null, null, null);

                    // 合成过程中有错误信息时做Debug统计
                    if (log.length() > 0 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(-1,
                                mActivity.getPageTab(), mActivity.getPageTag(),
                                mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                                String.valueOf(100001), "outPath:" + out + log.toString(), null, params_);
                    }
                } else if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {// 上报合成失败原因
                    // 拍摄页 统计合成失败阶段的进入次数
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(7,
                            mActivity.getPageTab(), mActivity.getPageTag(),
                            mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                            String.valueOf(1215), log.toString(), null, params_);
                }
            }
            LogSessionInfo.videoCoverLose(out, false, "record", true, null);
            return out;
        }


        /**
         * 合成视频
         *
         * @param log    错误信息记录，可为空
         * @param params 待拼接的视频片段列表
         * @return 合成后的视频路径，失败时为null
         */
        public String mergeVideo(StringBuilder log, List<String>... params) {
            // The output path comes from mergeVideo, or is "" when validation fails. When the list
            // equals mTempVideoList and the take is not cartoon, the draft's existing video is
            // reused if its file exists. One segment is copied, falling back to the source file,
            // and several segments are joined. Follow takes without recorded sound then extract
            // the follow audio, and karaoke types 2 and 3 prepare their audio.
            if (params[0] == null || params[0].size() == 0) {
                if (log != null) {
                    log.append("拍摄视频页需要拼接文件列表为空");
                }
                return null;
            }
            if (mTempVideoList.equals(params[0]) && !mIsCartoonRecord) {
                String draftPath = "";
                if (UgcStartDataManager.enterFrom == 2) {
                    if (mDraftBackUpBean != null) {
                        draftPath = mDraftBackUpBean.getVideoPath();
                    }
                } else if (UgcStartDataManager.enterFrom == 1) {
                    if (DraftManager.getInstance().getCurrentEditDraft() != null) {
                        draftPath = DraftManager.getInstance().getCurrentEditDraft().getVideoPath();
                    }
                }
                if (!TextUtils.isEmpty(draftPath)) {
                    if (FileUtils.isExists(draftPath)) {
                        return draftPath;
                    }
                }
            }

            String outPath = UgcFileManager.getDraftRecordMergeAbsolutePath();
            boolean result = true;
            // A single segment needs no joining; it is copied to the output, with the parent
            // folder created first.
            if (params[0].size() == 1) {
                boolean copySuccess = false;
                try {
                    if (!TextUtils.isEmpty(outPath)) {
                        File file = new File(outPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }
                    if (FileUtils.checkFile(params[0].get(0))) {
                        copySuccess = CaptureFileUtils.copyFile(params[0].get(0), outPath, progressListener);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (log != null) {
                        log.append(e.toString());
                    }
                } catch (Exception e) {
                    if (log != null) {
                        log.append(e.toString());
                    }
                } finally {
                    // 拷贝失败时直接使用源文件
                    if (!copySuccess) {
                        // If the copy failed, the source file itself becomes the output when it
                        // passes the check.
                        if (FileUtils.checkFile(params[0].get(0))) {
                            outPath = params[0].get(0);
                            copySuccess = true;
                        }
                    }
                }
                if (!copySuccess) {
                    boolean inFileExit = FileUtils.isExists(params[0].get(0));
                    result = false;
                    if (log != null) {
                        log.append(" 源文件存在 ： ").append(inFileExit).append(" , 拍摄视频页不需要拼接时复制失败 from ").append(params[0].get(0)).append("to ").append(outPath);
                    }
                }
            } else {
                boolean mergeingResult = VideoUtils.mergeVideo(log, params[0], outPath, progressListener);
                if (!mergeingResult) {
                    result = false;
                }
            }

            // Recorded sound is off: the follow video's audio is extracted and stored on the
            // follow data for the draft's music.
            if (!mIsOpenRecordAudio && mVideoFollowData != null) {
                String videoRecordPath = mVideoFollowData.getFollowRecordVideoPath();
                String audioFile = DownloadVideoHelper.generateAudioPath(videoRecordPath);
                audioFile = VideoUtils.getAudioFromVideo(videoRecordPath, audioFile);
                mVideoFollowData.setFollowRecordAudioPath(audioFile);
            }

            // Merged paths are added to mTempVideoList.
            for (String path : params[0]) {
                mTempVideoList.add(path);
            }
            if (result) {
                // Type 2 extracts the merged video's audio to "<output without
                // extension>_originalaudio.aac" once and keeps its path. Example: /d/m.mp4 gives
                // /d/m_originalaudio.aac.
                if (getKsongType() == 2) {
                    String tempAudioPath = FileUtils.removeExtention(outPath) + "_originalaudio.aac";
                    if (!FileUtils.checkFile(tempAudioPath)) {
                        VideoUtils.getAudioFromVideo(outPath, tempAudioPath);
                    }
                    if (mKSongData != null) {
                        mKSongData.mOriginalAudioPath = tempAudioPath;
                    }
                } else if (getKsongType() == 3 && mKSongData != null && mKSongData.mKsongChorusData != null) {
                    String path = mKSongData.mKsongChorusData.getFollowRecordVideoPath();
                    if (FileUtils.isExists(path)) {
                        String tempAudioPath = FileUtils.removeExtention(path) + "_audio.aac";
                        if (!FileUtils.checkFile(tempAudioPath)) {
                            VideoUtils.getAudioFromVideo(path, tempAudioPath);
                        }
                        if (mKSongData.mMusicData == null) {
                            mKSongData.mMusicData = new MusicData();
                        }
                        mKSongData.mMusicData.localPath = tempAudioPath;
                    }
                }
                // Marks the output according to whether the segments count as edited.
                boolean isVideoEdit = new VideoMarkManager().checkTempVideo(params[0]);
                new VideoMarkManager().updateMergeVideoSignInfo(outPath, isVideoEdit);
                return outPath;
            }
            return null;
        }

        @Override
        protected void onCancelled(String s) {
            mRunning = false;
            super.onCancelled(s);
            updateRecordStatus();
            updateStatue();
        }

        /**
         * A cancelled task closes its dialogs and stops. Otherwise the dialog is closed, or kept
         * open for cartoon, and the next page opens.
         */
        @Override
        protected void onPostExecute(final String out) {
            mRunning = false;
            super.onPostExecute(out);
            if (isCancelled()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                return;
            }

            if (progressListener != null) {
                progressListener.onUpdateProgressFinished();
            }
            // 拼接阶段耗时埋点
            CaptureFlowLog.recordPart(1, "preview_merge");
            // Cartoon output defaults to 540×960. A configured width W gives a height of W × 16/9,
            // so 720 gives 1280. The bitrate is width × height × quality: the defaults give 540 ×
            // 960 × 4 = 2 073 600.
            if (mIsCartoonRecord) {//漫画拍摄
                File cartoonDraftFile = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName());
                File outputFile = new File(cartoonDraftFile, "front_" + System.currentTimeMillis() + ".mp4");
                ComposeThemeVideoModel composePropVideoModel = new ComposeThemeVideoModel(mActivity, out, outputFile.getAbsolutePath());
                int width = 540;
                int height = 960;
                if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoMaxSize > 0) {
                    width = UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoMaxSize;
                    height = (int) (width * 1.7777778F);
                }
                int bitrateQuality = 4;
                if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoBitrateQuality > 0) {
                    bitrateQuality = UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoBitrateQuality;
                }
                composePropVideoModel.setOutputVideoSize(width, height);
                composePropVideoModel.setOutputVideoBitRate(width * height * bitrateQuality);
                composePropVideoModel.setOnGenerateListener(new OnGenFilterVideoListener() {
                    @Override
                    public void onGenFilterVideoSuccess(String filePath) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        goToNextPage(out, filePath);
                    }

                    @Override
                    public void onGenFilterVideoFail(int i, String s) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        MToast.showToastMessage(R.string.ugc_cartoon_front_recode_error);
                    }

                    @Override
                    public void onGenFilterVideoProgress(int progress) {
                        if (mProgressDialog != null) {
                            // The re-encode fills 30 to 100: 50% shows 65.
                            mProgressDialog.setRoundProgress((int) (progress * 0.7) + 30);
                        }
                    }

                    @Override
                    public void onGenFilterVideoAbort() {

                    }

                    @Override
                    public void onGenFilterVideoRecordError(int i, String s) {

                    }
                });
                composePropVideoModel.startMuxVideoAsync();
            } else {
                goToNextPage(out, null);
            }
        }

        /**
         * cancel(true) may interrupt the background work; the dialogs are closed right away.
         */
        public void cancelTask() {
            cancel(true);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }
}
