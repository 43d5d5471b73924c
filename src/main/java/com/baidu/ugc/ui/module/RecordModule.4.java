package com.baidu.ugc.ui.module;

import android.text.TextUtils;
import android.view.View;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.ArSettings;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleVideoInfo;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.utils.FileUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recording screen module: reacts to recorder stop and progress events and mirrors each finished
 * segment into the draft that matches the entry route in UgcStartDataManager.enterFrom.
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack,
        OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {
    private SameStyleVideoInfo mSameStyleVideoInfo;
    private RecordManager mRecordManager;
    private int mMaxDuration;
    private boolean mNeedMerge;
    public MusicData mMusicData;
    private UgcVideoCaptureActivity mActivity;
    private List<String> mVideoList = new ArrayList<>();
    private RecordActionButton mStartBtn;
    private boolean mIsRecording;
    private VideoDraftTempBean mVideoDraftTempBean;
    private String mCurrentTabSticker = "";
    private String mCurrentSticker = "";
    private String mCurrentFilter = "";
    private String mCurrentFacialBeauty = "";
    private HashMap<String, String> mCurrentFacialMakeup = new HashMap<>();
    private HashMap<String, String> mCurrentMakeupValue = new HashMap<>();
    private String mCurrentSickerMusicInfo = "";
    private boolean isStopSuccess = true;
    private VideoDraftBean mDraftBackUpBean;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    private RecordProgressBar mRecordProgressBar;
    private MusicData mFollowMusicData;
    private VideoFollowData mVideoFollowData;
    private String mHePaiMusicId;
    private boolean mIsOpenRecordAudio;
    private boolean mIsWareHeadSetOfKSong;
    private KSongData mKSongData;
    private boolean mIsCartoonRecord = false;


    /**
     * Runs after one segment stops. Appends the segment path, snapshots the effect state into a
     * temp bean and, for entry route 1 or 2, writes it into a draft; the temp bean is always
     * dropped at the end, so each stop starts a fresh one.
     */
    public void onStopSuccess() {
        mIsRecording = false;
        isStopSuccess = true;

        mRecordProgressBar.stop();
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.pause();
        }

        setButtonEnable(true);
        // Segments pile up in stop order; mergeFile at the end may consume this list, so the
        // append has to come before that call.
        mVideoList.add(mRecordManager.getVideoAbsoluteFile());

        if (mVideoDraftTempBean == null) {
            mVideoDraftTempBean = new VideoDraftTempBean();
        }
        mVideoDraftTempBean.mPath = mRecordManager.getVideoAbsoluteFile();
        mVideoDraftTempBean.mSpeed = mRecordManager.getSpeed();

        // Sticker, tab sticker, filter and sticker music are appended even when empty, which keeps
        // those lists the same length as the segment count. Facial beauty is added only when
        // non-empty, so its list can be shorter.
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
        if (!mCurrentMakeupValue.isEmpty()) {
            // Makeup values are a map, so they are replaced rather than added to; when the current
            // map is empty the bean's earlier values stay.
            mVideoDraftTempBean.mFacialMakeupValues.clear();
            mVideoDraftTempBean.mFacialMakeupValues.putAll(mCurrentMakeupValue);
        }

        mVideoDraftTempBean.mFilterIds.add(mCurrentFilter);
        mVideoDraftTempBean.mStickersMusicInfo.add(mCurrentSickerMusicInfo);
        mVideoDraftTempBean.mArType = ArSettings.getArBrandType();
        mVideoDraftTempBean.mFaceItem = getCurrentStickerJsonString();

        // Route 1 saves into the current edit draft, creating one from the temp bean when none
        // exists. Route 2 writes into mDraftBackUpBean. Any other route saves no draft.
        if (UgcStartDataManager.enterFrom == 1) {
            //拍摄草稿恢复到编辑需要保存对应视频到草稿实体中
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();

            if (draftBean == null) {
                CartoonDraftManager.getInstance().hideFloatWindow();
                // The draft is created here from the segment JSON, then filled again just below;
                // if creation returns null, nothing more is saved.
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

                // K song music is set first and may be overwritten by the follow or music branches
                // below, so the order of these blocks decides which music the draft ends up with.
                if (mKSongData != null) {
                    draftBean.setMusicData(MusicData.toJSON(mKSongData.mMusicData));
                }

                if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowRecordVideoPath())) {
                    mVideoFollowData.setFollowMusicId(mHePaiMusicId);
                    draftBean.setFollowData(VideoFollowData.toJson(mVideoFollowData));

                    //合拍且关闭收录声音处理
                    if (!mIsOpenRecordAudio) {
                        //合拍录制的音频文件存在时才作为音乐保存
                        if (mVideoFollowData != null && FileUtils.isExists(mVideoFollowData.getFollowRecordAudioPath())) {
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
                    if (mKSongData != null) {
                        MusicData m = mKSongData.mMusicData;
                        if (m != null) {
                            // This changes the shared K song MusicData in place, so the
                            // accompaniment volume and local path also stay on mKSongData after
                            // saving.
                            m.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewAccompanyVolume;
                            if (FileUtils.isExists(m.bgAccompanimentLocalPath)) {
                                m.localPath = m.bgAccompanimentLocalPath;
                            }
                        }
                        draftBean.setMusicData(MusicData.toJSON(m));
                        //k歌原声音量
                        draftBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewOriginVolume);
                    } else {
                        if (mMusicData != null) {
                            // The picked music is set to full volume in place and the original
                            // sound is muted. With no music at all, the music is cleared and the
                            // original sound is kept at 1.0.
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

                // A cartoon recording stores a freshly built CartoonBean as JSON, not data taken
                // from this session.
                if (mIsCartoonRecord) {
                    CartoonBean cartoonBean = new CartoonBean();
                    draftBean.setCartoonData(cartoonBean.toJsonString());
                }
                DraftManager.getInstance().updateDraftBeanAndDB(draftBean, false);
            }



        } else if (UgcStartDataManager.enterFrom == 2) {
            // This call gets mDraftBackUpBean before the null check below, so it receives null
            // when there is no backup draft.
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
                    // The follow music id stored in the backup draft wins over the current one,
                    // but only when it is non-empty; otherwise the id on mVideoFollowData is kept.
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
                        mDraftBackUpBean.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.previewOriginVolume);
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
        mVideoDraftTempBean = null;
        if (mStartBtn.isSelected()) {
            mStartBtn.setSelected(false);
        }

        // After the first stop the button moves from state 0 to state 1; onProgress uses state 1
        // to seek players and state 0 to drive lyrics.
        if (mStartBtn.getState() == 0) {
            mStartBtn.changeToState(1);
        }

        updateRecordStatus();

        // The flag is cleared before merging, so a later stop does not merge again unless it is
        // set again.
        if (mNeedMerge) {
            mNeedMerge = false;
            mergeFile();
        }
    }

    /**
     * Progress bar value scaled by 1000; returns 0 before the bar exists.
     */
    public long getProgress() {
        if (mRecordProgressBar == null) {
            return 0;
        }
        return (long) (mRecordProgressBar.getProgress() * 1000);
    }

    public void onProgress(long progress) {
        mRecordProgressBar.setProgress(progress);
        // The bar value read back and scaled by 1000, not the raw argument, so any clamping done
        // by the bar applies. For example, a bar value of 2.5 gives 2500.
        int progress2 = (int) (mRecordProgressBar.getProgress() * 1000);
        // State 1 keeps the preview music and the follow video in step with recorded time.
        if (mStartBtn.getState() == 1) {
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.seekByVideo(progress2);
            }

            if (mRecordManager != null) {
                //合拍时跟随音频播放音频拖动
                mRecordManager.seekFollowVideo(progress2);
            }
        }

        // Lyrics run only in state 0 for K song modes. In hot K song mode they are offset by the
        // music start position; for example, a start of 30000 and progress of 2500 play the lyric
        // at 32500.
        if (mActivity.getRecordKSongView() != null && getKsongType() != 0
                && mStartBtn.getState() == 0) {
            int startPosSecond = 0;
            if (mKSongData != null && mKSongData.isRealHot()) {
                startPosSecond = mKSongData.mMusicData.startPosition;
            }
            mActivity.getRecordKSongView().playLrc(startPosSecond + progress2);
        }
    }

}
