/*
 * Sends a video-publish request to the server after the video upload, then turns the JSON reply
 * into a PublishResultInfo or a failure report for a PublishCallback. requestPublish picks one of
 * two transports using a start-data flag. requestPublishInternal calls the "video/pubvideo" API
 * through MVideoClient, and requestPublishOld posts the same parameters, encoded into one
 * "pubvideo" form field, through PublishHttpRequest. Both paths build their parameters with
 * generateRequestPublishParams, which uses structureMusicInfo for the music fields, and both read
 * the reply with parsePublishResponse. They then map an expired login, server status codes,
 * network errors and exceptions to ErrorLogInfo values. Diagnostic text goes to the shared static
 * builder VideoClipActivity.sVideoDurationPublishFailedInfo when it is not null, and upload info
 * cached in ProcessCacheManager fills in a missing media id or source key.
 */
package com.baidu.ugc.publish.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.Jsonable;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.MuxerPublishProgressLog;
import com.baidu.ugc.network.PublishHttpRequest;
import com.baidu.ugc.post.UgcErrorReportManager;
import com.baidu.ugc.publish.bean.PublishParamsBean;
import com.baidu.ugc.publish.utils.PublishStringUtils;
import com.baidu.ugc.ui.activity.VideoClipActivity;

import common.network.HttpCallback;
import common.network.HttpPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 发布动作
 */
public class HttpRequestPublishModule {
    
    /**
     * Value of "status" inside the "pubvideo" object that counts as success; any other value makes
     * parsePublishResponse return a result holding only that status.
     */
    private static final int HTTP_NO_ERROR = 0;


    /**
     * Plain holder of an image address together with its height and width.
     */
    public static class ImageData{
        /*封面地址*/
        public String url;
        public int height;
        public int width;
    }

    /**
     * 发布结果
     */
    public class PublishData{
        /**
         * parsePublishResponse copies these as strings, unconverted, from the reply's "videoInfo"
         * object, for example "meta_id" into metaId and "height_in_pixel" into heightInPixel. A
         * missing key becomes an empty string because optString is used. As an inner class, an
         * instance needs an enclosing HttpRequestPublishModule.
         */
        public String metaId;
        public String isTransfer;
        public String mediaType;
        public String userType;
        public String vid;
        public String coverImg;
        public String videoUrl;
        public String duration;
        public String heightInPixel;
        public String widthInPixel;
    }

    public static class VideoUploadModel{
        /**
         * Describes the uploaded video. Every field is a string and is written into the "video"
         * JSON parameter under a different key: coverUrl as "cover_img", height as
         * "height_in_pixel" and width as "width_in_pixel". generateRequestPublishParams may
         * overwrite an empty mediaId with the cached upload media id, which changes the caller's
         * object.
         */
        public String mediaId;
        /**
         * Sent as its own "vis_sample_url" parameter, and only when it is not empty.
         */
        public String sampleFrameUrl;
        public String size;
        public String coverUrl;
        public String duration;
        public String height;//pixel
        public String width;//pixel
    }

    /*分享数据*/
    public class ShareData implements Jsonable {
        /**
         * parsePublishResponse fills title, content, link and icon from the reply's "shareInfo"
         * object, but fills shareText from "share_text" on the enclosing "data" object.
         */
        public String title;
        public String content;
        public String link;
        public String icon;
        public String shareText;

        /**
         * Android's JSONObject.put drops a key whose value is null, so unset fields are absent
         * from the output. If an exception is thrown, the partly filled object is still returned.
         */
        @Override
        public JSONObject toJson() {
            JSONObject result = null;
            try {
                result = new JSONObject();
                result.put("title", title);
                result.put("content", content);
                result.put("link", link);
                result.put("icon", icon);
                result.put("shareText", shareText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean parse(String json) {
            if(TextUtils.isEmpty(json)){
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                title = jsonObject.optString("title");
                content = jsonObject.optString("content");
                link = jsonObject.optString("link");
                icon = jsonObject.optString("icon");
                shareText = jsonObject.optString("shareText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /*发布返回大力包信息: 弹层*/
    public static class PopInfoDaLiBao implements Jsonable{
        /**
         * The server reply and the toJson/parse pair use different keys for the same data.
         * parsePublishResponse sets enabled from "publish_reward_status" being above zero and
         * defaults time to 3, while toJson and parse use "enabled" and "time", so only an object
         * written by toJson round-trips through parse.
         */
        public int time;  // 弹框时长
        public String points; // 奖励金额
        public String text; // 文案
        public String icon; // 图片
        public String activityId;
        public boolean enabled = false; // 是否开启弹窗
        @Override
        public JSONObject toJson() {
            JSONObject result = null;
            try {
                result = new JSONObject();
                result.put("enabled", enabled);
                result.put("text", text);
                result.put("time", time);
                result.put("points", points);
                result.put("icon", icon);
                result.put("activityId", activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean parse(String json) {
            if(TextUtils.isEmpty(json)){
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                enabled = jsonObject.optBoolean("enabled");
                text = jsonObject.optString("text");
                time = jsonObject.optInt("time");
                points = jsonObject.optString("points");
                icon = jsonObject.optString("icon");
                activityId = jsonObject.optString("activityId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * 发布的结果
     */
    public class PublishResultInfo{
        /**
         * status holds pubvideo.status, or 0 when that key is missing. video and share are set
         * only when the status is 0 and the data, videoInfo and shareInfo objects are all present.
         */
        public int status;
        public String msg;
        public PublishData video;
        public ShareData share;
        public PopInfoDaLiBao popInfoDaLiBao;
        public CompleteTask completeTask;

        public boolean isResultCorrect(){
            // A response without "pop_info" leaves popInfoDaLiBao null. popInfoDaLiBao and
            // completeTask are optional and are not checked.
            return status == 0 && video != null && share != null;
        }
    }

    /**
     * Follow-up prompt taken from the reply's "completeTask" object. Unlike the other Jsonable
     * classes here, parse uses getString and getInt, so any missing or mistyped key makes it
     * return false. Fields read before the failing key keep their new values.
     */
    public static class CompleteTask implements Jsonable{
        public String schema;
        public String message;
        public String btnText;
        public int toastDuration;

        @Override
        public JSONObject toJson() {
            // A JSONException from put is swallowed, and the object is returned with whatever keys
            // were written before it.
            JSONObject object = new JSONObject();
            try {
                object.put("schema", schema);
                object.put("message", message);
                object.put("btnText", btnText);
                object.put("toastDuration", toastDuration);
            } catch (JSONException e) {
            }
            return object;
        }

        @Override
        public boolean parse(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                schema = jsonObject.getString("schema");
                message = jsonObject.getString("message");
                btnText = jsonObject.getString("btnText");
                toastDuration = jsonObject.getInt("toastDuration");
            } catch (JSONException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 发布结果的回调
     */
    public interface PublishCallback{
        /**
         * onSuccess receives only results that passed isResultCorrect. onFailed gets errorType -1
         * for an expired login, the server status for a rejected or unparsable reply (0 when
         * nothing could be parsed), and 0 for a network failure or exception.
         */
        void onSuccess(PublishResultInfo result);
        void onFailed(ErrorLogInfo errorLogInfo, int errorType);
    }

    /*发布请求*/
    public void requestPublish(final String title, final String describe, final PublishParamsBean publishParamsBean,
                               final int uploadVideoType, final VideoUploadModel videoInfo,
                               final String sourceKey, final PublishCallback callback, String transcodeJson, String mVodMode) {
        // When the start-data flag is false, the request goes through requestPublishInternal; when
        // it is true, it goes through requestPublishOld. All arguments pass through unchanged.
        if(!UgcSdk.getInstance().getStartData().mTestPublishUseOldNetwork) {
            requestPublishInternal(title, describe, publishParamsBean, uploadVideoType, videoInfo, sourceKey, callback, transcodeJson, mVodMode);
            return;
        }
        requestPublishOld(title, describe, publishParamsBean, uploadVideoType, videoInfo, sourceKey, callback, transcodeJson, mVodMode);
    }

    /**
     * The parameter list is built inside getParameters, so the media id cache lookup and the
     * diagnostic appends in generateRequestPublishParams happen only when the client calls
     * getParameters, not when this method is entered.
     */
    public void requestPublishInternal(final String title, final String describe, final PublishParamsBean publishParamsBean,
                                       final int uploadVideoType, final VideoUploadModel videoInfo,
                                       final String sourceKey, final PublishCallback callback, final String transcodeJson, final String mVodMode) {
        UgcErrorReportManager.doDebugReport(null,"publish-start", "发布接口-开始", null, null);
        // A one-element array lets the anonymous request and callback share the logged parameter
        // string. It is written in getParameters, read in both callbacks, and stays null if
        // getParameters has not run.
        final String[] requestParamsLog = new String[1];
        MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口网络请求");
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = generateRequestPublishParams(title, describe, publishParamsBean, uploadVideoType, videoInfo, sourceKey, transcodeJson, mVodMode);
                // Readable snapshot of exactly the list being sent, used as the data of failure
                // reports.
                requestParamsLog[0] = PublishStringUtils.listPairToKeyValueString(parameters);
                return parameters;
            }

            @Override
            public String getApiName() {
                return "video/pubvideo";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口成功回调");
                // optBoolean defaults to true, so only an explicit servLogin false counts as an
                // expired login. A missing key, or a null reply, falls through to parsing. The
                // login failure is reported as type 24 with errorType -1.
                if (jsonObject != null && !jsonObject.optBoolean("servLogin", true)) {// 未登录，退出重新登录哦
                    ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                    errorLogInfo.doReport = true;
                    errorLogInfo.type = 24;
                    errorLogInfo.name = "publish";
                    errorLogInfo.msg = "登录失效";
                    errorLogInfo.isShowSpecialToast = true;
                    errorLogInfo.specialToast = "账号过期，请重新登录！";
                    callback.onFailed(errorLogInfo, -1);
                } else {// 预解析发布结果
                    PublishResultInfo result = parsePublishResponse(jsonObject, callback);
                    // Anything other than a parsed result with status 0 and both video and share
                    // present is reported as a failure. This includes a null reply, because
                    // parsePublishResponse returns null for it.
                    if (result == null || !result.isResultCorrect()) {
                        String response = "";
                        if (jsonObject != null) {
                            response = jsonObject.toString();
                        }

                        String errorMsg = "解析PublishresultInfo为发布失败";
                        // The failure text is appended to the shared diagnostic builder, and the
                        // whole builder becomes the message. Then "r" is prepended to the builder,
                        // so the message lacks that prefix but later readers of the builder see
                        // it.
                        if( VideoClipActivity.sVideoDurationPublishFailedInfo != null){
                            VideoClipActivity.sVideoDurationPublishFailedInfo.append("--" + errorMsg);
                            errorMsg = VideoClipActivity.sVideoDurationPublishFailedInfo.toString();
                            VideoClipActivity.sVideoDurationPublishFailedInfo.insert(0, "r");
                        }
                        // Stays 0 when result is null, that is, when the reply lacked pubvideo,
                        // data, videoInfo or shareInfo. For example, a reply of
                        // {"pubvideo":{"status":303802}} gives a result with status 303802 and
                        // takes the first branch below.
                        int errorCode = 0;
                        String errorMessage = "";
                        if(result != null){
                            errorCode = result.status;
                            errorMessage = result.msg;
                        }
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        // Two server statuses get type 54, a user-facing toast and no report. For
                        // 303805, the toast is the SDK downgrade text when that is not empty, or a
                        // fixed message otherwise. Every other code, including 0, becomes type 24
                        // and is reported.
                        if(303802 == errorCode){//限制
                            errorLogInfo.type = 54;
                            errorLogInfo.isShowSpecialToast = true;
                            errorLogInfo.specialToast = "上传被限制，请解禁后重试哦！";
                            errorLogInfo.doReport = false;
                        }else if(errorCode == 303805){
                            errorLogInfo.type = 54;
                            errorLogInfo.isShowSpecialToast = true;
                            if(!TextUtils.isEmpty(UgcSdk.getInstance().getDowngradeText())){
                                errorLogInfo.specialToast = UgcSdk.getInstance().getDowngradeText();
                            }else{
                                errorLogInfo.specialToast = "当前网络忙，上传失败请稍后重试";
                            }
                            errorLogInfo.doReport = false;
                        }else{
                            errorLogInfo.type = 24;
                            errorLogInfo.doReport = true;
                        }

                        errorLogInfo.name = "publish";
                        errorLogInfo.code = "1541";
                        // mediaId is read after generateRequestPublishParams has run, so it shows
                        // the cached id when the caller passed an empty one.
                        errorLogInfo.msg = "status 值为 : " + errorCode + " , " + errorMsg
                                            + ", mediaId:" + (videoInfo != null ? videoInfo.mediaId : "")
                                            + ", sourceKey:" + sourceKey
                                            + ", 缓存中的值:" + ProcessCacheManager.getInstance().mediaIdResponseStr;
                        errorLogInfo.data = requestParamsLog[0] + " , json : " + response + " , msg:" + errorMessage;
                        callback.onFailed(errorLogInfo, errorCode);
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network-level failure, reported with code "1530", type 24 and errorType 0. The
                // exception may be null, which leaves the reason empty.
                MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口 onFailed");
                if (callback != null) {
                    ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                    errorLogInfo.type = 24;
                    errorLogInfo.name = "publish";
                    errorLogInfo.code = "1530";
                    errorLogInfo.msg = "请求失败="+ (e != null ? e.getMessage() : "")
                            + ", mediaId:" + (videoInfo != null ? videoInfo.mediaId : "")
                            + ", sourceKey:" + sourceKey
                            + ", 缓存中的值:" + ProcessCacheManager.getInstance().mediaIdResponseStr;
                    errorLogInfo.data = requestParamsLog[0];
                    errorLogInfo.doReport = true;
                    callback.onFailed(errorLogInfo, 0);
                }
            }
        }, MVideoFlags.FLAG_SIGN_REQUIRED | MVideoFlags.FLAG_REQUEST_ON_EXECUTOR);
    }

    /**
     * 解析发布结果
     */
    private PublishResultInfo parsePublishResponse(JSONObject response, PublishCallback callback) {
        // Walks pubvideo, then status, then data, then videoInfo and shareInfo. Returns null for a
        // null reply or a missing pubvideo. Returns a result holding only the status when the
        // status is nonzero. Returns null again when data, videoInfo or shareInfo is missing.
        // pop_info and completeTask are optional additions.
        if (response == null) {
            return null;
        }
        JSONObject pubvideoJson = response.optJSONObject("pubvideo");
        if (pubvideoJson == null) {
            return null;
        }
        PublishResultInfo result = new PublishResultInfo();
        //预处理 结果状态
        try {
            // optInt gives 0 for a missing or unparsable status, so such a reply goes on as if
            // successful and then depends on the data objects being present.
            int status = pubvideoJson.optInt("status");
            result.status = status;
            // The status is appended to the shared diagnostic builder before the early return, so
            // both failures and successes leave it there.
            if( VideoClipActivity.sVideoDurationPublishFailedInfo != null){
                VideoClipActivity.sVideoDurationPublishFailedInfo.append(", publishStatus:" + status);
            }
            if (status != HTTP_NO_ERROR) {
                return result;
            }
        } catch (Exception ex) {

        }
        JSONObject dataJson = pubvideoJson.optJSONObject("data");
        if (dataJson == null) {
            return null;
        }
        JSONObject videoJson = dataJson.optJSONObject("videoInfo");
        if (videoJson == null) {
            return null;
        }
        JSONObject shareJson = dataJson.optJSONObject("shareInfo");
        if (shareJson == null) {
            return null;
        }
        // Read here but used only below, and only when it is not null.
        JSONObject dalibaoJson = dataJson.optJSONObject("pop_info"); // 大力包刺激
        PublishData publishData = new PublishData();
        publishData.metaId = videoJson.optString("meta_id");
        publishData.isTransfer = videoJson.optString("is_transfer");
        publishData.mediaType = videoJson.optString("media_type");
        publishData.userType = videoJson.optString("user_type");
        publishData.vid = videoJson.optString("vid");
        publishData.coverImg = videoJson.optString("cover_img");
        publishData.videoUrl = videoJson.optString("video_url");
        publishData.duration = videoJson.optString("duration");
        publishData.heightInPixel = videoJson.optString("height_in_pixel");
        publishData.widthInPixel = videoJson.optString("width_in_pixel");
        result.video = publishData;

        ShareData shareData = new ShareData();
        shareData.title = shareJson.optString("title");
        shareData.content = shareJson.optString("content");
        shareData.link = shareJson.optString("link");
        shareData.icon = shareJson.optString("icon");
        // share_text comes from the data object rather than shareInfo, and defaults to an empty
        // string.
        shareData.shareText = dataJson.optString("share_text","");
        result.share = shareData;
        if (dalibaoJson != null) {
            result.popInfoDaLiBao = new PopInfoDaLiBao();
            // When pop_info exists but has no time, the popup duration defaults to 3. enabled is
            // true only for a positive publish_reward_status: 1 gives true, while 0 or a missing
            // key gives false.
            result.popInfoDaLiBao.time = dalibaoJson.optInt("time", 3);
            result.popInfoDaLiBao.points = dalibaoJson.optString("points");
            result.popInfoDaLiBao.text = dalibaoJson.optString("text");
            result.popInfoDaLiBao.icon = dalibaoJson.optString("icon");
            result.popInfoDaLiBao.activityId = dalibaoJson.optString("activityId");
            result.popInfoDaLiBao.enabled = dalibaoJson.optInt("publish_reward_status", 0) > 0;
        }

        JSONObject completeTask = dataJson.optJSONObject("completeTask");
        if(completeTask != null){
            result.completeTask = new CompleteTask();
            // The return value of parse is ignored, so a completeTask missing a key still ends up
            // in the result, holding only the fields read before the failure.
            result.completeTask.parse(completeTask.toString());
        }
        return result;
    }

    /**
     * 产生Request网络请求参数
     */
    private List<Pair<String, String>> generateRequestPublishParams(final String title, final String describe,
                                                                    final PublishParamsBean publishParamsBean,
                                                                    int uploadVideoType,
                                                                    final VideoUploadModel videoInfo,
                                                                    final String sourceKey, final String transcodeJson, final String mVodMode) {
        // 构造请求参数
        List<Pair<String,String>> paramsList = new ArrayList<>();
        // Pairs are appended in this order, and a name can appear more than once, since
        // attachInfo's pairs are added as they come. Most optional values are added only when not
        // empty. The two plugin values and "source" are fixed and go into every request.
        paramsList.add(Pair.create("plugin_vc", "996" ));
        paramsList.add(Pair.create("plugin_vn", "2.5.6.10.1" ));
        paramsList.add(new Pair<>("source", "mvideo"));
        // An empty or null title is left out entirely, while the literal text "null" is sent as an
        // empty title. Content follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            if(TextUtils.equals(title, "null")){
                paramsList.add(Pair.create("title", "" ));
            }else {
                paramsList.add(Pair.create("title", title));
            }
        }
        if (!TextUtils.isEmpty(describe)) {
            if("null".equals(describe)){
                paramsList.add(Pair.create("content", "" ));
            }else {
                paramsList.add(Pair.create("content", describe));
            }
        }
        if (publishParamsBean != null) {
            // Music fields are added first, so tid, music_name and music_author come before the
            // bean's other parameters.
            structureMusicInfo(paramsList, publishParamsBean);

            if (!TextUtils.isEmpty(publishParamsBean.authorUk)) {
                paramsList.add(Pair.create("author_uk", publishParamsBean.authorUk));
            }
            if (!TextUtils.isEmpty(publishParamsBean.soundSrc)) {
                paramsList.add( Pair.create("sound_src", publishParamsBean.soundSrc));
            }
            if (!TextUtils.isEmpty(publishParamsBean.bgSound)) {
                paramsList.add(Pair.create("bg_sound", publishParamsBean.bgSound));
            }
            if (!TextUtils.isEmpty(publishParamsBean.stickerId)) {
                paramsList.add(Pair.create("sticker_id", publishParamsBean.stickerId));
            }
            if (!TextUtils.isEmpty(publishParamsBean.filterMirrorId)) {
                paramsList.add( Pair.create("filtermirror_id", publishParamsBean.filterMirrorId));
            }
            if (!TextUtils.isEmpty(publishParamsBean.facialMakeupId)) {
                paramsList.add( Pair.create("pubvideo_makeup", publishParamsBean.facialMakeupId));
            }
            if (!TextUtils.isEmpty(publishParamsBean.positionLatLng)) {
                paramsList.add( Pair.create("position_lat_lng", publishParamsBean.positionLatLng));
            }
            if (!TextUtils.isEmpty(publishParamsBean.videoExtInfo)) {
                paramsList.add(Pair.create("video_ext_info", publishParamsBean.videoExtInfo));
            }
            if (!TextUtils.isEmpty(publishParamsBean.videoEffect)) {
                paramsList.add(Pair.create("video_effect", publishParamsBean.videoEffect));
            }
            if (!TextUtils.isEmpty(publishParamsBean.timeEffect)) {
                paramsList.add(Pair.create("time_effect", publishParamsBean.timeEffect));
            }
            // && binds tighter than ||, so this reads uploadPhotoType != 0 || (uploadVideoType ==
            // 1 && isEdited). It uses uploadVideoType before the reassignment below. For example,
            // uploadPhotoType 0 with uploadVideoType 1 and isEdited true adds the flag, as does
            // any nonzero uploadPhotoType.
            if (publishParamsBean.uploadPhotoType != 0 || uploadVideoType == 1 && publishParamsBean.isEdited ) {
                paramsList.add(Pair.create("upload_album_edit", "1"));
            }
            if (!TextUtils.isEmpty(publishParamsBean.afterFilterValue)) {
                paramsList.add( Pair.create("use_after_filter_value", publishParamsBean.afterFilterValue));
            }
            if (!TextUtils.isEmpty(publishParamsBean.uploadPhotoExtInfo)) {
                paramsList.add( Pair.create("upload_photo_ext_info", publishParamsBean.uploadPhotoExtInfo));
            }
            // Both music flags are sent in every request that has a params bean, as the string
            // form of each field.
            paramsList.add( Pair.create("pubvideo_use_ai_music", publishParamsBean.isAiMusic + "" ));
            // 区分本地歌曲和内置资源歌曲
            paramsList.add( Pair.create("use_local_music", publishParamsBean.isLocalMusic + "" ));
            // A nonzero photo type replaces the value sent as "uploadVideoType" below. For
            // example, uploadVideoType 1 with uploadPhotoType 2 sends "2".
            if (publishParamsBean.uploadPhotoType != 0) {
                uploadVideoType = publishParamsBean.uploadPhotoType;
            }
            if(!TextUtils.isEmpty(publishParamsBean.subtitleType)){
                paramsList.add( Pair.create("subtitle_type", publishParamsBean.subtitleType));
            }
            if (!TextUtils.isEmpty(publishParamsBean.gameScore)) {
                paramsList.add( Pair.create("game_score", publishParamsBean.gameScore ));
            }
            if (!TextUtils.isEmpty(publishParamsBean.mRecordAudio)) {
                paramsList.add( Pair.create("record_audio", publishParamsBean.mRecordAudio ));
            }
            if (!TextUtils.isEmpty(publishParamsBean.mKaraokeType)) {
                paramsList.add( Pair.create("karaoke_type", publishParamsBean.mKaraokeType ));
            }
            if (!TextUtils.isEmpty(publishParamsBean.mKaraokeFollowVid)) {
                paramsList.add( Pair.create("karaoke_follow_vid", publishParamsBean.mKaraokeFollowVid ));
            }
            if (!TextUtils.isEmpty(publishParamsBean.mKaraokeInfo)) {
                paramsList.add( Pair.create("karaoke_info", publishParamsBean.mKaraokeInfo ));
            }
            if(!TextUtils.isEmpty(publishParamsBean.afterBeauty)){
                paramsList.add( Pair.create("pubvideo_use_after_beauty",publishParamsBean.afterBeauty));
            }
            if(!TextUtils.isEmpty(publishParamsBean.afterVideoFace)){
                paramsList.add( Pair.create("pubvideo_use_after_v_f",publishParamsBean.afterVideoFace));
            }
            if(publishParamsBean.attachInfo != null){
                // The attached pairs are inserted at this point in the list, in their own order.
                paramsList.addAll(publishParamsBean.attachInfo.toParameters());
            }
            if (!TextUtils.isEmpty(publishParamsBean.speedType)) {
                paramsList.add( Pair.create( "speed_type", publishParamsBean.speedType));
            }
            if (!TextUtils.isEmpty(publishParamsBean.fakeVoiceId)) {
                paramsList.add( Pair.create( "sound_change_id", publishParamsBean.fakeVoiceId));
            }
            // 简笔画类型
            if(!TextUtils.isEmpty(publishParamsBean.cartoonType)) {
                paramsList.add(Pair.create("cartoon_type", publishParamsBean.cartoonType));
            }
            if(!TextUtils.isEmpty(publishParamsBean.cartoonOriginMediaId)) {
                paramsList.add(Pair.create("cartoon_origin_media_id", publishParamsBean.cartoonOriginMediaId));
            }
            // Always sent when there is a bean, as "1" or "0". pubvideo_clip and pubvideo_hfr, by
            // contrast, are sent only when set, never as "0".
            paramsList.add(Pair.create("pubvideo_timing", publishParamsBean.is_timing ? "1" : "0"));
            if(publishParamsBean.clipInfo != null && publishParamsBean.clipInfo.isCliped()){
                paramsList.add(Pair.create("pubvideo_clip", "1"));
            }
            if(publishParamsBean.isHFR == 1){
                // 高帧率
                paramsList.add(Pair.create("pubvideo_hfr", "1"));
            }

            // 记录视频画质
            paramsList.add(Pair.create("pubvideo_image_quality", String.valueOf(publishParamsBean.isUseImageQuality)));

        }
        // Also sent without a params bean, in which case it holds the argument unchanged.
        paramsList.add( Pair.create("uploadVideoType", uploadVideoType + ""));

        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.sampleFrameUrl)) {
            paramsList.add( Pair.create("vis_sample_url", videoInfo.sampleFrameUrl));
        }
        JSONObject videoJson = new JSONObject();
        try {
            if (videoInfo != null) {
                // When the caller's media id is empty, the upload media id cached in
                // ProcessCacheManager is used, but only if uploadCacheBean, its vcStsUploadInfo
                // and that object's uploadMediaId are all present. The value is written back into
                // videoInfo, which the failure reports read later.
                if(videoInfo != null && TextUtils.isEmpty(videoInfo.mediaId)
                        && ProcessCacheManager.getInstance().uploadCacheBean != null
                        && ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null
                        && !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadMediaId)){// 找一下缓存
                    videoInfo.mediaId = ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadMediaId;
                }
                // Android's JSONObject.put removes the key for a null value, so null fields are
                // simply absent from the video JSON.
                videoJson.put("mediaId", videoInfo.mediaId);
                videoJson.put("cover_img", videoInfo.coverUrl);
                videoJson.put("size", videoInfo.size);
                videoJson.put("duration", videoInfo.duration);
                videoJson.put("height_in_pixel", videoInfo.height);
                // The next entry, source_key, uses the sourceKey argument when it is not empty.
                // Otherwise it uses the cached uploadKey when the cache chain holds one, and
                // otherwise the argument as given.
                videoJson.put("width_in_pixel", videoInfo.width);
                // 上传标识
                videoJson.put("source_key", (TextUtils.isEmpty(sourceKey)
                        && ProcessCacheManager.getInstance().uploadCacheBean != null
                        && ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null
                        && !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadKey ))
                        ? ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadKey : sourceKey);
                // Records the duration sent in this request on the shared diagnostic builder.
                if( VideoClipActivity.sVideoDurationPublishFailedInfo != null){
                    VideoClipActivity.sVideoDurationPublishFailedInfo.append(", publishRequestDuration:" + videoInfo.duration);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The video JSON is always sent; with a null videoInfo it is "{}".
        paramsList.add( Pair.create("video",videoJson.toString()));

        // Location and ext_info come from the SDK's host callback and start data, and are added
        // only when those are available.
        if(UgcSdk.getInstance().getUgcSdkCallback() != null){
            paramsList.add( Pair.create("location",UgcSdk.getInstance().getUgcSdkCallback().getLocationJson()));
        }
        if(UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)){
            paramsList.add(Pair.create("ext_info", UgcSdk.getInstance().getStartData().extInfo));
        }
        // Computed anew on each call from a new VideoMarkManager and an empty StringBuilder.
        paramsList.add( Pair.create("vcsi",new VideoMarkManager().doLD(new StringBuilder())));

        // transcode_type is always "1"; transcodeJson and vod_mode are passed through only when
        // they are not empty.
        paramsList.add( Pair.create("transcode_type","1"));
        if(!TextUtils.isEmpty(transcodeJson)){
            paramsList.add( Pair.create("transcodeJson",transcodeJson));
        }
        if(!TextUtils.isEmpty(mVodMode)){
            paramsList.add(Pair.create("vod_mode", mVodMode));
        }
        return  paramsList;
    }

    /**
     * Adds at most one set of music fields. A tid on the bean wins unless isLocalMusic is 1.
     * Otherwise, the first stickerMusics entry whose parsed MusicData has a non-empty id supplies
     * tid, music_name and music_author, and the loop stops there. A JSONException ends the search
     * with nothing more added.
     */
    private void structureMusicInfo(List<Pair<String,String>> paramsList, PublishParamsBean publishParamsBean) {
        if (paramsList == null || publishParamsBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(publishParamsBean.tid)
                && publishParamsBean.isLocalMusic != 1 ) {//本地歌曲不传tid
            paramsList.add(Pair.create("tid", publishParamsBean.tid ));
            if (!TextUtils.isEmpty(publishParamsBean.musicName)) {
                paramsList.add( Pair.create("music_name", publishParamsBean.musicName));
            }
            if (!TextUtils.isEmpty(publishParamsBean.musicAuthor)) {
                paramsList.add( Pair.create("music_author", publishParamsBean.musicAuthor));
            }
            // Returning here skips the sticker-music fallback.
            return;
        }
        if (!TextUtils.isEmpty(publishParamsBean.stickerMusics) ) {
            try {
                JSONArray musicLists = new JSONArray(publishParamsBean.stickerMusics);
                for (int i = 0; i < musicLists.length(); i++) {
                    // Each array element is expected to be a string holding a JSON object, which
                    // is parsed again here.
                    String musicJsonStr = (String) musicLists.get(i);
                    MusicData musicData = MusicData.parseNetBean(new JSONObject(musicJsonStr));
                    if (musicData != null && !TextUtils.isEmpty(musicData.id)) {
                        paramsList.add( Pair.create("tid", musicData.id ));
                        if (!TextUtils.isEmpty(musicData.title)) {
                            paramsList.add( Pair.create("music_name", musicData.title ));
                        }
                        if (!TextUtils.isEmpty(musicData.singer)) {
                            paramsList.add( Pair.create("music_author", musicData.singer ));
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Uses the same parameters and reply handling as requestPublishInternal. The difference is
     * that the list is encoded with listPairToKeyValueStringVEncode into a single "pubvideo" form
     * field and posted to the host's API base through PublishHttpRequest. Parameters are built
     * before the try, so the cache lookup happens when this method is called.
     */
    public void requestPublishOld(final String title, final String describe, final PublishParamsBean publishParamsBean,
                               final int uploadVideoType, final VideoUploadModel videoInfo,
                               final String sourceKey, final PublishCallback callback, String transcodeJson, String mVodMode) {
        UgcErrorReportManager.doDebugReport(null,"publish-start", "发布接口-开始", null, null);
        Map<String, String> params = new HashMap<>();
        List<Pair<String,String>> paramsList = generateRequestPublishParams(title, describe, publishParamsBean, uploadVideoType, videoInfo, sourceKey, transcodeJson, mVodMode);
        params.put("pubvideo", PublishStringUtils.listPairToKeyValueStringVEncode(paramsList));
        try {
            // Stays empty when no host callback is registered.
            String apiBase = "";
            if(UgcSdk.getInstance().getUgcSdkCallback() != null){
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口网络请求");
            PublishHttpRequest httpRequest = new PublishHttpRequest();
            httpRequest.submitPost(UgcSdk.getInstance().getContext(), 1,true,apiBase, HttpPool.makePostParams(params), new HttpCallback() {
                @Override
                public void onload(JSONObject jsonObject) {
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口成功回调");
                    // Same expired-login rule as the other path: only an explicit servLogin false
                    // triggers it, reported with errorType -1.
                    if (jsonObject != null && !jsonObject.optBoolean("servLogin", true)) {// 未登录，退出重新登录哦
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        errorLogInfo.doReport = true;
                        errorLogInfo.type = 24;
                        errorLogInfo.name = "publish";
                        errorLogInfo.msg = "登录失效";
                        errorLogInfo.isShowSpecialToast = true;
                        errorLogInfo.specialToast = "账号过期，请重新登录！";
                        callback.onFailed(errorLogInfo, -1);
                    } else {// 预解析发布结果
                        PublishResultInfo result = parsePublishResponse(jsonObject, callback);
                        if (result == null || !result.isResultCorrect()) {
                            String response = "";
                            if (jsonObject != null) {
                                response = jsonObject.toString();
                            }

                            String errorMsg = "解析PublishresultInfo为发布失败";
                            if( VideoClipActivity.sVideoDurationPublishFailedInfo != null){
                                VideoClipActivity.sVideoDurationPublishFailedInfo.append("--" + errorMsg);
                                errorMsg = VideoClipActivity.sVideoDurationPublishFailedInfo.toString();
                                VideoClipActivity.sVideoDurationPublishFailedInfo.insert(0, "r");
                            }
                            int errorCode = 0;
                            String errorMessage = "";
                            if(result != null){
                                errorCode = result.status;
                                errorMessage = result.msg;
                            }
                            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                            if(303802 == errorCode){//限制
                                errorLogInfo.type = 54;
                                errorLogInfo.isShowSpecialToast = true;
                                errorLogInfo.specialToast = "上传被限制，请解禁后重试哦！";
                                errorLogInfo.doReport = false;
                            }else if(errorCode == 303805){
                                errorLogInfo.type = 54;
                                errorLogInfo.isShowSpecialToast = true;
                                if(!TextUtils.isEmpty(UgcSdk.getInstance().getDowngradeText())){
                                    errorLogInfo.specialToast = UgcSdk.getInstance().getDowngradeText();
                                }else{
                                    errorLogInfo.specialToast = "当前网络忙，上传失败请稍后重试";
                                }
                                errorLogInfo.doReport = false;
                            }else{
                                errorLogInfo.type = 24;
                                errorLogInfo.doReport = true;
                            }

                            errorLogInfo.name = "publish";
                            errorLogInfo.code = "1541";
                            errorLogInfo.msg = "status 值为 : " + errorCode + " , " + errorMsg
                                     + ", mediaId:" + (videoInfo != null ? videoInfo.mediaId : "")
                                    + ", sourceKey:" + sourceKey
                                    + ", 缓存中的值:" + ProcessCacheManager.getInstance().mediaIdResponseStr;
                            // Here the error data is the posted map, holding the encoded string,
                            // rather than the readable key-value string the other path logs.
                            errorLogInfo.data = params.toString() + " , json : " + response + " , msg:" + errorMessage;
                            callback.onFailed(errorLogInfo, errorCode);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("HttpRequestPublishModule", "发布接口 onFailed");
                    if (callback != null) {
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        errorLogInfo.type = 24;
                        errorLogInfo.name = "publish";
                        errorLogInfo.code = "1530";
                        errorLogInfo.msg = "请求失败="+errorMessage
                                + ", mediaId:" + (videoInfo != null ? videoInfo.mediaId : "")
                                + ", sourceKey:" + sourceKey
                                + ", 缓存中的值:" + ProcessCacheManager.getInstance().mediaIdResponseStr;
                        errorLogInfo.data = params.toString();
                        errorLogInfo.doReport = true;
                        callback.onFailed(errorLogInfo, 0);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while preparing or submitting the post is reported as type 23
            // with code "1531" and errorType 0. Exceptions from generateRequestPublishParams occur
            // before the try and do not reach this handler.
            if (callback != null) {
                ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                errorLogInfo.doReport = true;
                errorLogInfo.type = 23;
                errorLogInfo.name = "publish";
                errorLogInfo.code = "1531";
                errorLogInfo.msg = "发布未知异常" + e.getMessage()
                        + ", mediaId:" + (videoInfo != null ? videoInfo.mediaId : "")
                        + ", sourceKey:" + sourceKey
                        + ", 缓存中的值:" + ProcessCacheManager.getInstance().mediaIdResponseStr;
                errorLogInfo.data = params.toString();
                callback.onFailed(errorLogInfo, 0);
            }
        }
    }
}
