/*
 * Turns a saved VideoDraftBean into a VideoMuxerData that export can use. buildMuxerData parses
 * each JSON string the draft stores: music, follow, voice change, karaoke, effects, stickers,
 * subtitles, beauty, media lists and output config. It skips any string that is empty or parses to
 * null, and copies the plain fields directly. The draft's clip range is parsed once and fed to
 * both the sticker timeline and SubTitleTimeFilter, so those items line up with the trimmed video.
 * It finishes with report-page tags, diagnostics and the HEVC encoding decision.
 */
package com.baidu.ugc.draft.muxer;

import android.media.MediaFormat;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.output.OutputConfig;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DraftMuxerDataBuilder {

    /**
     * Returns null for a null bean. Otherwise it returns a new VideoMuxerData in which any draft
     * field that is empty or fails to parse keeps the muxer's own default.
     */
    public static VideoMuxerData buildMuxerData(VideoDraftBean bean, ReportParams reportParams) {
        if (bean == null) {
            return null;
        }
        VideoMuxerData muxerData = new VideoMuxerData();
        muxerData.setCompat(true);
        // This record-config HEVC flag is read again at the end, where it can still turn HEVC
        // encoding on.
        muxerData.setRecordConfigEncodeHevcVideo(UgcSdk.getInstance().getRecordConfigEncodeHevcVideo());
        if (!TextUtils.isEmpty(bean.getMusicData())) {
            MusicData musicData = MusicData.parse(bean.getMusicData());
            if (null != musicData) {
                muxerData.setMusicData(musicData);
            }
        }
        if (!TextUtils.isEmpty(bean.getFollowData())) {
            VideoFollowData followData = VideoFollowData.parse(bean.getFollowData());
            if (null != followData) {
                muxerData.setVideoFollowData(followData);
            }
        }
        if (!TextUtils.isEmpty(bean.getFakeVoiceData())) {
            // The stored voice-change JSON becomes a list and then an int array of change types;
            // an empty array leaves the muxer untouched.
            int[] fakeVoiceArrays = FakeVoiceInfo.generateAudioChangeTypes(FakeVoiceInfo.parseArray(bean.getFakeVoiceData()));
            if (ArrayUtils.isNotEmpty(fakeVoiceArrays)) {
                muxerData.setFakeVoiceTypes(fakeVoiceArrays);
            }
        }

        if (!TextUtils.isEmpty(bean.getKSong())) {
            KSongData kSongData = KSongData.parse(bean.getKSong());
            // The repaired karaoke audio is used only when repair is on and the file is still on
            // disk, so a deleted repair file just leaves the path unset.
            if (kSongData != null && kSongData.mIsOpenRepair && FileUtils3.fileExists(kSongData.mRepairedLocalAudioPath)) {
                muxerData.setKSongRepairAudioPath(kSongData.mRepairedLocalAudioPath);
            }
        }
        muxerData.setDraftName(bean.getDraftName());
        muxerData.setOriginMusicVolume(bean.getOriginMusicVolume());
        // Temporary audio goes in a tempAudio folder under this draft's own directory.
        muxerData.setCachePath(CachePaths.getDraftDir(bean.getDraftName()).getPath() + "/tempAudio");
        if (!TextUtils.isEmpty(bean.getEffectData())) {
            muxerData.setVideoEffectData(VideoEffectData.parse(bean.getEffectData()));
        }

        // clipInfo becomes null when the clip JSON does not parse. Downstream, a null range is
        // handed to the sticker timeline, and subtitles then pass through unfiltered.
        TimeRange clipInfo = new TimeRange();
        if (!clipInfo.fromJson(bean.getClipInfo())) {
            clipInfo = null;
        }

        if (!TextUtils.isEmpty(bean.getPreviewStickerData())) {
            StickerTimeRange stickerTimeRange = StickerTimeRange.parse(bean.getPreviewStickerData());
            if (!StickerTimeRange.isInvalid(stickerTimeRange)) {
                // The offsets are read only after setTimeline, so whatever they derive from the
                // clip range is in place before AREditSticker is built.
                stickerTimeRange.setTimeline(clipInfo);
                stickerTimeRange.log("preVideoMuxerData");
                muxerData.setAREditSticker(
                        new AREditSticker(
                                stickerTimeRange.sticker.getSticker(),
                                stickerTimeRange.getStartOffset(),
                                stickerTimeRange.getEndOffset()));
            }
        }
        // The quality status is parsed even when empty; only isValid decides whether it is used.
        ImageQualityData imageQualityData = ImageQualityData.parse(bean.getImageQualityStatus());
        if (ImageQualityData.isValid(imageQualityData)) {
            muxerData.setImageQualityData(imageQualityData);
        }

        //set 高帧率拍摄参数
        if (bean.getIsHFR() == 1) {
            // High frame rate drafts get 60 fps and video pattern 2; setHfps at the end records
            // the same flag.
            muxerData.setFrameRate(60);
            muxerData.setVideoPattern(2);
        }

        // This runs after the high frame rate block, so a draft with both cartoon data and the HFR
        // flag ends with pattern 1 but keeps 60 fps.
        if (!TextUtils.isEmpty(bean.getCartoonData())) {
            //添加漫画传递
            muxerData.setVideoPattern(1);
        }
        if (!TextUtils.isEmpty(bean.getBeautyData())) {
            DuBeautyGroupEntity beautyConfig = new DuBeautyGroupEntity();
            beautyConfig.parse(bean.getBeautyData());
            DuBeautyGroupEntity.setBeautyData(muxerData, beautyConfig);
        }

        muxerData.setVideoPath(bean.getVideoPath());
        muxerData.setFilterValue(FilterValue.parseToBean(bean.getFilterValue()));

        if (!TextUtils.isEmpty(bean.getVideoSubtitleData())) {//init subtitle data
            // Subtitles are cut to the clip range and their times re-based by SubTitleTimeFilter,
            // which also applies a 1 s edge margin.
            muxerData.setSubTitleUnits(
                    SubTitleTimeFilter.filterSubTitles(clipInfo, SubTitleUnit.parseArray(bean.getVideoSubtitleData())));
        }
        if (!TextUtils.isEmpty(bean.getVideoSubtitleConfig())) {//init subtitle config
            muxerData.setSubTitleConfig(SubTitleConfig.parse(bean.getVideoSubtitleConfig()));
        }
        muxerData.setPreviewHeight(bean.getPreviewHeight());
        muxerData.setPreviewWidth(bean.getPreviewWidth());
        muxerData.setVideoRatio(bean.getVideoRatio());
        // The karaoke JSON is parsed a second time for the HuaTong mode and record path. Unlike
        // the repair path above, these are copied without checking any file.
        if (!TextUtils.isEmpty(bean.getKSong())) {
            KSongData kSongData = KSongData.parse(bean.getKSong());
            if (null != kSongData) {
                muxerData.setKSongHuaTongMode(kSongData.isKSongHuaMode);
                muxerData.setKSongHuaTongRecordPath(kSongData.mKSongHuaTongRecordPath);
            }
        }

        // Resume route 0 maps to upload type 2 and any other route to 1.
        muxerData.setVideoUploadType(bean.getResumeRoute() == 0 ? 2 : 1);
        if (null != reportParams) {
            muxerData.setPageTab(reportParams.getPageTab());
            muxerData.setPageTag(reportParams.getPageTag());
            muxerData.setPagePreLoc(reportParams.getPagePreLoc());
            muxerData.setPagePreTab(reportParams.getPagePreTab());
            muxerData.setPageTag(reportParams.getCurrentPageTag());
        }
        // One Gson instance serves both the theme effect and the sticker list. Gson returns null
        // for a null theme string, so a draft with no theme sets the theme effect to null.
        Gson gson = new Gson();
        //写入主题特效
        muxerData.setCurrThemeEffect(gson.fromJson(bean.getLocalAlbumEditThemeData(), MediaTrackConfig.class));
        //写入图片集
        String multiMediaDataListStr = bean.getMultiMediaDataListStr();
        if (!TextUtils.isEmpty(multiMediaDataListStr)) {
            muxerData.setPhotoDataList(MultiMediaData.parseArrayList(multiMediaDataListStr));
        }
        //写入贴纸
        String stickerMultiMediaDataListStr = bean.getStickerMultiMediaDataListStr();
        if (!TextUtils.isEmpty(stickerMultiMediaDataListStr)) {
            // The anonymous TypeToken subclass captures the generic List<MultiMediaData> type,
            // which Gson needs to build MultiMediaData elements.
            Type type = new TypeToken<List<MultiMediaData>>() {
            }.getType();
            List<MultiMediaData> stickerMultiMediaList = gson.fromJson(stickerMultiMediaDataListStr, type);
            muxerData.setStickerDataList(stickerMultiMediaList);
        }
        // 编辑导出的config
        OutputConfig commonOutConfig = new OutputConfig();
        // Output width, height and bit rate are copied only when the stored output config parses;
        // otherwise the muxer keeps its defaults.
        if (commonOutConfig.parse(bean.getCommonOutConfig())) {
            muxerData.setOutWidth(commonOutConfig.outWidth);
            muxerData.setOutHeight(commonOutConfig.outHeight);
            muxerData.setOutBitRate(commonOutConfig.outBitRate);
        }

        muxerData.setComposeNecessary(false);
        // Diagnostic origin string: config values, the bean's toString and the current stack
        // trace. The trace is taken from a RuntimeException that is created but never thrown.
        muxerData.setMuxerFrom("isAsyncPublish : " + UgcConfig.extraParam + ", " +
                "enterFrom : " + UgcConfig.entryType + ", " +
                "bean : " + bean + ", " +
                "trace : " + ErrorUtils.getStackTraceString(new RuntimeException()));

        // The mute audio track is attached only when its cached file exists.
        if (MediaFiles.fileExists(CachePaths.getMuteAudioPath())) {
            AudioPlayData audioPlayData = new AudioPlayData(CachePaths.getMuteAudioPath(), 0, 3000, 1.0f);
            muxerData.setMuteAudioData(audioPlayData);
        }

        // shouldEncodeHevc gives a first answer, and a true answer is then replaced by whether the
        // first photo item's file is itself HEVC. Example: shouldEncodeHevc true with a non-HEVC
        // first item gives false here. The final flag is still true if the record config asks for
        // HEVC and an HEVC encoder is found.
        boolean isEncodeHevcVideo = MuxerUtils.shouldEncodeHevc(
                muxerData);
        if (isEncodeHevcVideo) {
            MultiMediaData multiMediaData = ListUtils.getItemAt(muxerData.getPhotoDataList(), 0);
            if (multiMediaData != null) {
                isEncodeHevcVideo = ErrorUtils.isHevcVideo(multiMediaData.path);
            }
        }
        // 判断是否支持编码H.265
        muxerData.setCurrentEncodeHevcVideo(isEncodeHevcVideo
                || (muxerData.isRecordConfigEncodeHevcVideo()
                && ErrorUtils.findEncoderInfo(MediaFormat.MIMETYPE_VIDEO_HEVC) != null));

        muxerData.setHfps(bean.getIsHFR() == 1);
        return muxerData;
    }
}
