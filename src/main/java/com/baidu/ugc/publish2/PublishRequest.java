/*
 * Builds the form parameters for a video publish call, sends them along one of three paths, and
 * turns the JSON reply into either a PublishResult or an ErrorCallback for a PublishCallback.
 * publish picks the path. It uses MVideoClient or RetryRequest when InterfaceStrategyProvided
 * reports platform publishing, and otherwise runs a PublishTask on the ThreadPool. Every path gets
 * its parameters from buildParams and ends in handlePublishResponse, which relies on
 * parsePublishResult. The shared state it touches is UgcSdk start data, the UploadConfigHolder
 * cache (which can fill uploadInfo.mediaId in place) and the static
 * UgcSdk.sVideoDurationPublishFailedInfo builder, which is appended to for failure diagnostics
 * whenever it is non-null.
 */
package com.baidu.ugc.publish2;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.Logger;
import com.baidu.ugc.request.RetryRequest;
import com.baidu.ugc.request.listener.ResponseListener;
import com.baidu.ugc.request.listener.SyncApiClient;
import com.baidu.ugc.video.upload.UploadRecord;
import com.baidu.ugc.preview.QueryStringBuilder;
import com.baidu.ugc.publish.ReportUtil;
import com.baidu.ugc.res.StringIds;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.draft.verify.DraftVerifier;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishRequest {

    /**
     * Adds at most one music group to list: tid, plus music_name and music_author when they are
     * non-empty. A null list or record adds nothing.
     */
    private void addMusicParams(List<Pair<String, String>> list, UploadRecord record) {
        if (null == list || null == record) {
            return;
        }

        // The record's own fields are used when localPath is set and sampleRate is not 1. For
        // example, sampleRate 1 with a non-empty region falls through to the JSON branch below.
        if (!TextUtils.isEmpty(record.localPath) && record.sampleRate != 1) {

            list.add(Pair.create("tid", record.localPath));

            if (!TextUtils.isEmpty(record.remotePath)) {
                list.add(Pair.create("music_name", record.remotePath));
            }
            if (!TextUtils.isEmpty(record.taskId)) {
                list.add(Pair.create("music_author", record.taskId));
            }

        } else if (!TextUtils.isEmpty(record.region)) {
            try {
                // region holds a JSON array whose elements are JSON strings. The first element
                // that parses to a MusicData with a non-empty id is used, and the loop breaks. A
                // JSONException at any element ends the scan with no music pairs added, because
                // pairs are only added for the matching element just before the break.
                JSONArray jsonArray = new JSONArray(record.region);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonMusic = (String) jsonArray.get(i);
                    MusicData music = MusicData.parseNetBean(new JSONObject(jsonMusic));

                    if (music != null && !TextUtils.isEmpty(music.id)) {
                        list.add(Pair.create("tid", music.id));

                        if (!TextUtils.isEmpty(music.title)) {
                            list.add(Pair.create("music_name", music.title));
                        }
                        if (!TextUtils.isEmpty(music.singer)) {
                            list.add(Pair.create("music_author", music.singer));
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns ordered key/value pairs, mostly added only when their source is non-empty.
     * plugin_vc, plugin_vn, source, uploadVideoType, video, vcsi and transcode_type are always
     * present. A non-null record also always adds pubvideo_use_ai_music, use_local_music,
     * pubvideo_timing, pubvideo_image_quality and original_status. Side effects: it may write
     * uploadInfo.mediaId, and it appends to UgcSdk.sVideoDurationPublishFailedInfo. It is called
     * by both publish paths here and by PublishTask.
     */
    final List<Pair<String, String>> buildParams(String title,
            String content,
            String topicId,
            UploadRecord record,
            int uploadVideoType,
            UploadVideoInfo uploadInfo,
            String sourceKey,
            String transcodeJson,
            String vodMode) {

        List<Pair<String, String>> list = new ArrayList<>();

        list.add(Pair.create("plugin_vc", "1"));
        list.add(Pair.create("plugin_vn", "1.0"));
        list.add(Pair.create("source", "mvideo"));

        if (!TextUtils.isEmpty(title)) {
            // The literal text "null" is sent as an empty value, so the key is still present but
            // blank. content below follows the same rule.
            list.add(Pair.create("title", TextUtils.equals(title, "null") ? "" : title));
        }
        if (!TextUtils.isEmpty(content)) {
            list.add(Pair.create("content", ("null".equals(content) ? "" : content)));
        }

        if (!TextUtils.isEmpty(topicId)) {
            list.add(Pair.create("topic_id", topicId));
        }
        if (record != null) {
            addMusicParams(list, record);
            if (!TextUtils.isEmpty(record.userKey)) {
                list.add(Pair.create("author_uk", record.userKey));
            }
            if (!TextUtils.isEmpty(record.md5)) {
                list.add(Pair.create("sound_src", record.md5));
            }
            if (!TextUtils.isEmpty(record.mimeType)) {
                list.add(Pair.create("bg_sound", record.mimeType));
            }
            if (!TextUtils.isEmpty(record.tag)) {
                list.add(Pair.create("sticker_id", record.tag));
            }
            if (!TextUtils.isEmpty(record.message)) {
                list.add(Pair.create("filtermirror_id", record.message));
            }

            if (!TextUtils.isEmpty(record.recordSubType)) {
                list.add(Pair.create("pubvideo_makeup", record.recordSubType));
            }
            if (!TextUtils.isEmpty(record.errorText)) {
                list.add(Pair.create("position_lat_lng", record.errorText));
            }

            if (!TextUtils.isEmpty(record.createTime)) {
                list.add(Pair.create("video_ext_info", record.createTime));
            }

            if (!TextUtils.isEmpty(record.updateTime)) {
                list.add(Pair.create("video_effect", record.updateTime));
            }

            if (!TextUtils.isEmpty(record.owner)) {
                list.add(Pair.create("time_effect", record.owner));
            }

            // This test uses the uploadVideoType argument as passed, because the bitrate override
            // comes later. For example, bitrate 0, uploadVideoType 1 and isPublic true still sends
            // upload_album_edit=1.
            if (record.bitrate != 0 || (uploadVideoType == 1 && record.isPublic)) {
                list.add(Pair.create("upload_album_edit", "1"));
            }

            if (!TextUtils.isEmpty(record.category)) {
                list.add(Pair.create("use_after_filter_value", record.category));
            }

            if (!TextUtils.isEmpty(record.subtitle)) {
                list.add(Pair.create("upload_photo_ext_info", record.subtitle));
            }
            // These numeric fields are always sent, converted by string concatenation; for
            // example, frameRate 0 becomes "0".
            list.add(Pair.create("pubvideo_use_ai_music", "" + record.frameRate));

            list.add(Pair.create("use_local_music", "" + record.sampleRate));

            // A non-zero bitrate replaces the uploadVideoType argument, and the replaced value is
            // what goes out as uploadVideoType further down. For example, an argument of 1 with
            // bitrate 3 sends uploadVideoType=3.
            if (record.bitrate != 0) {
                uploadVideoType = record.bitrate;
            }
            if (!TextUtils.isEmpty(record.source)) {
                list.add(Pair.create("subtitle_type", record.source));
            }
            if (!TextUtils.isEmpty(record.destination)) {
                list.add(Pair.create("game_score", record.destination));
            }
            if (!TextUtils.isEmpty(record.format)) {
                list.add(Pair.create("record_audio", record.format));
            }

            if (!TextUtils.isEmpty(record.theme)) {
                list.add(Pair.create("karaoke_type", record.theme));
            }
            if (!TextUtils.isEmpty(record.photoCount)) {
                list.add(Pair.create("karaoke_follow_vid", record.photoCount));
            }
            if (!TextUtils.isEmpty(record.recordType)) {
                list.add(Pair.create("karaoke_info", record.recordType));
            }
            if (!TextUtils.isEmpty(record.title)) {
                list.add(Pair.create("pubvideo_use_after_beauty", record.title));
            }
            if (!TextUtils.isEmpty(record.description)) {
                list.add(Pair.create("pubvideo_use_after_v_f", record.description));
            }
            // videoInfo supplies its own pairs, inserted at this point in the order.
            if (record.videoInfo != null) {
                list.addAll(record.videoInfo.toPairs());
            }
            if (!TextUtils.isEmpty(record.codec)) {
                list.add(Pair.create("speed_type", record.codec));
            }
            if (!TextUtils.isEmpty(record.language)) {
                list.add(Pair.create("sound_change_id", record.language));
            }
            if (!TextUtils.isEmpty(record.coverUrl)) {
                list.add(Pair.create("cartoon_type", record.coverUrl));
            }

            if (!TextUtils.isEmpty(record.coverPath)) {
                list.add(Pair.create("cartoon_origin_media_id", record.coverPath));
            }
            list.add(Pair.create("pubvideo_timing", record.uploaded ? "1" : "0"));
            if (record.listener != null && record.listener.isTrimmed()) {
                list.add(Pair.create("pubvideo_clip", "1"));
            }
            if (record.width == 1) {
                list.add(Pair.create("pubvideo_hfr", "1"));
            }
            if (!TextUtils.isEmpty(record.token)) {
                list.add(Pair.create("subtitle_info", record.token));
            }
            if (!TextUtils.isEmpty(record.appKey)) {
                list.add(Pair.create("emoticon_ids", record.appKey));
            }
            if (!TextUtils.isEmpty(record.publishCronTime)) {
                list.add(Pair.create("publish_cron_time", record.publishCronTime));
            }
            // collect_id comes from the SDK start data rather than from the record, yet it is only
            // added when record is non-null.
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().collectionId)) {
                list.add(Pair.create("collect_id", UgcSdk.getInstance().getStartData().collectionId));
            }
            list.add(Pair.create("pubvideo_image_quality", String.valueOf(record.height)));
            list.add(Pair.create("original_status", String.valueOf(record.duration)));
        }

        // Added whether or not record is null, carrying the bitrate override when one applied.
        list.add(Pair.create("uploadVideoType", "" + uploadVideoType));
        if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.visSampleUrl)) {
            list.add(Pair.create("vis_sample_url", uploadInfo.visSampleUrl));
        }
        // The video parameter is this object serialized. With a null uploadInfo it is just "{}".
        JSONObject json = new JSONObject();
        try {
            if (uploadInfo != null) {
                // An empty mediaId is filled from the cached upload info's contentType. Because
                // this writes into the caller's uploadInfo, the later error details in
                // handlePublishResponse show the filled value.
                if (TextUtils.isEmpty(uploadInfo.mediaId)) {
                    if (null != UploadConfigHolder.getInstance().cache && null != UploadConfigHolder.getInstance().cache.cachedUploadInfo &&
                            !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType)) {
                        uploadInfo.mediaId = UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType;
                    }
                }
                // JSONObject.put with a null value removes the key, so null fields simply don't
                // appear in the video JSON.
                json.put("mediaId", uploadInfo.mediaId);
                json.put("cover_img", uploadInfo.coverImg);
                json.put("size", uploadInfo.size);
                json.put("duration", uploadInfo.duration);
                json.put("height_in_pixel", uploadInfo.heightInPixel);
                json.put("width_in_pixel", uploadInfo.widthInPixel);
                // An empty sourceKey is filled from the cached errorMessage. sourceKey is a local
                // parameter, so the caller's own sourceKey, which is used later in error details,
                // is not changed.
                if (TextUtils.isEmpty(sourceKey)) {
                    if (null != UploadConfigHolder.getInstance().cache
                            && null != UploadConfigHolder.getInstance().cache.cachedUploadInfo
                            && !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage)) {
                        sourceKey = UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage;
                    }
                }
                json.put("source_key", sourceKey);
                // Records the published duration on the shared diagnostics builder, which
                // handlePublishResponse includes when publishing fails.
                if (null != UgcSdk.sVideoDurationPublishFailedInfo) {
                    UgcSdk.sVideoDurationPublishFailedInfo.append(", publishRequestDuration:").append(uploadInfo.duration);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the video value is still sent, holding whatever keys were put before
            // the failure.
            e.printStackTrace();
        }

        list.add(Pair.create("video", json.toString()));

        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            list.add(Pair.create("location", UgcSdk.getInstance().getUgcSdkCallback().getLocationJson()));
        }
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
            list.add(Pair.create("ext_info", UgcSdk.getInstance().getStartData().extInfo));
        }

        DraftVerifier draftVerifier = new DraftVerifier();
        // vcsi is built by a new DraftVerifier with a fresh StringBuilder on every call.
        list.add(Pair.create("vcsi", draftVerifier.buildEncryptedStateJson(new StringBuilder())));
        list.add(Pair.create("transcode_type", "1"));
        if (!TextUtils.isEmpty(transcodeJson)) {
            list.add(Pair.create("transcodeJson", transcodeJson));
        }
        if (!TextUtils.isEmpty(vodMode)) {
            list.add(Pair.create("vod_mode", vodMode));
        }
        return list;
    }


    /**
     * Holds the optional completeTask block of a successful reply. It can be read back from JSON
     * with parse and written out with toJson.
     */
    public static class CompleteTask {
        public String schema;
        public String message;
        public String btnText;
        public int toastDuration;

        /**
         * All four keys are required, through getString and getInt. If one is missing, parse
         * returns false, but fields assigned before the failure keep their new values. For
         * example, a missing btnText leaves schema and message updated and btnText and
         * toastDuration unchanged.
         */
        public boolean parse(String backgroundJson) {
            try {
                JSONObject object = new JSONObject(backgroundJson);
                schema = object.getString("schema");
                message = object.getString("message");
                btnText = object.getString("btnText");
                toastDuration = object.getInt("toastDuration");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Null string fields are left out, because put with null removes the key.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("schema", schema);
                json.put("message", message);
                json.put("btnText", btnText);
                json.put("toastDuration", toastDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * enabled stays false unless parsePublishResult finds a positive publish_reward_status.
     */
    public static class PopInfo {
        public boolean enabled;
        public String icon;
        public String text;
        public int time;
        public String points;
        public String activityId;

        public PopInfo() {
            enabled = false;
        }

        public JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("enabled", enabled);
                json.put("text", text);
                json.put("time", time);
                json.put("points", points);
                json.put("icon", icon);
                json.put("activityId", activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * A non-static inner class, so it needs an enclosing PublishRequest; parsePublishResult
     * supplies one. VideoInfo and PublishResult below work the same way.
     */
    public class ShareInfo {
        public String title;
        public String content;
        public String link;
        public String icon;
        public String shareText;

        public JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("title", title);
                json.put("content", content);
                json.put("link", link);
                json.put("icon", icon);
                json.put("shareText", shareText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public class VideoInfo {
        public String vid;
    }

    /**
     * All fields are strings and are copied into the video JSON as strings. visSampleUrl is
     * instead sent as its own vis_sample_url parameter.
     */
    public static class UploadVideoInfo {
        public String mediaId;
        public String coverImg;
        public String size;
        public String duration;
        public String heightInPixel;
        public String widthInPixel;
        public String visSampleUrl;
    }

    /**
     * In onFailure, statusCode is the reply's pubvideo status, -1 when the login has expired, or 0
     * for request failures. In the 0 case, 0 can also mean a reply that could not be parsed.
     */
    public interface PublishCallback {

        void onSuccess(PublishResult result);

        void onFailure(ErrorCallback e, int statusCode);
    }

    /**
     * Success needs status 0 and video and share info present. pop_info and completeTask are
     * optional, so a reply without them still counts as a success.
     */
    public class PublishResult {

        public int status;
        public String msg;
        public VideoInfo videoInfo;
        public ShareInfo shareInfo;
        public PopInfo popInfo;
        public CompleteTask completeTask;

        /**
         * parsePublishResult returns results with a non-zero status without video or share info,
         * so those results fail this check on both counts.
         */
        public boolean isSuccess() {
            return (status == 0 && videoInfo != null && shareInfo != null);
        }
    }

    //process response
    public void handlePublishResponse(JSONObject videoInfo,
            UploadVideoInfo uploadInfo,
            String sourceKey,
            String requestJson,
            PublishCallback callback) {

        // Shared end point of all three publish paths, receiving the raw reply, the upload info
        // and the request string used for error reports. It invokes callback exactly once:
        // onFailure for an expired login, onSuccess for a successful parse, and onFailure
        // otherwise.
        Logger.log("HttpRequestPublishModule", "发布接口成功回调");
        // servLogin defaults to true when absent, so only an explicit false is treated as an
        // expired login. A null reply skips this check and fails in parsing instead.
        if (videoInfo != null && !videoInfo.optBoolean("servLogin", true)) {
            ErrorCallback e = new ErrorCallback();
            e.retryable = true;
            e.errorType = 24;
            e.scene = "publish";
            e.errorDetail = "登录失效";
            e.showDialog = true;
            e.dialogMessage = "账号过期，请重新登录！";
            callback.onFailure(e, -1);
            return;
        }

        PublishResult result = parsePublishResult(videoInfo, callback);

        if (result != null && result.isSuccess()) {
            callback.onSuccess(result);

        } else {

            // result is null for a null reply or one missing pubvideo, data, videoInfo or
            // shareInfo. status then stays 0, so such a reply is reported with status 0 as a
            // retryable errorType 24.
            String jsonInfo = videoInfo != null ? videoInfo.toString() : "";
            int status = 0;
            String msg = "";
            String publisInfo = "解析PublishresultInfo为发布失败";
            // The diagnostics text is captured before "r" is inserted at index 0, so this error
            // detail excludes that prefix; only later readers of the shared builder see it.
            if (null != UgcSdk.sVideoDurationPublishFailedInfo) {
                UgcSdk.sVideoDurationPublishFailedInfo.append("--解析PublishresultInfo为发布失败");
                publisInfo = UgcSdk.sVideoDurationPublishFailedInfo.toString();
                UgcSdk.sVideoDurationPublishFailedInfo.insert(0, "r");
            }
            if (result != null) {
                status = result.status;
                msg = result.msg;
            }
            ErrorCallback e = new ErrorCallback();
            // These two status codes become non-retryable errorType 54 with a dialog. Every other
            // status, 0 included, is a retryable errorType 24 without a dialog.
            if (303802 == status) {
                e.errorType = 54;
                e.showDialog = true;
                e.dialogMessage = "上传被限制，请解禁后重试哦！";
                e.retryable = false;
            } else if (status == 303805) {
                e.errorType = 54;
                e.showDialog = true;
                // getDowngradeText already falls back to a resource string, so the literal message
                // here is used only when that resource text is empty too.
                if (!TextUtils.isEmpty(getDowngradeText())) {
                    e.dialogMessage = getDowngradeText();
                } else {
                    e.dialogMessage = "当前网络忙，上传失败请稍后重试";
                }
                e.retryable = false;
            } else {
                e.errorType = 24;
                e.retryable = true;
            }
            e.scene = "publish";
            e.errorCode = "1541";
            StringBuilder appendErrorMsg = new StringBuilder();
            appendErrorMsg.append("status 值为 : ");
            appendErrorMsg.append(status);
            appendErrorMsg.append(" , ");
            appendErrorMsg.append(publisInfo);
            appendErrorMsg.append(", mediaId:");
            appendErrorMsg.append(uploadInfo != null ? uploadInfo.mediaId : "");
            appendErrorMsg.append(", sourceKey:");
            appendErrorMsg.append(sourceKey);
            appendErrorMsg.append(", 缓存中的值:");
            appendErrorMsg.append(UploadConfigHolder.getInstance().uploadLog);
            e.errorDetail = appendErrorMsg.toString();
            // What requestJson holds depends on the path: the unencoded query string for
            // MVideoClient, the HashMap's toString for RetryRequest, or the encoded query string
            // from PublishTask.
            e.extraInfo = requestJson.toString() + " , json : " + jsonInfo + " , msg:" + msg;
            callback.onFailure(e, status);
        }
    }


    /**
     * Returns null when the reply or its pubvideo object is missing. When status is non-zero it
     * returns a result holding only that status. When status is 0 it returns null if data,
     * videoInfo or shareInfo is missing, and otherwise a fully filled result.
     */
    private PublishResult parsePublishResult(JSONObject json, PublishCallback callback) {

        if (json == null) {
            return null;
        }

        JSONObject pubvideoObj = json.optJSONObject("pubvideo");
        if (pubvideoObj == null) {
            return null;
        }

        PublishResult result = new PublishResult();
        try {
            // optInt yields 0 for a missing status, so a pubvideo object without one is treated as
            // a success and parsing goes on.
            result.status = pubvideoObj.optInt("status");
            if (null != UgcSdk.sVideoDurationPublishFailedInfo) {
                UgcSdk.sVideoDurationPublishFailedInfo.append(", publishStatus:").append(result.status);
            }
            if (result.status != 0) {
                return result;
            }
        } catch (Exception e) {
        }

        JSONObject dataObject = pubvideoObj.optJSONObject("data");
        if (dataObject == null) {
            return null;
        }

        JSONObject videoInfo = dataObject.optJSONObject("videoInfo");
        if (videoInfo == null) {
            return null;
        }
        JSONObject shareInfo = dataObject.optJSONObject("shareInfo");
        if (shareInfo == null) {
            return null;
        }
        JSONObject pop_info = dataObject.optJSONObject("pop_info");

        VideoInfo videoResultInfo = new VideoInfo();
        // Of the videoInfo fields read here, only vid is stored in the result.
        String meta_id = videoInfo.optString("meta_id");
        String is_transfer = videoInfo.optString("is_transfer");
        String media_type = videoInfo.optString("media_type");
        String user_type = videoInfo.optString("user_type");
        videoResultInfo.vid = videoInfo.optString("vid");
        String cover_img = videoInfo.optString("cover_img");
        String video_url = videoInfo.optString("video_url");
        String duration = videoInfo.optString("duration");
        String height_in_pixel = videoInfo.optString("height_in_pixel");
        String width_in_pixel = videoInfo.optString("width_in_pixel");
        result.videoInfo = videoResultInfo;

        ShareInfo shareResultInfo = new ShareInfo();
        shareResultInfo.title = shareInfo.optString("title");
        shareResultInfo.content = shareInfo.optString("content");
        shareResultInfo.link = shareInfo.optString("link");
        shareResultInfo.icon = shareInfo.optString("icon");
        // share_text is read from the data object, not from shareInfo, and defaults to an empty
        // string.
        shareResultInfo.shareText = dataObject.optString("share_text", "");
        result.shareInfo = shareResultInfo;

        if (pop_info != null) {
            result.popInfo = new PopInfo();
            // time defaults to 3 when absent. enabled is set only for a positive
            // publish_reward_status; for example, 0 or a missing value leaves it false.
            result.popInfo.time = pop_info.optInt("time", 3);
            result.popInfo.points = pop_info.optString("points");
            result.popInfo.text = pop_info.optString("text");
            result.popInfo.icon = pop_info.optString("icon");
            result.popInfo.activityId = pop_info.optString("activityId");

            int status = pop_info.optInt("publish_reward_status", 0);
            result.popInfo.enabled = status > 0;
        }

        JSONObject completeTaskJson = dataObject.optJSONObject("completeTask");
        if (completeTaskJson != null) {
            result.completeTask = new CompleteTask();
            // The return value of parse is not checked, so a malformed completeTask is still
            // attached, with only the fields that parsed before the error.
            result.completeTask.parse(completeTaskJson.toString());
        }

        return result;
    }

    /**
     * Prefers the non-blank downgradeText from the SDK start data, and otherwise returns the
     * default resource string.
     */
    public String getDowngradeText() {
        if (null != UgcSdk.getInstance().getStartData() && !StringUtils.isBlank(UgcSdk.getInstance().getStartData().downgradeText)) {
            return UgcSdk.getInstance().getStartData().downgradeText;
        }
        return ResUtils.getString(StringIds.down_grade_default_text);
    }

    public void publish(final String title, final String content, final String topicId, final UploadRecord record,
            final int uploadVideoType, final PublishRequest.UploadVideoInfo uploadInfo, final String sourceKey, PublishRequest.PublishCallback publishCallback, String transcodeJson, String vodMode) {
        // Platform publishing goes through the MVideo client (or the older HTTP request when the test flag is set);
        // otherwise the capture plugin executes the request on a worker thread.
        if (InterfaceStrategyProvided.getInstance().isPlatformPublish()) {
            // On the platform path, the mTestPublishUseOldNetwork flag in the start data chooses
            // RetryRequest over MVideoClient.
            if (!UgcSdk.getInstance().getStartData().mTestPublishUseOldNetwork) {
                publishByMVideo(title, content, topicId, record, uploadVideoType, uploadInfo, sourceKey, publishCallback, transcodeJson, vodMode);
            } else {
                publishByHttp(title, content, topicId, record, uploadVideoType, uploadInfo, sourceKey, publishCallback, transcodeJson, vodMode);
            }
        } else {
            // On this path, buildParams and the network call run on a pool thread inside
            // PublishTask, and the reply is handed on through a ResponseTask posted to
            // MainHandler.
            ThreadPool.getInstance().execute(new PublishTask(this, title, content,
                    topicId, record, uploadVideoType, uploadInfo, sourceKey, transcodeJson, vodMode, publishCallback));
        }
    }

    public void publishByMVideo(final String title, final String content, final String topicId, final UploadRecord record,
             final int uploadVideoType, final PublishRequest.UploadVideoInfo uploadInfo, final String sourceKey, final PublishRequest.PublishCallback callback, final String transcodeJson, final String vodMode) {
        ReportUtil.reportStatus(null, "publish-start", "发布接口-开始", null, null);
        // A one-element array lets the anonymous request record the query string it builds lazily
        // in getParameters, so both callbacks can report it. It stays null if getParameters is
        // never called.
        final String[] paramsHolder = new String[1];
        Logger.log("HttpRequestPublishModule", "发布接口网络请求");
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = buildParams(title, content, topicId, record, uploadVideoType, uploadInfo, sourceKey, transcodeJson, vodMode);
                paramsHolder[0] = QueryStringBuilder.buildQueryString(params);
                return params;
            }

            @Override
            public String getApiName() {
                return "video/pubvideo";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                handlePublishResponse(jsonObject, uploadInfo, sourceKey, paramsHolder[0], callback);
            }

            @Override
            public void onFailure(final Exception error) {
                // A request failure is retryable errorType 24 with code 1530, and is reported with
                // status 0.
                Logger.log("HttpRequestPublishModule", "发布接口 onFailed");
                if (callback != null) {
                    ErrorCallback e = new ErrorCallback();
                    e.errorType = 24;
                    e.scene = "publish";
                    e.errorCode = "1530";
                    StringBuilder appendErrorMsg = new StringBuilder();
                    appendErrorMsg.append("请求失败=");
                    appendErrorMsg.append((error != null) ? error.getMessage() : "");
                    appendErrorMsg.append(", mediaId:");
                    appendErrorMsg.append((uploadInfo != null) ? uploadInfo.mediaId : "");
                    appendErrorMsg.append(", sourceKey:");
                    appendErrorMsg.append(sourceKey);
                    appendErrorMsg.append(", 缓存中的值:");
                    appendErrorMsg.append(UploadConfigHolder.getInstance().uploadLog);
                    e.errorDetail = appendErrorMsg.toString();
                    e.extraInfo = paramsHolder[0];
                    e.retryable = true;
                    callback.onFailure(e, 0);
                }
            }
        }, 9);
    }

    public void publishByHttp(final String title, final String content, final String topicId, final UploadRecord record,
            final int uploadVideoType, final PublishRequest.UploadVideoInfo uploadInfo, String sourceKey, final PublishRequest.PublishCallback callback, String transcodeJson, String vodMode) {

        ReportUtil.reportStatus(null, "publish-start", "发布接口-开始", null, null);

        // The whole encoded query string travels under the single key pubvideo. It is built before
        // the try, so a buildParams failure is not caught by the handler below.
        final HashMap<String, String> params = new HashMap<>();

        params.put("pubvideo", QueryStringBuilder.buildEncodedQueryString(buildParams(
                title, content, topicId, record, uploadVideoType, uploadInfo, sourceKey, transcodeJson, vodMode)));

        try {
            String uRl = MVideoNetworkConfig.getBaseUrl();
            Logger.log("HttpRequestPublishModule", "发布接口网络请求");
            new RetryRequest().start(AppContext.getContext(), 1, true, uRl,
                    SyncApiClient.toParams(params), new ResponseListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // For this path the request string passed on is the HashMap's
                            // toString.
                            handlePublishResponse(jsonObject, uploadInfo, sourceKey, params.toString(), callback);
                        }

                        @Override
                        public void onFailure(String error) {
                            Logger.log("HttpRequestPublishModule", "发布接口 onFailed");
                            if (callback != null) {
                                ErrorCallback e = new ErrorCallback();
                                e.errorType = 24;
                                e.scene = "publish";
                                e.errorCode = "1530";
                                StringBuilder appendErrorMsg = new StringBuilder();
                                appendErrorMsg.append("请求失败=");
                                appendErrorMsg.append(error);
                                appendErrorMsg.append(", mediaId:");
                                appendErrorMsg.append((uploadInfo != null) ? uploadInfo.mediaId : "");
                                appendErrorMsg.append(", sourceKey:");
                                appendErrorMsg.append(sourceKey);
                                appendErrorMsg.append(", 缓存中的值:");
                                appendErrorMsg.append(UploadConfigHolder.getInstance().uploadLog);
                                e.errorDetail = appendErrorMsg.toString();
                                e.extraInfo = params.toString();
                                e.retryable = true;
                                callback.onFailure(e, 0);
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the request is reported as retryable errorType 23
            // with code 1531, rather than the 1530 used for request failures.
            if (callback != null) {
                ErrorCallback errorCallback = new ErrorCallback();
                errorCallback.retryable = true;
                errorCallback.errorType = 23;
                errorCallback.scene = "publish";
                errorCallback.errorCode = "1531";
                StringBuilder appendErrorMsg = new StringBuilder();
                appendErrorMsg.append("发布未知异常");
                appendErrorMsg.append(e.getMessage());
                appendErrorMsg.append(", mediaId:");
                appendErrorMsg.append((uploadInfo != null) ? uploadInfo.mediaId : "");
                appendErrorMsg.append(", sourceKey:");
                appendErrorMsg.append(sourceKey);
                appendErrorMsg.append(", 缓存中的值:");
                appendErrorMsg.append(UploadConfigHolder.getInstance().uploadLog);
                errorCallback.errorDetail = appendErrorMsg.toString();
                errorCallback.extraInfo = params.toString();
                callback.onFailure(errorCallback, 0);
            }
        }
    }
}
