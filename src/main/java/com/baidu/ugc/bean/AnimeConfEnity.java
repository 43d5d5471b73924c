/*
 * Holds the time limits, upload settings and collapse hint text for the anime video feature,
 * filled from a JSON configuration string by parse.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResourceReader;

import org.json.JSONObject;

public class AnimeConfEnity {
    // 用户选择视频最长时间，默认为15秒
    public int mVideoTimeLimit = 15;
    // 视频剪辑时，用户只能选择限定时长，默认15秒
    public int mVideoEditTimeLimit = 15;
    // 动漫视频当几秒不选择，默认自动折叠，默认30秒
    public int mComicAutoCollapseTime = 30;
    // 动漫视频提示用户折叠文案，自动展示秒数，默认1秒
    public int mComicCollapseShowTime = 1;
    // 动漫视频上传最大尺寸，默认540
    public int mUploadVideoMaxSize = 540;
    // 动漫视频上传码率质量档位，默认4
    public int mUploadVideoBitrateQuality = 4;
    //兜底文案
    public String mCollapseText;

    public void parse(String jsonString) {
        try {
            // Null or empty input, or text that fails to parse as JSON, leaves every field as it
            // was, and mCollapseText stays null.
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // Each key missing from the object resets its field to the same default as the
            // declaration, so a second parse keeps nothing from the first.
            mVideoTimeLimit = jsonObject.optInt("video_time_limit", 15);
            mVideoEditTimeLimit = jsonObject.optInt("video_edit_time_limit", 15);
            mComicAutoCollapseTime = jsonObject.optInt("comic_auto_collapse_time", 30);
            mComicCollapseShowTime = jsonObject.optInt("comic_collapse_show_time", 1);
            mUploadVideoMaxSize = jsonObject.optInt("upload_video_max_size", 540);
            mUploadVideoBitrateQuality = jsonObject.optInt("upload_video_bitrate_quality", 4);
            mCollapseText = jsonObject.optString("comic_auto_collapse_text", ResourceReader.getString(R.string.ugc_cartoon_auto_pack_tips));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
