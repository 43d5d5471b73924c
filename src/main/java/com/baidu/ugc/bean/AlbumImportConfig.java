/*
 * Parses a JSON string of album-import settings into two integer switches and exposes them as
 * booleans that are on only for the value 1. Missing keys read as 0, so both features default to
 * off.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从相册导入
 */
public class AlbumImportConfig {

    /**
     * 是否显示从相册导入的开关, 默认不显示
     */
    public int albumImportSwitch;

    /**
     * 是否显示更换封面入口的开关，默认不显示
     */
    public int thumbnailReplaceSwitch;

    /**
     * Returns false without touching the fields when the string is empty or is not a JSON object;
     * otherwise returns true, even if none of the known keys is present.
     */
    public boolean parse(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(string);

            // 只读取，不保存
            json.optInt("font_tab_showed");
            albumImportSwitch = json.optInt("album_import_switch");
            thumbnailReplaceSwitch = json.optInt("thumbnail_replace_switch");

            JSONObject tipsInfoJson = json.optJSONObject("tips_info");
            if (tipsInfoJson != null) {
                // 弹窗提示信息只读取，不保存
                tipsInfoJson.optString("text");
                tipsInfoJson.optInt("max_show_time");
                tipsInfoJson.optInt("duration");
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 是否显示从相册导入
     */
    public boolean isAlbumImportOn() {
        return albumImportSwitch == 1;
    }

    public boolean isThumbnailReplaceOn() {
        return thumbnailReplaceSwitch == 1;
    }
}
