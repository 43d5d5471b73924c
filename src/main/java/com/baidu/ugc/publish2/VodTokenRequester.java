/*
 * Obtains upload credentials from a server before media files are uploaded. Each public request
 * method turns every file path into a salted MD5 object name, joins the names into a query string
 * stored under a module key, sends it through RetryRequest or MVideoClient, and parses the JSON
 * reply into credential objects. The field tokenInfo is shared: parameter builders clear and
 * refill tokenInfo.coverSts.parts with one BosObject per file, keyed by index, and parsers match
 * those keys against the reply's oname_list. Building must therefore come before parsing, one
 * request at a time per instance. Most failures are reported through an optional ErrorCallback and
 * yield null.
 */
package com.baidu.ugc.publish2;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.publish.activity.LoginStatusOutActivity;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.request.RetryRequest;
import com.baidu.ugc.request.listener.SyncApiClient;
import com.baidu.ugc.utils.DigestUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.Md5Utils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.video.upload.credentials.BosObject;
import com.baidu.ugc.video.upload.credentials.MediaUploadCredentials;
import com.baidu.ugc.video.upload.credentials.StsCredentials;
import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求上传鉴权Token。oname表示文件名称（MD5），type=0为图片, type=1为视频。
 *
 */
public class VodTokenRequester {

    /**
     * Each of these three keys names both the entry placed in the request parameter map and the
     * top-level object the matching parser reads from the reply, so a request sent under one key
     * is parsed under the same key.
     */
    private static final String KEY_VOD_TOKEN_HK = "vodtokenfromhk";
    private static final String KEY_VOD_TOKEN = "vodtoken";
    private static final String KEY_VOD_TOKEN_NEW = "vodtokennew";
    /**
     * Module names passed as the scene of error reports; the video name also tags the retry-count
     * reports, whatever the media type.
     */
    private static final String MODULE_VIDEO_TOKEN = "v_vodToken";
    private static final String MODULE_MV_TOKEN = "m_vodToken";
    /**
     * Shared across calls. Its coverSts.parts map links the object names generated while building
     * parameters to the per-object entries of the reply. parseStsResponse returns its coverSts and
     * parseVodTokenNewResponse returns this object itself, not a copy.
     */
    private VideoUploadInfo tokenInfo = new VideoUploadInfo();

    /**
     * Video credentials need only a non-empty access key, secret key and token. Other credentials
     * also need a bucket, at least one of endpoint or expiration, and a non-empty parts map. For
     * example, an image reply with host empty but host_cdn set still passes, while one with an
     * empty parts map fails.
     */
    private boolean isValidStsInfo(StsCredentials info, boolean isVideo) {
        if (info == null) {
            return false;
        }

        if (info != null) {
            if (isVideo) {
                if (!TextUtils.isEmpty(info.accessKey) && !TextUtils.isEmpty(info.secretKey)
                        && !TextUtils.isEmpty(info.token)) {
                    return true;
                }
            } else {
                if (!(TextUtils.isEmpty(info.accessKey) || TextUtils.isEmpty(info.secretKey)
                        || TextUtils.isEmpty(info.token)
                        || TextUtils.isEmpty(info.bucket) ||
                        (TextUtils.isEmpty(info.endpoint) && TextUtils.isEmpty(info.expiration)))) {
                        if (info.parts != null && info.parts.size() > 0) {
                            return true;
                        }
                    }
                }
        }

        return false;
    }

    /**
     * Checks the result of parseVodTokenNewResponse. The video side needs access key, secret key,
     * token, expiration, and either bucket or endpoint. The cover side needs access key, secret
     * key, token, bucket and at least one part. Since that parser fills expiration from vod_mode
     * and bucket from host, a reply lacking vod_mode fails here even when all keys are present.
     */
    private boolean isValidVideoInfo(VideoUploadInfo info) {
        if (info == null) {
            return false;
        }

        if (null != info && !TextUtils.isEmpty(info.accessKey) && !TextUtils.isEmpty(info.secretKey)
                && !TextUtils.isEmpty(info.token) && (!TextUtils.isEmpty(info.bucket) || !TextUtils.isEmpty(info.endpoint))
                && !TextUtils.isEmpty(info.expiration)) {
            if (null != info.coverSts && !TextUtils.isEmpty(info.coverSts.accessKey)
                    && !TextUtils.isEmpty(info.coverSts.secretKey)
                    && !TextUtils.isEmpty(info.coverSts.token)
                    && !TextUtils.isEmpty(info.coverSts.bucket)) {
                if (null != info.coverSts.parts && info.coverSts.parts.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when all four fields copied from the first uploadInfo entry (media_id, upload_id,
     * bucket, key) are non-empty. A false result is reported by parseVodTokenNewResponse but does
     * not reject the reply.
     */
    private boolean isValidUploadInfo(VideoUploadInfo info) {
        if (info == null) {
            return false;
        }

        if (!TextUtils.isEmpty(info.contentType) && !TextUtils.isEmpty(info.contentMd5)
                && !TextUtils.isEmpty(info.status) && !TextUtils.isEmpty(info.errorMessage)) {
            return true;
        }
        return false;
    }

    /**
     * 根据文件MD5及上传时间戳计算存储oName（MD5）
     */
    private String generateAudioName(ErrorCallback error, String audioPath) {
        // An empty path or a missing file yields null, which makes appendAudioParams stop before
        // writing any parameters.
        if (TextUtils.isEmpty(audioPath)) {
            return null;
        }

        File audioFile = null;
        if (!TextUtils.isEmpty(audioPath)) {
            audioFile = new File(audioPath);
            if (!audioFile.exists()) {
                return null;
            }
        }
        // The salt hashes a seed together with the current time, so two calls for the same file
        // produce different names.
        String salt = Md5Utils.md5Hex(DigestUtils.getSaltSeed() + System.currentTimeMillis());
        // A cached digest from MediaFiles is preferred; the file is hashed directly only when that
        // lookup returns empty.
        String result = MediaFiles.getFileMd5(audioPath);
        if (TextUtils.isEmpty(result)) {
            result = Md5Utils.fileMd5(audioPath);
        }
        result += salt;

        if (TextUtils.isEmpty(result)) {
            if (error != null && audioFile != null && audioFile.exists()) {
                long fileLength = audioFile.length();
            }
            return null;
        }

        try {
            // The name is the MD5 hex of file digest plus salt, with .aac appended: digest D and
            // salt S give hex(MD5(D+S)) followed by .aac. A digest failure is printed and yields
            // null.
            return DigestUtils.digestToHex("MD5", result.getBytes(), false) + ".aac";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据文件MD5及上传时间戳计算存储oName（MD5）
     */
    private String generateFileName(ErrorCallback error, String filePath, String fileFormat) {
        // Same naming scheme as generateAudioName, but the extension comes from the caller; an
        // empty path or missing file returns null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
        }
        String salt = Md5Utils.md5Hex(DigestUtils.getSaltSeed() + System.currentTimeMillis());
        String result = MediaFiles.getFileMd5(filePath);
        if (TextUtils.isEmpty(result)) {
            result = Md5Utils.fileMd5(filePath);
        }
        result += salt;

        if (TextUtils.isEmpty(result)) {
            if (error != null && file != null && file.exists()) {
                long fileLength = file.length();
            }
            return null;
        }

        try {
            // A non-blank format is appended after a dot, so mp4 gives <hex>.mp4; a blank or null
            // format leaves the bare hex name.
            if (!StringUtils.isBlank(fileFormat)) {
                return DigestUtils.digestToHex("MD5", result.getBytes(), false) + "." + fileFormat;
            }
            return DigestUtils.digestToHex("MD5", result.getBytes(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据文件MD5及上传时间戳计算存储oName（MD5）
     */
    private String generateVodName(ErrorCallback error, String file, boolean isVideo) {
        // Unlike the other two name builders, this one reports each failure through error, with
        // codes chosen by isVideo.
        String scene = isVideo ? MODULE_VIDEO_TOKEN : MODULE_MV_TOKEN;

        if (TextUtils.isEmpty(file)) {
            if (null != error) {
                error.report(24, scene, isVideo ? "1535" : "1538",
                        "generateObjectName -file 为空 ", null);
            }
            return null;
        }

        File f = null;
        if (!TextUtils.isEmpty(file)) {
            f = new File(file);
            if (!f.exists()) {
                if (null != error) {
                    error.report(24, scene, isVideo ? "1535" : "1538",
                            "generateObjectName -file 文件不存在 ", null);
                }
                return null;
            }
        }
        // Here only the seed is hashed and the timestamp is appended as plain text, so the salt is
        // a hex string followed by the milliseconds; the outer MD5 below still makes each call's
        // name different.
        String salt = Md5Utils.md5Hex(DigestUtils.getSaltSeed()) + System.currentTimeMillis();
        String result = MediaFiles.getFileMd5(file);
        if (TextUtils.isEmpty(result)) {
            result = Md5Utils.fileMd5(file);
        }
        result += salt;

        if (TextUtils.isEmpty(result)) {
            if (null != error) {
                long length = -1;
                if (null != f && f.exists()) {
                    length = f.length();
                }
                error.report(24, scene, isVideo ? "1535" : "1538", "file md5 为空, 文件长度：" + length, null);
            }
            return null;
        }

        // Video names carry no extension and image names end in .jpg, so in appendVideoImageParams
        // the cover name hashed from the same video file still ends in .jpg.
        String format = isVideo ? "" : ".jpg";
        try {
            return DigestUtils.digestToHex("MD5", result.getBytes(), false) + format;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != error) {
                error.report(24, scene, isVideo ? "1536" : "1539", "file md5 加密catch", null);
            }
        }
        return null;
    }

    /**
     * 拼接HTTP请求参数(AUDIO)
     */
    private void appendAudioParams(ErrorCallback error, StringBuilder buffer, List<String> audios, String logId) {
        // Without a signed-in user id the method returns at once and leaves buffer as the caller
        // built it.
        String uid = CaptureProvided.instance().getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String obname;
        StringBuilder temp = new StringBuilder();
        // Cleared first so that parts holds only this request's names, keyed by list index as 0,
        // 1, 2 and so on, which the reply parser later matches against oname_list.
        tokenInfo.coverSts.parts.clear();
        for (int i = 0; i < audios.size(); i++) {
            obname = generateAudioName(error, audios.get(i));
            // The first file that cannot be named ends the method before any parameters are
            // written, leaving parts holding only the names made so far.
            if (TextUtils.isEmpty(obname)) {
                return;
            }
            BosObject bosObject = new BosObject();
            bosObject.objectKey = obname;
            tokenInfo.coverSts.parts.put(String.valueOf(i), bosObject);
            temp.append(obname);
            // The separator is appended after every name except the last one.
            if (i < audios.size() - 1) {
                temp.append(",");
            }
        }

        // For two files the appended text reads
        // source=mvideo&oname_list=a.aac,b.aac&clientLogTimeId=<logId>, with no trailing
        // separator.
        buffer.append("source=");
        buffer.append("mvideo");
        buffer.append("&");

        buffer.append("oname_list=");
        buffer.append(temp.toString());
        buffer.append("&");

        buffer.append("clientLogTimeId=");
        buffer.append(logId);
    }

    /**
     * 拼接HTTP请求参数(FILE)
     */
    private void appendFileParams(ErrorCallback error, StringBuilder buffer, List<String> files, String logId, String fileFormat) {
        // Same contract as appendAudioParams: an empty user id or an unnamed file stops the method
        // before the buffer is touched.
        String uid = CaptureProvided.instance().getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String obname;
        StringBuilder temp = new StringBuilder();
        tokenInfo.coverSts.parts.clear();
        for (int i = 0; i < files.size(); i++) {
            // fileFormat becomes each name's extension; for example, two paths with format png
            // give oname_list=<h1>.png,<h2>.png.
            obname = generateFileName(error, files.get(i), fileFormat);
            if (TextUtils.isEmpty(obname)) {
                return;
            }
            BosObject bosObject = new BosObject();
            bosObject.objectKey = obname;
            tokenInfo.coverSts.parts.put(String.valueOf(i), bosObject);
            temp.append(obname);
            if (i < files.size() - 1) {
                temp.append(",");
            }
        }

        buffer.append("source=");
        buffer.append("mvideo");
        buffer.append("&");

        buffer.append("oname_list=");
        buffer.append(temp.toString());
        buffer.append("&");

        buffer.append("clientLogTimeId=");
        buffer.append(logId);
    }

    /**
     * 拼接HTTP请求参数
     */
    private void appendVodParams(ErrorCallback error, StringBuilder buffer, List<String> strings, boolean isVideo, String logId) {
        // A missing user id is reported with a code chosen by isVideo, then the method returns
        // with buffer unchanged.
        String scene = isVideo ? MODULE_VIDEO_TOKEN : MODULE_MV_TOKEN;

        String uid = CaptureProvided.instance().getUserId();
        if (TextUtils.isEmpty(uid)) {
            if (null != error) {
                error.report(24, scene, isVideo ? "1534" : "1537", "uid 参数为空", null);
            }
            return;
        }

        String obname;
        StringBuilder temp = new StringBuilder();
        tokenInfo.coverSts.parts.clear();
        for (int i = 0; i < strings.size(); i++) {
            // generateVodName reports its own failures, so this loop only needs to stop on an
            // empty name.
            obname = generateVodName(error, strings.get(i), isVideo);
            if (TextUtils.isEmpty(obname)) {
                return;
            }
            BosObject bosObject = new BosObject();
            bosObject.objectKey = obname;
            tokenInfo.coverSts.parts.put(String.valueOf(i), bosObject);
            temp.append(obname);
            if (i < strings.size() - 1) {
                temp.append(",");
            }

        }

        buffer.append("source=");
        buffer.append("mvideo");
        buffer.append("&");

        // type=1 marks a video request and type=0 anything else; for one video the text becomes
        // source=mvideo&type=1&oname_list=<hex>&clientLogTimeId=<logId>.
        buffer.append("type=");
        buffer.append(isVideo ? 1 : 0);
        buffer.append("&");

        buffer.append("oname_list=");
        buffer.append(temp.toString());
        buffer.append("&");

        buffer.append("clientLogTimeId=");
        buffer.append(logId);
    }

    /**
     * Builds the vodtokennew query for a batch of videos, producing one video object name and one
     * cover image name per video. A missing video, a failed frame capture or a failed video name
     * returns early with buffer still empty, which requestVodTokenNew treats as failure. The
     * joined names are also copied into videoNamesBuilder and imgNamesBuilder for the parser.
     */
    private void appendVideoImageParams(StringBuilder buffer, List<MediaItem> mediaItems,
                                        List<String> strings, String clientLogTime, StringBuilder videoNamesBuilder,
                                        StringBuilder imgNamesBuilder, ErrorCallback error) {
        StringBuilder videoNames = new StringBuilder();
        StringBuilder imgNames = new StringBuilder();

        // parts will hold the cover image names only, so the img section of the reply fills their
        // url and bucket.
        tokenInfo.coverSts.parts.clear();

        for (int i = 0; i < strings.size(); i++) {
            String videoPath = strings.get(i);
            if (!MediaFiles.fileExists(videoPath)) {
                if (null != error) {
                    error.report(24, MODULE_VIDEO_TOKEN, "1535",
                            error.message + "generateVideoImageTokenParams 视频 -file 为空 ", null);
                }
                return;
            }

            // 最多尝试两次截取视频帧作为封面
            String imagePath = null;
            int errorCount = 0;
            // The loop tests imagePath before each attempt, so a frame saved on the first try
            // skips the second; at most two frames are captured.
            while (2 > errorCount && !MediaFiles.fileExists(imagePath)) {
                imagePath = MediaFiles.saveBitmap(MediaFiles.getVideoFrame(videoPath));
                errorCount++;
            }

            // When both attempts fail, the whole request is abandoned rather than sent without a
            // cover.
            if (!MediaFiles.fileExists(imagePath)) {
                if (null != error) {
                    error.report(24, MODULE_VIDEO_TOKEN, "1535",
                            error.message + "generateVideoImageTokenParams 图片 - file 为空 ", null);
                }
                return;
            }

            // Both names are hashed from the video file's content, and the false flag gives the
            // cover name a .jpg suffix. The saved frame path is only checked above and does not
            // feed into either name.
            String videoObName = generateVodName(error, videoPath, true);
            String imageObName = generateVodName(error, videoPath, false);

            if (TextUtils.isEmpty(videoObName)) {
                error.message += "videoObName 为空";
                return;
            }

            BosObject bosObject = new BosObject();
            bosObject.objectKey = imageObName;
            tokenInfo.coverSts.parts.put(String.valueOf(i), bosObject);

            videoNames.append(videoObName);
            imgNames.append(imageObName);

            // Both lists keep the same order and comma separation, so the i-th video name pairs
            // with the i-th cover name.
            if (i < strings.size() - 1) {
                videoNames.append(",");
                imgNames.append(",");
            }
        }

        // video_type becomes anime when any item is a VideoUploadTask whose mode is 1. For
        // example, items with modes 0 and 1 give anime, and a null or empty list gives normal.
        String videoType = "normal";

        if (mediaItems != null && mediaItems.size() > 0) {
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaItem item = mediaItems.get(i);
                if (item != null && item instanceof VideoUploadTask && 1 == ((VideoUploadTask) item).getMode()) {
                    videoType = "anime";
                }
            }
        }

        // The caller's builders receive the joined names only when the loop has finished for every
        // path.
        if (null != videoNamesBuilder) {
            videoNamesBuilder.append(videoNames.toString());
        }

        if (null != imgNamesBuilder) {
            imgNamesBuilder.append(imgNames.toString());
        }

        // For one video the query reads
        // source=mvideo&oname_list_video=<v>&oname_list_img=<i>.jpg&clientLogTimeId=<t>&video_type=normal&nearest_strategy=1.
        buffer.append("source=");
        buffer.append("mvideo");
        buffer.append("&");

        buffer.append("oname_list_video=");
        buffer.append(videoNames.toString());
        buffer.append("&");

        buffer.append("oname_list_img=");
        buffer.append(imgNames.toString());
        buffer.append("&");

        buffer.append("clientLogTimeId=");
        buffer.append(clientLogTime);
        buffer.append("&");

        buffer.append("video_type=");
        buffer.append(videoType);
        buffer.append("&");

        buffer.append("nearest_strategy=");
        buffer.append("1");
    }

    /**
     * Parses a reply sent under vodtokenfromhk into a fresh MediaUploadCredentials. A non-zero or
     * missing status, a missing data object and a JSON error are each reported with their own code
     * and return null, with props printed into each report.
     */
    private MediaUploadCredentials parseHkTokenResponse(ErrorCallback error,
                                                        String data, HashMap<String, String> props) {
        if (TextUtils.isEmpty(data)) {
            if (null != error) {
                error.report(24, MODULE_MV_TOKEN, "1520",
                        "解析鉴权接口返回的数据：空内容", props.toString());
            }
            return null;
        }

        try {
            JSONObject vodtoken = new JSONObject(data).optJSONObject(KEY_VOD_TOKEN_HK);
            int status = vodtoken.optInt("status", -1);
            if (status != 0) {
                String msg = vodtoken.optString("msg", "服务端返回状态码不为0");
                if (error != null) {
                    error.report(24, MODULE_MV_TOKEN, "1520",
                            status + msg + "result:" + data, props.toString());
                }
                return null;
            }
            JSONObject dataJson = vodtoken.optJSONObject("data");
            if (null == dataJson) {
                if (null != error) {
                    error.report(24, MODULE_MV_TOKEN, "1521",
                            status + "服务端返回的data结构为null" + "result:" + data, props.toString());
                }
                return null;
            }

            MediaUploadCredentials credentials = new MediaUploadCredentials();

            // Only key, secret, token, media id and bucket are read from data; endpoint and
            // expiration are not set in this path.
            credentials.accessKey = dataJson.optString("ak");
            credentials.secretKey = dataJson.optString("sk");
            credentials.token = dataJson.optString("token");

            credentials.mediaId = dataJson.optString("mediaId");

            JSONObject audioObject = dataJson.optJSONObject("audio");

            credentials.bucket = dataJson.optString("bucket");

            // The audio entry is optional, but once present both keys are required. getString
            // throws JSONException when either is absent, which lands in the catch below with code
            // 1522. bosObject receives the bosurl value and bosUrl receives the bosobject value.
            if (audioObject != null) {
                credentials.bosObject = audioObject.getString("bosurl");
                credentials.bosUrl = audioObject.getString("bosobject");
            }

            return credentials;

        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            if (null != error) {
                error.report(24, MODULE_MV_TOKEN, "1522",
                        "解析服务端返回数据时出现异常" +
                                "result:" + data, props.toString());
            }
        }

        return null;
    }

    /**
     * Parses a vodtoken reply into a fresh MediaUploadCredentials, reporting failures under the mv
     * module name whatever the request type.
     */
    private MediaUploadCredentials parseVodTokenResponse(ErrorCallback error, String data,
                                                         HashMap<String, String> props) {
        if (TextUtils.isEmpty(data)) {
            if (null != error) {
                error.report(24, MODULE_MV_TOKEN, "1520",
                        "解析鉴权接口返回的数据：空内容", props.toString());
            }
            return null;
        }

        try {
            JSONObject vodtoken = new JSONObject(data).optJSONObject(KEY_VOD_TOKEN);
            int status = vodtoken.optInt("status", -1);
            if (status != 0) {

                String msg = vodtoken.optString("msg", "服务端返回状态码不为0");
                if (null != error) {
                    error.report(24, MODULE_MV_TOKEN, "1520",
                            status + msg + "result:" + data, props.toString());
                }
                return null;
            }
            JSONObject dataJson = vodtoken.optJSONObject("data");
            if (null == dataJson) {
                if (null != error) {
                    error.report(24, MODULE_MV_TOKEN, "1521",
                            status + "服务端返回的data结构为null" + "result:" + data, props.toString());
                }
                return null;
            }

            MediaUploadCredentials credentials = new MediaUploadCredentials();

            credentials.accessKey = dataJson.optString("ak");
            credentials.secretKey = dataJson.optString("sk");
            credentials.token = dataJson.optString("token");

            credentials.bucket = dataJson.optString("bucket");

            // host is stored in endpoint and host_cdn in expiration.
            credentials.endpoint = dataJson.optString("host");

            credentials.expiration = dataJson.optString("host_cdn");

            // Each locally generated name in parts is looked up in oname_list. Every match
            // overwrites bosObject and bosUrl, so with several files the result reflects the last
            // match in the map's iteration order; with no match both stay unset.
            Map<String, BosObject> tempBosObjectMap = tokenInfo.coverSts.parts;

            JSONObject object = dataJson.optJSONObject("oname_list");

            if (null != object) {
                if (tempBosObjectMap != null) {
                    for (Iterator iterator = tempBosObjectMap.values().iterator(); iterator
                            .hasNext(); ) {
                        BosObject temp = (BosObject) iterator.next();
                        JSONObject jsonObject = object.optJSONObject(temp.objectKey);
                        if (jsonObject != null) {
                            credentials.bosObject = jsonObject.optString("bosurl");
                            credentials.bosUrl = jsonObject.optString("bosobject");
                        }
                    }
                }
            }

            return credentials;
        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            if (null != error) {
                error.report(24, MODULE_MV_TOKEN, "1522",
                        "解析服务端返回数据时出现异常" +
                                "result:" + data, props.toString());
            }
        }

        return null;
    }

    /**
     * 解析 TokenInfo 接口返回值
     */

    private StsCredentials parseStsResponse(ErrorCallback error, String data, boolean isVideo, HashMap<String, String> props) {
        // Video replies use 1505 for empty content and bad status, 1506 for a missing data object
        // and 1507 for JSON errors; other replies use 1520, 1521 and 1522 in the same way.
        String scene = isVideo ? MODULE_VIDEO_TOKEN : MODULE_MV_TOKEN;

        if (TextUtils.isEmpty(data)) {
            if (isVideo) {
                if (null != error) {
                    error.report(24, scene, "1505",
                            "解析鉴权接口返回的数据：空内容", props.toString());
                }
            } else if (null != error) {
                error.report(24, scene, "1520",
                        "解析鉴权接口返回的数据：空内容", props.toString());
            }
            return null;
        }

        try {
            JSONObject vodtoken = new JSONObject(data).optJSONObject(KEY_VOD_TOKEN);
            int status = vodtoken.optInt("status", -1);
            if (status != 0) {

                String msg = vodtoken.optString("msg", "服务端返回状态码不为0");
                if (isVideo) {
                    if (null != error) {
                        error.report(24, scene, "1505",
                                status + msg + "result:" + data, props.toString());
                    }
                } else if (null != error) {
                    error.report(24, scene, "1520",
                            status + msg + "result:" + data, props.toString());
                }
                return null;
            }
            JSONObject dataJson = vodtoken.optJSONObject("data");
            if (null == dataJson) {
                if (isVideo) {
                    if (null != error) {
                        error.report(24, scene, "1506",
                                status + "服务端返回的data结构为null" + "result:" + data, props.toString());
                    }
                } else if (null != error) {
                    error.report(24, scene, "1521",
                            status + "服务端返回的data结构为null" + "result:" + data, props.toString());
                }
                return null;
            }

            // Writes straight into tokenInfo.coverSts instead of a new object, so the returned
            // value is the shared instance and its parts are the BosObjects appendVodParams
            // created.
            StsCredentials value = tokenInfo.coverSts;

            value.accessKey = dataJson.optString("ak");
            value.secretKey = dataJson.optString("sk");
            value.token = dataJson.optString("token");

            value.bucket = dataJson.optString("bucket");

            value.endpoint = dataJson.optString("host");

            value.expiration = dataJson.optString("host_cdn");


            // For each part whose object key appears in oname_list, url receives bosurl and bucket
            // receives bosobject; parts absent from the reply keep only their objectKey.
            Map<String, BosObject> tempBosObjectMap = value.parts;

            JSONObject object = dataJson.optJSONObject("oname_list");

            if (null != object) {
                if (tempBosObjectMap != null) {
                    for (Iterator iterator = tempBosObjectMap.values().iterator(); iterator
                            .hasNext(); ) {
                        BosObject temp = (BosObject) iterator.next();
                        JSONObject jsonObject = object.optJSONObject(temp.objectKey);
                        if (jsonObject != null) {
                            temp.url = jsonObject.optString("bosurl");
                            temp.bucket = jsonObject.optString("bosobject");
                        }
                    }
                }
            }

            return value;
        } catch (JSONException e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            if (isVideo) {
                if (null != error) {
                    error.report(24, scene, "1507",
                            "解析服务端返回数据时出现异常" +
                                    "result:" + data, props.toString());
                }
            } else if (null != error) {
                error.report(24, scene, "1522",
                        "解析服务端返回数据时出现异常" +
                                "result:" + data, props.toString());
            }
        }

        return null;
    }

    /**
     * Parses the whole vodtokennew reply into tokenInfo: video credentials at the top level, cover
     * credentials in coverSts, and mask and upload details in the remaining fields. param is the
     * printed request map attached to every failure report, and error.message prefixes each report
     * text. The shared tokenInfo is returned only when isValidVideoInfo accepts it.
     */
    private VideoUploadInfo parseVodTokenNewResponse(JSONObject root, String param,
                                                     String videoNames, String imgNames, ErrorCallback error) {
        JSONObject vodtokennew = root.optJSONObject(KEY_VOD_TOKEN_NEW);

        if (vodtokennew == null) {
            if (error != null) {
                error.report(24, MODULE_VIDEO_TOKEN, "1505",
                        error.message  + "vodtokennew 数据为空", param);
            }
            return null;
        }

        int status = vodtokennew.optInt("status", -1);
        String msg = vodtokennew.optString("msg", "服务端返回状态码不为0");

        // Status, message and the whole reply are gathered once so the same diagnostic text goes
        // into each later failure report.
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("status").append(" 状态为:").append(status);
        logBuilder.append(", msg").append(" 为:").append(msg);
        logBuilder.append(", result").append(":").append(root.toString());


        if (status != 0) {
            if (null != error) {
                error.report(24, MODULE_VIDEO_TOKEN, "1505",
                        error.message  + logBuilder.toString(), param);
                // This status also sets needRelogin and a user-facing toast on error; with a null
                // error nothing is recorded and only null is returned.
                if (100227101 == status) {
                    error.needRelogin = true;
                    error.toast = "太火爆了，请稍后再试，视频已保存至草稿箱";
                }
            }
            return null;
        }

        JSONObject data = vodtokennew.optJSONObject("data");
        if (data == null) {
            if (null != error) {
                error.report(24, MODULE_VIDEO_TOKEN, "1505",
                        error.message  + logBuilder.toString(), param);
            }
            return null;
        }

        JSONObject videoJsonObject = data.optJSONObject("video");
        JSONObject imgJsonObject = data.optJSONObject("img");
        JSONObject videoMaskInfoObject = data.optJSONObject("videoMaskInfo");
        JSONArray uploadInfoArray = data.optJSONArray("uploadInfo");

        // Both sections are required, while an absent videoMaskInfo or uploadInfo is tolerated.
        if (videoJsonObject == null || imgJsonObject == null) {
            if (null != error) {
                error.report(24, MODULE_VIDEO_TOKEN, "1505",
                        error.message  + logBuilder.toString(), param);
            }
            return null;
        }

        // Values are mapped as the server names them: host into bucket, host_cdn into endpoint,
        // vod_mode into expiration. isValidVideoInfo later requires expiration and one of bucket
        // or endpoint.
        tokenInfo.accessKey = videoJsonObject.optString("ak");
        tokenInfo.secretKey = videoJsonObject.optString("sk");
        tokenInfo.token = videoJsonObject.optString("token");
        tokenInfo.bucket = videoJsonObject.optString("host");
        tokenInfo.endpoint = videoJsonObject.optString("host_cdn");
        tokenInfo.expiration = videoJsonObject.optString("vod_mode");

        // objectName carries the comma-joined video names built by appendVideoImageParams.
        tokenInfo.objectName = videoNames;

        tokenInfo.coverSts.accessKey = imgJsonObject.optString("ak");
        tokenInfo.coverSts.secretKey = imgJsonObject.optString("sk");
        tokenInfo.coverSts.token = imgJsonObject.optString("token");

        tokenInfo.coverSts.bucket = imgJsonObject.optString("bucket");
        tokenInfo.coverSts.endpoint = imgJsonObject.optString("host");
        tokenInfo.coverSts.expiration = imgJsonObject.optString("host_cdn");

        // The horizontal and vertical entries each supply a bucket and object pair, stored in
        // uploadId and partCount and in etag and region respectively. A missing half leaves
        // whatever values the shared tokenInfo already held.
        if (videoMaskInfoObject != null) {
            JSONObject horizontalJsonObject = videoMaskInfoObject.optJSONObject("horizontal");
            JSONObject verticalJsonObject = videoMaskInfoObject.optJSONObject("vertical");
            if (horizontalJsonObject != null) {
                tokenInfo.uploadId = horizontalJsonObject.optString("bucket");
                tokenInfo.partCount = horizontalJsonObject.optString("object");
            }
            if (verticalJsonObject != null) {
                tokenInfo.etag = verticalJsonObject.optString("bucket");
                tokenInfo.region = verticalJsonObject.optString("object");
            }
        }

        // stsId carries the comma-joined cover names.
        tokenInfo.coverSts.stsId = imgNames;

        // Cover parts were keyed by the names from appendVideoImageParams, so each cover receives
        // its url and bucket from the matching entry in img oname_list.
        Map<String, BosObject> tempBosObjectMap = tokenInfo.coverSts.parts;

        JSONObject object = imgJsonObject.optJSONObject("oname_list");

        if (null != object) {
            if (tempBosObjectMap != null) {
                for (Iterator iterator = tempBosObjectMap.values().iterator();
                     iterator.hasNext(); ) {
                    BosObject temp = (BosObject) iterator.next();
                    JSONObject jsonObject = object.optJSONObject(temp.objectKey);
                    if (jsonObject != null) {
                        temp.url = jsonObject.optString("bosurl");
                        temp.bucket = jsonObject.optString("bosobject");
                    }
                }
            }
        }

        JSONObject uploadInfoJsonObject = null;
        if (null != uploadInfoArray && uploadInfoArray.length() > 0) {
            // 仅取第一个上传信息
            uploadInfoJsonObject = uploadInfoArray.optJSONObject(0);
            if (uploadInfoJsonObject != null) {
                // media_id, upload_id, bucket and key go into contentType, contentMd5, status and
                // errorMessage, which isValidUploadInfo then checks.
                tokenInfo.contentType = uploadInfoJsonObject.optString("media_id");
                tokenInfo.contentMd5 = uploadInfoJsonObject.optString("upload_id");
                tokenInfo.status = uploadInfoJsonObject.optString("bucket");
                tokenInfo.errorMessage = uploadInfoJsonObject.optString("key");
            }
        }

        // An incomplete upload block is only reported through the SDK report callback, with the
        // entry or a placeholder text as extra; parsing continues.
        if (!isValidUploadInfo(tokenInfo)) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                String extra = (uploadInfoJsonObject != null) ? uploadInfoJsonObject.toString() : "uploadInfoObject is null";
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null,
                        null, null, "publish_upload_info_error", null, extra, null, null);
            }
        }

        // The final decision rests on the credential and cover checks alone.
        if (isValidVideoInfo(tokenInfo)) {
            return tokenInfo;
        } else {
            if (null != error) {
                logBuilder.append(", reason").append("校验STSINfo失败");
                error.report(24, MODULE_VIDEO_TOKEN, "1505",
                        error.message + logBuilder.toString(), param);
            }
            return null;
        }
    }

    /**
     * Every path is named with an .aac suffix by appendAudioParams, whatever isVideo says. isVideo
     * picks mediatype=1 under vodtokenfromhk and the hk parser; otherwise the request uses type=0
     * under vodtoken and parseVodTokenResponse. Exceptions from the network call or parsing are
     * caught and return null.
     */
    public MediaUploadCredentials requestVodToken(ErrorCallback error, List<String> paths,
                                                  boolean isVideo) {
        HashMap<String, String> props = new HashMap<>();

        StringBuilder builder = new StringBuilder();

        if (isVideo) {
            // 请求Token类型
            builder.append("mediatype");
            builder.append("=");
            builder.append("1");
            builder.append("&");
        } else {
            // 请求Token类型
            builder.append("type");
            builder.append("=");
            builder.append("0");
            builder.append("&");
        }

        // 组建上传ObjectName及其他字段
        appendAudioParams(error, builder, paths,
                String.valueOf(System.currentTimeMillis()));

        if (TextUtils.isEmpty(builder.toString())) {
            return null;
        }

        if (isVideo) {
            props.put(KEY_VOD_TOKEN_HK, builder.toString());
        } else {
            props.put(KEY_VOD_TOKEN, builder.toString());
        }

        String url = null;
        JSONObject jsonObject = null;
        String data = null;

        try {
            // The configured base URL is used first, with UploadManager's base URL as the fallback
            // when it is empty.
            url = MVideoNetworkConfig.getBaseUrl();
            if (TextUtils.isEmpty(url)) {
                url = UploadManager.getInstance().getBaseUrl();
            }

            RetryRequest retryRequest = new RetryRequest();
            jsonObject = retryRequest
                    .requestWithRetry(1, url, SyncApiClient.toParams(props));

            if (jsonObject != null) {
                // A reply flagged VerificationException sets errorCode 1550 and stops before
                // parsing.
                if (jsonObject.optBoolean("VerificationException")) {
                    if (error == null) {
                        error = new ErrorCallback();
                    }
                    error.errorCode = "1550";
                    return null;
                }

                data = jsonObject.toString();
            }

            if (TextUtils.isEmpty(data)) {
                return null;
            }

            // More than one try means a reply arrived only after retrying; the retry log is then
            // sent to the SDK report callback with code 100004.
            int errorCount = retryRequest.getTryCount();
            if (errorCount > 1) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null,
                            null, MODULE_VIDEO_TOKEN, String.valueOf(100004), retryRequest.getLog(), null, null);
                }
            }

            return isVideo ? parseHkTokenResponse(error, data, props) :
                    parseVodTokenResponse(error, data, props);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
            e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Requests credentials from the camera/bostoken API through MVideoClient and blocks the
     * calling thread until a callback arrives. The returned object is created up front, so the
     * result is never null. On failure or an unusable reply its fields stay unset, and the caller
     * detects failure from those empty fields.
     */
    public MediaUploadCredentials requestBosToken(ErrorCallback errorCallback, List<String> filePathList,
                                                  final String fileFormat, final String type) {
        final MediaUploadCredentials credentials = new MediaUploadCredentials();
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                // Names are generated when the client asks for parameters, clearing and refilling
                // the shared parts map so onResponse can match the reply's oname_list against the
                // same keys.
                StringBuilder temp = new StringBuilder();
                tokenInfo.coverSts.parts.clear();
                for (int i = 0; i < filePathList.size(); i++) {
                    String filePath = filePathList.get(i);
                    String bosName = generateFileName(errorCallback, filePath, fileFormat);
                    BosObject bosObject = new BosObject();
                    bosObject.objectKey = bosName;
                    tokenInfo.coverSts.parts.put(String.valueOf(i), bosObject);
                    temp.append(bosName);
                    if (i < filePathList.size() - 1) {
                        temp.append(",");
                    }

                }

                List<Pair<String, String>> pairs = new ArrayList<>();
                pairs.add(Pair.create("source", "mvideo"));

                pairs.add(Pair.create("oname_list", temp.toString()));

                // type is sent only when non-blank and is independent of fileFormat, which affects
                // only the names' extension.
                if (!StringUtils.isBlank(type)) {
                    pairs.add(Pair.create("type", type));
                }

                return pairs;
            }

            @Override
            public String getApiName() {
                return "camera/bostoken";
            }
        };

        // A one-element array lets the anonymous callbacks flip the flag; it is read and written
        // only while holding lock.
        final boolean[] done = new boolean[1];
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.logError("uploadrequesttokenerror:" + (e != null ? e.getMessage() : "noerrormsg"));
                // Failure still releases the waiting caller, leaving credentials empty.
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Fields are filled only when bostoken reports status 0 and carries data. Any
                    // exception, including one from a missing bostoken object, is logged, and the
                    // caller is still released below.
                    JSONObject bostokenObject = response.optJSONObject("bostoken");
                    if (bostokenObject.optInt("status", -1) == 0) {
                        JSONObject dataObject = bostokenObject.optJSONObject("data");
                        if (null != dataObject) {
                            credentials.accessKey = dataObject.optString("ak");
                            credentials.secretKey = dataObject.optString("sk");
                            credentials.token = dataObject.optString("token");

                            credentials.bucket = dataObject.optString("bucket");
                            credentials.endpoint = dataObject.optString("host");
                            credentials.expiration = dataObject.optString("host_cdn");

                            Map<String, BosObject> tempBosObjectMap = tokenInfo.coverSts.parts;
                            JSONObject object = dataObject.optJSONObject("oname_list");
                            if (null != object) {
                                if (tempBosObjectMap != null) {
                                    for (Iterator iterator = tempBosObjectMap.values().iterator(); iterator
                                            .hasNext(); ) {
                                        BosObject temp = (BosObject) iterator.next();
                                        JSONObject jsonObject = object.optJSONObject(temp.objectKey);
                                        if (jsonObject != null) {
                                            // As in parseVodTokenResponse, each matching name
                                            // overwrites bosObject and bosUrl, so the last match
                                            // wins.
                                            credentials.bosObject = jsonObject.optString("bosurl");
                                            credentials.bosUrl = jsonObject.optString("bosobject");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                }
                // Placed after the try block so the waiting thread is woken on both success and
                // caught failure.
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });

        synchronized (lock) {
            try {
                // Looping on done covers a callback that finished before the wait began, as well
                // as spurious wake-ups. An interrupt ends the wait early and returns whatever has
                // been filled so far.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return credentials;

    }

    /**
     * Like the image branch of requestVodToken but for arbitrary files: type is passed to
     * appendFileParams as the names' file extension, while the query itself carries the fixed
     * prefix type=0.
     */
    public MediaUploadCredentials requestVodTokenWithType(ErrorCallback error, List<String> paths,
                                                          String type) {
        HashMap<String, String> props = new HashMap<>();

        StringBuilder builder = new StringBuilder();

        // 请求Token类型
        builder.append("type");
        builder.append("=");
        builder.append("0");
        builder.append("&");

        // 组建上传ObjectName及其他字段
        appendFileParams(error, builder, paths,
                String.valueOf(System.currentTimeMillis()), type);

        if (TextUtils.isEmpty(builder.toString())) {
            return null;
        }

        props.put(KEY_VOD_TOKEN, builder.toString());

        String url = null;
        JSONObject jsonObject = null;
        String data = null;

        try {
            // URL selection, the verification check and retry reporting follow requestVodToken.
            url = MVideoNetworkConfig.getBaseUrl();

            if (TextUtils.isEmpty(url)) {
                url = UploadManager.getInstance().getBaseUrl();
            }

            RetryRequest retryRequest = new RetryRequest();
            jsonObject = retryRequest
                    .requestWithRetry(1, url, SyncApiClient.toParams(props));

            if (jsonObject != null) {
                if (jsonObject.optBoolean("VerificationException")) {
                    if (error == null) {
                        error = new ErrorCallback();
                    }
                    error.errorCode = "1550";
                    return null;
                }

                data = jsonObject.toString();
            }

            if (TextUtils.isEmpty(data)) {
                return null;
            }

            int errorCount = retryRequest.getTryCount();
            if (errorCount > 1) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null,
                            null, MODULE_VIDEO_TOKEN, String.valueOf(100004), retryRequest.getLog(), null, null);
                }
            }

            // Parsed as a vodtoken reply, matching the key used for props.
            return parseVodTokenResponse(error, data, props);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
            e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Requests STS credentials for videos or images, using names from appendVodParams. Unlike the
     * other request methods, it reports most failures with a code chosen by isVideo and validates
     * the parsed result with isValidStsInfo. On success it returns tokenInfo.coverSts, the shared
     * instance.
     */
    public StsCredentials requestStsToken(ErrorCallback error, List<String> paths, boolean isVideo) {
        HashMap<String, String> props = new HashMap<>();

        StringBuilder builder = new StringBuilder();

        // logId is both the clientLogTimeId parameter and the prefix of every report text, so
        // reports can be matched to the request.
        String logId = String.valueOf(System.currentTimeMillis());
        // 组建上传ObjectName及其他字段
        appendVodParams(error, builder, paths, isVideo,
                logId);

        if (TextUtils.isEmpty(builder.toString())) {
            return null;
        }

        props.put(KEY_VOD_TOKEN, builder.toString());

        String scene = isVideo ? MODULE_VIDEO_TOKEN : MODULE_MV_TOKEN;

        String url = null;
        JSONObject jsonObject = null;
        String data = null;

        try {
            url = MVideoNetworkConfig.getBaseUrl();
            if (TextUtils.isEmpty(url)) {
                url = UploadManager.getInstance().getBaseUrl();
            }

            RetryRequest retryRequest = new RetryRequest();

            jsonObject = retryRequest
                    .requestWithRetry(1, url, SyncApiClient.toParams(props));

            // servLogin defaults to true when absent, so only an explicit false opens the login
            // screen and marks error as expired, with needRelogin and a toast.
            if (null != jsonObject && !jsonObject.optBoolean("servLogin", true)) {
                LoginStatusOutActivity.launch();
                if (error == null) {
                    error = new ErrorCallback();
                }
                error.loginExpired = true;
                error.type = 24;
                error.scene = isVideo ? MODULE_VIDEO_TOKEN : MODULE_MV_TOKEN;
                error.message = logId + "登录失效";
                error.needRelogin = true;
                error.toast = "账号过期，请重新登录！";
                return null;
            }

            if (jsonObject != null) {
                if (jsonObject.optBoolean("VerificationException")) {
                    if (error == null) {
                        error = new ErrorCallback();
                    }
                    error.errorCode = "1550";
                    return null;
                }
                data = jsonObject.toString();
            }

            // An empty reply is reported under the video module name even for image requests, with
            // code 1504 or 1519 and the full request and retry log.
            if (TextUtils.isEmpty(data)) {
                if (null != error) {
                    error.report(24, MODULE_VIDEO_TOKEN, isVideo ? "1504" : "1519",
                            "clientLogTimeId : " + logId +
                                    "token返回json:" + jsonObject + ", jsonStr:" + data +
                                    ", param:" + builder.toString() + ", log:" + retryRequest.getLog(),
                            props.toString());
                }
                return null;
            }

            int errorCount = retryRequest.getTryCount();
            if (errorCount > 1) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null,
                            null, MODULE_VIDEO_TOKEN, String.valueOf(100004), retryRequest.getLog(), null, null);
                }
            }


            StsCredentials info = parseStsResponse(error, data, isVideo, props);

            // A failed check reports either the parsed values (1508 or 1523) or that parsing
            // produced nothing (1509 or 1524); both cases fall through to the null return at the
            // end.
            if (isValidStsInfo(info, isVideo)) {
                return info;
            } else {
                if (null != info) {
                    if (isVideo) {
                        if (null != error) {
                            error.report(24, scene, "1508",
                                    "clientLogTimeId = " + logId + "校验STSINfo失败:ak=" + info.accessKey
                                            + ",sk=" + info.secretKey + ",token=" + info.token + "vodtoken:" + builder.toString()
                                            + "request STS response: " + data, props.toString());
                        }
                    } else if (null != error) {
                        error.report(24, scene, "1523",
                                "clientLogTimeId = " + logId + "校验STSINfo失败:ak=" + info.accessKey
                                        + ",sk=" + info.secretKey + ",token=" + info.token + "vodtoken:" + builder.toString()
                                        + "request STS response: " + data, props.toString());
                    }
                } else {
                    if (isVideo) {
                        if (null != error) {
                            error.report(24, scene, "1509",
                                    "clientLogTimeId = " + logId + "校验STSINfo失败:info "
                                            + "为null" + "vodtoken:" + builder.toString()
                                            + "request STS response: " + data,
                                    props.toString());
                        }
                    } else if (null != error) {
                        error.report(24, scene, "1524",
                                "clientLogTimeId = " + logId + "校验STSINfo失败:info "
                                        + "为null" + "vodtoken:" + builder.toString()
                                        + "request STS response: " + data,
                                props.toString());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one from the network call, is reported with 1510 or 1525
            // and the exception message.
            if (UgcSdk.sDEBUG) {
            e.printStackTrace();
            }
            if (isVideo) {
                if (null != error) {
                    error.report(24, scene, "1510",
                            "clientLogTimeId = " + logId + "未知异常发生=vodtoken:" + builder.toString() + e.getMessage(),
                            props.toString());
                }
            } else if (null != error) {
                error.report(24, scene, "1525",
                        "clientLogTimeId = " + logId + "未知异常发生=vodtoken:" + builder.toString() + e.getMessage(),
                        props.toString());
            }

        }

        return null;

    }

    /***
     *
     * @param mediaItems 用于确定上报的 video_type
     * @param toUploadList 待上传的视频文件路径
     * @param error 错误回调，可为null
     * @return VideoUploadInfo
     */
    public VideoUploadInfo requestVodTokenNew(List<MediaItem> mediaItems, List<String> toUploadList, ErrorCallback error) {
        JSONObject jsonObject = null;
        String data = null;
        HashMap<String, String> props = new HashMap<>();

        StringBuilder builder = new StringBuilder();
        String clientLogTimeId = String.valueOf(System.currentTimeMillis());
        StringBuilder videoNames = new StringBuilder();
        StringBuilder imgNames = new StringBuilder();

        // On success builder holds the full query and videoNames and imgNames hold the joined
        // names; any failure inside leaves all three empty.
        appendVideoImageParams(builder, mediaItems, toUploadList, clientLogTimeId, videoNames, imgNames, error);
        // error.message is appended to rather than replaced, so text from earlier steps is kept.
        if (TextUtils.isEmpty(builder.toString())) {
            if (null != error) {
                error.message += "vodtokennew 入参为空";
            }
            return null;
        }

        props.put(KEY_VOD_TOKEN_NEW, builder.toString());

        // Only MVideoNetworkConfig's base URL is used here, and no try block wraps the call,
        // unlike the other request methods.
        String url = MVideoNetworkConfig.getBaseUrl();
        RetryRequest retryRequest = new RetryRequest();

        jsonObject = retryRequest
                .requestWithRetry(1, url, SyncApiClient.toParams(props));

        if (jsonObject == null) {
            if (null != error) {
                error.report(24, MODULE_VIDEO_TOKEN, "1504",
                        error.message  + "clientLogTimeId : " + clientLogTimeId + "jsonObject 为null:" +
                                ", param:" + builder.toString() + ", log:" + retryRequest.getLog(),
                        props.toString());
            }
            return null;
        }

        // Checked before VerificationException, so an expired login takes precedence; the
        // timestamp and a login text are appended to message.
        if (!jsonObject.optBoolean("servLogin", true)) {
            LoginStatusOutActivity.launch();
            if (error == null) {
                error = new ErrorCallback();
            }
            error.loginExpired = true;
            error.type = 24;
            error.scene = MODULE_VIDEO_TOKEN;
            error.message += clientLogTimeId + "登录失效";
            error.needRelogin = true;
            error.toast = "账号过期，请重新登录！";
            return null;
        }

        // Here the verification case is reported through error with code 1550, instead of only
        // setting errorCode.
        if (jsonObject.optBoolean("VerificationException")) {
            if (null != error) {
                error.report(24, MODULE_VIDEO_TOKEN, "1550",
                        error.message + "clientLogTimeId : " + clientLogTimeId + "jsonObject 为null:" +
                                ", param:" + builder.toString() + ", log:" + retryRequest.getLog(),
                        props.toString());
            }
            return null;
        }

        // The printed props map becomes the report parameter, and the joined names fill objectName
        // and stsId.
        return parseVodTokenNewResponse(jsonObject, props.toString(), videoNames.toString(), imgNames.toString(), error);
    }

    /**
     * Monitor shared by requestBosToken's waiting caller and its callbacks. Because it belongs to
     * the instance, concurrent calls on one instance wake each other, and each rechecks its own
     * done flag.
     */
    private Object lock = new Object();
}
