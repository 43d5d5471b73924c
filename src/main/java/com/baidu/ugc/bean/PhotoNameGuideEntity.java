/*
 * Holds the server-supplied top-bar labels for video, normal-photo and memory-photo entries, with
 * one "1"-means-on switch string for each. The switches and labels round-trip through toJson and
 * parse under the same keys.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoNameGuideEntity implements Jsonable {

    public String topVideoName;
    public String topPhotoName;
    public String topMemoryPhotoName;

    /**
     * 是否展示顶部视频文案
     * 1为开启,其余关闭
     */
    public String topVideoSwitch;

    /**
     * 是否展示顶部普通照片文案
     * 1为开启,其余关闭
     */
    public String topPhotoSwitch;

    /**
     * 是否展示顶部时光文案
     * 1为开启,其余关闭
     */
    public String topMemoryPhotoSwitch;

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("top_video_name", topVideoName);
            jsonObject.put("top_photo_name", topPhotoName);
            jsonObject.put("top_memory_photo_name", topMemoryPhotoName);
            jsonObject.put("top_video_switch", topVideoSwitch);
            jsonObject.put("top_photo_switch", topPhotoSwitch);
            jsonObject.put("top_memory_photo_switch", topMemoryPhotoSwitch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean parse(String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            topVideoName = jsonObject.optString("top_video_name");
            topPhotoName = jsonObject.optString("top_photo_name");
            topMemoryPhotoName = jsonObject.optString("top_memory_photo_name");
            topVideoSwitch = jsonObject.optString("top_video_switch");
            topPhotoSwitch = jsonObject.optString("top_photo_switch");
            topMemoryPhotoSwitch = jsonObject.optString("top_memory_photo_switch");

        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * Only the exact string "1" turns a label on; null or any other text keeps it hidden.
     */
    public boolean isShowTopVideo() {
        return "1".equals(topVideoSwitch) ? true : false;
    }

    public boolean isShowTopPhoto() {
        return "1".equals(topPhotoSwitch) ? true : false;
    }

    public boolean isShowTopMemoryPhoto() {
        return "1".equals(topMemoryPhotoSwitch) ? true : false;
    }

    /**
     * True only when StringUtils.isNull holds for all six fields; one non-null field makes it
     * false.
     */
    public boolean isUpdataNull() {
        if (StringUtils.isNull(topVideoName) && StringUtils.isNull(topPhotoName) &&
                StringUtils.isNull(topMemoryPhotoName) && StringUtils.isNull(topVideoSwitch) &&
                StringUtils.isNull(topPhotoSwitch) && StringUtils.isNull(topMemoryPhotoSwitch)) {
            return true;
        }
        return false;
    }

}
