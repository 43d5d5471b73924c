package com.baidu.ugc.ui.module;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.bean.TopicSelect;
import com.baidu.ugc.broadcast.HeadsetReceiver;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.localfile.task.FirstVideoCoverTask;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.controller.AudioFocusController;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.ResourceReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拍摄逻辑管理类
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback , KSongOriginalAndTuningView.KSongListener {

    private CaptureBottomTabBar mCaptureBottomTabBar;
    private Integer mCaptureBottomTabBarInitVisible;
    private RecordProgressBar mRecordProgressBar;
    private Integer mRecordProgressBarInitVisible;
    private SimpleDraweeView mAlbumImg;
    private RecordActionButton mStartBtn;
    private ImageView mSaveBtn;
    private ImageView mDeleteBtn;
    private TextView mTvRecordDelete;
    private RelativeLayout mStickerBtn;
    private Integer mStickerBtnInitVisible;
    private RelativeLayout mRlDoubleClick;
    private FirstlyShootGuideView mFirstShootGuideView;
    private Integer mFirstShootGuideViewInitVisible;
    private List<String> mVideoList = new ArrayList<>();
    private boolean hasStickerEndCallBack = false;
    private boolean mIsCartoonRecord = false;
    private boolean mShowAlbumThumbnail = false;
    private List<OnRecordingStatusChangeObserver> mOnRecordingStatusChangeObserverList = new ArrayList<>();

    private RecordManager mRecordManager;//记录视频、音频压缩合成等处理
    private RecordManager.OnStateChangedListener mOnStateChangedListener;
    private UgcVideoCaptureActivity mActivity;
    private CommonDialog backCheckedDialog;

    private MergeTask mMergeTask;
    private FirstVideoCoverTask mFirstVideoLoadTask;
    private OnRecordListener mListener;
    private boolean mIsFamilyUploadMode = false;
    private int mReqCodeArFamilyKey;

    private HeadsetReceiver mHeadsetReceiver;
    private AudioFocusController mAudioFocusController;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private DuStickerItem mCurrentFaceItem;
    private KSongData mKSongData;
    private VideoFollowData mVideoFollowData;
    private SameStyleVideoInfo mSameStyleVideoInfo;
    private String mHePaiMusicId;
    private Boolean updateFirstShootGuideTipsVisibility;
    private boolean mSameStyleRecordPaused;
    private Boolean setShowDeleteTipInitShow;
    public interface OnRecordListener {
        void onDeleteAllVideo();
        void onRecordStop();
        void onRecordStart();
        void cancelCountDown();
        void resetCountDownStatus();
        void onFollowRecord();
        void onCountDownStart();
        void onRecordResume(MusicData musicData);
        void onChooseKSongMode(boolean b);
    }

    @Override
    public void onResume() {
        if(mFirstShootGuideView != null){
            mFirstShootGuideView.resume();
        }

        // The follow video is restarted from 0 only when nothing has been recorded yet. If
        // segments already exist, rewinding would put them out of sync with the video.
        if (isSameStyleRecord() && mSameStyleRecordPaused) {
            if (mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
                mRecordManager.seekFollowVideo(0);
                mRecordManager.startFollowVideo();
                if (mActivity.getRecordPreviewContainer() != null)
                    mActivity.getRecordPreviewContainer().setFollowControlVisible(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Recording cannot continue in the background, so it is stopped here. The button goes to
        // state 1 and the observers are updated so the UI matches the stopped recorder.
        if (mRecordManager != null && mRecordManager.isRecording()) {
            stopRecording();
            mStartBtn.changeToState(1);
            updateRecordStatus();
            updateStatue();
        }

        // For K-song type 3 with nothing recorded, the follow video is paused and its controls are
        // shown, so the user can resume it by hand.
        if (getKsongType() == 3 && mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
            mRecordManager.pauseFollowVideo();
            if (mActivity.getRecordPreviewContainer() != null)
                mActivity.getRecordPreviewContainer().setFollowControlVisible(true);
        }

        // For same-style recording, the paused flag tells onResume to restart the follow video.
        // The controls stay hidden because playback resumes automatically.
        if (isSameStyleRecord() && mRecordManager != null && mRecordProgressBar.getProgress() == 0) {
            mSameStyleRecordPaused = true;
            mRecordManager.pauseFollowVideo();
            if (mActivity.getRecordPreviewContainer() != null)
                mActivity.getRecordPreviewContainer().setFollowControlVisible(false);
        }

        if(mFirstShootGuideView != null){
            mFirstShootGuideView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared as well as the task being cancelled, so a result that arrives
        // late is not delivered to a destroyed screen.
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

        // The player is nulled after being destroyed so it is not used again.
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.onDestroy();
            mPreviewMusicPlayer = null;
        }

        if (mAudioFocusController != null) {
            mAudioFocusController = null;
        }

        // The receiver is unregistered on the real activity, which must be the same context it was
        // registered with.
        if (mHeadsetReceiver != null) {
            mActivity.getRealActivity().unregisterReceiver(mHeadsetReceiver);
        }
    }

    /**
     * Falls back to 3 seconds only when the SDK has no start data.
     */
    private int getMinDuration() {
        if (UgcSdk.getInstance().getStartData() != null) {
            return UgcSdk.getInstance().getStartData().minDuration;
        }
        return 3;
    }


    /**
     * The progress bar's own limit wins. A value of 0 means it is not set, so the start data is
     * used next, and 15 seconds is used when there is neither.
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

    public void setShowDeleteTip(boolean isShowDelete) {
        // The views do not exist yet, so the value is stored and applied once they are created.
        // The same pattern is used by every *InitVisible field and the Boolean pending flags.
        if (!isViewInit()) {
            setShowDeleteTipInitShow = isShowDelete;
            return;
        }
        // The selected state inverts the button style, and the text names the action the next tap
        // will perform.
        mDeleteBtn.setSelected(isShowDelete); //按钮样式为反转样式
        mTvRecordDelete.setText(isShowDelete ? ResourceReader.getString(R.string.ugc_record_delete) : ResourceReader.getString(R.string.ugc_record_revert)); //按钮文案为待执行操作文案
        mRecordProgressBar.setShowDeleteLastTip(isShowDelete);
    }

    public void setIsCartoonRecord(boolean isCartoonRecord) {
        mIsCartoonRecord = isCartoonRecord;
        if (mIsCartoonRecord) {
            if(mRecordManager != null){
                mRecordManager.setOverrideDefaultParm(true);
            }
            // The sticker button is hidden first, then shown again only if "comic_sticker" appears
            // in the configured camera buttons. Any other configuration leaves it hidden in
            // cartoon mode.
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
            // The cartoon album icon is only applied while no real album thumbnail is shown, so a
            // loaded thumbnail is not overwritten.
            if (!mShowAlbumThumbnail && mAlbumImg != null) {
                mAlbumImg.setImageResource(R.drawable.ugc_capture_record_cartoon_album_selector);
            }
        }
    }

    public void setIsFamilyUploadMode(boolean isFamilyUploadMode, int reqCode) {
        mIsFamilyUploadMode = isFamilyUploadMode;
        mReqCodeArFamilyKey = reqCode;
        // Family upload mode hides the sticker button and bottom tab bar; leaving the mode shows
        // them again.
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

        // Delete and save are shown only outside family upload mode and only when some footage is
        // recorded.
        setDeleteAndSaveView(!isFamilyUploadMode && mRecordProgressBar != null && mRecordProgressBar.getProgress() > 0);

        // The album entry stays visible in family upload mode. Otherwise it is visible only before
        // any recording and never in follow modes.
        if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
            if (isFamilyUploadMode) {
                setAlbumVisible(View.VISIBLE);
            } else if (mRecordProgressBar != null && mRecordProgressBar.getProgress() == 0 && !isFollowMode()) {
                setAlbumVisible(View.VISIBLE);
            } else {
                setAlbumVisible(View.GONE);
            }
        }

        // In family upload mode the progress bar uses INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (mRecordProgressBar != null)
            mRecordProgressBar.setVisibility(isFamilyUploadMode ? View.INVISIBLE : View.VISIBLE);
        else
            mRecordProgressBarInitVisible = isFamilyUploadMode ? View.INVISIBLE : View.VISIBLE;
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

    public void updateFirstShootGuideTipsVisibility() {
        if(!isViewInit()){
            updateFirstShootGuideTipsVisibility = true;
            return;
        }
        // The guide is only evaluated after the follow-record resources have loaded. The result is
        // remembered so the click report can fire once.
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

    private void doReportFirstShootGuideAction() {
        if (FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("get_diamonds", "video_preview", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            // The flag is reset so the guide report is sent at most once per showing.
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

    private boolean checkSubMinDuration() {
        float totalDuration = 0;
        for (int i = 0; i < mVideoList.size(); i++) {
            String path = (String) mVideoList.get(i);
            if (TextUtils.isEmpty(path)) continue;
            totalDuration += MediaInfoUtil.getVideoDuration(path);
        }
        // Clips with empty paths are skipped, and durations are summed in milliseconds. The check
        // allows 500 ms of slack below the minimum: with a 3 s minimum, 2500 ms of footage passes
        // and 2499 ms fails. An empty list sums to 0, so it fails whenever the minimum is 1 s or
        // more.
        return !(totalDuration < (getMinDuration() * 1000 - 500));
    }

    private void updateTopic(VideoDraftBean bean) {
        if (bean == null) {
            return;
        }
        TopicSelect topicSelect = UgcSdk.getInstance().getStartData().topicSelect;
        if (topicSelect == null) {
            return;
        }
        // Topic types -1 and 1 are left untouched; only other types are re-derived from the
        // stickers.
        if (topicSelect.type == -1 || topicSelect.type == 1) {
            return;
        }

        String tempData = bean.getVideoTempData();
        if (TextUtils.isEmpty(tempData)) {
            return;
        }

        // A topic the user picked, with no sticker binding and no source, is copied to the backup.
        // It can then be restored if no recorded sticker carries a topic.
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
        // The first sticker with both a topic name and an id wins; later stickers are ignored.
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

        // The backup is consumed on restore by being cleared, so it is used only once. The topic
        // is marked selected only when it ends up with a non-empty name.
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
            topicSelect.selected = !TextUtils.isEmpty(topicSelect.name);
            bean.setTopicData(topicSelect.toJson().toString());
        }
    }

    private String getCurrentStickerJsonString() {
        // An empty string stands for no current sticker.
        return mCurrentFaceItem == null ? "" : mCurrentFaceItem.toJson().toString();
    }

    public DuStickerItem getCurrentFaceItem() {
        return mCurrentFaceItem;
    }

    private boolean isResumeSticker() {
        return mCurrentFaceItem != null && mCurrentFaceItem.getControlMode() == 1;
    }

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

    public void onStickerRecordEnd() {
        if (isFollowRecord()) {
            // In follow recording, a sticker-end event is ignored until the progress bar reaches
            // its maximum. Otherwise a short sticker animation would end and save the recording
            // before the followed video is covered.
            if (mRecordProgressBar.getProgress() < mRecordProgressBar.getMaxDuration()) {
                return;
            }
        }
        // The flag is set before saving so the save path can tell that this save was triggered by
        // the sticker ending rather than by the user.
        hasStickerEndCallBack = true;
        saveRecording();
    }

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
     * Progress is in seconds, so it is scaled to milliseconds for the condition; 2.5 s becomes
     * 2500.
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
        // The observer count is read once before the loop, so observers added during a callback
        // are not notified in this pass.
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
        // The pressed-record status 10 is always sent first, then one duration bucket. For
        // example, 3.0 s gives 3, 1.2 s gives 2, and 0 gives 1.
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
     * 0 means there is no K-song data; type 3 is treated as sing-along follow mode.
     */
    public int getKsongType() {
        if (mKSongData != null) {
            return mKSongData.mKsongType;
        }
        return 0;
    }
    public void setCloseTipsVisible(boolean visible) {
        // The double-click close layout is only inflated when it is about to be shown; hiding
        // never creates it.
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
        // The controller is created once and reused. onDestroy drops it, so a later request would
        // create a new one.
        if (mAudioFocusController == null) {
            mAudioFocusController = new AudioFocusController(mActivity.getRealActivity());
        }
        mAudioFocusController.requestFocus();
    }

    public RecordProgressBar getRecordProgressBar() {
        return mRecordProgressBar;
    }
}
