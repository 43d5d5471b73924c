/*
 * Holds the metadata of one video to upload and publish as public mutable fields, with no
 * behaviour of its own. Its two static helpers build JSON strings from some of those values; they
 * share no state with an instance and return an empty string instead of throwing.
 */
package com.baidu.ugc.video.upload;

import android.text.TextUtils;

import com.baidu.ugc.bean.AttachUrlInfo;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.utils.StringUtils;

import org.json.JSONObject;

public class UploadRecord {

    public String tag;
    public String localPath;
    public String coverPath;
    public String fileName;
    public int sampleRate;
    public int frameRate;
    public int bitrate;
    public int height;
    public int width;
    public String codec;
    public String state;
    public String message;
    public AttachUrlInfo videoInfo;
    public boolean isPublic;
    public String token;
    public String hepaiVid;
    public String title;
    public String createTime;
    public String updateTime;
    public int duration;
    public String theme;
    public String photoCount;
    public String recordType;
    public String recordSubType;

    public String owner;
    public String appKey;
    public String secret;

    public String source;
    public String destination;
    public String category;
    public String description;
    public String language;
    public String region;
    public String messageTopic;

    public String taskId;
    public String extra;
    public String errorText;

    public String objectKey;
    public String remotePath;
    public String subtitle;
    public String coverUrl;
    public TimeRange listener;
    public String md5;
    public boolean uploaded;
    /** The author's user key (author_uk). */
    public String userKey;
    /** The background sound (bg_sound). */
    public String mimeType;
    /** The recorded/original audio url (record_audio). */
    public String format;
    /** The timed publish date (publish_cron_time). */
    public String publishCronTime;


    /**
     * Both values are stored as strings; e.g. theme "city" with photo count "3" gives theme =
     * "city" and photo_count = "3", not the number 3.
     */
    public static String buildThemeJson(String theme, String photoCount) {
        String result = "";
        // A missing theme, a missing count or a count of exactly "0" yields "" and no JSON at all.
        if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(photoCount) ||
                TextUtils.equals("0", photoCount)) {
            return result;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("theme", theme);
            jsonObject.put("photo_count", photoCount);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String buildRecordJson(String recordType, String recordSubType, String hepaiVid) {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike buildThemeJson, nothing is skipped: values that StringUtils.isBlankOrNullText
            // accepts are written as empty strings, so record_type, record_sub_type and hepai_vid
            // are always present.
            recordType = StringUtils.isBlankOrNullText(recordType) ? "" : recordType;
            recordSubType = StringUtils.isBlankOrNullText(recordSubType) ? "" : recordSubType;
            hepaiVid = StringUtils.isBlankOrNullText(hepaiVid) ? "" : hepaiVid;
            jsonObject.put("record_type", recordType);
            jsonObject.put("record_sub_type", recordSubType);
            jsonObject.put("hepai_vid", hepaiVid);
            result = jsonObject.toString();
        } catch (Exception e) {
            // result is assigned only after every put succeeds, so a failure returns "" rather
            // than a partial object.
            e.printStackTrace();
        }
        return result;
    }
}
