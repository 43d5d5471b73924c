package com.baidu.ugc.ui.module;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcCommonParams;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.ArSettings;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.log.CaptureFlowLog;
import com.baidu.ugc.record.KSongHuaTongModeAudioRecordManager;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.controller.TakePhotoController;
import com.baidu.ugc.ui.dialog.SongAllAndHotDialog;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.utils.CaptureCommonUtils;
import com.baidu.ugc.utils.IcountDownListener;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.ResourceReader;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordModule implements View.OnClickListener, IMediaLifeCycle,
        FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {
    private UgcVideoCaptureActivity mActivity;
    private final KSongHuaTongModeAudioRecordManager mKSongHuaTongModeAudioRecordManager;
    private int mReqCodeArFamilyKey;
    private boolean mFamilyFaceChecked;
    private View mRecordView;
    private RelativeLayout mStickerBtn;
    private RelativeLayout mAlbumBtn;
    private LinearLayout mLlRecordSave;
    private LinearLayout mLlRecordDelete;
    private TextView mTvRecordSave;
    private RecordActionButton mStartBtn;
    private ImageView mDeleteBtn;
    private ImageView mSaveBtn;
    private TextView mTvRecordDelete;
    private RelativeLayout mKSongMusicContainer;
    private TakePhotoController mTakePhotoController;
    private OnRecordListener mListener;

    private SongAllAndHotDialog mSongAllAndHotDialog;
    private RecordManager mRecordManager;
    private CountDownDisplayView mCountDownDisplayView;
    public MusicData mMusicData;
    private KSongData mKSongData;
    private List<String> mVideoList = new ArrayList<>();
    private KSongOriginalAndTuningView mOriginalAndTuningView;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private TextView mProgressText;
    private RecordProgressBar mRecordProgressBar;
    private KSongTypeSelectView mKSongTypeSelectView;
    private LinkedList<Float> mSpeedList = new LinkedList<>();
    private boolean mIsCartoonRecord = false;
    private boolean mIsFamilyUploadMode = false;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int offset = 0;
        if (id == R.id.ugc_capture_record_start_layout) {
            // Family upload mode takes a single AR capture in place of a photo or a video segment.
            if (mIsFamilyUploadMode) {
                captureByAr();
            } else if (mTakePhotoController != null && mTakePhotoController.isTakePhotoMode()) {
                mTakePhotoController.takePhoto();
                logShoot();
            } else {
                onClickCaptureRecordStart();
            }
        } else if (id == R.id.ll_record_save) {
            // Guards against a fast repeated tap on save, which would otherwise start saving
            // twice.
            if (CaptureCommonUtils.isForceClick()) {
                return;
            }

            // The save button is selected only once the take reaches its required length, see
            // updateRecordStatus; otherwise the else branches explain why saving is not allowed
            // yet.
            if (mSaveBtn.isSelected()) {
                CaptureFlowLog.start(1);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // The start button is selected while recording, so the report says "shoot"
                    // when saved mid-recording and "pause" when saved while paused.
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

                    // The karaoke mode is reported only for the lead singer, not for a chorus
                    // guest.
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
                String text = String.format(ResourceReader.getString(R.string.ugc_record_next_tips), String.valueOf(getMinDuration()));
                MToast.showToastMessage(text, 0, Gravity.CENTER);
            }
        } else if (id == R.id.ll_record_delete) {
            // Deleting is a two-press action: the first press only arms the button and shows the
            // delete-last tip, and the second press removes the last segment.
            if (mVideoList.size() > 0) {
                if (mDeleteBtn.isSelected()) {
                    mDeleteBtn.setSelected(false);
                    mTvRecordDelete.setText(ResourceReader.getString(R.string.ugc_record_revert));
                    mRecordProgressBar.deleteLast();
                    if (mPreviewMusicPlayer != null) {
                        // Moves preview music back to the new end of the take, in milliseconds,
                        // after deleteLast has shortened the progress bar.
                        mPreviewMusicPlayer.seekByVideo((int) (mRecordProgressBar.getProgress() * 1000));
                    }

                    // In this entry mode, karaoke "music" mode drops the last audio path from its
                    // own manager and leaves mVideoList as it is; other modes remove the last clip
                    // from the list and delete its file.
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
                        // When the last clip is gone the draft itself is removed and cleared, so a
                        // later recording does not append to an empty draft.
                        if (mVideoList.size() == 0 && draftBean != null) {
                            DraftManager.getInstance().deleteDbData(draftBean.getDraftName(), false);
                            DraftManager.getInstance().setCurrentEditDraft(null);
                        }
                    } else if (UgcStartDataManager.enterFrom == 2) {
                        // This entry mode only trims the list and the backup draft's latest temp
                        // path; the clip file stays on disk.
                        mVideoList.remove(mVideoList.size() - 1);
                        DraftManager.getInstance().deleteDraftLatestTempPathDb(DraftManager.getInstance().getCurrentEditDraftBackUp());
                    }

                    // With no clips left, the controls hidden during recording come back: the
                    // album unless it is hidden or follow mode is on, and for karaoke either the
                    // music picker or, for type 3, the follow controls.
                    if (mVideoList.size() == 0 && mListener != null) {
                        mListener.onDeleteAllVideo();

                        if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isFollowMode()) {
                            setAlbumVisible(View.VISIBLE);
                        }
                        if (getKsongType() != 0) {
                            if (getKsongType() != 3) {
                                setKSongMusicVisible(View.VISIBLE);
                            } else {
                                mActivity.getRecordPreviewContainer().setFollowControlVisible(true);
                            }
                            mActivity.getRecordKSongView().showKSongChorusTip(getKsongType());

                        }
                    }
                    if (mRecordManager != null) {
                        mRecordManager.updateFollowRecordStatus(11);
                    }
                    // A same-style record with no clips hides the follow controls and sends status
                    // 12 after the earlier 11, so the follow video goes back to its starting
                    // state.
                    if (mVideoList.size() == 0 && isSameStyleRecord()) {
                        mActivity.getRecordPreviewContainer().setFollowControlVisible(false);
                        if (mRecordManager != null) {
                            mRecordManager.updateFollowRecordStatus(12);
                        }
                    }
                    if (mActivity.getRecordKSongView() != null) {
                        int startPosition = 0;
                        if (mKSongData != null && mKSongData.mMusicData != null) {
                            // Hot songs start part way into the track, so the lyric seek adds the
                            // song's startPosition to the recorded time; other songs add offset,
                            // which is always 0 here.
                            startPosition = mKSongData.isRealHot() ? mKSongData.mMusicData.startPosition : offset;
                        }
                        mActivity.getRecordKSongView().seekto((long) (mRecordProgressBar.getProgress() * 1000) + startPosition, true);
                    }


                    notifyStatusChanged(11);
                    // mSpeedList holds one speed per clip, so the speed of the deleted clip is
                    // dropped along with it.
                    if (mSpeedList.size() > 0) {
                        mSpeedList.removeLast();
                    }
                    if (isResumeSticker()) {
                        mRecordManager.sendMessage2Lua("resetRecord");
                    }
                } else {
                    // First press: arms the delete and shows a tip on the last segment, and
                    // nothing is removed yet.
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
                Bundle tmpBundle = new Bundle();
                tmpBundle.putString("pretag", mActivity.getPageTag());
                if (mActivity.getIncomingMusicData() != null) {
                    tmpBundle.putString("music_data", MusicData.toJSON(mActivity.getIncomingMusicData()));
                }
                // In cartoon mode the album is limited to videos, with no photos, moments or extra
                // video view, and shows a cartoon tip.
                if (mIsCartoonRecord) {
                    tmpBundle.putBoolean("video", true);
                    tmpBundle.putBoolean("photo", false);
                    tmpBundle.putBoolean("moment", false);
                    tmpBundle.putBoolean("show_more_video_view", false);
                    tmpBundle.putBoolean("is_cartoon", mIsCartoonRecord);
                    tmpBundle.putString("tips", ResourceReader.getString(R.string.cartoon_local_video_tip));
                }
                // The family picker launches in photo mode with the request key that identifies
                // this family flow.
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
                stParams.add(new AbstractMap.SimpleEntry<>("camera_type", ArSettings.getArBrandLogName()));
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
            // The song dialog takes over the screen, so the type selector, sticker, music and
            // record controls are hidden while it is open.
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
        // Runs after every click handled here, including clicks that returned no result, but not
        // after the early return on a repeated save tap.
        if(mActivity.getHeaderToolsView() != null){
            mActivity.getHeaderToolsView().setVisibility(View.GONE);
        }
    }




    public void setRecordType(String effectId) {
        // The "hfr" effect dims the sticker button to show it as unavailable; any other id,
        // including null, restores full opacity.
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
        // Type 2 and request code 2 mark this preview as a photo result; the goods info is reset
        // first so it does not carry over into the photo flow.
        intent.putExtra("upload_video_type", 2);
        UgcSdk.getInstance().getStartData().resetGoodsInfo();
        mActivity.getRealActivity().startActivityForResult(intent, 2);
    }

    /**
     * 拍摄页开始拍摄
     */
    private void onClickCaptureRecordStart() {
        double capuredTime = (double) mRecordProgressBar.getProgress();
        // Treats the take as full once progress rounded up by 0.2 s reaches the limit, so a press
        // just short of the end saves instead of starting a segment too short to matter; e.g.
        // 14.85 s with max 15 gives (int)15.05 = 15 and saves.
        if ((int) (capuredTime + 0.2) >= mRecordProgressBar.getMaxDuration()) {
            saveRecording();
            return;
        }
        // State 0 means recording is in progress, so a press stops it; otherwise the press starts
        // the countdown, and recording begins when the countdown finishes or the capture starts.
        if (mStartBtn.getState() == 0) {//停止录制
            stopRecording();
            mStartBtn.changeToState(1);

            if (mActivity.getRecordKSongView() != null) {
                mActivity.getRecordKSongView().pauseKSongCountDownPoint();
            }
        } else {
            logShoot(); //shoot show
            UgcCommonParams.setVideoTypeCommonParams("2");

            // Starting a new segment cancels an armed delete, so a later delete press has to arm
            // it again.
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

            // The "recording" notice is reported only for the first karaoke segment.
            if (mVideoList.size() == 0 && isKSongMode() && UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "notice", "recording", mActivity.getPageTab(), mActivity.getPageTag(), null,
                        mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }

        // Toggled after the state branch, so from here on isSelected() means "now recording";
        // updateRecordStatus and the follow-video seek below read that new value.
        mStartBtn.setSelected(!mStartBtn.isSelected());
        if ((getKsongType() == 3 || isSameStyleRecord()) && mRecordManager != null) {
            mRecordManager.pauseFollowVideo();
            // Progress is in seconds while the follow video seeks in milliseconds, so 3.2 s
            // becomes 3200; the cast drops any fraction below a millisecond.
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
            params.add(new AbstractMap.SimpleEntry<>("camera_type", ArSettings.getArBrandLogName()));

            // mRecordManager is used without a null check, so this needs the manager to be set
            // before any shoot is logged.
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
            // In karaoke mode extrainfo can be added a second time here, if a sticker has already
            // added it above.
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

    private void captureByAr() {
        // The AR capture goes ahead only once a family face has been checked; until then the tap
        // does nothing.
        if (mRecordManager != null && mFamilyFaceChecked) {
            mRecordManager.captureByAr();
            logShoot();
        }
    }


    private void updateRecordStatus() {
        int preSaveVisibility = mSaveBtn.getVisibility();
        // Delete and save appear only while paused with some recorded progress.
        boolean showDeleteView = !mStartBtn.isSelected() && mRecordProgressBar.getProgress() > 0;
        setDeleteAndSaveView(showDeleteView);

        // A follow record can be saved only at full length; other modes can save once past the
        // minimum, and on the artist platform the save icon stays unselected even though its text
        // is selected.
        if (isFollowRecord()) {
            mSaveBtn.setSelected(mRecordProgressBar.getProgress() >= mRecordProgressBar.getMaxDuration());
            mTvRecordSave.setSelected(mRecordProgressBar.getProgress() >= mRecordProgressBar.getMaxDuration());
        } else {
            mSaveBtn.setSelected(mRecordProgressBar.getProgress() >= getMinDuration() && !"shoot_artist_plat".equals(mActivity.getPreLoc()));
            mTvRecordSave.setSelected(mRecordProgressBar.getProgress() >= getMinDuration());
        }

        // "display" is reported only when the save button goes from hidden to visible and
        // selected, so it is not repeated on every update.
        if (preSaveVisibility != View.VISIBLE && mSaveBtn.isSelected()) {  //show
            doOtherKeyReport("display", "record_success", null);
        }

        // The seconds counter shows with one decimal, e.g. "7.3", only while recording with
        // progress above zero, and hides once the maximum is reached.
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

        // The original/tuning switch shows only while recording in karaoke mode; type 3 hides the
        // original-singing option in the head bar.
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
            // While recording, save stays visible once the minimum is passed, except for follow
            // records and family upload mode.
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
        // Setting the music also prepares the player, so it follows any change of track.
        prepareMusicPlayerbyMusicData();
    }

}
