/*
 * Holds the cover, video, popup description and button text of an anime material, read from a JSON
 * string by parse.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResourceReader;

import org.json.JSONObject;

public class CartoonEnity {
    public String mCoverUrl; // 动漫视频封面图
    public String mVideoUrl; // 动漫视频
    public String mDesc; // 动漫素材弹窗描述
    public String mButtonText; // 一键制作按钮文案

    public void parse(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // Empty input leaves all fields null. Missing URL keys give empty strings, while
            // missing description and button keys fall back to bundled resource strings.
            mVideoUrl = jsonObject.optString("video_url");
            mCoverUrl = jsonObject.optString("cover_url");
            mDesc = jsonObject.optString("desc", ResourceReader.getString(R.string.ugc_cartoon_dialog_desc));
            mButtonText = jsonObject.optString("button_text", ResourceReader.getString(R.string.ugc_quadratic_make_the_same_style));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
