/*
 * Holds video duration limits, comic collapse settings and upload size and bitrate limits, parsed
 * from a JSON string.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.ResUtils;

import org.json.JSONObject;

public class VideoLimitConfig {
    /**
     * 默认时长15s
     */
    public int videoTimeLimit = 15;
    /**
     * 裁剪的默认时长
     */
    public int videoEditTimeLimit = 15;
    /**
     * 漫画自动收起的时间，默认30
     */
    public int comicAutoCollapseTime = 30;
    /**
     * Null until parseJson runs on non-empty input. After that it holds the parsed text or a
     * localized fallback from ResUtils.
     */
    public String comicCollapseText;
    public int comicCollapseShowTime = 1;
    public int uploadVideoMaxSize = 540;
    /**
     * 上传视频的码率质量
     */
    public int uploadVideoBitrateQuality = 4;

    /**
     * Empty input returns without changes. Otherwise every field is set, and each numeric key's
     * fallback equals its initializer, so parsing {} restores the numeric defaults. Errors are
     * printed and swallowed.
     */
    public void parseJson(String dataJson) {
        try {
            if (TextUtils.isEmpty(dataJson)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(dataJson);
            videoTimeLimit = jsonObject.optInt("video_time_limit", 15);
            videoEditTimeLimit = jsonObject.optInt("video_edit_time_limit", 15);
            comicAutoCollapseTime = jsonObject.optInt("comic_auto_collapse_time", 30);
            comicCollapseShowTime = jsonObject.optInt("comic_collapse_show_time", 1);
            uploadVideoMaxSize = jsonObject.optInt("upload_video_max_size", 540);
            uploadVideoBitrateQuality = jsonObject.optInt("upload_video_bitrate_quality", 4);
            comicCollapseText = jsonObject.optString("comic_auto_collapse_text", ResUtils.getString(StringResIds.ugc_cartoon_auto_pack_tips));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
