/*
 * Requests temporary upload credentials (access key, secret key, session token, bucket and hosts)
 * from a server for videos with their covers, images, audio, sample frames and generic files, and
 * turns each JSON reply into an STSInfo, AudioSTSInfo or VideoCoverSTSUploadInfo. Each request
 * first gives every local file a unique object name, built from the file's MD5 plus a random UUID
 * and the time, and stores it under the file's list index in the shared cover map. It then joins
 * the names with commas into a form body, posts it, and hands the reply to a parser. The parser
 * checks for status 0 and a data object, copies the credential fields, and matches each stored
 * name against the reply's oname_list to fill in the object's url and bosobject. Because the
 * builders and parsers share mVideoCoverSTSInfo, a request's name generation must finish before
 * its parse, and calls on one instance must not interleave. Each public request returns its result
 * synchronously, after the network round trip.
 */
package com.baidu.ugc.publish.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.network.PublishHttpRequest;
import com.baidu.ugc.publish.activity.LoginStatusOutActivity;
import com.baidu.ugc.publish.bean.sts.AudioSTSInfo;
import com.baidu.ugc.publish.bean.sts.BosInfo;
import com.baidu.ugc.publish.bean.sts.STSInfo;
import com.baidu.ugc.publish.bean.sts.VideoCoverSTSUploadInfo;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.utils.EncryptUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.Md5FromHaokanUtils;
import com.baidu.ugc.utils.StringUtils;

import common.network.HttpPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTokenModule {

    // 流量超限错误码
    private final static int ERROR_CODE_LIMIT_TRAFFIC = 100227101;

    /**
     * Value the status field of every token reply must hold for the reply to count as success.
     * Parsers read a missing status as -1, so a missing status always fails.
     */
    private final static int RESPONSE_NO_ERR = 0;
    /**
     * Monitor used by requestCommonFileToken to wait for its asynchronous callback. It is one per
     * instance, so overlapping calls share it: notifyAll wakes every waiter, and each waiter
     * re-checks only its own completion flag.
     */
    private Object mLockObject = new Object();

    // 请求 token 时生成并解析出的上传信息
    private VideoCoverSTSUploadInfo mVideoCoverSTSInfo = new VideoCoverSTSUploadInfo();

    // 生成新版获取视频、图片 token 的参数
    private void generateVideoImageTokenParams(StringBuilder builder,
                                               List<UploadFileTask> taskList, List<String> list, String clientLogTimeId, StringBuilder videoObNameBuilder, StringBuilder imageObNameBuilder, ErrorLogInfo errorLogInfo) {
        // Builds the body for the combined video-and-cover token request. Each video must exist,
        // gets a frame saved as its cover, and gets a video name and a cover name; the cover name
        // goes into the map under its index. Any failure returns before anything is appended, so
        // the builder stays empty and requestVideoImageToken treats that as failure. For two
        // videos the result is
        // "source=mvideo&oname_list_video=V0,V1&oname_list_img=I0.jpg,I1.jpg&clientLogTimeId=<ms>&video_type=normal&nearest_strategy=1".
        // An empty list still produces this body with empty name lists, which the parser later
        // rejects because the map is empty.
        final String VIDEO = "v_vodToken";
        StringBuilder videoObNameInfoBuilder = new StringBuilder();
        StringBuilder imageObNameInfoBuilder = new StringBuilder();
        String videoType = "normal";
        // Clears keys from an earlier request, so indexes here line up with this list only.
        mVideoCoverSTSInfo.coverStsInfo.map.clear();
        for (int i = 0; i < list.size(); i++) {
            String filePathCombine = list.get(i);
            // A missing video aborts the whole batch. Earlier videos' map entries stay, but no
            // body is written.
            if (!PublishFileUtils.isExistFile(filePathCombine)) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, VIDEO, "1535", errorLogInfo.msg + "generateVideoImageTokenParams 视频 -file 为空 ", null);
                }
                return;
            }
            // 最多尝试两次从视频生成封面图
            int tryTimeBySaveBitmap = 0;
            String dstCoverPath = null;
            // Extracts a frame and saves it as the cover, retrying only while the saved path does
            // not name an existing file, for up to two attempts. The check after the loop then
            // gives up if both attempts fail.
            while (tryTimeBySaveBitmap < 2 && !PublishFileUtils.isExistFile(dstCoverPath)) {
                Bitmap bitmap = PublishFileUtils.getLocalVideoBitmap(filePathCombine);
                dstCoverPath = PublishFileUtils.saveBitmap(bitmap);
                tryTimeBySaveBitmap++;
            }
            if (!PublishFileUtils.isExistFile(dstCoverPath)) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, VIDEO, "1535", errorLogInfo.msg + "generateVideoImageTokenParams 图片 - file 为空 ", null);
                }
                return;
            }

            // Both names come from the video file's path and MD5, so the cover name does not
            // depend on the saved frame image. Each call mixes in a fresh UUID and time, so the
            // two names differ.
            String videoObName = generateObjectName(errorLogInfo, filePathCombine, true);
            String imageObName = generateObjectName(errorLogInfo, filePathCombine, false);
            if (TextUtils.isEmpty(videoObName)) {
                if (errorLogInfo != null) {
                    errorLogInfo.msg += "videoObName 为空";
                }
                return;
            }
            // Only the cover name is kept in the map. parseVideoImageTokenResponse later looks
            // this key up in the reply's img oname_list to set url and bosobject.
            BosInfo bosInfo = new BosInfo();
            bosInfo.key = imageObName;
            mVideoCoverSTSInfo.coverStsInfo.map.put(String.valueOf(i), bosInfo);

            videoObNameInfoBuilder.append(videoObName);
            imageObNameInfoBuilder.append(imageObName);
            // Commas go only between entries, so n files give n-1 separators and no trailing
            // comma.
            if (i < list.size() - 1) {
                videoObNameInfoBuilder.append(",");
                imageObNameInfoBuilder.append(",");
            }
        }
        // Any single UploadVideoTask whose pattern is 1 switches video_type to "anime" for the
        // whole request. Otherwise it stays "normal".
        if (taskList != null && taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                UploadFileTask task = taskList.get(i);
                if (task != null && (task instanceof UploadVideoTask) && 1 == ((UploadVideoTask) task).getVideoPattern()) {
                    videoType = "anime";
                }
            }
        }
        // Hands the joined names back to the caller, which passes them to the parser to be stored
        // as obNameInfo on the result.
        if (videoObNameBuilder != null) {
            videoObNameBuilder.append(videoObNameInfoBuilder.toString());
        }
        if (imageObNameBuilder != null) {
            imageObNameBuilder.append(imageObNameInfoBuilder.toString());
        }

        // The fields are appended in a fixed order into one string. requestVideoImageToken posts
        // that whole string as the single value of the vodtokennew form field.
        builder.append("source=");
        builder.append("mvideo");
        builder.append("&");
        builder.append("oname_list_video=");
        builder.append(videoObNameInfoBuilder.toString());
        builder.append("&");
        builder.append("oname_list_img=");
        builder.append(imageObNameInfoBuilder.toString());
        builder.append("&");
        builder.append("clientLogTimeId=");
        builder.append(clientLogTimeId);
        builder.append("&");
        builder.append("video_type=");
        builder.append(videoType);
        builder.append("&");
        builder.append("nearest_strategy=");
        builder.append("1");
    }

    /**
     * Gets credentials for videos and their covers in one round trip. It builds the body, posts
     * it, handles a logged-out session, and otherwise delegates to parseVideoImageTokenResponse.
     * It returns the shared mVideoCoverSTSInfo when every check passes and null otherwise.
     * clientLogTimeId, the current time in milliseconds, is sent with the request and repeated in
     * the logs so that both can be matched.
     */
    public VideoCoverSTSUploadInfo requestVideoImageToken(List<UploadFileTask> taskList, List<String> list, ErrorLogInfo errorLogInfo) {
        final String VIDEO = "v_vodToken";
        HashMap<String, String> postData = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        final String clientLogTimeId = String.valueOf(System.currentTimeMillis());

        StringBuilder videoObNameInfoBuilder = new StringBuilder();
        StringBuilder imageObNameInfoBuilder = new StringBuilder();

        generateVideoImageTokenParams(tokenBuilder, taskList, list, clientLogTimeId, videoObNameInfoBuilder, imageObNameInfoBuilder, errorLogInfo);
        // An empty body means the builder stopped early. The builder has usually recorded the
        // cause already, and this only appends a note.
        if (TextUtils.isEmpty(tokenBuilder.toString())) {
            if (errorLogInfo != null) {
                errorLogInfo.msg += "vodtokennew 入参为空";
            }
            return null;
        }
        postData.put("vodtokennew", tokenBuilder.toString());
        // Only the SDK callback's API base is used here, with no fallback to the upload manager's
        // auth url as in the other request methods.
        String apiBase = UgcSdk.getInstance().getUgcSdkCallback() != null
                ? UgcSdk.getInstance().getUgcSdkCallback().getApiBase() : "";
        PublishHttpRequest publishHttpRequest = new PublishHttpRequest();
        JSONObject jsonObject = publishHttpRequest.sendAndWaitResponse(1, apiBase, HttpPool.makePostParams(postData));
        if (jsonObject != null) {
            // servLogin defaults to true when absent, so only an explicit false counts as logged
            // out. That case launches the login screen, marks the log for reporting with a
            // re-login toast, and returns null without parsing.
            if (jsonObject != null && !jsonObject.optBoolean("servLogin", true)) { //非登录状态
                LoginStatusOutActivity.launch();
                if (errorLogInfo == null) {
                    errorLogInfo = new ErrorLogInfo();
                }
                errorLogInfo.doReport = true;
                errorLogInfo.type = 24;
                errorLogInfo.name = VIDEO;
                errorLogInfo.msg += clientLogTimeId + "登录失效";
                errorLogInfo.isShowSpecialToast = true;
                errorLogInfo.specialToast = "账号过期，请重新登录！";
                return null;
            } else {
                // The posted map's text is passed on as the parameter string recorded with any
                // parse failure.
                return parseVideoImageTokenResponse(jsonObject, postData.toString(), videoObNameInfoBuilder.toString(), imageObNameInfoBuilder.toString(), errorLogInfo);
            }
        } else {
            // A null reply is logged with code 1504, the request body, and PublishHttpRequest's
            // own log message, which the caller can use to find out why no JSON came back.
            if (errorLogInfo != null) {
                String param = tokenBuilder.toString();
                String log = publishHttpRequest.getLogMessage();
                errorLogInfo.set(24, VIDEO, "1504", errorLogInfo.msg + "clientLogTimeId : " + clientLogTimeId + "jsonObject 为null:"
                        + ", param:"
                        + param
                        + ", log:"
                        + log, postData.toString());
            }
        }
        return null;
    }

    /**
     * Reads the vodtokennew object: status, then data with the required video and img sections and
     * the optional videoMaskInfo and uploadInfo. It writes every value into the shared
     * mVideoCoverSTSInfo. Each failure records code 1505 with the status, message and full reply,
     * and returns null.
     */
    private VideoCoverSTSUploadInfo parseVideoImageTokenResponse(@NonNull JSONObject jsonObject, String param, String videoObNameInfo, String imageObNameInfo, ErrorLogInfo errorLogInfo) {
        final String VIDEO = "v_vodToken";
        JSONObject videoImageTokenObject = jsonObject.optJSONObject("vodtokennew");
        if (videoImageTokenObject == null) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, VIDEO, "1505", errorLogInfo.msg + "vodtokennew 数据为空", param);
            }
            return null;
        }
        // A missing status becomes -1 and fails the check below. logBuilder collects status,
        // message and the whole reply once, and every later failure branch reuses it.
        int status = videoImageTokenObject.optInt("status", -1);
        String msg = videoImageTokenObject.optString("msg", "服务端返回状态码不为0");
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("status 状态为:");
        logBuilder.append(status);
        logBuilder.append(", msg 为:");
        logBuilder.append(msg);
        logBuilder.append(", result:");
        logBuilder.append(jsonObject.toString());

        if (status != RESPONSE_NO_ERR) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, VIDEO, "1505", errorLogInfo.msg + logBuilder.toString(), param);
                // Inside the non-zero branch, the traffic-limit status also sets a special toast
                // for the user on top of the normal error record.
                if (ERROR_CODE_LIMIT_TRAFFIC == status) {//流量超过限制错误码
                    errorLogInfo.isShowSpecialToast = true;
                    errorLogInfo.specialToast = "太火爆了，请稍后再试，视频已保存至草稿箱";
                }
            }
            return null;
        }

        JSONObject data = videoImageTokenObject.optJSONObject("data");
        if (data == null) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, VIDEO, "1505", errorLogInfo.msg + logBuilder.toString(), param);
            }
            return null;
        }
        JSONObject videoObject = data.optJSONObject("video");
        JSONObject imgObject = data.optJSONObject("img");
        JSONObject videoMaskObject = data.optJSONObject("videoMaskInfo");
        JSONArray uploadInfoArray = data.optJSONArray("uploadInfo");

        // The video and img sections are mandatory; the mask and upload sections may be absent
        // without failing the parse.
        if (videoObject == null || imgObject == null) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, VIDEO, "1505", errorLogInfo.msg + logBuilder.toString(), param);
            }
            return null;
        }
        // optString yields an empty string for a missing key, so absent credentials show up as
        // empty fields that checkVideoImageSTSValid rejects later.
        mVideoCoverSTSInfo.videoAK = videoObject.optString("ak");
        mVideoCoverSTSInfo.videoSk = videoObject.optString("sk");
        mVideoCoverSTSInfo.videoToken = videoObject.optString("token");
        mVideoCoverSTSInfo.videoHost = videoObject.optString("host");
        mVideoCoverSTSInfo.videoCdnHost = videoObject.optString("host_cdn");
        mVideoCoverSTSInfo.videoVodMode = videoObject.optString("vod_mode");
        mVideoCoverSTSInfo.obNameInfo = videoObNameInfo;

        mVideoCoverSTSInfo.coverStsInfo.ak = imgObject.optString("ak");
        mVideoCoverSTSInfo.coverStsInfo.sk = imgObject.optString("sk");
        mVideoCoverSTSInfo.coverStsInfo.token = imgObject.optString("token");
        mVideoCoverSTSInfo.coverStsInfo.bucket = imgObject.optString("bucket");
        mVideoCoverSTSInfo.coverStsInfo.host = imgObject.optString("host");
        mVideoCoverSTSInfo.coverStsInfo.cdnHost = imgObject.optString("host_cdn");

        // Mask fields are written only for the orientations present. On this shared object, an
        // orientation missing from the reply keeps whatever value it already held.
        if (videoMaskObject != null) {
            JSONObject horizontalMaskObject = videoMaskObject.optJSONObject("horizontal");
            JSONObject verticalMaskObject = videoMaskObject.optJSONObject("vertical");
            if (horizontalMaskObject != null) {
                mVideoCoverSTSInfo.horVideoMaskBucket = horizontalMaskObject.optString("bucket");
                mVideoCoverSTSInfo.horVideoMaskObject = horizontalMaskObject.optString("object");
            }
            if (verticalMaskObject != null) {
                mVideoCoverSTSInfo.verVideoMaskBucket = verticalMaskObject.optString("bucket");
                mVideoCoverSTSInfo.verVideoMaskObject = verticalMaskObject.optString("object");
            }
        }

        mVideoCoverSTSInfo.coverStsInfo.obNameInfo = imageObNameInfo;
        // Matches each cover name stored during generation against the reply's oname_list. A name
        // the reply does not list keeps an unset url and bosobject.
        JSONObject imgOnameListObject = imgObject.optJSONObject("oname_list");
        if (imgOnameListObject != null && mVideoCoverSTSInfo.coverStsInfo != null && mVideoCoverSTSInfo.coverStsInfo.map != null) {
            for (BosInfo bosInfo : mVideoCoverSTSInfo.coverStsInfo.map.values()) {
                JSONObject object = imgOnameListObject.optJSONObject(bosInfo.key);
                if (object != null) {
                    bosInfo.url = object.optString("bosurl");
                    bosInfo.bosobject = object.optString("bosobject");
                }
            }
        }
        JSONObject uploadInfoObject = null;
        // Only the first uploadInfo entry is read. An empty or missing array leaves the upload
        // fields as they were.
        if (uploadInfoArray != null && uploadInfoArray.length() > 0) {
            uploadInfoObject = uploadInfoArray.optJSONObject(0);
            if (uploadInfoObject != null) {
                mVideoCoverSTSInfo.uploadMediaId = uploadInfoObject.optString("media_id");
                mVideoCoverSTSInfo.uploadId = uploadInfoObject.optString("upload_id");
                mVideoCoverSTSInfo.uploadBucket = uploadInfoObject.optString("bucket");
                mVideoCoverSTSInfo.uploadKey = uploadInfoObject.optString("key");
            }
        }
        if (!checkVideoImageUploadInfoVaild(mVideoCoverSTSInfo)) { //如果upload信息解析有问题，只做记录，不影响上传bce
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, "publish_upload_info_error", null, uploadInfoObject != null ? uploadInfoObject.toString() : "uploadInfoObject is null", null, null);
            }
        }
        // This is the check that decides success. It runs after the upload-info report, so a bad
        // upload section alone never makes the method return null.
        if (!checkVideoImageSTSValid(mVideoCoverSTSInfo)) {
            if (errorLogInfo != null) {
                logBuilder.append(", reason").append("校验STSINfo失败");
                errorLogInfo.set(24, VIDEO, "1505", errorLogInfo.msg + logBuilder.toString(), param);
            }
            return null;
        }

        return mVideoCoverSTSInfo;
    }

    /**
     * Requires for the video: ak, sk, token, vod mode, and at least one of host or CDN host.
     * Requires for the cover: ak, sk, token, bucket, and at least one map entry; the cover hosts
     * are not checked. For example, a reply with video host "" and host_cdn set still passes,
     * while any request whose name list was empty fails on the map size.
     */
    private boolean checkVideoImageSTSValid(VideoCoverSTSUploadInfo info) {
        if (info == null) {
            return false;
        }
        //视频
        if (info != null && !TextUtils.isEmpty(info.videoAK) && !TextUtils.isEmpty(info.videoSk) && !TextUtils.isEmpty(info.videoToken)
                && (!TextUtils.isEmpty(info.videoHost) || !TextUtils.isEmpty(info.videoCdnHost))
                && !TextUtils.isEmpty(info.videoVodMode)
                //图片
                && (info.coverStsInfo != null && !TextUtils.isEmpty(info.coverStsInfo.ak) && !TextUtils.isEmpty(info.coverStsInfo.sk) && !TextUtils.isEmpty(info.coverStsInfo.token)
                && !TextUtils.isEmpty(info.coverStsInfo.bucket) && info.coverStsInfo.map != null && info.coverStsInfo.map.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Valid only when all four upload fields (media id, upload id, bucket, key) are non-empty; any
     * empty field fails.
     */
    private boolean checkVideoImageUploadInfoVaild(VideoCoverSTSUploadInfo info) {
        if (info == null) {
            return false;
        }
        if (info != null && !TextUtils.isEmpty(info.uploadMediaId) && !TextUtils.isEmpty(info.uploadId) && !TextUtils.isEmpty(info.uploadBucket) && !TextUtils.isEmpty(info.uploadKey)) {
            return true;
        }
        return false;
    }

    /**
     * 生成获取token的参数
     */
    private void generateRequestTokenParams(ErrorLogInfo errorLogInfo,
                                            StringBuilder builder, List<String> list, boolean isVideo, String clientLogTimeId) {
        // Builds the body for the single-kind token request used by requestToken. A logged-in uid
        // from the account session is required; without it the method records 1534 or 1537 and
        // leaves the builder empty. Video names have no suffix and image names end in ".jpg". Two
        // images give "source=mvideo&type=0&oname_list=A.jpg,B.jpg&clientLogTimeId=<ms>".
        final String VIDEO = "v_vodToken";
        final String IMG = "m_vodToken";

        String uid = SapiAccountManager.getInstance().getSession("uid");
        if (TextUtils.isEmpty(uid)) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, isVideo ? VIDEO : IMG, isVideo ? "1534" : "1537",
                        "uid 参数为空", null);
            }
            return;
        }
        // 提前生成所有文件的oname
        StringBuilder obNameInfoBuilder = new StringBuilder();
        // The cover map is reused even for video requests, because parseTokenResponse fills
        // coverStsInfo for both kinds.
        mVideoCoverSTSInfo.coverStsInfo.map.clear();
        String obName;
        for (int i = 0; i < list.size(); i++) {
            obName = generateObjectName(errorLogInfo, list.get(i), isVideo);
            // If a name fails, the method returns with the builder empty. Map entries for earlier
            // files remain until the next clear.
            if (TextUtils.isEmpty(obName)) {
                return;
            }
            BosInfo bosInfo = new BosInfo();
            bosInfo.key = obName;
            mVideoCoverSTSInfo.coverStsInfo.map.put(String.valueOf(i), bosInfo);
            obNameInfoBuilder.append(obName);
            if (i < list.size() - 1) {
                obNameInfoBuilder.append(",");
            }
        }

        builder.append("source=");
        builder.append("mvideo");
        builder.append("&");
        builder.append("type=");
        builder.append(isVideo ? 1 : 0);
        builder.append("&");
        builder.append("oname_list=");
        builder.append(obNameInfoBuilder.toString());
        builder.append("&");
        builder.append("clientLogTimeId=");
        builder.append(clientLogTimeId);
    }

    private void generateRequestAudioTokenParams(ErrorLogInfo errorLogInfo,
                                                 StringBuilder builder, List<String> list, String clientLogTimeId) {
        // Same shape as the image builder, but names always end in ".aac" and a missing uid
        // returns without recording anything.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        if (TextUtils.isEmpty(uid)) {

            return;
        }
        // 提前生成所有文件的oname
        StringBuilder obNameInfoBuilder = new StringBuilder();
        mVideoCoverSTSInfo.coverStsInfo.map.clear();
        String obName;
        for (int i = 0; i < list.size(); i++) {
            obName = generateAudioObjectName(errorLogInfo, list.get(i));
            if (TextUtils.isEmpty(obName)) {
                return;
            }
            BosInfo bosInfo = new BosInfo();
            bosInfo.key = obName;
            mVideoCoverSTSInfo.coverStsInfo.map.put(String.valueOf(i), bosInfo);
            obNameInfoBuilder.append(obName);
            if (i < list.size() - 1) {
                obNameInfoBuilder.append(",");
            }
        }

        builder.append("source=");
        builder.append("mvideo");
        builder.append("&");
        builder.append("oname_list=");
        builder.append(obNameInfoBuilder.toString());
        builder.append("&");
        builder.append("clientLogTimeId=");
        builder.append(clientLogTimeId);
    }

    private void generateRequestCommonFileTokenParams(ErrorLogInfo errorLogInfo,
                                                      StringBuilder builder, List<String> list, String clientLogTimeId, String suffix) {
        // Same shape as the audio builder, with the caller's suffix on each name.
        // requestSampleFrameToken uses it and appends the result after its own "type=0&" prefix.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        if (TextUtils.isEmpty(uid)) {

            return;
        }
        // 提前生成所有文件的oname
        StringBuilder obNameInfoBuilder = new StringBuilder();
        mVideoCoverSTSInfo.coverStsInfo.map.clear();
        String obName;
        for (int i = 0; i < list.size(); i++) {
            obName = generateCommonFileObjectName(errorLogInfo, list.get(i), suffix);
            if (TextUtils.isEmpty(obName)) {
                return;
            }
            BosInfo bosInfo = new BosInfo();
            bosInfo.key = obName;
            mVideoCoverSTSInfo.coverStsInfo.map.put(String.valueOf(i), bosInfo);
            obNameInfoBuilder.append(obName);
            if (i < list.size() - 1) {
                obNameInfoBuilder.append(",");
            }
        }

        builder.append("source=");
        builder.append("mvideo");
        builder.append("&");
        builder.append("oname_list=");
        builder.append(obNameInfoBuilder.toString());
        builder.append("&");
        builder.append("clientLogTimeId=");
        builder.append(clientLogTimeId);
    }

    /**
     * Makes a name for a generic file. Empty or missing paths give null. The file's MD5, falling
     * back to a second MD5 utility when the first gives nothing, is joined with an MD5 of a fresh
     * UUID plus the current time. The join is hashed with MD5 and ".suffix" is appended unless the
     * suffix is empty: with suffix "png" the name is "<hash>.png", and with "" it is just
     * "<hash>". An encryption exception gives null.
     */
    private String generateCommonFileObjectName(ErrorLogInfo errorLogInfo, String path, String suffix) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists()) {
                return null;
            }
        }
        // The random part changes on every call, so uploading the same file twice yields two
        // different names.
        String uuid = Md5FromHaokanUtils.toMd5(EncryptUtils.getUUID() + System.currentTimeMillis());
        String md5 = PublishFileUtils.getFileMD5(path);
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5FromHaokanUtils.getFileMD5(path);
        }
        String fileMD5AndUUID = md5 + uuid;
        if (TextUtils.isEmpty(fileMD5AndUUID)) {
            if (errorLogInfo != null) {
                long length = -1;
                if (file != null && file.exists()) {
                    length = file.length();
                }
            }
            return null;
        }
        try {
            if (StringUtils.isEmpty(suffix)) {
                return EncryptUtils.encrypt("MD5", (fileMD5AndUUID).getBytes(), false);
            } else {
                return EncryptUtils.encrypt("MD5", (fileMD5AndUUID).getBytes(), false) + "." + suffix;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same derivation as the generic-file name, with a fixed ".aac" suffix and no caller-chosen
     * suffix. Empty or missing paths and encryption exceptions give null.
     */
    private String generateAudioObjectName(ErrorLogInfo errorLogInfo, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists()) {
                return null;
            }
        }
        String uuid = Md5FromHaokanUtils.toMd5(EncryptUtils.getUUID() + System.currentTimeMillis());
        String md5 = PublishFileUtils.getFileMD5(path);
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5FromHaokanUtils.getFileMD5(path);
        }
        String fileMD5AndUUID = md5 + uuid;
        if (TextUtils.isEmpty(fileMD5AndUUID)) {
            if (errorLogInfo != null) {
                long length = -1;
                if (file != null && file.exists()) {
                    length = file.length();
                }
            }
            return null;
        }
        try {
            return EncryptUtils.encrypt("MD5", (fileMD5AndUUID).getBytes(), false) + ".aac";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Names video and cover-image objects, recording failures under v_vodToken with codes
     * 1535/1536 or under m_vodToken with codes 1538/1539. Unlike the other name builders, only the
     * UUID is hashed and the time is appended in plain digits. The hashed input is therefore
     * fileMD5 + md5(UUID) + millis, and the result is a single MD5 hash with "" or ".jpg" after
     * it.
     */
    private String generateObjectName(ErrorLogInfo errorLogInfo, String path, boolean isVideo) {
        final String VIDEO = "v_vodToken";
        final String IMG = "m_vodToken";
        String name = isVideo ? VIDEO : IMG;

        if (TextUtils.isEmpty(path)) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, name, isVideo ? "1535" : "1538", "generateObjectName -file 为空 ", null);
            }
            return null;
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists()) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, name, isVideo ? "1535" : "1538", "generateObjectName -file 文件不存在 ", null);
                }
                return null;
            }
        }
        String uuid = Md5FromHaokanUtils.toMd5(EncryptUtils.getUUID()) + System.currentTimeMillis();
        String md5 = PublishFileUtils.getFileMD5(path);
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5FromHaokanUtils.getFileMD5(path);
        }
        String fileMD5AndUUID = md5 + uuid;
        if (TextUtils.isEmpty(fileMD5AndUUID)) {
            if (errorLogInfo != null) {
                long length = -1;
                if (file != null && file.exists()) {
                    length = file.length();
                }
                errorLogInfo.set(24, name, isVideo ? "1535" : "1538", "file md5 为空"
                        + ", " + "文件长度：" + length, null);
            }
            return null;
        }
        try {
            String suffix = "";
            if (isVideo) { //视频后缀应为空
                suffix = "";
            } else { //标题图后缀应为.jpg
                suffix = ".jpg";
            }
            return EncryptUtils.encrypt("MD5", (fileMD5AndUUID).getBytes(), false) + suffix;
        } catch (Exception e) {
            // An encryption failure records 1536 or 1539 and falls through to return null.
            if (errorLogInfo != null) {
                errorLogInfo.set(24, name, isVideo ? "1536" : "1539", "file md5 加密catch", null);
            }
        }
        return null;
    }

    /**
     * fromHK selects three things together: the leading parameter ("mediatype=1" or "type=0"), the
     * form field name ("vodtokenfromhk" or "vodtoken"), and the parser. A normal call posts
     * "type=0&source=mvideo&oname_list=X.aac&clientLogTimeId=<ms>". Any exception during the
     * request or parse is swallowed and gives null.
     */
    public AudioSTSInfo requestAudioToken(ErrorLogInfo errorLogInfo, List<String> fileNameList, boolean fromHK) {
        HashMap<String, String> postData = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        if (fromHK) {
            tokenBuilder.append("mediatype=");
            tokenBuilder.append("1");
            tokenBuilder.append("&");
        } else {
            tokenBuilder.append("type=");
            tokenBuilder.append("0");
            tokenBuilder.append("&");
        }
        final String clientLogTimeId = String.valueOf(System.currentTimeMillis());
        generateRequestAudioTokenParams(errorLogInfo, tokenBuilder, fileNameList, clientLogTimeId);
        String jsonStr;
        if (TextUtils.isEmpty(tokenBuilder.toString())) {
            return null;
        }
        if (fromHK) {
            postData.put("vodtokenfromhk", tokenBuilder.toString());
        } else {
            postData.put("vodtoken", tokenBuilder.toString());
        }
        try {
            String apiBase = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }

            // 如果上层未传api_base，默认使用UploadManager的鉴权地址
            if (TextUtils.isEmpty(apiBase)) {
                apiBase = UploadManager.getInstance().getBosAuthUrl();
            }

            PublishHttpRequest publishHttpRequest = new PublishHttpRequest();
            JSONObject tokenResultJsonObject = publishHttpRequest.sendAndWaitResponse(1, apiBase, HttpPool.makePostParams(postData));

            jsonStr = tokenResultJsonObject != null ? tokenResultJsonObject.toString() : null;
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            // More than one attempt by PublishHttpRequest triggers a report carrying its retry
            // log. The result is still parsed normally.
            if (publishHttpRequest.getRequestTimes() > 1 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, "v_vodToken", String.valueOf(100004), publishHttpRequest.getLogMessage(), null, null);
            }
            if (fromHK) {
                return parseAudioTokenHKResponse(errorLogInfo, jsonStr, postData);
            } else {
                return parseAudioTokenResponse(errorLogInfo, jsonStr, postData);
            }

        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Requests a token through MVideoClient at "camera/bostoken" and blocks until the callback
     * runs. Object names are generated inside getParameters, so they are made only when the client
     * asks for the parameters. That call also clears and refills the shared map. This method never
     * returns null: after a failure it returns an AudioSTSInfo whose fields were never set, and
     * callers must check the fields themselves.
     */
    public AudioSTSInfo requestCommonFileToken(ErrorLogInfo errorLogInfo, List<String> fileNameList, String suffix, String callerType) {
        final AudioSTSInfo audioSTSInfo = new AudioSTSInfo();
        // A one-element array lets the anonymous callbacks set the flag. It is written and read
        // only while holding mLockObject.
        final boolean[] done = {false};
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                StringBuilder obNameInfoBuilder = new StringBuilder();
                mVideoCoverSTSInfo.coverStsInfo.map.clear();
                for (int i = 0; i < fileNameList.size(); i++) {
                    final String path = fileNameList.get(i);
                    final String obName = generateCommonFileObjectName(errorLogInfo, path, suffix);
                    BosInfo bosInfo = new BosInfo();
                    bosInfo.key = obName;
                    mVideoCoverSTSInfo.coverStsInfo.map.put(String.valueOf(i), bosInfo);
                    obNameInfoBuilder.append(obName);
                    if (i < fileNameList.size() - 1) {
                        obNameInfoBuilder.append(",");
                    }
                }
                List<Pair<String, String>> pairs = new ArrayList<>();
                pairs.add(Pair.create("source", "mvideo"));
                pairs.add(Pair.create("oname_list", obNameInfoBuilder.toString()));
                // The type parameter is sent only when callerType is non-empty.
                if (!StringUtils.isEmpty(callerType)) {
                    pairs.add(Pair.create("type", callerType));
                }
                return pairs;
            }

            @Override
            public String getApiName() {
                return "camera/bostoken";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // Any exception while reading the reply, including a missing bostoken object,
                    // is caught and logged. Because signalling happens after the try block, the
                    // waiting thread is still released.
                    JSONObject bostoken = result.optJSONObject("bostoken");
                    int status = bostoken.optInt("status", -1);
                    if (status == RESPONSE_NO_ERR) {
                        JSONObject data = bostoken.optJSONObject("data");
                        if (data != null) {
                            audioSTSInfo.ak = data.optString("ak");
                            audioSTSInfo.sk = data.optString("sk");
                            audioSTSInfo.token = data.optString("token");
                            audioSTSInfo.bucket = data.optString("bucket");
                            audioSTSInfo.host = data.optString("host");
                            audioSTSInfo.cdnHost = data.optString("host_cdn");
                            Map<String, BosInfo> map = mVideoCoverSTSInfo.coverStsInfo.map;
                            JSONObject imgOnameListObject = data.optJSONObject("oname_list");
                            if (imgOnameListObject != null && map != null) {
                                // AudioSTSInfo holds one url and object, so with several files
                                // each match overwrites the previous one. The last match in the
                                // map's iteration order wins.
                                for (BosInfo bosInfo : map.values()) {
                                    JSONObject object = imgOnameListObject.optJSONObject(bosInfo.key);
                                    if (object != null) {
                                        audioSTSInfo.bosurl = object.optString("bosurl");
                                        audioSTSInfo.bosobject = object.optString("bosobject");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                synchronized (mLockObject) {
                    done[0] = true;
                    mLockObject.notifyAll();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("uploadrequesttokenerror:" + (e != null ? e.getMessage() : "noerrormsg"));
                // Failure releases the waiter in the same way as a response, leaving audioSTSInfo
                // unfilled.
                synchronized (mLockObject) {
                    done[0] = true;
                    mLockObject.notifyAll();
                }
            }
        });
        // 阻塞等待回调返回结果
        synchronized (mLockObject) {
            try {
                // Blocks until onResponse or onFailure calls notifyAll on mLockObject; the
                // callback itself only fills audioSTSInfo and never signals a result, so the
                // caller cannot tell success from failure except by checking the returned fields.
                // If the callback fires before this wait starts, the completion flag is already
                // set and this thread does not wait.
                while (!done[0]) {
                    mLockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return audioSTSInfo;
    }

    /**
     * Gets a token for sample-frame files. It posts "type=0&" plus the generic-file body under the
     * vodtoken field, and parses the reply with the audio parser, so the result carries a single
     * bosurl and bosobject. The API base comes from the SDK callback, falling back to the upload
     * manager's auth url. Any exception gives null.
     */
    public AudioSTSInfo requestSampleFrameToken(ErrorLogInfo errorLogInfo, List<String> fileNameList, String suffix) {
        HashMap<String, String> postData = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append("type=");
        tokenBuilder.append("0");
        tokenBuilder.append("&");
        final String clientLogTimeId = String.valueOf(System.currentTimeMillis());
        generateRequestCommonFileTokenParams(errorLogInfo, tokenBuilder, fileNameList, clientLogTimeId, suffix);
        String jsonStr;
        if (TextUtils.isEmpty(tokenBuilder.toString())) {
            return null;
        }
        postData.put("vodtoken", tokenBuilder.toString());
        try {
            String apiBase = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            if (TextUtils.isEmpty(apiBase)) {
                apiBase = UploadManager.getInstance().getBosAuthUrl();
            }

            PublishHttpRequest publishHttpRequest = new PublishHttpRequest();
            JSONObject tokenResultJsonObject = publishHttpRequest.sendAndWaitResponse(1, apiBase, HttpPool.makePostParams(postData));

            jsonStr = tokenResultJsonObject != null ? tokenResultJsonObject.toString() : null;
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            if (publishHttpRequest.getRequestTimes() > 1 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, "v_vodToken", String.valueOf(100004), publishHttpRequest.getLogMessage(), null, null);
            }
            return parseAudioTokenResponse(errorLogInfo, jsonStr, postData);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Main token request for either videos or images. It builds the body, posts it, and returns
     * null for a logged-out session or a null reply. Otherwise it parses the reply and validates
     * it with checkIfSTSValid. Validation failures record 1508/1523 when fields are empty and
     * 1509/1524 when the parser returned null. Unexpected exceptions record 1510/1525. On success
     * it returns the shared coverStsInfo.
     */
    public STSInfo requestToken(ErrorLogInfo errorLogInfo, List<String> filePathList, boolean isVideo) {
        final String VIDEO = "v_vodToken";
        final String IMG = "m_vodToken";
        String name = isVideo ? VIDEO : IMG;

        HashMap<String, String> postData = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        final String clientLogTimeId = String.valueOf(System.currentTimeMillis());
        generateRequestTokenParams(errorLogInfo, tokenBuilder, filePathList, isVideo, clientLogTimeId);
        String jsonStr;
        if (TextUtils.isEmpty(tokenBuilder.toString())) {
            return null;
        }
        postData.put("vodtoken", tokenBuilder.toString());
        try {
            String apiBase = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            if (TextUtils.isEmpty(apiBase)) {
                apiBase = UploadManager.getInstance().getBosAuthUrl();
            }
            PublishHttpRequest publishHttpRequest = new PublishHttpRequest();
            JSONObject tokenResultJsonObject = publishHttpRequest.sendAndWaitResponse(1, apiBase, HttpPool.makePostParams(postData));

            // Unlike requestVideoImageToken, this branch replaces the log message instead of
            // appending to it.
            if (tokenResultJsonObject != null && !tokenResultJsonObject.optBoolean("servLogin", true)) { //非登录状态
                LoginStatusOutActivity.launch();
                if (errorLogInfo == null) {
                    errorLogInfo = new ErrorLogInfo();
                }
                errorLogInfo.doReport = true;
                errorLogInfo.type = 24;
                errorLogInfo.name = name;
                errorLogInfo.msg = clientLogTimeId + "登录失效";
                errorLogInfo.isShowSpecialToast = true;
                errorLogInfo.specialToast = "账号过期，请重新登录！";
                return null;
            }
            jsonStr = tokenResultJsonObject != null ? tokenResultJsonObject.toString() : null;

            if (TextUtils.isEmpty(jsonStr)) {
                if (errorLogInfo != null) {
                    String param = tokenBuilder.toString();
                    String log = publishHttpRequest.getLogMessage();
                    errorLogInfo.set(24, VIDEO, isVideo ? "1504" : "1519",
                            "clientLogTimeId : " + clientLogTimeId + "token返回json:"
                                    + tokenResultJsonObject
                                    + ", jsonStr:"
                                    + jsonStr
                                    + ", param:"
                                    + param
                                    + ", log:"
                                    + log, postData.toString());
                }
                return null;
            }

            // A request that needed retries is reported with its log, but parsing continues as
            // normal.
            if (publishHttpRequest.getRequestTimes() > 1 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, "v_vodToken", String.valueOf(100004), publishHttpRequest.getLogMessage(), null, null);
            }

            STSInfo info = parseTokenResponse(errorLogInfo, jsonStr, isVideo, postData);
            boolean ifSTSValid = checkIfSTSValid(info, isVideo);

            //对返回token数据的进行完整校验
            if (!ifSTSValid) {
                // A null info means parseTokenResponse already rejected the reply. A non-null info
                // means the reply parsed but lacked required fields, and those fields are included
                // in the log.
                if (info != null) {
                    if (isVideo) {
                        if (errorLogInfo != null) {
                            errorLogInfo.set(24, VIDEO, "1508",
                                    "clientLogTimeId = " + clientLogTimeId + "校验STSINfo失败:ak=" + info.ak + ",sk=" + info.sk + ",token=" + info.token + "vodtoken:" + tokenBuilder.toString() +
                                            "request STS response: " + jsonStr, postData.toString());
                        }
                    } else {
                        if (errorLogInfo != null) {
                            errorLogInfo.set(24, IMG, "1523",
                                    "clientLogTimeId = " + clientLogTimeId + "校验STSINfo失败:ak=" + info.ak + ",sk=" + info.sk + ",token=" + info.token + "vodtoken:" + tokenBuilder.toString() +
                                            "request STS response: " + jsonStr, postData.toString());
                        }
                    }
                } else {
                    if (isVideo) {
                        if (errorLogInfo != null) {
                            errorLogInfo.set(24, VIDEO, "1509",
                                    "clientLogTimeId = " + clientLogTimeId + "校验STSINfo失败:info 为nullvodtoken:" + tokenBuilder.toString() + "request STS response: " + jsonStr, postData.toString());
                        }
                    } else {
                        if (errorLogInfo != null) {
                            errorLogInfo.set(24, IMG, "1524",
                                    "clientLogTimeId = " + clientLogTimeId + "校验STSINfo失败:info 为nullvodtoken:" + tokenBuilder.toString() + "request STS response: " + jsonStr, postData.toString());
                        }
                    }
                }
            }
            return ifSTSValid ? info : null;
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            if (isVideo) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, VIDEO, "1510",
                            "clientLogTimeId = " + clientLogTimeId + "未知异常发生=vodtoken:" + tokenBuilder.toString() + e.getMessage(), postData.toString());
                }
            } else {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1525",
                            "clientLogTimeId = " + clientLogTimeId + "未知异常发生=vodtoken:" + tokenBuilder.toString() + e.getMessage(), postData.toString());
                }
            }
        }
        return null;
    }

    /**
     * Error codes depend on the failure: 1505/1520 for empty text or a non-zero status, 1506/1521
     * for a missing data object, and 1507/1522 for malformed JSON. A reply without a vodtoken
     * object makes obj null. The resulting NullPointerException is not a JSONException, so it
     * reaches requestToken's catch and is recorded there as 1510/1525.
     */
    private STSInfo parseTokenResponse(ErrorLogInfo errorLogInfo, String jsonStr, boolean isVideo, HashMap<String, String> postData) {
        final String VIDEO = "v_vodToken";
        final String IMG = "m_vodToken";
        if (TextUtils.isEmpty(jsonStr)) {
            if (isVideo) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, VIDEO, "1505", "解析鉴权接口返回的数据：空内容", postData.toString());
                }
            } else {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1520", "解析鉴权接口返回的数据：空内容", postData.toString());
                }
            }
            return null;
        }
        try {
            JSONObject tokenObjectResult = new JSONObject(jsonStr);
            JSONObject obj = tokenObjectResult.optJSONObject("vodtoken");
            int status = obj.optInt("status", -1);
            if (status != RESPONSE_NO_ERR) {
                String msg = obj.optString("msg", "服务端返回状态码不为0");
                if (isVideo) {
                    if (errorLogInfo != null) {
                        errorLogInfo.set(24, VIDEO, "1505", status + msg + "result:" + jsonStr, postData.toString());
                    }
                } else {
                    if (errorLogInfo != null) {
                        errorLogInfo.set(24, IMG, "1520", status + msg + "result:" + jsonStr, postData.toString());
                    }
                }
                return null;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                if (isVideo) {
                    if (errorLogInfo != null) {
                        errorLogInfo.set(24, VIDEO, "1506", status + "服务端返回的data结构为null" + "result:" + jsonStr, postData.toString());
                    }
                } else {
                    if (errorLogInfo != null) {
                        errorLogInfo.set(24, IMG, "1521", status + "服务端返回的data结构为null" + "result:" + jsonStr, postData.toString());
                    }
                }
                return null;
            }
            // Both branches pick coverStsInfo, so video and image tokens fill the same shared
            // STSInfo and use the map built by generateRequestTokenParams.
            STSInfo sts = isVideo ? mVideoCoverSTSInfo.coverStsInfo : mVideoCoverSTSInfo.coverStsInfo;
            sts.ak = data.optString("ak");
            sts.sk = data.optString("sk");
            sts.token = data.optString("token");
            sts.bucket = data.optString("bucket");
            sts.host = data.optString("host");
            sts.cdnHost = data.optString("host_cdn");
            JSONObject imgOnameListObject = data.optJSONObject("oname_list");
            if (imgOnameListObject != null && sts.map != null) {
                // Each stored name is looked up in the reply. Matched entries get their url and
                // bosobject, and unmatched ones stay unset; checkIfSTSValid looks only at the
                // map's size.
                for (BosInfo bosInfo : sts.map.values()) {
                    JSONObject object = imgOnameListObject.optJSONObject(bosInfo.key);
                    if (object != null) {
                        bosInfo.url = object.optString("bosurl");
                        bosInfo.bosobject = object.optString("bosobject");
                    }
                }
            }
            return sts;
        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            if (isVideo) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, VIDEO, "1507", "解析服务端返回数据时出现异常" + "result:" + jsonStr, postData.toString());
                }
            } else {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1522", "解析服务端返回数据时出现异常" + "result:" + jsonStr, postData.toString());
                }
            }
        }
        return null;
    }

    /**
     * Parses the vodtokenfromhk reply into a new AudioSTSInfo carrying ak, sk, token, bucket and
     * mediaId, plus bosurl and bosobject from the audio object. This reply type fills no host
     * fields and does not use the shared map. Failures record 1520, 1521 or 1522 under m_vodToken
     * and return null.
     */
    private AudioSTSInfo parseAudioTokenHKResponse(ErrorLogInfo errorLogInfo, String jsonStr, HashMap<String, String> postData) {
        final String IMG = "m_vodToken";
        if (TextUtils.isEmpty(jsonStr)) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, IMG, "1520", "解析鉴权接口返回的数据：空内容", postData.toString());
            }
            return null;
        }
        try {
            JSONObject audioTokenObjectResult = new JSONObject(jsonStr);
            JSONObject obj = audioTokenObjectResult.optJSONObject("vodtokenfromhk");
            int status = obj.optInt("status", -1);
            if (status != RESPONSE_NO_ERR) {
                String msg = obj.optString("msg", "服务端返回状态码不为0");
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1520", status + msg + "result:" + jsonStr, postData.toString());
                }
                return null;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1521", status + "服务端返回的data结构为null" + "result:" + jsonStr, postData.toString());
                }

                return null;
            }
            AudioSTSInfo sts = new AudioSTSInfo();
            sts.ak = data.optString("ak");
            sts.sk = data.optString("sk");
            sts.token = data.optString("token");
            sts.mediaId = data.optString("mediaId");
            JSONObject imgOnameListObject = data.optJSONObject("audio");
            sts.bucket = data.optString("bucket");

            if (imgOnameListObject != null) {
                // getString throws when either key is missing. The catch below then records 1522,
                // and the whole parse returns null instead of a partly filled result.
                sts.bosurl = imgOnameListObject.getString("bosurl");
                sts.bosobject = imgOnameListObject.getString("bosobject");
            }
            return sts;
        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }

            if (errorLogInfo != null) {
                errorLogInfo.set(24, IMG, "1522", "解析服务端返回数据时出现异常" + "result:" + jsonStr, postData.toString());
            }

        }
        return null;
    }

    /**
     * Parses a vodtoken reply into a new AudioSTSInfo with credentials, bucket and hosts. bosurl
     * and bosobject come from matching the reply's oname_list against the shared map, which the
     * audio or generic-file builder filled just before. Failures record 1520, 1521 or 1522 under
     * m_vodToken.
     */
    private AudioSTSInfo parseAudioTokenResponse(ErrorLogInfo errorLogInfo, String jsonStr, HashMap<String, String> postData) {
        final String IMG = "m_vodToken";
        if (TextUtils.isEmpty(jsonStr)) {
            if (errorLogInfo != null) {
                errorLogInfo.set(24, IMG, "1520", "解析鉴权接口返回的数据：空内容", postData.toString());
            }
            return null;
        }
        try {
            JSONObject audioTokenObjectResult = new JSONObject(jsonStr);
            JSONObject obj = audioTokenObjectResult.optJSONObject("vodtoken");
            int status = obj.optInt("status", -1);
            if (status != RESPONSE_NO_ERR) {
                String msg = obj.optString("msg", "服务端返回状态码不为0");
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1520", status + msg + "result:" + jsonStr, postData.toString());
                }
                return null;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                if (errorLogInfo != null) {
                    errorLogInfo.set(24, IMG, "1521", status + "服务端返回的data结构为null" + "result:" + jsonStr, postData.toString());
                }

                return null;
            }
            AudioSTSInfo sts = new AudioSTSInfo();
            sts.ak = data.optString("ak");
            sts.sk = data.optString("sk");
            sts.token = data.optString("token");
            sts.bucket = data.optString("bucket");
            sts.host = data.optString("host");
            sts.cdnHost = data.optString("host_cdn");
            Map<String, BosInfo> map = mVideoCoverSTSInfo.coverStsInfo.map;
            JSONObject imgOnameListObject = data.optJSONObject("oname_list");
            if (imgOnameListObject != null && map != null) {
                for (BosInfo bosInfo : map.values()) {
                    JSONObject object = imgOnameListObject.optJSONObject(bosInfo.key);
                    if (object != null) {
                        sts.bosurl = object.optString("bosurl");
                        sts.bosobject = object.optString("bosobject");
                    }
                }
            }
            return sts;
        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }

            if (errorLogInfo != null) {
                errorLogInfo.set(24, IMG, "1522", "解析服务端返回数据时出现异常" + "result:" + jsonStr, postData.toString());
            }

        }
        return null;
    }

    /**
     * Video credentials need only ak, sk and token. Images also need a bucket, at least one of
     * host or CDN host, and at least one map entry. For example, an image reply with every key set
     * but an empty bucket fails here, and requestToken then records 1523.
     */
    private boolean checkIfSTSValid(STSInfo info, boolean isVideo) {
        if (info == null) {
            return false;
        }

        if (info != null) {
            if (isVideo) {
                if (!TextUtils.isEmpty(info.ak) && !TextUtils.isEmpty(info.sk) && !TextUtils.isEmpty(info.token)) {
                    return true;
                }
            } else {
                /**
                 * 图文需要stsinfo中所有信息都存在
                 */
                if (!TextUtils.isEmpty(info.ak) && !TextUtils.isEmpty(info.sk) && !TextUtils.isEmpty(info.token) && !TextUtils.isEmpty(info.bucket)
                        && (!TextUtils.isEmpty(info.host) || !TextUtils.isEmpty(info.cdnHost))
                        && (info.map != null && info.map.size() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface RequestTokenCallBack {
        void onSuccess(AudioSTSInfo info);

        void onFail(int errno, String msg);
    }
}
