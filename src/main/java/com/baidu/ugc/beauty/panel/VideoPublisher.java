/*
 * Drives a RemoteMuxerCallback that composes and uploads a video. start creates one instance and
 * runs it with no data on a pool thread. publish creates the instance or reuses it after
 * cancelling, installs a new callback, and starts it with muxer data built on the caller's thread.
 * buildMuxerData reads the active draft field by field and adds report parameters and SDK result
 * data. The single uploader field is the state that all three public methods share.
 */
package com.baidu.ugc.beauty.panel;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.google.gson.Gson;

import java.util.List;

public class VideoPublisher {
    /**
     * Created by start or publish and kept afterwards. cancel does not clear it, so calling start
     * after cancel returns early.
     */
    private RemoteMuxerCallback uploader;

    public void cancel() {
        if (uploader == null) {
            return;
        }
        // The callback is cleared before cancelling so that the old listener receives no further
        // events.
        uploader.setCallback(null);
        uploader.cancel();
    }

    public void start() {
        if (uploader != null) {
            return;
        }
        uploader = new RemoteMuxerCallback();
        // The run with null data happens on a pool thread, so start returns at once.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploader.start(null);
            }
        });
    }

    public void publish(ReportParams reportParams, final UgcSdk.ResultData resultData, RemoteMuxerCallback.UploadCallback callback) {
        if (uploader == null) {
            uploader = new RemoteMuxerCallback();
        } else {
            // An existing uploader is cancelled and then reused with the new callback, not
            // replaced.
            cancel();
        }
        uploader.setCallback(callback);
        VideoMuxerData muxerData = buildMuxerData(reportParams, resultData);
        // Unlike start, this call runs on the caller's thread.
        uploader.start(muxerData);
    }

    private VideoMuxerData buildMuxerData(ReportParams reportParams, final UgcSdk.ResultData data) {
        VideoMuxerData videoMuxerData = new VideoMuxerData();
        videoMuxerData.setCompat(true);

        VideoDraftBean dataEntry = null;
        // Entry type 1 reads the current draft; any other value reads the backup draft. A null
        // draft skips every draft-based section below, but report and result data are still
        // applied.
        if (UgcConfig.entryType == 1) {
            dataEntry = DraftManager.getInstance().getCurrentDraft();
        } else {
            dataEntry = DraftManager.getInstance().getBackupDraft();
        }

        //音乐
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getMusicData())) {
            MusicData musicData = MusicData.parse(dataEntry.getMusicData());
            if (musicData != null) {
                videoMuxerData.setMusicData(musicData);
            }
        }

        //处理音频变声效果
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getFakeVoiceData())) {
            String json = dataEntry.getFakeVoiceData();
            List<FakeVoiceInfo> fakeVoiceInfos = FakeVoiceInfo.parseArray(json);
            int[] audioChangeTypes = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceInfos);
            // The change types are set only when the generated array is non-empty.
            if (ArrayUtils.isNotEmpty(audioChangeTypes)) {
                videoMuxerData.setFakeVoiceTypes(audioChangeTypes);
            }
        }

        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getKSong())) {
            String json = dataEntry.getKSong();
            KSongData kSongData = KSongData.parse(json);
            // Repaired audio is used only when repair is enabled and its file still exists.
            if (kSongData != null && kSongData.mIsOpenRepair && FileUtils3.fileExists(kSongData.mRepairedLocalAudioPath)) {
                videoMuxerData.setKSongRepairAudioPath(kSongData.mRepairedLocalAudioPath);
            }
        }

        if (dataEntry != null) {
            videoMuxerData.setDraftName(dataEntry.getDraftName());
            videoMuxerData.setOriginMusicVolume(dataEntry.getOriginMusicVolume());
            // Temporary audio goes into a tempAudio folder inside this draft's directory.
            videoMuxerData.setCachePath(CachePaths.getDraftDir(dataEntry.getDraftName()).getPath() + "/tempAudio");
        }

        //VideoEffectData
        if (dataEntry != null && !StringUtils.isBlank(dataEntry.getEffectData())) {
            String effectJson = dataEntry.getEffectData();
            VideoEffectData videoEffectData = VideoEffectData.parse(effectJson);
            if (videoEffectData != null) {
                videoMuxerData.setVideoEffectData(videoEffectData);
            }
        }

        // The clip range is parsed before the sticker and subtitle steps because both use it. It
        // stays null when the draft's clip info does not parse.
        TimeRange clipRange = null;
        if (dataEntry != null) {
            TimeRange timeRange = new TimeRange();
            if (timeRange.fromJson(dataEntry.getClipInfo())) {
                clipRange = timeRange;
            }
        }
        //添加AR贴纸
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getPreviewStickerData())) {
            StickerTimeRange sticker = StickerTimeRange.parse(dataEntry.getPreviewStickerData());
            if (!StickerTimeRange.isInvalid(sticker)) {
                sticker.log("VideoPreMuxer");
                // The timeline is applied before the start and end offsets are read for
                // AREditSticker.
                sticker.setTimeline(clipRange);
                AREditSticker arEditSticker = new AREditSticker(sticker.sticker.getSticker(), sticker.getStartOffset(), sticker.getEndOffset());
                videoMuxerData.setAREditSticker(arEditSticker);
            }
        }

        //添加清晰度调整
        if (dataEntry != null) {
            // Quality data is attached only when isValid accepts what was parsed.
            ImageQualityData imgQualityData = ImageQualityData.parse(dataEntry.getImageQualityStatus());
            if (ImageQualityData.isValid(imgQualityData)) {
                videoMuxerData.setImageQualityData(imgQualityData);
            }
        }
        // 高帧率相关,假如是高帧率录制，设置帧率60
        if (dataEntry != null) {
            if (dataEntry.getIsHFR() == 1) {
                videoMuxerData.setFrameRate(60);
            }
        }
        //美颜
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getBeautyData())) {
            DuBeautyGroupEntity beautyConfig = new DuBeautyGroupEntity();
            beautyConfig.parse(dataEntry.getBeautyData());
            // The parsed beauty group is written into the muxer data through the static helper,
            // not a setter on videoMuxerData.
            DuBeautyGroupEntity.setBeautyData(videoMuxerData, beautyConfig);
        }

        //添加滤镜
        if (dataEntry != null) {
            // Unlike most sections, the filter is set whenever a draft exists, whatever
            // parseToBean returns.
            String filterValueStr = dataEntry.getFilterValue();
            FilterValue filterValue = FilterValue.parseToBean(filterValueStr);
            videoMuxerData.setFilterValue(filterValue);
        }

        //字幕
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getVideoSubtitleData())) {
            String subtitleDraftJson = dataEntry.getVideoSubtitleData();
            List<SubTitleUnit> videoSubtitleUnitList = SubTitleUnit.parseArray(subtitleDraftJson);
            // Subtitle times are remapped with the clip range from above before they are stored.
            videoSubtitleUnitList = SubtitleEditController.mapSubtitlesToTimeline(clipRange, videoSubtitleUnitList);
            videoMuxerData.setSubTitleUnits(videoSubtitleUnitList);
        }

        //字幕配置
        if (dataEntry != null && !TextUtils.isEmpty(dataEntry.getVideoSubtitleConfig())) {
            String mark = dataEntry.getVideoSubtitleConfig();
            SubTitleConfig subTitleConfig = SubTitleConfig.parse(mark);
            videoMuxerData.setSubTitleConfig(subTitleConfig);
        }

        if (dataEntry != null) {
            videoMuxerData.setPreviewHeight(dataEntry.getPreviewHeight());
            videoMuxerData.setPreviewWidth(dataEntry.getPreviewWidth());
        }

        // Page fields are copied only when report params are given.
        if (reportParams != null) {
            videoMuxerData.setPageTab(reportParams.getTab());
            videoMuxerData.setPageTag(reportParams.getTag());

            videoMuxerData.setPagePreLoc(reportParams.getPreLoc());
            videoMuxerData.setPagePreTab(reportParams.getPreTab());

            videoMuxerData.setPageTag(reportParams.getPageTag());
        }

        if (data != null) {
            videoMuxerData.setVideoUploadType(data.uploadVideoType);
            // Gson returns null for a null JSON string, so without a theme effect the current
            // theme effect is set to null.
            Gson gson = new Gson();
            MediaTrackConfig mediaTrackConfig = gson.fromJson(data.photoAEffectEntity, MediaTrackConfig.class);
            videoMuxerData.setCurrThemeEffect(mediaTrackConfig);
            videoMuxerData.setPhotoDataList(data.photoDataList);
            videoMuxerData.setOutWidth(data.outWidth);
            videoMuxerData.setOutHeight(data.outHeight);
            videoMuxerData.setOutBitRate(data.outBitRate);
            videoMuxerData.setStickerDataList(data.stickerDataList);
        }
        // Set on every path, after all draft and result data have been applied.
        videoMuxerData.setComposeNecessary(false);

        // The mute audio track is attached only if its file exists at the shared cache path.
        if (MediaFiles.fileExists(CachePaths.getMuteAudioPath())) {
            videoMuxerData.setMuteAudioData(new AudioPlayData(CachePaths.getMuteAudioPath(), 0, 3000, 1.0F));
        }
        return videoMuxerData;
    }
}
