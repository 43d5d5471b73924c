/*
 * Pre-starts video muxing through a remote muxer client. A single RemoteMuxerClient is created
 * lazily and reused. preStartMuxerService warms the client up on an IO thread with no data.
 * preStartMuxerVideo aborts any earlier job, attaches the outer listener and starts muxing with a
 * VideoMuxerData built from the active draft, the page info and the result data. abortMuxerVideo
 * detaches the listener before it aborts.
 */
package com.baidu.ugc.ui.controller;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.PreviewStickerInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerClient;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.StringUtils;
import com.google.gson.Gson;

import common.executor.ThreadPool;

public class VideoPreMuxer {

    private RemoteMuxerClient mRemoteMuxerClient;

    /**
     * The warm-up runs only when no client exists yet, and preStartMuxerVideo creating one first
     * also skips it. Because the field is never cleared, it runs at most once per instance.
     */
    public void preStartMuxerService() {
        if (null != mRemoteMuxerClient) {
            return;
        }
        mRemoteMuxerClient = new RemoteMuxerClient();
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                mRemoteMuxerClient.startMuxer(null);
            }
        });
    }

    /**
     * An existing client is aborted first, which also clears its listener, before the new listener
     * is set. Unlike the warm-up, building the data and calling startMuxer both happen on the
     * calling thread.
     */
    public void preStartMuxerVideo(PageInfo pageInfo, UgcSdk.ResultData resultData,
                                   RemoteMuxerClient.OnOuterRemoteMuxerListener onOuterRemoteMuxerListener) {
        if (null == mRemoteMuxerClient) {
            mRemoteMuxerClient = new RemoteMuxerClient();
        } else {
            abortMuxerVideo();
        }
        mRemoteMuxerClient.setOnOuterRemoteMuxerListener(onOuterRemoteMuxerListener);
        mRemoteMuxerClient.startMuxer(preVideoMuxerData(pageInfo, resultData));
    }

    /**
     * Does nothing before any client has been created.
     */
    public void abortMuxerVideo() {
        if (null == mRemoteMuxerClient) {
            return;
        }
        mRemoteMuxerClient.setOnOuterRemoteMuxerListener(null);
        mRemoteMuxerClient.abortMuxer();
    }

    /**
     * Each draft block is guarded separately. With no draft, only the compat flag, page info,
     * result data, the compose flag and the mute audio are set.
     */
    private VideoMuxerData preVideoMuxerData(PageInfo pageInfo, UgcSdk.ResultData resultData) {
        VideoMuxerData videoMuxerData = new VideoMuxerData();
        videoMuxerData.setCompat(true);

        VideoDraftBean videoDraftBean;
        // Only enterFrom 1 uses the current draft; every other value falls back to the backup
        // draft.
        if (UgcStartDataManager.enterFrom == 1) {
            videoDraftBean = DraftManager.getInstance().getCurrentDraft();
        } else {
            videoDraftBean = DraftManager.getInstance().getBackupDraft();
        }

        if (null != videoDraftBean && !TextUtils.isEmpty(videoDraftBean.getMusicData())) {
            MusicData musicData = MusicData.parse(videoDraftBean.getMusicData());
            if (null != musicData) {
                videoMuxerData.setMusicData(musicData);
            }
        }

        if (videoDraftBean != null && !TextUtils.isEmpty(videoDraftBean.getFakeVoiceData())) {
            FakeVoiceInfo fakeVoiceInfo = FakeVoiceInfo.parse(videoDraftBean.getFakeVoiceData());
            if (null != fakeVoiceInfo) {
                // A fake-voice type of 0 is not copied onto the muxer data.
                if (0 != fakeVoiceInfo.type) {
                    videoMuxerData.setFakeVoiceType(fakeVoiceInfo.type);
                }
            }
        }

        if (null != videoDraftBean && !TextUtils.isEmpty(videoDraftBean.getKSong())) {
            KSongData kSongData = KSongData.parse(videoDraftBean.getKSong());
            // The repaired audio path is used only when repair is on and the file exists on disk.
            if (null != kSongData && kSongData.mIsOpenRepair
                    && FileUtils.isExists(kSongData.mRepairedLocalAudioPath)) {
                videoMuxerData.setKSongRepairAudioPath(kSongData.mRepairedLocalAudioPath);
            }
        }

        if (null != videoDraftBean) {
            videoMuxerData.setDraftName(videoDraftBean.getDraftName());
            videoMuxerData.setOriginMusicVolume(videoDraftBean.getOriginMusicVolume());
            // The cache path is the draft's child directory plus /tempAudio; for example, draft
            // abc gives abc's draft directory followed by /tempAudio.
            videoMuxerData.setCachePath(UgcFileManager.getDraftChildFile(videoDraftBean.getDraftName())
                    .getPath() + "/" + "tempAudio");
        }

        if (null != videoDraftBean && !StringUtils.isEmpty(videoDraftBean.getEffectData())) {
            VideoEffectData videoEffectData = VideoEffectData.parse(videoDraftBean.getEffectData());
            if (null != videoEffectData) {
                videoMuxerData.setVideoEffectData(videoEffectData);
            }
        }

        // clipInfo stays null when parsing the stored clip data fails. The sticker below is given
        // this value even when it is null.
        ClipInfo clipInfo = null;
        if (null != videoDraftBean) {
            ClipInfo info = new ClipInfo();
            if (info.parse(videoDraftBean.getClipInfo())) {
                clipInfo = info;
            }
        }

        if (null != videoDraftBean && !TextUtils.isEmpty(videoDraftBean.getPreviewStickerData())) {
            PreviewStickerInfo previewStickerInfo = PreviewStickerInfo.parse(videoDraftBean.getPreviewStickerData());
            // The sticker is built from the stored sticker item and its start and end times, after
            // the clip info has been attached.
            if (!PreviewStickerInfo.isNull(previewStickerInfo)) {
                previewStickerInfo.d("VideoPreMuxer");
                previewStickerInfo.setClipInfo(clipInfo);
                videoMuxerData.setAREditSticker(new AREditSticker(previewStickerInfo.fufaceItem.getSticker(),
                        previewStickerInfo.getStartTime(), previewStickerInfo.getEndTime()));
            }
        }

        if (null != videoDraftBean) {
            ImageQualityData imageQualityData = ImageQualityData.parse(videoDraftBean.getImageQualityStatus());
            if (ImageQualityData.isValidStatus(imageQualityData)) {
                videoMuxerData.setImageQualityData(imageQualityData);
            }
        }

        if (null != videoDraftBean) {
            // Only an isHFR of 1 sets 60 fps; any other value leaves the frame rate unset.
            int isHFR = videoDraftBean.getIsHFR();
            if (isHFR == 1) {
                videoMuxerData.setFrameRate(60);
            }
        }

        // 设置美颜参数
        if (null != videoDraftBean && !TextUtils.isEmpty(videoDraftBean.getBeautyData())) {
            DuBeautyGroupEntity beautyData = new DuBeautyGroupEntity();
            beautyData.parse(videoDraftBean.getBeautyData());
            DuBeautyGroupEntity.setBeautyData(videoMuxerData, beautyData);
        }

        if (null != videoDraftBean) {
            // Set whenever a draft exists, even if the stored filter value is empty; whatever
            // parseToBean returns is passed through.
            videoMuxerData.setFilterValue(FilterValue.parseToBean(videoDraftBean.getFilterValue()));
        }

        if (null != videoDraftBean
                && !TextUtils.isEmpty(videoDraftBean.getVideoSubtitleData())) {
            videoMuxerData.setSubTitleUnits(SubTitleUnit.parseArray(videoDraftBean.getVideoSubtitleData()));
        }
        if (null != videoDraftBean && !TextUtils.isEmpty(videoDraftBean.getVideoSubtitleConfig())) {
            videoMuxerData.setSubTitleConfig(SubTitleConfig.parseBean(videoDraftBean.getVideoSubtitleConfig()));
        }

        if (null != videoDraftBean) {
            videoMuxerData.setPreviewHeight(videoDraftBean.getPreviewHeight());
            videoMuxerData.setPreviewWidth(videoDraftBean.getPreviewWidth());
        }

        if (pageInfo != null) {
            videoMuxerData.setPageTab(pageInfo.getPageTab());
            videoMuxerData.setPageTag(pageInfo.getPageTag());
            videoMuxerData.setPagePreLoc(pageInfo.getPreLoc());
            videoMuxerData.setPagePreTab(pageInfo.getPreTab());
            // The previous tag is kept apart from the page tag set above.
            videoMuxerData.setPagePreTag(pageInfo.getPreTag());
        }

        if (null != resultData) {
            videoMuxerData.setVideoUploadType(resultData.uploadVideoType);
            // photoAEffectEntity is JSON that is read into a MediaTrackConfig with a new Gson
            // instance.
            videoMuxerData.setCurrThemeEffect(new Gson().fromJson(resultData.photoAEffectEntity,
                    MediaTrackConfig.class));
            videoMuxerData.setPhotoDataList(resultData.photoDataList);
            videoMuxerData.setOutWidth(resultData.outWidth);
            videoMuxerData.setOutHeight(resultData.outHeight);
            videoMuxerData.setOutBitRate(resultData.outBitRate);
        }

        // The compose flag is always cleared for this pre-mux.
        videoMuxerData.setComposeNecessary(false);
        // Mute audio is attached only if its file exists, playing from 0 at volume 1.0f.
        if (PublishFileUtils.isExistFile(UgcFileManager.getMuteAudioPath())) {
            // 静音音频，时长 3000ms
            videoMuxerData.setMuteAudioData(new AudioPlayData(UgcFileManager.getMuteAudioPath(),
                    0, 3000, 1.0f));
        }

        return videoMuxerData;
    }
}
