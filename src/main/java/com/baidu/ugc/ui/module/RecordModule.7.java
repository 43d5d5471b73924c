package com.baidu.ugc.ui.module;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.bean.ShootTimingPointBean;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.cartoon.CartoonVideoProduceActivity;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.ActionSheetDialog;
import com.baidu.ugc.ui.manager.EffectInfoManager;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拍摄基础模块
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {

    private UgcVideoCaptureActivity mActivity;

    private VideoDraftBean mDraftBackUpBean;

    private VideoFollowData mVideoFollowData;

    private CommonDialog backCheckedDialog;

    private boolean mIsCartoonRecord = false;

    private CountDownDisplayView mCountDownDisplayView;

    private MusicData mFollowMusicData;

    private String mHePaiMusicId;

    private boolean mIsOpenRecordAudio;

    private KSongData mKSongData;

    private KSongTypeSelectView mKSongTypeSelectView;

    private OnRecordListener mListener;

    private int mMaxDuration;

    public MusicData mMusicData;

    private PreviewMusicPlayer mPreviewMusicPlayer;

    private RecordProgressBar mRecordProgressBar;

    private SameStyleVideoInfo mSameStyleVideoInfo;

    private List<ShootTimingPointBean> mShootingTimingPointsList;

    private RecordActionButton mStartBtn;

    private List<String> mVideoList = new ArrayList<>();

    private LinkedList<Float> mSpeedList = new LinkedList<>();

    private RecordManager mRecordManager;

    /**
     * Writes the recorded result into a draft and then opens the next page. When enterFrom is 2
     * (edit mode) it fills the draft backup; when it is 1 (shoot mode) it fills the current edit
     * draft. The next page opens only if the file at recordAudioPath exists.
     */
    private void goToNextPage(String recordAudioPath, String originVideoPath) {
        // A non-null originVideoPath marks the video as a cartoon video. The two other sign fields
        // are passed as empty strings.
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
                    // The backup's own follow data is parsed first so its follow music id carries
                    // over into the new follow data. The in-memory follow data may not hold that
                    // id.
                    VideoFollowData videoFollowData = VideoFollowData.parse(mDraftBackUpBean.getFollowData());
                    if (videoFollowData != null && !TextUtils.isEmpty(videoFollowData.getFollowMusicId())) {
                        mVideoFollowData.setFollowMusicId(videoFollowData.getFollowMusicId());
                    }

                    // This must be serialized after the music id is copied, or the saved follow
                    // data would lose it.
                    mDraftBackUpBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));
                    // With recording audio off, the follow clip's audio becomes the music at full
                    // volume and the original sound is muted. If that audio file does not exist,
                    // the draft's music fields are left as they were.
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
                        // With recording audio on, the microphone track is kept: music is cleared
                        // and the original plays at full volume.
                        mDraftBackUpBean.setMusicData(null);
                        mDraftBackUpBean.setOriginMusicVolume(1.0f);
                    }
                }
                // k歌相关数据
                else if (mKSongData != null) {
                    if (mKSongData.mMusicData != null) {
                        // In K-song mode the accompaniment volume always comes from the K-song
                        // config, not from the music's own value.
                        mKSongData.mMusicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                        // 伴奏文件存在时使用伴奏本地路径
                        if (FileUtils.isExists(mKSongData.mMusicData.bgAccompanimentLocalPath)) {
                            // Swapping localPath here makes every later serialization of this
                            // music point at the accompaniment file.
                            mKSongData.mMusicData.localPath = mKSongData.mMusicData.bgAccompanimentLocalPath;
                        }
                    }
                    // This is serialized after the path swap above, so the draft stores the
                    // accompaniment path when that file exists.
                    mDraftBackUpBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                    mDraftBackUpBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewOriginVolume);
                    // The headset flag is read back from the draft's temp data, not from the
                    // current device state.
                    mKSongData.mIsWearHeadset = VideoDraftTempBean.isWareHeadset4KSong(mDraftBackUpBean.getVideoTempData());
                    // Repair is enabled only when the config allows auto repair and this song can
                    // be repaired.
                    mKSongData.mIsOpenRepair = mKSongData.isAutoRepairFromConfig() && mKSongData.isCanRepair();    // 修复的开关
                } else {
                    // For plain music the music plays at full volume and the original sound is
                    // muted. Without music, the original sound plays at full volume.
                    if (mMusicData != null) {
                        mMusicData.mVolume = 1.0f;
                        mDraftBackUpBean.setOriginMusicVolume(0f);
                        mDraftBackUpBean.setMusicData(MusicData.toJSON(mMusicData));
                    } else {
                        mDraftBackUpBean.setMusicData(null);
                        mDraftBackUpBean.setOriginMusicVolume(1.0f);
                    }
                }
                // These derived edit results are cleared because the recorded video has changed.
                mDraftBackUpBean.setCoverPath(null);
                mDraftBackUpBean.setEffectData(null);
                mDraftBackUpBean.setLocalAlbumEditThemeData(null);
                mDraftBackUpBean.setVideoSubtitleData(null);
                mDraftBackUpBean.setVideoSubtitleConfig(null);
                mDraftBackUpBean.setImageQualityStatus(null);
                // The KTV voice effect is preset only in K-song mode and only when the config
                // switch is on. Otherwise any fake voice data is cleared.
                boolean isEnableChangeMode = (mKSongData != null) && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch;
                mDraftBackUpBean.setFakeVoiceData(isEnableChangeMode ? FakeVoiceInfo.toJson(FakeVoiceInfo.getKTVEffect()) : null);
                mDraftBackUpBean.setPreviewStickerData(null);
                mDraftBackUpBean.setKSong(KSongData.toJson(mKSongData));
                mDraftBackUpBean.setSelectShootDuration(mMaxDuration);
                mDraftBackUpBean.setGoodsInfo(null);
                // The record duration and same-style info are saved even when they are unset, so
                // the draft matches the current session.
                mDraftBackUpBean.setSameStyleVideoData(SameStyleVideoInfo.toJson(mSameStyleVideoInfo));

                // K歌时更新音乐数据
                if (mKSongData != null) {
                    mDraftBackUpBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                }

                // 倍速
                if (!ListUtils.isEmpty(mSpeedList)) {
                    SpeedData speedData = new SpeedData();
                    speedData.setRecordSpeedList(mSpeedList);
                    for (Float speed : mSpeedList) {
                        // The Float is unboxed and compared exactly against 1.0f. For example,
                        // [1.0, 2.0, 1.0] sets status "1", while [1.0, 1.0] leaves the SpeedData
                        // default status.
                        if (speed != 1.0f) {
                            speedData.mSpeedStatus = "1";
                            break;
                        }
                    }
                    mDraftBackUpBean.setSpeedData(speedData.toJson().toString());
                }

                // The second argument is passed as false in both modes.
                DraftManager.getInstance().updateDraftBeanAndDB(mDraftBackUpBean, false);
            }
        } else if (UgcStartDataManager.enterFrom == 1) { // 拍摄模式
            // Shoot mode edits the current draft, not a backup. Every use below checks it for
            // null.
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                // The HFR flag is 1 only when the current record type is "hfr".
                draftBean.setIsHFR("hfr".equals(RecordTypeConfig.getCurrentType()) ? 1 : 0);
            }
            if (draftBean != null && mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                // Shoot mode takes the follow music id from mHePaiMusicId rather than from saved
                // follow data.
                mVideoFollowData.setFollowMusicId(mHePaiMusicId);
                draftBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));
                // This follows the same audio rule as edit mode: the follow clip's audio replaces
                // the music only while recording audio is off and the file exists.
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
                // The accompaniment volume and path are set on the K-song music even when there is
                // no draft. The launch step below still reads this music.
                if (mKSongData.mMusicData != null) {
                    mKSongData.mMusicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                    // 伴奏文件存在时使用伴奏本地路径
                    if (FileUtils.isExists(mKSongData.mMusicData.bgAccompanimentLocalPath)) {
                        mKSongData.mMusicData.localPath = mKSongData.mMusicData.bgAccompanimentLocalPath;
                    }
                }
                if (draftBean != null) {

                    draftBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                    draftBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewOriginVolume);
                    mKSongData.mIsWearHeadset = VideoDraftTempBean.isWareHeadset4KSong(draftBean.getVideoTempData());
                    // Hua-tong mode is read from the type selector. With no selector it is false.
                    mKSongData.isKSongHuaMode = mKSongTypeSelectView != null ? mKSongTypeSelectView.isHuaTong() : false;
                    // Hua-tong mode drops the album data and keeps the recorded audio path as the
                    // K-song record path.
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
                // Hua-tong mode gets the default effect as its album theme. All other modes clear
                // the theme.
                if (isKSongHuaTongMode()) {
                    draftBean.setLocalAlbumThemeData(EffectInfo.toJSON(EffectInfoManager.getDefEffectInfo()));
                } else {
                    draftBean.setLocalAlbumThemeData(null);
                }
                boolean isEnableChangeMode = (mKSongData != null) && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch;
                draftBean.setFakeVoiceData(isEnableChangeMode ? FakeVoiceInfo.toJson(FakeVoiceInfo.getKTVEffect()) : null);
                draftBean.setPreviewStickerData(null);
                // Beauty data is cleared only in shoot mode. Edit mode keeps the backup's beauty
                // data.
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
                // Cartoon data is stored only for a cartoon recording that has a non-empty origin
                // path.
                if (mIsCartoonRecord && !TextUtils.isEmpty(originVideoPath)) {
                    CartoonBean cartoonBean = new CartoonBean();
                    cartoonBean.originVideoPath = originVideoPath;
                    draftBean.setCartoonData(cartoonBean.toJsonString());
                }

            }
            updateTopic(draftBean);
            DraftManager.getInstance().updateDraftBeanAndDB(draftBean, false);


        }
        // Nothing is launched when the recorded file is missing. Only the guide report below still
        // runs.
        if (FileUtils.isExists(recordAudioPath)) {
            updateRecordStatus();
            // The draft's video path is updated before leaving, so the next page and the draft
            // refer to the same file.
            DraftManager.getInstance().updateDraftVideoPath(recordAudioPath);
            if (mIsCartoonRecord) {
                // Cartoon recordings go to the cartoon produce page instead of the preview page.
                CartoonVideoProduceActivity.launchActivity(mActivity, recordAudioPath,
                        MusicData.toJSON(mMusicData), 2,
                        1, CartoonVideoProduceActivity.FROM_CAPTURE_ACT,
                        "video_record", mActivity.getPageTag());
            } else {
                Intent videoIntent = new Intent();
                videoIntent.setClass(mActivity, UgcVideoPreviewActivity.class);
                videoIntent.putExtra("pretab", "video_record");
                videoIntent.putExtra("pretag", mActivity.getPageTag());
                videoIntent.putExtra("video_path", recordAudioPath);
                videoIntent.putExtra("sframe_path",
                        mRecordManager.getSampleOriginFrameFile());
                // The shoot-timing flag is true whenever any timing points were set.
                videoIntent.putExtra("is_shoot_timing",
                        !ListUtils.isEmpty(mShootingTimingPointsList));
                videoIntent.putExtra("upload_video_type", 2);
                videoIntent.putExtra("onlyPreview", false);
                videoIntent.putExtra("is_need_save_local", true);
                // Goods info is reset on the start data before preview, matching the goods info
                // cleared in the draft.
                UgcSdk.getInstance().getStartData().resetGoodsInfo();
                // The music passed to preview is chosen in this order: follow audio (only if it
                // was built above), then K-song music, then mMusicData, which may be null.
                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath()) && mFollowMusicData != null) {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mFollowMusicData));
                } else if (mKSongData != null && mKSongData.mMusicData != null) {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mKSongData.mMusicData));
                } else {
                    videoIntent.putExtra("music_json", MusicData.toJSON(mMusicData));
                }
                videoIntent.putExtra("is_follow_record_video", isFollowRecord());
                // Request code 2 is used so the capture page can tell this result apart.
                mActivity.getRealActivity().startActivityForResult(videoIntent, 2);
            }
        }
        // The first-shoot guide action is reported on every call, whether or not a page was
        // launched.
        doReportFirstShootGuideAction();
    }

    public void onActivityStop() {
        resetCountDown();
    }

    /**
     * This acts only while a countdown is running. It puts the start button back to state 1 and
     * tells listeners that the countdown was cancelled.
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
     * Returns false when the back press was handled here. Returns true only when there is no
     * countdown, the button is not in state 0, and enterFrom is neither 1 nor 2.
     */
    public boolean onBackPressed() {
        if (mCountDownDisplayView != null && mCountDownDisplayView.isCountDowning()) {
            resetCountDown();
            return false;
        }
        // In state 0 the back press is swallowed without any action.
        if (mStartBtn != null && mStartBtn.getState() == 0) {
            return false;
        }
        if (UgcStartDataManager.enterFrom == 1) {
            if (isKSongMode()) {
                // In K-song mode with recorded segments, the user chooses between re-recording and
                // going back to pick music. With no segments the page just closes.
                if (mVideoList.size() > 0) {
                    ActionSheetDialog dialog = new ActionSheetDialog(mActivity.getRealActivity());
                    dialog.addSheetItem(mActivity.getResources().getString(R.string.ugc_capture_capture_ksong_again_record), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            int count = mVideoList.size();
                            // Segments are removed from last to first, one progress segment per
                            // pass. After each pass the preview music seeks to the remaining
                            // progress in milliseconds; for example, 2.5 becomes 2500.
                            for (int i = count; i > 0; i--) {
                                mRecordProgressBar.deleteLast();
                                if (mPreviewMusicPlayer != null) {
                                    mPreviewMusicPlayer.seekByVideo((int) (mRecordProgressBar.getProgress() * 1000));
                                }
                                if (UgcStartDataManager.enterFrom == 1) {
                                    // Index i - 1 walks the list backwards, deleting each segment
                                    // file and its latest temp path in the draft.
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
                            // The list is cleared only after the loop, because the loop reads it
                            // by index.
                            mVideoList.clear();
                            if (mListener != null) {
                                mListener.onDeleteAllVideo();
                                if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isFollowMode()) {
                                    setAlbumVisible(View.VISIBLE);
                                }
                                // K-song type 3 shows the follow control instead of the K-song
                                // music entry.
                                if (getKsongType() != 3) {
                                    setKSongMusicVisible(View.VISIBLE);
                                } else {
                                    mActivity.getRecordPreviewContainer().setFollowControlVisible(true);
                                }
                                // For any type other than 0, the lyric view seeks back to the
                                // music's start position so recording restarts from there.
                                if (getKsongType() != 0 && mKSongData != null
                                        && mActivity.getRecordKSongView() != null
                                        && mKSongData.mMusicData != null) {
                                    mActivity.getRecordKSongView().seekto(mKSongData.mMusicData.startPosition, false);
                                }
                            }
                            // A resumed sticker script is told to reset its record state.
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
                    // The sheet cannot be dismissed by cancel or an outside touch, so one of the
                    // two actions must be picked.
                    dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).show();
                } else {
                    mActivity.finish();
                }
            } else {
                if (mVideoList.size() > 0) {
                    String defaultQuitMessage = mActivity.getResources().getString(R.string.ugc_capture_quit_message);
                    String mQuitMessage = defaultQuitMessage;
                    // First-shoot users get a configured give-up text when its switch is 1. An
                    // empty configured text falls back to the built-in string.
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
                                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getCurrentEditDraft();
                                    // Without a current draft, nothing is deleted and the dialog
                                    // stays open.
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
                    // With no recorded segments, the draft is deleted and the page closes without
                    // asking.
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
                            // Confirming in edit mode throws away the draft backup, so the saved
                            // draft stays as it was before editing.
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
}
