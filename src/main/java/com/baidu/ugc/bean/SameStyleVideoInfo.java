/*
 * Carries the same-style (follow) video data for the preview screen and turns it into, and back
 * from, a JSON string with a single "mVideoFollowData" key. The nested value is written and read
 * by VideoFollowData's own static toJson and parse, and isNull treats a missing payload like a
 * missing object.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

import org.json.JSONObject;

public class SameStyleVideoInfo {
    public VideoFollowData mVideoFollowData;//预览界面同款视频内容

    /**
     * Returns null for a null or empty wrapper and when VideoFollowData.toJson or the put throws.
     */
    public static String toJson(SameStyleVideoInfo sameStyleVideoInfo) {
        if (SameStyleVideoInfo.isNull(sameStyleVideoInfo)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mVideoFollowData", VideoFollowData.toJson(sameStyleVideoInfo.mVideoFollowData));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * When the key is missing or empty, a new default VideoFollowData is attached; otherwise the
     * result of VideoFollowData.parse is stored as it is, so the returned info can still fail
     * isNull.
     */
    public static SameStyleVideoInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        SameStyleVideoInfo info = new SameStyleVideoInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String mVideoFollowData = jsonObject.optString("mVideoFollowData");
            VideoFollowData videoFollowData = new VideoFollowData();
            if (!TextUtils.isEmpty(mVideoFollowData)) {
                videoFollowData = VideoFollowData.parse(mVideoFollowData);
            }
            info.mVideoFollowData = videoFollowData;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNull(SameStyleVideoInfo sameStyleVideoInfo) {
        return sameStyleVideoInfo == null || sameStyleVideoInfo.mVideoFollowData == null;
    }
}
