package com.baidu.ugc.ui.module;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;
import com.baidu.ugc.localfile.task.FirstVideoCoverTask;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import common.executor.ThreadPool;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RecordModule
        implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack,
        OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {

    private Integer mCaptureBottomTabBarInitVisible ;
    private CaptureBottomTabBar mCaptureBottomTabBar;
    private UgcVideoCaptureActivity mActivity;
    private boolean mIsRecording;

    private RecordProgressBar mRecordProgressBar;
    private Integer mRecordProgressBarInitMinDuration;
    private Integer mKSongMusicContainerInitVisible;
    private RelativeLayout mKSongMusicContainer;
    private Integer mAlbumBtnInitVisible;
    private RelativeLayout mAlbumBtn;
    private SimpleDraweeView mAlbumImg;
    private View mAlbumImgBorder;
    private Integer mStickerImgInitRecorceId;
    private MyImageView mStickerImg;
    private DuStickerItem mStickerImgInitSticker;
    private MyImageView mIvStickCornerMark;

    private OnRecordListener mListener;
    private PreviewMusicPlayer mPreviewMusicPlayer;

    private int mMaxDuration;

    public MusicData mMusicData;
    private RecordManager mRecordManager;
    private KSongData mKSongData;

    // 录制草稿
    private VideoDraftTempBean mVideoDraftTempBean;
    private VideoDraftBean mDraftBackUpBean;
    private List<String> mVideoList = new ArrayList<>();
    private List<String> mTempVideoList = new ArrayList<>();
    // 跟录视频数据
    private VideoFollowData mVideoFollowData;
    // 拍同款视频数据
    private SameStyleVideoInfo mSameStyleVideoInfo;

    private DuStickerItem mCurrentFaceItem;
    private FirstlyShootGuideView mFirstShootGuideView;

    private HashMap mStartLuaMessage;

    private void setKSongFollowRecord(final VideoFollowData videoFollowData) {
        if (videoFollowData == null || TextUtils.isEmpty(videoFollowData.getFollowRecordVideoPath())) {
            return;
        }
        if (mListener != null) {
            mListener.onFollowRecord();
        }
        // Reading the follow video's duration touches the file, so it runs on the computation
        // pool. Only the UI updates are posted back through SafeHandler.
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                final int videoDuration = MediaInfoUtil.getVideoDuration(videoFollowData.getFollowRecordVideoPath());
                // A duration of zero or less leaves the current max duration and lyric end time
                // unchanged.
                if (videoDuration > 0) {
                    SafeHandler.getInst().post(new Runnable() {
                        @Override
                        public void run() {
                            // The duration is in milliseconds, and integer division truncates it
                            // to whole seconds. For example, 15500 ms gives 15 s.
                            setMaxDuration(videoDuration / 1000);
                            // 跟自己录的要歌词过滤到时长
                            if (mKSongData != null) {
                                // This adds the undivided millisecond duration to the music start
                                // position, not the seconds value passed to setMaxDuration.
                                int endTime = mKSongData.mMusicData.startPosition + videoDuration;
                                mActivity.getRecordKSongView().setShowNotEndTime(endTime);
                            }
                        }
                    });
                }
            }
        });
        // The follow record is attached right away, without waiting for the duration lookup. The
        // max duration can therefore change after this has run.
        if (mRecordManager != null) {
            mRecordManager.setFollowRecord(videoFollowData, this);
            mRecordManager.surfaceCreateFollowRecord();
            mRecordManager.setFollowVideoLoop(false);
        }
    }

    public void setSameStyleVideoInfo(SameStyleVideoInfo info) {
        mSameStyleVideoInfo = info;
        if (!SameStyleVideoInfo.isNull(info)) {
            setSameStyleFollowRecord(mSameStyleVideoInfo.mVideoFollowData);
        }
    }

    private void setSameStyleFollowRecord(final VideoFollowData videoFollowData) {
        if (mListener != null) {
            mListener.onFollowRecord();
        }
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the K-song path, the result is not checked for being positive before it
                // is posted.
                final int videoDuration = MediaInfoUtil.getVideoDuration(videoFollowData.getFollowRecordVideoPath());
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        // The follow video can only shorten the current limit, never extend it.
                        // For example, a 20000 ms video with a 15 s limit keeps 15 s.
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

        // The report always carries "extrainfo". Sticker id and name are added only when a face
        // item is set.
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

    public void setKSongMusicVisible(int visibility) {
        // Outside status 602, every request becomes GONE, so VISIBLE only survives in that status.
        if (mActivity != null && mActivity.mRecordStatus != 602) {
            visibility = View.GONE;
        }

        // The checks below can only force GONE and never turn the container on.
        if ((mKSongData != null) && (!mKSongData.hasHotPart())){
            // 如果没有高潮部分的字段，隐藏歌词和原唱/跟唱按钮
            visibility = View.GONE;
        } else if (getKsongType() == 3) {
            visibility = View.GONE;
        } else if (!UgcSdk.getInstance().getStartData().mKSongConfigEntity.songAllShow){
            visibility = View.GONE;
        }

        // If the container is not bound yet, the value is stored in
        // mKSongMusicContainerInitVisible and applied later.
        if (mKSongMusicContainer != null) {
            mKSongMusicContainer.setVisibility(visibility);
        } else {
            this.mKSongMusicContainerInitVisible = visibility;
        }
    }

    public void setAlbumVisible(int isShow) {
        // K-song mode overrides any visibility the caller asks for.
        if (isKSongMode()) {
            // k歌模式不显示
            isShow = View.GONE;
        }
        // If the button is not bound yet, the value waits in mAlbumBtnInitVisible.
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
        // If the views are not bound yet, only the sticker is remembered. The corner mark is then
        // left untouched.
        if (mStickerImg == null) {
            this.mStickerImgInitSticker = sticker;
        } else {
            // A sticker without bgurl is handled like no sticker: the default or cartoon icon is
            // shown and the corner mark is hidden.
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

    public void setCartoonStickerImg() {
        // If the image view is missing, the resource id is stored so it can be applied once the
        // view exists.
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
        // put returns the type that held this category before. Its value is removed so each
        // category keeps exactly one value entry. For example, setting ("eye", "big", 0.5) after
        // ("eye", "round", 0.3) removes "round" and stores "big" as "0.5".
        String oldValueType = mCurrentFacialMakeup.put(category, type);
        mCurrentMakeupValue.remove(oldValueType);
        mCurrentMakeupValue.put(type, String.valueOf(value));
    }

    public void delCurrentFacialMakeup(String category) {
        // If the category was never set, oldValueType is null and removing it from the value map
        // does nothing.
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

    public void addCurrentFilter(String id) {
        if (mVideoDraftTempBean != null) {
            mVideoDraftTempBean.mFilterIds.add(id);
        }
    }

    public void setmCurrentSickerMusicInfo(String sickerMusicInfo) {
        this.mCurrentSickerMusicInfo = sickerMusicInfo;
    }

    public void setMaxDuration(int maxDuration) {
        // The progress bar is redrawn at once. The field is updated even when no bar is bound, so
        // getMaxDuration still sees the new value.
        if (mRecordProgressBar != null) {
            mRecordProgressBar.setMaxDuration(maxDuration);
            mRecordProgressBar.invalidate();
        }
        this.mMaxDuration = maxDuration;
    }

    public void setCaptureBottomTabBar(CaptureBottomTabBar captureBottomTabBar) {
        this.mCaptureBottomTabBar = captureBottomTabBar;
        // The stored visibility is applied only if some value was stored before the bar was set.
        if ((this.mCaptureBottomTabBar != null) & (mCaptureBottomTabBarInitVisible != null)){
            this.mCaptureBottomTabBar.setVisibility(this.mCaptureBottomTabBarInitVisible);
        }
    }

    private boolean mIsChangeDurationSticker;

    public boolean isChangeDurationSticker() {
        return mIsChangeDurationSticker;
    }

    public void setisChangeDurationSticker(boolean mIsChangeDurationSticker) {
        this.mIsChangeDurationSticker = mIsChangeDurationSticker;
    }

    private int mStickerTime;

    public void setDurationStickerTime(int duration) {
        mStickerTime = duration;
    }

    public int getDurationStickerTime() {
        return mStickerTime;
    }

    public void setMinDuration(int minDuration) {
        // With no bar bound, the minimum is kept in mRecordProgressBarInitMinDuration for later.
        if (mRecordProgressBar != null) {
            mRecordProgressBar.setMinDuration(minDuration);
        } else {
            mRecordProgressBarInitMinDuration = minDuration;
        }
    }


    public void setRecordManager(final RecordManager recordManager) {
        this.mRecordManager = recordManager;
        if (mRecordManager != null) {
            // Only one follow source is attached, in priority order: explicit follow data, then
            // chorus data for K-song type 3, then the same-style video.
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


    public void initData() {
        if (UgcSdk.getInstance().getStartData().isHideAlbum) {
            setAlbumVisible(View.GONE);
        }

        // 从草稿箱进入时恢复草稿
        if (UgcStartDataManager.enterFrom == 2) {
            mDraftBackUpBean = DraftManager.getInstance().getCurrentEditDraftBackUp();
            resumeDraft();
        }

        initAlbumCover();

        // The start-data text wins when it is present. Otherwise the bundled tip string is used.
        if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt)){
            mFirstShootGuideView.setTipsText(UgcSdk.getInstance().getStartData().firstlyShootCapturetxt);
        }else {
            mFirstShootGuideView.setTipsText(mActivity.getString(R.string.ugc_firstly_shoot_capture_tips));
        }
    }



    public void initAlbumCover() {

        if (mAlbumImgBorder != null) {
            // Clearing the border resets the album cover to its default state before a new
            // thumbnail can be loaded.
            mAlbumImgBorder.setBackgroundResource(0);
            if (mIsCartoonRecord) {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_cartoon_album_selector);
            } else {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_album_selector);
            }
        }

        // While a cover task is running, a second one is not started, so a stale result cannot
        // overwrite a newer one.
        if (mFirstVideoLoadTask != null && mFirstVideoLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mFirstVideoLoadTask = new FirstVideoCoverTask(mActivity, new OnTaskResultListener() {
            @Override
            public void onResult(boolean success, String message, final Object result) {
                if (success && result != null && result instanceof LocalAlbumInfo) {
                    final LocalAlbumInfo localVideoInfo = (LocalAlbumInfo) result;
                    // Only media type 1 gets a generated thumbnail, and only while the album
                    // button is visible and an SDK callback exists.
                    if (localVideoInfo.mediaType == 1) {
                        if (UgcSdk.getInstance().getUgcSdkCallback() != null && mAlbumBtn != null && mAlbumBtn.getVisibility() == View.VISIBLE) {
                            ThreadPool.io().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (localVideoInfo.getPath() != null) {
                                            // Decoding the frame and saving the bitmap run on the
                                            // io pool. The view is updated through post on its own
                                            // thread.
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


    private FirstVideoCoverTask mFirstVideoLoadTask;

    public boolean isRecordState() {
        return mIsRecording;
    }

    private boolean mIsCartoonRecord = false;
    private boolean mShowAlbumThumbnail = false;


    /**
     * 恢复草稿 回填录制内容
     */
    private void resumeDraft() {
        // Without a backup there is nothing to restore, so the page shows a toast and closes.
        if (mDraftBackUpBean == null) {
            MToast.showToastMessage(R.string.ugc_draft_temp_drafts_lose);
            BaseActivity.toRealActivity(mActivity).finish();
            return;
        }
        String musicInfo = mDraftBackUpBean.getMusicData();
        if (!TextUtils.isEmpty(musicInfo)) {
            mMusicData = MusicData.parse(musicInfo);
            if (mMusicData != null) {
                // Music whose local file is empty or missing is dropped, so the player is never
                // prepared with a missing file.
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
            // Segments whose duration reads as zero or less are skipped. Each kept segment adds
            // its length in seconds to the progress bar, for example 3200 ms becomes 3.2.
            for (File file : files) {
                int duration = MediaInfoUtil.getVideoDuration(file.getAbsolutePath());
                if (duration > 0) {
                    mVideoList.add(file.getAbsolutePath());
                    points.add(duration / 1000.0F);
                }
            }
            // Progress, record status and the resume callback are applied only if at least one
            // segment was valid.
            if (points.size() > 0) {
                mRecordProgressBar.setProgress(points);
                updateRecordStatus();
                setAlbumVisible(View.GONE);
                if (mListener != null) {
                    mListener.onRecordResume(mMusicData);
                }
            }
            // mTempVideoList starts as a copy of the restored paths.
            for (String videoPath : mVideoList) {
                mTempVideoList.add(videoPath);
            }
        } else {
            // A draft with no segments closes the page, unless it came from K-song or the status
            // is 602.
            if (!mActivity.getIntent().getBooleanExtra("from_k_song", false) && mActivity.mRecordStatus != 602) {
                // 没有录制草稿的草稿箱直接杀掉页面
                MToast.showToastMessage(R.string.ugc_draft_temp_drafts_lose);
                BaseActivity.toRealActivity(mActivity).finish();
            }
        }

    }

    private String mCurrentTabSticker = "";
    private String mCurrentSticker = "";
    private String mCurrentFilter = "";
    private String mCurrentFacialBeauty = "";
    private HashMap<String, String> mCurrentFacialMakeup = new HashMap<>();
    private HashMap<String, String> mCurrentMakeupValue = new HashMap<>();
    private String mCurrentSickerMusicInfo = "";

    private boolean isStartSuccess = false;

    private LinkedList<Float> mSpeedList = new LinkedList<>();

    public void onStartSuccess() {
        isStartSuccess = true;
        // One speed is appended for each started segment, so mSpeedList matches the recorded
        // segments in order.
        mSpeedList.addLast(mRecordManager.getSpeed());
        if (isResetSticker() || isResumeSticker()) {
            mRecordManager.sendMessage2Lua("startRecord");
            // The start message for Lua is built only once and reused for later segments.
            if (mStartLuaMessage == null) {
                mStartLuaMessage = getOldRecordStartLua();
            }
            mRecordManager.sendMessage2Lua(mStartLuaMessage);
        }
        mRecordProgressBar.start();
        // Each segment gets a fresh temp bean. Filters added with addCurrentFilter go to the
        // current segment.
        mVideoDraftTempBean = new VideoDraftTempBean();
        setButtonEnable(true);

        // Preview music plays only when its local file still exists and the record mode uses the
        // music player.
        if (mMusicData != null && !isWithoutMusicPlayer() && FileUtils.isExists(mMusicData.localPath)) {
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.start();
            }
        }

        if (mListener != null) {
            mListener.onRecordStart();
        }
    }

}
