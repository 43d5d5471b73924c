/*
 * Holds the settings of a follow recording and carries them through the draft as JSON. toJson
 * writes every field under a fixed key, including the preview and record window rectangles. parse
 * reads them back into a new object and uses the field defaults for numbers and flags that are
 * absent. The static type checks compare a string with the three follow-type codes and accept
 * null, which matches none of them.
 */
package com.baidu.ugc.editvideo.record.transition;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A follow (co-shoot) recording: the video recorded against, how it is laid out (followType,
 * the small window's place in preview and in the recording) and whether its sound is kept. The
 * draft keeps it as JSON (toJson/parse).
 */
public class VideoFollowData implements Serializable {

    /** The source video big, the camera in a small window. */
    public static final String FOLLOW_TYPE_BIG_SMALL = "0";
    /** Side by side. */
    public static final String FOLLOW_TYPE_LEFT_RIGHT = "1";
    /** Shot in the style of another video. */
    public static final String FOLLOW_TYPE_SAME_STYLE = "2";

    private String followRecordVideoPath;
    private String followRecordAudioPath;
    private String followMusicId;
    /**
     * New objects start as big-small, but parse overwrites this, so JSON without a followType
     * yields null here.
     */
    private String followType = FOLLOW_TYPE_BIG_SMALL;
    private String followVid;
    /** 1 keeps the source video's sound, 0 mutes it. */
    private int audioType = 1;
    /**
     * Written and read back unchanged under the same key; a missing key reads as 0.
     */
    private int oritation;
    /** 0 fills the window, 1 keeps the aspect ratio. */
    private int previewScaleType;
    /**
     * Defaults to true here, and parse also gives true when the key is absent.
     */
    private boolean needSmallWindowWhiteEdge = true;

    /**
     * Small-window rectangle in the preview. These fields are public, are written under keys
     * without the m prefix, and read as 0 when the key is missing.
     */
    public int mPreviewSmallWindowX;
    public int mPreviewSmallWindowY;
    public int mPreviewSmallWindowWidth;
    public int mPreviewSmallWindowHeight;
    /**
     * Small-window rectangle in the recorded output, with the same key naming and defaults as the
     * preview rectangle.
     */
    public int mRecordSmallWindowX;
    public int mRecordSmallWindowY;
    public int mRecordSmallWindowWidth;
    public int mRecordSmallWindowHeight;

    /**
     * Calling equals on the constant lets a null type simply return false.
     */
    public static boolean isBigSmallFollowType(String type) {
        return FOLLOW_TYPE_BIG_SMALL.equals(type);
    }

    public static boolean isLeftRightFollowType(String type) {
        return FOLLOW_TYPE_LEFT_RIGHT.equals(type);
    }

    public static boolean isSameStyleFollowType(String type) {
        return FOLLOW_TYPE_SAME_STYLE.equals(type);
    }

    /**
     * True only for the three codes above; any other string, and null, is not a follow type.
     */
    public static boolean isFollowType(String type) {
        return isBigSmallFollowType(type) || isLeftRightFollowType(type) || isSameStyleFollowType(type);
    }

    public String getFollowRecordVideoPath() {
        return followRecordVideoPath;
    }

    public void setFollowRecordVideoPath(String followRecordVideoPath) {
        this.followRecordVideoPath = followRecordVideoPath;
    }

    public String getFollowRecordAudioPath() {
        return followRecordAudioPath;
    }

    public void setFollowRecordAudioPath(String followRecordAudioPath) {
        this.followRecordAudioPath = followRecordAudioPath;
    }

    public String getFollowMusicId() {
        return followMusicId;
    }

    public void setFollowMusicId(String followMusicId) {
        this.followMusicId = followMusicId;
    }

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getFollowVid() {
        return followVid;
    }

    public void setFollowVid(String followVid) {
        this.followVid = followVid;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getOritation() {
        return oritation;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public int getPreviewScaleType() {
        return previewScaleType;
    }

    public void setPreviewScaleType(int previewScaleType) {
        this.previewScaleType = previewScaleType;
    }

    public boolean isNeedSmallWindowWhiteEdge() {
        return needSmallWindowWhiteEdge;
    }

    public void setNeedSmallWindowWhiteEdge(boolean needSmallWindowWhiteEdge) {
        this.needSmallWindowWhiteEdge = needSmallWindowWhiteEdge;
    }

    /**
     * Returns null for a null object. Each field goes under its own key, and the window fields
     * drop the m prefix. On Android's JSONObject a null string value removes the key, so unset
     * paths and ids are just absent, and parse reads them back as null.
     */
    public static String toJson(VideoFollowData data) {
        if (data == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("followRecordVideoPath", data.followRecordVideoPath);
            jo.put("followRecordAudioPath", data.followRecordAudioPath);
            jo.put("followMusicId", data.followMusicId);
            jo.put("followType", data.followType);
            jo.put("followVid", data.followVid);
            jo.put("audioType", data.audioType);
            jo.put("oritation", data.oritation);
            jo.put("previewScaleType", data.previewScaleType);
            jo.put("needSmallWindowWhiteEdge", data.needSmallWindowWhiteEdge);
            jo.put("previewSmallWindowX", data.mPreviewSmallWindowX);
            jo.put("previewSmallWindowY", data.mPreviewSmallWindowY);
            jo.put("previewSmallWindowWidth", data.mPreviewSmallWindowWidth);
            jo.put("previewSmallWindowHeight", data.mPreviewSmallWindowHeight);
            jo.put("recordSmallWindowX", data.mRecordSmallWindowX);
            jo.put("recordSmallWindowY", data.mRecordSmallWindowY);
            jo.put("recordSmallWindowWidth", data.mRecordSmallWindowWidth);
            jo.put("recordSmallWindowHeight", data.mRecordSmallWindowHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** Reads what toJson wrote; null for empty or malformed text. */
    public static VideoFollowData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed text throws here and becomes null below. Every field is then read with a
            // default, so JSON that has only some of the keys still parses.
            JSONObject jo = new JSONObject(json);
            VideoFollowData data = new VideoFollowData();
            data.followRecordVideoPath = opt(jo, "followRecordVideoPath");
            data.followRecordAudioPath = opt(jo, "followRecordAudioPath");
            data.followMusicId = opt(jo, "followMusicId");
            // Same rule as opt: a missing or JSON-null followType becomes null, not the big-small
            // default the constructor set, so isFollowType is false for it.
            data.followType = jo.isNull("followType") ? null : jo.optString("followType");
            data.followVid = opt(jo, "followVid");
            // A missing audioType falls back to 1, the field default, which keeps the source
            // sound. The int fields below fall back to 0.
            data.audioType = jo.optInt("audioType", 1);
            data.oritation = jo.optInt("oritation");
            data.previewScaleType = jo.optInt("previewScaleType");
            data.needSmallWindowWhiteEdge = jo.optBoolean("needSmallWindowWhiteEdge", true);
            data.mPreviewSmallWindowX = jo.optInt("previewSmallWindowX");
            data.mPreviewSmallWindowY = jo.optInt("previewSmallWindowY");
            data.mPreviewSmallWindowWidth = jo.optInt("previewSmallWindowWidth");
            data.mPreviewSmallWindowHeight = jo.optInt("previewSmallWindowHeight");
            data.mRecordSmallWindowX = jo.optInt("recordSmallWindowX");
            data.mRecordSmallWindowY = jo.optInt("recordSmallWindowY");
            data.mRecordSmallWindowWidth = jo.optInt("recordSmallWindowWidth");
            data.mRecordSmallWindowHeight = jo.optInt("recordSmallWindowHeight");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * isNull is true for a missing key as well as for JSON null, so both read as null. Any other
     * value comes back in its string form; for example, the number 5 becomes "5".
     */
    private static String opt(JSONObject jo, String key) {
        return jo.isNull(key) ? null : jo.optString(key);
    }
}
