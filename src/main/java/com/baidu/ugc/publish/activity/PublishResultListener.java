/*
 * Receives the outcome of a publish request made from PublishActivity. On success, when a report
 * callback is registered, it sends a stability log and a timing measured from UploadManager's
 * videoStartTime, then builds a long list of key/value entries from the post data, the upload
 * record, activity fields and SDK start data and sends them as a publish_success click report. It
 * then either starts a PostChainTask whose PublishUploadCallback later posts onUploadSuccess to
 * the main thread (when saveLocal is set) or calls onUploadSuccess at once, and finally clears the
 * global failure info and the task cleaner. On failure it shows the failure and reports the error
 * when it has a nonzero type.
 */
package com.baidu.ugc.publish.activity;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.post.chain.PostChainTask;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.video.upload.UploadRecord;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class PublishResultListener implements PublishRequest.PublishCallback {

    final PublishActivity publishActivity;
    final UploadRecord uploadRecord;

    PublishResultListener(PublishActivity publishActivity, UploadRecord uploadRecord) {
        this.publishActivity = publishActivity;
        this.uploadRecord = uploadRecord;
    }

    @Override
    public void onSuccess(PublishRequest.PublishResult publishResult) {
        // vid stays null when the result or its videoInfo is missing, and that null is still
        // reported under vid below.
        String vid = null;
        if (publishResult != null) {
            if (publishResult.videoInfo != null) {
                vid = publishResult.videoInfo.vid;
            }
        }
        // Without a report callback all reporting is skipped, but the success handling after this
        // block still runs.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {

            // The post data is dereferenced below without a null check, so buildVideoPostData must
            // return an object here.
            VideoPostManagerData postData = publishActivity.buildVideoPostData();
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(
                    publishActivity.getPageFrom(), publishActivity.getPageFrom(),
                    publishActivity.getPageSource(), publishActivity.getPageId(), publishActivity.getPageTag(),
                    "res_publish", vid, String.valueOf(publishActivity.uploadVideoType));
            long startTime = UploadManager.getInstance().videoStartTime;
            // Elapsed publish time in milliseconds: a start of 1000 and a current time of 4500
            // give 3500.
            long consumeTime = System.currentTimeMillis() - startTime;
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("publish", consumeTime, false,
                    true, "perf_publish");
            // A list, not a map, so a key can appear twice: with karaoke data and a non-empty
            // extInfo, extrainfo is added twice, and when both record and edit ratio texts exist,
            // pic_size_place and pic_size are added twice.
            List<AbstractMap.SimpleEntry<String, String>> simpleEntries = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
            String upload_type = postData.getUploadAlbumType();
            String type = "";
            // Type 1 reports "upload" and fills upload_type with "video" when the album type is
            // empty; type 2 reports "shoot"; any other value leaves type empty, yet the entry is
            // still added.
            if (publishActivity.uploadVideoType == 1) {
                type = "upload";
                if (TextUtils.isEmpty(upload_type)) {
                    upload_type = "video";
                }
            } else if (publishActivity.uploadVideoType == 2) {
                type = "shoot";
            }
            MusicData musicData = postData.getMusicData();
            // music_loc is sent only with music data, and an empty location becomes "other".
            if (musicData != null) {
                String musicLoc = musicData.musicLoc;
                if (TextUtils.isEmpty(musicLoc)) {
                    musicLoc = "other";
                }
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("music_loc", musicLoc));
            }
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("type", type));
            // For type 1 upload_type is never empty here, so the entry is always sent; other types
            // send it only when the album type has a value.
            if (!TextUtils.isEmpty(upload_type)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("upload_type", upload_type));
            }

            if (publishActivity.topicSelect != null) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("otherid", publishActivity.topicSelect.tid));
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("topic_from", publishActivity.topicSelect.extra));
            }
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("vid", vid));

            // Appends the music entries to the same list in place.
            publishActivity.addMusicParams(simpleEntries);

            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("camera_type", ArContext.getCameraType()));
            // The upload record's fields carry these report values: extra, message, state and
            // hepaiVid go out as sticker, filter, beauty and makeup data.
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("sticker_ids", uploadRecord.extra));
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("filter_ids", uploadRecord.message));
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("beauty_ids", uploadRecord.state));
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("makeup_info", uploadRecord.hepaiVid));

            String themeId = postData.getPhotoEffectThemeId();
            if (!TextUtils.isEmpty(themeId)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("theme_id", themeId));
            }

            // No subtitle units give "none"; units with a config give "dual" or "chinese" by
            // dualMode; units without a config give "chinese". subtitle_name carries a fixed value
            // and is added only when a non-empty report string can be built.
            if (postData.getVideoMuxerData() != null) {
                SubTitleConfig config = postData.getVideoMuxerData().getSubTitleConfig();
                List<SubTitleUnit> subtitleUnits = postData.getVideoMuxerData().getSubTitleUnits();
                if (ListUtils.isEmptyList(subtitleUnits)) {
                    simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("subtitle", "none"));
                } else {
                    if (config != null) {
                        simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("subtitle", config.dualMode ? "dual" : "chinese"));
                    } else {
                        simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("subtitle", "chinese"));
                    }
                }
                if (!TextUtils.isEmpty(SubtitleReport.buildSubtitleReport(config, !ListUtils.isEmptyList(subtitleUnits)))) {
                    simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("subtitle_name", "subtitleReport"));
                }
            }

            // Appends the chosen-photo count entry, in place, from the activity's photo list.
            publishActivity.addChooseNumEntry(simpleEntries, publishActivity.photoDataList);

            // poi falls back to "none" when no location was chosen.
            if (publishActivity.mLocation != null) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("poi", publishActivity.mLocation.getName()));
            } else {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("poi", "none"));
            }

            String speedData = postData.getSpeedList();
            if (!TextUtils.isEmpty(speedData)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("speedup_type", speedData));
            }

            // The same voice list is converted twice, once by pitch and once by reverb, and each
            // result is added only when non-empty.
            List<FakeVoiceInfo> fakeVoices = postData.getFakeVoiceInfoList();
            String fakeVoice = FakeVoiceInfo.convert4ReportByPitch(fakeVoices);
            if (!TextUtils.isEmpty(fakeVoice)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("sound_style", fakeVoice));
            }

            String reverb = FakeVoiceInfo.convert4ReportByReverb(fakeVoices);
            if (!TextUtils.isEmpty(reverb)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("reverb_style", reverb));
            }

            if (postData.getDuBeautyGroupEntity() != null) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("beauty_ids_after", postData.getDuBeautyGroupEntity().formatReportData()));
            }
            if (!TextUtils.isEmpty(uploadRecord.category)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("preview_filter_ids", uploadRecord.category));
            }

            // sticker.id is read only after isInvalid has returned false for the preview sticker
            // info.
            if (!StickerTimeRange.isInvalid(postData.getPreviewStickerInfo())) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("sticker_id_after",
                        postData.getPreviewStickerInfo().sticker.id));
            }

            KSongData ksongData = postData.getKSongData();
            if (ksongData != null) {
                String karaoke_style = "";
                // Ksong types 1, 2 and 3 map to solo, chorus and chorused; any other type adds no
                // karaoke_style, while karaoke_info is always sent.
                if (ksongData.mKsongType == 1) {
                    karaoke_style = "solo";
                } else if (ksongData.mKsongType == 2) {
                    karaoke_style = "chorus";
                } else if (ksongData.mKsongType == 3) {
                    karaoke_style = "chorused";
                }
                if (!TextUtils.isEmpty(karaoke_style)) {
                    simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("karaoke_style", karaoke_style));
                }
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("karaoke_info", ksongData.mIshot ? "part" : "all"));

                if (UgcSdk.getInstance().getStartData() != null) {
                    if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                        simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                    }
                }
                // The correction flag needs both repair turned on and the repaired audio file to
                // be present.
                if (ksongData.mIsOpenRepair && FileUtils3.fileExists(ksongData.mRepairedLocalAudioPath)) {
                    //打开了纠音并且修音后的音频文件存在
                    simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("karaoke_correction", "1"));
                }
            }

            if (UgcSdk.getInstance().getStartData() != null) {
                if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
            }

            if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().attachInfo != null) {
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("add_type",
                        UgcSdk.getInstance().getStartData().attachInfo.attachType));
            }

            CartoonDraft mCartoonDraft = postData.getCartoonBean();
            if (mCartoonDraft != null) {
                String acg = mCartoonDraft.packedUp ? "fold" : "normal";
                simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("acg_act",
                        acg));
            }

            if (publishActivity.getIntent() != null) {
                // The intent extra defaults to false, so a missing extra reports "0".
                simpleEntries.add(new AbstractMap.SimpleEntry<>("is_timing", publishActivity.getIntent().getBooleanExtra("is_shoot_timing", false) ? "1" : "0"));
            }

            if (postData.isFamilyUpload()) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("is_family", "1"));
            }

            if (postData.isImageQuality()) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("is_quality", "1"));
            }

            if (!TextUtils.isEmpty(postData.getStickerIds())) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("sticker_pic", postData.getStickerIds()));
            }

            if (!ListUtils.isEmptyList(postData.getStickerMultiMediaList())) {
                String writingName = SubtitleReport.buildTextReport(postData.getStickerMultiMediaList());
                if (!TextUtils.isEmpty(writingName)) {
                    simpleEntries.add(new AbstractMap.SimpleEntry<>("writing_name", writingName));
                }
            }

            // extInfo is parsed as JSON only to pull bar_shoot_vid; a parse failure is swallowed
            // so the report still goes out, and a missing key yields an empty string, which adds
            // nothing.
            if (UgcSdk.getInstance().getStartData() != null) {
                String extInfo = UgcSdk.getInstance().getStartData().extInfo;
                if (!TextUtils.isEmpty(extInfo)) {
                    try {
                        JSONObject extJsonObject = new JSONObject(extInfo);
                        String barShootVid = extJsonObject.optString("bar_shoot_vid");
                        if (!TextUtils.isEmpty(barShootVid)) {
                            simpleEntries.add(new AbstractMap.SimpleEntry<>("bar_shoot_vid", barShootVid));
                        }
                    } catch (Exception e) {

                    }

                }
            }

            // Besides reporting, this stores the record's destination as the activity's sticker
            // game score when not blank; that happens only when a report callback exists.
            if (!StringUtils.isBlank(uploadRecord.destination)) {
                publishActivity.stickerGameScore = uploadRecord.destination;
            }

            if (uploadRecord.listener != null && uploadRecord.listener.isTrimmed()) {
                //说明是剪辑的视频
                simpleEntries.add(new AbstractMap.SimpleEntry<>("is_video_clip", "1"));
            }

            // karaoke_mode is left out for a chorus guest.
            if (ksongData != null && !ksongData.isChorusGuest()) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("karaoke_mode", ksongData.isKSongHuaMode ? "music" : "mv"));
            }

            // A record width of 1 is reported as shoot_type high_fps.
            if (uploadRecord.width == 1) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("shoot_type", "high_fps"));
            }

            // Cover mode and title are added even when they are null.
            simpleEntries.add(new AbstractMap.SimpleEntry<>("cover_mode", publishActivity.coverMode));
            simpleEntries.add(new AbstractMap.SimpleEntry<>("cover_title", publishActivity.coverTitle));

            if (!TextUtils.isEmpty(postData.getRecordVideoRatioText())) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("pic_size_place", "record_pic_size"));
                simpleEntries.add(new AbstractMap.SimpleEntry<>("pic_size", postData.getRecordVideoRatioText()));
            }
            if (!TextUtils.isEmpty(postData.getEditVideoRatioText())) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("pic_size_place", "edit_pic_size"));
                simpleEntries.add(new AbstractMap.SimpleEntry<>("pic_size", postData.getEditVideoRatioText()));
            }

            if (!TextUtils.isEmpty(postData.getCoverType())) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("cover_type", postData.getCoverType()));
            }

            // Like the checks above, getStartData is null-checked here and in the final
            // report call.
            if (UgcSdk.getInstance().getStartData() != null
                    && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().collectionId)) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("collection_video", "1"));
            }

            // A non-zero publish time marks a fixed-time post.
            if (publishActivity.publishTimeMillis != 0) {
                simpleEntries.add(new AbstractMap.SimpleEntry<>("fixed_time", "1"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("publish_success",
                            publishActivity.getPageFrom(), publishActivity.getPageType(),
                            null, publishActivity.getPageSource(), publishActivity.getPageId(),
                            UgcSdk.getInstance().getStartData() != null
                                    ? UgcSdk.getInstance().getStartData().mPreLoc : null, simpleEntries);
        }

        // On the save-local path, onUploadSuccess is not called here: the task's
        // PublishUploadCallback holds this listener and the result, and its onProgress or onEvent
        // posts the call to the main thread later.
        if (publishActivity.saveLocal){


            VideoPostManagerData postData = publishActivity.buildVideoPostData();

            PostChainTask copyRawdataTask = new PostChainTask(postData, 100,
                    new PublishUploadCallback(this,publishResult));
            copyRawdataTask.finish();//执行拷贝任务
        }else {
            publishActivity.onUploadSuccess(publishResult);
        }

        // This cleanup runs on both paths once the branch above returns.
        UgcSdk.sVideoDurationPublishFailedInfo = null;
        TaskCleaner.clear();

    }

    @Override
    public void onFailure(ErrorCallback error, int statusCode) {
        publishActivity.showUploadFailure(statusCode);
        LinkedList<Pair<String, Object>> extras = new LinkedList<Pair<String, Object>>();
        extras.add(new Pair<String, Object>("type", publishActivity.getUploadTypeName()));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && error != null && error.errorType != 0) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(error.errorType,
                    publishActivity.getPageFrom(), publishActivity.getPageFrom(), publishActivity.getPageSource(),
                    publishActivity.getPageId(), publishActivity.getPageTag(), error.errorText, error.errorTag,
                    error.errorDetail, error.errorExtra, extras);
        }
    }

}
