/*
 * This is the last publish step of the post chain. finish() gathers the title, a description with
 * an optional #topic# prefix, the topic id and the upload record, and sends them through
 * PublishRequest with this object as the callback. onSuccess sends stability, performance and
 * parameter reports. It then either completes at once or hands off to CopyVideoTask, which ends in
 * handlePublishResult and completeStep on the main thread. handlePublishResult stops uploads,
 * stores the vid, hands the result to the bridge or the PublishCallback, moves the video file and
 * may clear the draft. Draft lookups follow UgcConfig.entryType: 1 uses the current draft, 2 the
 * backup draft.
 */
package com.baidu.ugc.post.chain;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.muxer.SubTitleTimeFilter;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.l0.e.effectjson.EffectJson;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.location.PoiItem;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.publish.BaseVideoPostTask;
import com.baidu.ugc.publish.PostTask.ProgressListener;
import com.baidu.ugc.publish.PostMonitor;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.Logger;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.PublishRequest.PublishResult;
import com.baidu.ugc.publish2.PublishRequest.VideoInfo;
import com.baidu.ugc.publish2.UploadConfigHolder;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.video.upload.UploadRecord;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import com.google.gson.Gson;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * postData and the progress listener come from BaseVideoPostTask. vid and startTime are written
 * during a publish, so a second publish on the same instance overwrites them.
 */
public class PublishChain extends BaseVideoPostTask implements PublishRequest.PublishCallback {
    /**
     * Set from the server result in handlePublishResult.
     */
    private String vid;
    /**
     * Set in finish(). In debug builds, onSuccess subtracts it from the current time to log how
     * many whole seconds the request took.
     */
    private long startTime;
    /**
     * Optional. It receives the result instead of the bridge message, but only for cartoon drafts
     * that are being saved locally.
     */
    private PublishCallback callback;

    /**
     * Lets a caller take over the publish result for locally saved cartoon drafts. It is
     * registered with setCallback.
     */
    public interface PublishCallback {
        void onPublishReady(PublishResult publishResult);
    }

    public PublishChain(VideoPostManagerData videoPostManagerData, int startProgress, ProgressListener progressListener) {
        super(videoPostManagerData, startProgress, progressListener);
    }

    /**
     * Picks the draft by UgcConfig.entryType: 1 gives the current draft, 2 gives the backup draft,
     * and any other value gives null. Callers treat null as "no draft".
     */
    private VideoDraftBean getCurrentDraft() {
        VideoDraftBean videoDraftBean;
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            videoDraftBean = DraftManager.getInstance().getCurrentDraft();
        } else if (entryType == 2) {
            videoDraftBean = DraftManager.getInstance().getBackupDraft();
        } else {
            videoDraftBean = null;
        }
        return videoDraftBean;
    }

    /**
     * Builds a readable volume line for reports. Both volumes start at -1, so -1 in the text means
     * the value was not available. For example, an original volume of 0.8 with no music yields
     * origin 0.8 and musicVolume=-1.0. Without muxer data, the fallback label is followed by the
     * two -1 values with no separator.
     */
    private String getVolumeInfo() {
        float musicVolume = -1.0f;
        float originVolume = -1.0f;
        StringBuilder sb = new StringBuilder();
        if (!(this.postData == null || this.postData.getVideoMuxerData() == null)) {
            originVolume = this.postData.getVideoMuxerData().getOriginMusicVolume();
            VideoMuxerData videoMuxerData = this.postData.getVideoMuxerData();
            if (videoMuxerData == null || videoMuxerData.getMusicData() == null) {
                musicVolume = -1.0f;
            } else {
                musicVolume = this.postData.getVideoMuxerData().getMusicData().mVolume;
            }
            sb.append("视频自带音频的音量=");
            sb.append(originVolume);
            sb.append(" , musicVolume=");
            sb.append(musicVolume);
        } else {
            sb.append("音量数据没有获取到");
            sb.append(originVolume);
            sb.append(musicVolume);
        }
        return sb.toString();
    }

    /**
     * Stops every upload in the shared upload config and cancels queued upload tasks, because the
     * publish has ended.
     */
    private void releaseTasks() {
        UploadConfigHolder.getInstance().uploadConfig.stopAll();
        UploadManager.getInstance().cancelTasks();
    }

    /**
     * Sends report event "4" carrying the error callback and no extra data.
     */
    private void reportFailure(ErrorCallback errorCallback, int statusCode) {
        reportEvent("4", errorCallback, null);
    }

    /**
     * Runs on the main thread, called from either onSuccess or PublishCompleteTask, and expects
     * publishResult.videoInfo to be non-null (both callers check this). The cartoon check reads
     * the draft first because clearDraft below may delete it.
     */
    final void handlePublishResult(final PublishResult publishResult) {
        boolean hasCartoonData = CartoonDraft.hasCartoonData(getCurrentDraft());
        releaseTasks();
        VideoInfo videoInfo = publishResult.videoInfo;
        this.vid = videoInfo.vid;
        this.postData.setVid(videoInfo.vid);
        // The callback path needs all three conditions: cartoon data, save-to-local and a
        // registered callback. Otherwise the bridge receives the vid, the share and pop info, the
        // complete task, the sync flag and the cartoon flag.
        if (!hasCartoonData || !this.postData.isSaveToLocal() || this.callback == null) {
            com.baidu.ugc.bridge.CaptureBridge.sendPublishInfo(new com.baidu.ugc.bridge.CaptureBridge.PublishInfo(this.vid, false, publishResult.shareInfo, publishResult.popInfo, publishResult.completeTask, this.postData.isSyncPublish(), hasCartoonData));
        } else {
            this.callback.onPublishReady(publishResult);
        }
        // The file is moved after either path. In the copy flow, CopyVideoTask has already copied
        // from this same path before this runs.
        MediaFiles.moveVideo(this.postData.getVideoPath(), this.vid);
        // Posts saved locally keep their draft. All other posts drop the draft along with any
        // co-shoot recordings.
        if (!this.postData.isSaveToLocal()) {
            clearDraft();
        }
    }

    /**
     * Adds choose_num as JSON counts from the muxer's photo list: type 0 counts as a photo and any
     * other type as a video. For example, types [0,0,1] give {"video":1,"photo":2}. Nothing is
     * added when the list is empty or there is no muxer data.
     */
    private void addPhotoCountInfo(List<SimpleEntry<String, String>> list) {
        if (this.postData != null && this.postData.getVideoMuxerData() != null) {
            List<MultiMediaData> photoDataList = this.postData.getVideoMuxerData().getPhotoDataList();
            if (!ListUtils.isEmptyList(photoDataList)) {
                int videoCount = 0;
                int photoCount = 0;
                for (MultiMediaData multiMediaData : photoDataList) {
                    if (multiMediaData.type == 0) {
                        photoCount++;
                    } else {
                        videoCount++;
                    }
                }
                JSONObject countJson = new JSONObject();
                try {
                    countJson.put("video", videoCount);
                    countJson.put("photo", photoCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(new SimpleEntry<>("choose_num", countJson.toString()));
            }
        }
    }

    /**
     * For entryType 1, deletes the current draft. For entryType 2, it first calls backupDraft(1,
     * false, false), then deletes the current draft and sends update type 2 through the bridge.
     * Other entry types leave drafts alone.
     */
    private void clearDraft() {
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null) {
                DraftManager.getInstance().deleteDraftEntry(currentDraft.getDraftName(), false);
            }
        } else if (entryType == 2) {
            DraftManager.getInstance().backupDraft(1, false, false);
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null) {
                DraftManager.getInstance().deleteDraftEntry(currentDraft.getDraftName(), false);
            }
            CaptureBridge.sendUpdateType(2);
        }
        // Co-shoot audio and video recordings are deleted for every entry type whenever follow
        // data exists.
        if (!(this.postData == null || this.postData.getVideoMuxerData() == null || this.postData.getVideoMuxerData().getVideoFollowData() == null)) {
            VideoFollowData videoFollowData = this.postData.getVideoMuxerData().getVideoFollowData();
            MediaFiles.deleteFile(videoFollowData.getFollowRecordAudioPath());
            MediaFiles.deleteFile(videoFollowData.getFollowRecordVideoPath());
        }
    }

    /**
     * Collects the publish_success click-report parameters as key/value entries. Along the way it
     * fills report stage 4 through ReportUtils and sends its perf JSON. Most keys are added only
     * when their source data is present.
     */
    private void buildReportParams(String videoId) {
        List reportParams = new ArrayList();
        if (this.postData.getVideoMuxerData() != null && this.postData.getVideoMuxerData().getVideoEffectData() != null) {
            reportParams.add(new SimpleEntry("effect_names", EffectJson.getEffectNamesJson(this.postData.getVideoMuxerData().getVideoEffectData())));
        }
        // Stays empty unless the karaoke block below maps a known karaoke type.
        String karaokeStyle = "";
        String coshootType;
        // With no follow data there is no co-shoot. Otherwise the follow type maps to co_difsize
        // for big/small layouts, co_double for left/right layouts and an empty string for any
        // other layout. coshoot_type is added in every case.
        if (this.postData.getVideoMuxerData() == null || this.postData.getVideoMuxerData().getVideoFollowData() == null) {
            reportParams.add(new SimpleEntry("is_coshoot", "0"));
            coshootType = "";
        } else {
            VideoFollowData videoFollowData = this.postData.getVideoMuxerData().getVideoFollowData();
            if (VideoFollowData.isBigSmallFollowType(videoFollowData.getFollowType())) {
                coshootType = "co_difsize";
            } else if (VideoFollowData.isLeftRightFollowType(videoFollowData.getFollowType())) {
                coshootType = "co_double";
            } else {
                coshootType = "";
            }
            reportParams.add(new SimpleEntry("is_coshoot", "1"));
        }
        reportParams.add(new SimpleEntry("coshoot_type", coshootType));
        reportParams.add(new SimpleEntry("volume_info", getVolumeInfo()));
        reportParams.add(new SimpleEntry("sound_change", getSoundChangeInfo()));
        if (!TextUtils.isEmpty(this.postData.getPublishSelectDate())) {
            reportParams.add(new SimpleEntry("fixed_time", "1"));
        }
        // Upload video type 1 reports "upload" and defaults an empty album type to "video". Type 2
        // reports "shoot", and any other value reports an empty type. The same value also goes
        // into stage 4.
        String uploadAlbumType = this.postData.getUploadAlbumType();
        int uploadVideoType = this.postData.getUploadVideoType();
        String type = "upload";
        if (uploadVideoType == 1) {
            if (TextUtils.isEmpty(uploadAlbumType)) {
                uploadAlbumType = "video";
            }
        } else if (this.postData.getUploadVideoType() == 2) {
            type = "shoot";
        } else {
            type = "";
        }
        reportParams.add(new SimpleEntry("type", type));
        ReportUtils.putParam(4, "type", type);
        if (!TextUtils.isEmpty(uploadAlbumType)) {
            reportParams.add(new SimpleEntry("upload_type", uploadAlbumType));
        }
        if (this.postData.getTopicSelect() != null) {
            reportParams.add(new SimpleEntry("otherid", this.postData.getTopicSelect().tid));
            reportParams.add(new SimpleEntry("topic_from", this.postData.getTopicSelect().extra));
        }
        // music_id prefers a non-empty follow music id and otherwise uses the chosen music's id.
        // music_from is "oper" for musicType 0 and "smart" otherwise, and music_loc falls back to
        // "other". Without chosen music, a follow music id is still reported if one exists.
        if (this.postData.getMusicData() != null) {
            if (this.postData.getVideoMuxerData() == null || this.postData.getVideoMuxerData().getVideoFollowData() == null || TextUtils.isEmpty(this.postData.getVideoMuxerData().getVideoFollowData().getFollowMusicId())) {
                reportParams.add(new SimpleEntry("music_id", this.postData.getMusicData().id));
            } else {
                reportParams.add(new SimpleEntry("music_id", this.postData.getVideoMuxerData().getVideoFollowData().getFollowMusicId()));
            }
            reportParams.add(new SimpleEntry("music_from", this.postData.getMusicData().musicType == 0 ? "oper" : "smart"));
            reportParams.add(new SimpleEntry("music_loc", TextUtils.isEmpty(this.postData.getMusicData().musicLoc) ? "other" : this.postData.getMusicData().musicLoc));
        } else if (this.postData.getVideoMuxerData() != null && this.postData.getVideoMuxerData().getVideoFollowData() != null && !TextUtils.isEmpty(this.postData.getVideoMuxerData().getVideoFollowData().getFollowMusicId())) {
            reportParams.add(new SimpleEntry("music_id", this.postData.getVideoMuxerData().getVideoFollowData().getFollowMusicId()));
        }
        reportParams.add(new SimpleEntry("vid", videoId));
        addMusicParams(reportParams);
        addTransitionParams(reportParams);
        reportParams.add(new SimpleEntry("is_retry", String.valueOf(this.postData.getIsRetry())));
        if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().collectionId)) {
            reportParams.add(new SimpleEntry("collection_video", "1"));
        }
        reportParams.add(new SimpleEntry("camera_type", ArContext.getCameraType()));
        // The upload record's extra, message, state and hepaiVid fields are reported under the
        // sticker, filter, beauty and makeup keys. Its listener field is the trim range, which is
        // reused below to filter subtitles. A null record leaves timeRange null.
        UploadRecord publishParamsBean = this.postData.getPublishParamsBean();
        JSONObject mergeInfo = null;
        TimeRange timeRange;
        if (publishParamsBean != null) {
            reportParams.add(new SimpleEntry("sticker_ids", publishParamsBean.extra));
            reportParams.add(new SimpleEntry("filter_ids", publishParamsBean.message));
            reportParams.add(new SimpleEntry("beauty_ids", publishParamsBean.state));
            reportParams.add(new SimpleEntry("makeup_info", publishParamsBean.hepaiVid));
            timeRange = publishParamsBean.listener;
            if (timeRange != null && timeRange.isTrimmed()) {
                reportParams.add(new SimpleEntry("is_video_clip", "1"));
            }
        } else {
            timeRange = null;
        }
        // preview_filter_ids is a one-element JSON array assembled by hand around the filter id.
        if (!(this.postData.getVideoMuxerData() == null || this.postData.getVideoMuxerData().getFilterValue() == null)) {
            reportParams.add(new SimpleEntry("preview_filter_ids", "[\"" + this.postData.getVideoMuxerData().getFilterValue().getId() + "\"]"));
        }
        reportParams.add(new SimpleEntry("type", this.postData.getLogType()));
        reportParams.add(new SimpleEntry("video_info", getVideoInfoJson(15)));
        // The first-publish flag is consumed here. After one report it is reset, so later
        // publishes report 0 until something sets the flag again.
        if (FirstlyShootGuideConfig.mHasNotPublishVideo) {
            reportParams.add(new SimpleEntry("money_gain", "1"));
            FirstlyShootGuideConfig.mHasNotPublishVideo = false;
        } else {
            reportParams.add(new SimpleEntry("money_gain", "0"));
        }
        // mergeInfo is created before any put, so if a put throws, the partly filled object is
        // still reported below.
        try {
            mergeInfo = new JSONObject();
            mergeInfo.put("self_num", AiPhotoManager.getInstance().getAlbumCount());
            mergeInfo.put("stgy_num", AiPhotoManager.getInstance().getSmartAlbumCount());
            mergeInfo.put("name", AiPhotoManager.getInstance().getCurrentFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mergeInfo != null) {
            reportParams.add(new SimpleEntry("timeline_mergeinfo", mergeInfo.toString()));
        }
        String photoEffectThemeId = this.postData.getPhotoEffectThemeId();
        if (!TextUtils.isEmpty(photoEffectThemeId)) {
            reportParams.add(new SimpleEntry("theme_id", photoEffectThemeId));
        }
        // Subtitles are checked after trimming to timeRange. The result is "none" when nothing
        // remains, "dual" for a bilingual config, and "chinese" otherwise, including when there is
        // no config.
        if (this.postData.getVideoMuxerData() != null) {
            SubTitleConfig subTitleConfig = this.postData.getVideoMuxerData().getSubTitleConfig();
            List<SubTitleUnit> filterSubTitles = SubTitleTimeFilter.filterSubTitles(timeRange, this.postData.getVideoMuxerData().getSubTitleUnits());
            if (ListUtils.isEmptyList(filterSubTitles)) {
                reportParams.add(new SimpleEntry("subtitle", "none"));
            } else if (subTitleConfig != null) {
                reportParams.add(new SimpleEntry("subtitle", subTitleConfig.bilingual ? "dual" : "chinese"));
            } else {
                reportParams.add(new SimpleEntry("subtitle", "chinese"));
            }
            String buildSubtitleReport = SubtitleReport.buildSubtitleReport(subTitleConfig, !ListUtils.isEmptyList(filterSubTitles));
            if (!TextUtils.isEmpty(buildSubtitleReport)) {
                reportParams.add(new SimpleEntry("subtitle_name", buildSubtitleReport));
            }
        }
        addPhotoCountInfo(reportParams);
        PoiItem locationInfoModel = this.postData.getLocationInfoModel();
        if (locationInfoModel != null) {
            reportParams.add(new SimpleEntry("poi", locationInfoModel.getStatus()));
        } else {
            reportParams.add(new SimpleEntry("poi", "none"));
        }
        String speedList = this.postData.getSpeedList();
        if (!TextUtils.isEmpty(speedList)) {
            reportParams.add(new SimpleEntry("speedup_type", speedList));
        }
        // The same voice-change list yields two separate reports, one by pitch and one by reverb.
        // Each is added only when non-empty.
        List<FakeVoiceInfo> fakeVoiceInfoList = this.postData.getFakeVoiceInfoList();
        String convert4ReportByPitch = FakeVoiceInfo.convert4ReportByPitch(fakeVoiceInfoList);
        if (!TextUtils.isEmpty(convert4ReportByPitch)) {
            reportParams.add(new SimpleEntry("sound_style", convert4ReportByPitch));
        }
        String convert4ReportByReverb = FakeVoiceInfo.convert4ReportByReverb(fakeVoiceInfoList);
        if (!TextUtils.isEmpty(convert4ReportByReverb)) {
            reportParams.add(new SimpleEntry("reverb_style", convert4ReportByReverb));
        }
        String bGColor = this.postData.getBGColor();
        if (bGColor != null) {
            reportParams.add(new SimpleEntry("back_colour", bGColor));
        }
        if (this.postData.getDuBeautyGroupEntity() != null) {
            reportParams.add(new SimpleEntry("beauty_ids_after", this.postData.getDuBeautyGroupEntity().formatReportData()));
        }
        if (!StickerTimeRange.isInvalid(this.postData.getPreviewStickerInfo())) {
            reportParams.add(new SimpleEntry("sticker_id_after", this.postData.getPreviewStickerInfo().sticker.id));
        }
        // Karaoke types 1, 2 and 3 map to solo, chorus and chorused, and other values add no
        // style. karaoke_info is "part" when mIshot is true and "all" otherwise.
        // karaoke_correction requires repair to be enabled and the repaired audio file to exist.
        KSongData kSongData = this.postData.getKSongData();
        if (kSongData != null) {
            int ksongType = kSongData.mKsongType;
            if (ksongType == 1) {
                karaokeStyle = "solo";
            } else if (ksongType == 2) {
                karaokeStyle = "chorus";
            } else if (ksongType == 3) {
                karaokeStyle = "chorused";
            }
            if (!TextUtils.isEmpty(karaokeStyle)) {
                reportParams.add(new SimpleEntry("karaoke_style", karaokeStyle));
            }
            reportParams.add(new SimpleEntry("karaoke_info", kSongData.mIshot ? "part" : "all"));
            if (!(UgcSdk.getInstance().getStartData() == null || TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo))) {
                reportParams.add(new SimpleEntry("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
            }
            if (kSongData.mIsOpenRepair && FileUtils3.fileExists(kSongData.mRepairedLocalAudioPath)) {
                reportParams.add(new SimpleEntry("karaoke_correction", "1"));
            }
        }
        if (!(UgcSdk.getInstance().getStartData() == null || TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo))) {
            reportParams.add(new SimpleEntry("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
        }
        if (!TextUtils.isEmpty(this.postData.getGoodsId())) {
            reportParams.add(new SimpleEntry("goods_id", this.postData.getGoodsId()));
        }
        if (!TextUtils.isEmpty(this.postData.getSelectGoodType())) {
            reportParams.add(new SimpleEntry("add_type", this.postData.getSelectGoodType()));
        }
        // acg_act reports "fold" for a packed-up cartoon and "normal" otherwise.
        CartoonDraft cartoonBean = this.postData.getCartoonBean();
        if (cartoonBean != null) {
            reportParams.add(new SimpleEntry("acg_act", cartoonBean.packedUp ? "fold" : "normal"));
        }
        reportParams.add(new SimpleEntry("is_timing", this.postData.isShootTiming() ? "1" : "0"));
        if (this.postData.isFamilyUpload()) {
            reportParams.add(new SimpleEntry("is_family", "1"));
        }
        if (this.postData.isImageQuality()) {
            reportParams.add(new SimpleEntry("is_quality", "1"));
        }
        // bar_shoot_vid is read from the start data's extInfo JSON. Text that cannot be parsed is
        // printed and skipped, so the rest of the report still goes out.
        if (UgcSdk.getInstance().getStartData() != null) {
            String extInfo = UgcSdk.getInstance().getStartData().extInfo;
            if (!TextUtils.isEmpty(extInfo)) {
                try {
                    String optString = new JSONObject(extInfo).optString("bar_shoot_vid");
                    if (!TextUtils.isEmpty(optString)) {
                        reportParams.add(new SimpleEntry("bar_shoot_vid", optString));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (this.postData.getVideoMuxerData() != null) {
            reportParams.add(new SimpleEntry("cover_mode", this.postData.getVideoMuxerData().getCoverMode()));
            reportParams.add(new SimpleEntry("cover_title", this.postData.getVideoMuxerData().getCoverTitle()));
            reportParams.add(new SimpleEntry("cover_colour", this.postData.getVideoMuxerData().getCoverColor()));
        }
        if (kSongData != null && !kSongData.isChorusGuest()) {
            reportParams.add(new SimpleEntry("karaoke_mode", kSongData.isKSongHuaMode ? "music" : "mv"));
        }
        // An upload record width of 1 is reported as a high-fps shoot, both in the click report
        // and in stage 4's hfps flag.
        if (this.postData != null && this.postData.getPublishParamsBean() != null && this.postData.getPublishParamsBean().width == 1) {
            reportParams.add(new SimpleEntry("shoot_type", "high_fps"));
            ReportUtils.putParam(4, "hfps", "1");
        } else {
            ReportUtils.putParam(4, "hfps", "0");
        }
        if (this.postData != null && !TextUtils.isEmpty(this.postData.getStickerIds())) {
            reportParams.add(new SimpleEntry("sticker_pic", this.postData.getStickerIds()));
        }
        if (this.postData != null && !ListUtils.isEmptyList(this.postData.getStickerMultiMediaList())) {
            String buildTextReport = SubtitleReport.buildTextReport(this.postData.getStickerMultiMediaList());
            if (!TextUtils.isEmpty(buildTextReport)) {
                reportParams.add(new SimpleEntry("writing_name", buildTextReport));
            }
        }
        // When both ratio texts exist, both place/size pairs are added, the record pair first and
        // then the edit pair.
        if (this.postData != null) {
            if (!TextUtils.isEmpty(this.postData.getRecordVideoRatioText())) {
                reportParams.add(new SimpleEntry("pic_size_place", "record_pic_size"));
                reportParams.add(new SimpleEntry("pic_size", this.postData.getRecordVideoRatioText()));
            }
            if (!TextUtils.isEmpty(this.postData.getEditVideoRatioText())) {
                reportParams.add(new SimpleEntry("pic_size_place", "edit_pic_size"));
                reportParams.add(new SimpleEntry("pic_size", this.postData.getEditVideoRatioText()));
            }
        }
        if (!TextUtils.isEmpty(this.postData.getCoverType())) {
            reportParams.add(new SimpleEntry("cover_type", this.postData.getCoverType()));
        }
        // Stage 4 is marked end_publish before its duration, size and HEVC flags are added and its
        // perf JSON is built and sent. That perf step needs getPageInfo() to be non-null.
        ReportUtils.markStep(4, "end_publish");
        if (this.postData != null) {
            long fileLength = FileUtils3.getFileLength(this.postData.getVideoPath());
            ReportUtils.putParam(4, "time", String.valueOf(MediaUtils.getDuration(this.postData.getVideoPath())));
            ReportUtils.putParam(4, "size", String.valueOf(fileLength));
            if (this.postData.getVideoMuxerData() != null && this.postData.getVideoMuxerData().isCurrentEncodeHevcVideo()) {
                ReportUtils.putParam(4, "hevc", "1");
            } else {
                ReportUtils.putParam(4, "hevc", "0");
            }
            JSONObject perfJson = ReportUtils.buildPerfJson(4, "perf_publish", this.postData.getPageInfo().page, this.postData.getPageInfo().tab);
            ReportUtils.send(AppContext.get(), 4, perfJson, true);
        }
        // mPreLoc is passed as null when there is no start data.
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("publish_success", this.postData.getPageInfo().page, this.postData.getPageInfo().source, null, this.postData.getPageInfo().tab, this.postData.getPageInfo().tag, UgcSdk.getInstance().getStartData() == null ? null : UgcSdk.getInstance().getStartData().mPreLoc, reportParams);
        // Clears the AI photo selection only after its counts have gone into timeline_mergeinfo
        // above.
        AiPhotoManager.getInstance().clearCurrent();
    }

    /**
     * Reports both volumes as truncated percent strings. For example, 0.756 original and 0.3 music
     * give {"voice":"75","music":"30"}. Missing muxer or music data counts as 0.
     */
    private String getSoundChangeInfo() {
        JSONObject volumeJson = new JSONObject();
        float musicVolume = 0.0f;
        float originMusicVolume = (this.postData == null || this.postData.getVideoMuxerData() == null) ? 0.0f : this.postData.getVideoMuxerData().getOriginMusicVolume();
        if (!(this.postData == null || this.postData.getVideoMuxerData() == null)) {
            VideoMuxerData videoMuxerData = this.postData.getVideoMuxerData();
            if (videoMuxerData.getMusicData() != null) {
                musicVolume = videoMuxerData.getMusicData().mVolume;
            }
        }
        try {
            volumeJson.put("voice", ((int) (originMusicVolume * 100.0f)) + "");
            volumeJson.put("music", ((int) (musicVolume * 100.0f)) + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return volumeJson.toString();
    }

    /**
     * stage is a tag chosen by the caller: onSuccess passes 15 and onFailure passes 16. Returns an
     * empty string when there is no post data or the video file does not exist.
     */
    private String getVideoInfoJson(int stage) {
        if (this.postData == null || !MediaFiles.fileExists(this.postData.getVideoPath())) {
            return "";
        }
        return buildVideoInfoJson(MediaUtils.getDuration(this.postData.getVideoPath()), FileUtils3.getFileLength(this.postData.getVideoPath()), stage, this.postData.getUploadVideoType());
    }

    /**
     * user_duration is the start data's maxDuration, or -1 when there is no start data.
     */
    private String buildVideoInfoJson(long duration, long size, int stage, int uploadVideoType) {
        long maxDuration = UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().maxDuration : -1;
        JSONObject videoInfo = new JSONObject();
        try {
            videoInfo.put("video_duration", duration);
            videoInfo.put("video_size", size);
            videoInfo.put("user_duration", maxDuration);
            videoInfo.put("stage", stage);
            videoInfo.put("type", uploadVideoType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfo.toString();
    }

    /**
     * Affects handlePublishResult only if set before the publish result arrives.
     */
    public void setCallback(PublishCallback publishCallback) {
        this.callback = publishCallback;
    }

    @Override
    public void onSuccess(PublishResult publishResult) {
        if (UgcSdk.sDEBUG) {
            LogUtils.logDebug("PublishChain", "publish video info cost time " + ((System.currentTimeMillis() - this.startTime) / 1000));
        }
        // A null result or null video info gives a null vid, which always takes the direct
        // completion path below.
        String videoId = (publishResult == null || publishResult.videoInfo == null) ? null : publishResult.videoInfo.vid;
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(this.postData.getPageInfo().page, this.postData.getPageInfo().source, this.postData.getPageInfo().tab, this.postData.getPageInfo().tag, this.postData.getPageInfo().preTab, "res_publish", videoId, String.valueOf(this.postData.getUploadVideoType()));
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("publish", System.currentTimeMillis() - UploadManager.getInstance().videoStartTime, false, true, "perf_publish");
            buildReportParams(videoId);
            LinkedList extras = new LinkedList();
            String type = "";
            if (this.postData.getUploadVideoType() == 1) {
                type = "upload";
            } else if (this.postData.getUploadVideoType() == 2) {
                type = "shoot";
            }
            extras.add(new Pair("volume_info", getVolumeInfo()));
            extras.add(new Pair("type", type));
            extras.add(new Pair("video_info", getVideoInfoJson(15)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(56, this.postData.getPageInfo().page, this.postData.getPageInfo().page, this.postData.getPageInfo().tab, this.postData.getPageInfo().tag, this.postData.getPageInfo().preTab, null, null, null, null, extras);
        }
        // Direct path: it handles the result only if video info exists, then completes the step
        // and resets the shared failure info and the task cleaner.
        if (TextUtils.isEmpty(videoId) || this.postData == null || !MediaFiles.fileExists(this.postData.getVideoPath())) {
            if (publishResult != null && publishResult.videoInfo != null) {
                handlePublishResult(publishResult);
            }
            completeStep();
            UgcSdk.sVideoDurationPublishFailedInfo = null;
            TaskCleaner.clear();
            return;
        }
        // Copy the published video off the main thread, then finish on the main thread
        ThreadPool.get().execute(new CopyVideoTask(this, videoId, publishResult));
    }

    @Override
    public void onFailure(ErrorCallback errorCallback, int statusCode) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            LinkedList extras = new LinkedList();
            String type = "";
            if (this.postData.getUploadVideoType() == 1) {
                type = "upload";
            } else if (this.postData.getUploadVideoType() == 2) {
                type = "shoot";
            }
            extras.add(new Pair("type", type));
            extras.add(new Pair("video_info", getVideoInfoJson(16)));
            if (!(errorCallback == null || errorCallback.reportType == 0 || !errorCallback.needReport)) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(errorCallback.reportType, this.postData.getPageInfo().page, this.postData.getPageInfo().page, this.postData.getPageInfo().tab, this.postData.getPageInfo().tag, this.postData.getPageInfo().preTab, errorCallback.code, errorCallback.message, errorCallback.detail, errorCallback.extra, extras);
            }
        }
        if (errorCallback != null) {
            errorCallback.needReport = false;
        }
        reportFailure(errorCallback, statusCode);
        ReportUtils.clear(4);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.log("PublishChain", " before 发布接口");
        PostMonitor.getInstance().logStep("start publish post");
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(this.postData.getPageInfo().page, this.postData.getPageInfo().source, this.postData.getPageInfo().tab, this.postData.getPageInfo().tag, this.postData.getPageInfo().preTab, "req_publish", null, this.postData.getLogType());
        }
        String description = String.format("%s%s", new Object[]{(this.postData.getTopicSelect() == null || !this.postData.getTopicSelect().selected) ? "" : String.format("#%s#", new Object[]{this.postData.getTopicSelect().name}), this.postData.getDescrible()});
        String topicId = "";
        if (this.postData.getTopicSelect() != null && this.postData.getTopicSelect().selected) {
            topicId = this.postData.getTopicSelect().tid;
        }
        String title = this.postData.getTitle();
        this.startTime = System.currentTimeMillis();
        UploadRecord publishParamsBean = this.postData.getPublishParamsBean();
        // The karaoke original audio url is carried in UploadRecord.format; it is set only when
        // there is an upload record.
        if (publishParamsBean != null && !(this.postData.getKSongData() == null || TextUtils.isEmpty(this.postData.getKSongData().mOriginalAudioUrl))) {
            publishParamsBean.format = this.postData.getKSongData().mOriginalAudioUrl;
        }
        // Passes this object as the callback, so PublishRequest answers through onSuccess or
        // onFailure.
        new PublishRequest().publish(title, description, topicId, publishParamsBean, this.postData.getUploadVideoType(), this.postData.getVideoInfo(), this.postData.getBosKey(), this, this.postData.getTranscodeJson(), this.postData.getVodMode());
    }

    /**
     * Always adds is_follow, pre_login and music_edit, and adds music_name as "title_singer" when
     * the draft has music. pre_login is 1 for entry type 2 and otherwise follows the stored
     * isPreLogin flag, which defaults to true. music_edit is 1 for a start position of 0 or less,
     * 2 for a positive one, and 0 without draft music.
     */
    public void addMusicParams(List<SimpleEntry<String, String>> list) {
        MusicData draftMusicData = getDraftMusicData();
        String str = "0";
        String str2 = "1";
        if (draftMusicData != null) {
            list.add(new SimpleEntry("music_name", draftMusicData.title + "_" + draftMusicData.singer));
            StringBuilder sb = new StringBuilder();
            sb.append(draftMusicData.isFollow ? str2 : str);
            sb.append("");
            list.add(new SimpleEntry("is_follow", sb.toString()));
            if (UgcConfig.entryType == 2) {
                list.add(new SimpleEntry("pre_login", str2));
            } else {
                list.add(new SimpleEntry("pre_login", PreferenceUtils.getBoolean("isPreLogin", true) ? str2 : str));
            }
            if (draftMusicData.startPosition <= 0) {
                str = str2;
            } else {
                str = "2";
            }
            list.add(new SimpleEntry("music_edit", str));
            return;
        }
        list.add(new SimpleEntry("is_follow", str));
        if (UgcConfig.entryType == 2) {
            list.add(new SimpleEntry("pre_login", str2));
        } else {
            if (!PreferenceUtils.getBoolean("isPreLogin", true)) {
                str2 = str;
            }
            list.add(new SimpleEntry("pre_login", str2));
        }
        list.add(new SimpleEntry("music_edit", str));
    }

    /**
     * is_v_tran is 1 when the draft's album theme JSON, parsed with Gson, has any transition with
     * a positive duration. It is 0 otherwise, including when there is no draft or no theme data.
     */
    public void addTransitionParams(List<SimpleEntry<String, String>> list) {
        boolean hasTransition = false;
        VideoDraftBean currentDraft = getCurrentDraft();
        if (currentDraft != null && !TextUtils.isEmpty(currentDraft.getLocalAlbumEditThemeData())) {
            MediaTrackConfig mediaTrackConfig = new Gson().fromJson(currentDraft.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
            if (mediaTrackConfig != null && mediaTrackConfig.transitionConfigs != null && mediaTrackConfig.transitionConfigs.size() > 0) {
                Iterator<MediaTransition> it = mediaTrackConfig.transitionConfigs.iterator();
                while (it.hasNext()) {
                    if (it.next().duration > 0) {
                        hasTransition = true;
                        break;
                    }
                }
            }
        }
        list.add(new SimpleEntry("is_v_tran", Integer.toString(hasTransition ? 1 : 0)));
    }

    /**
     * Parses music from the draft chosen by entry type. Returns null when there is no draft or its
     * music text is empty.
     */
    private MusicData getDraftMusicData() {
        MusicData musicData;
        VideoDraftBean currentDraft = getCurrentDraft();
        if (currentDraft == null || TextUtils.isEmpty(currentDraft.getMusicData())) {
            musicData = null;
        } else {
            musicData = MusicData.parse(currentDraft.getMusicData());
        }
        return musicData;
    }

    /**
     * Package access for CopyVideoTask, which reads the video path to copy.
     */
    VideoPostManagerData getPostData() {
        return postData;
    }

    /**
     * Redeclared so classes in this package, such as PublishCompleteTask, can call it. The
     * behavior is the base class's.
     */
    @Override
    protected void completeStep() {
        super.completeStep();
    }
}
