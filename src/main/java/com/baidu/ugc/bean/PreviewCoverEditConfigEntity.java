/*
 * Holds the cover-edit guide settings: whether the font tab was shown and the tip text, its
 * shown-count limit and its duration, which sit in the nested "tips_info" object. toJson and parse
 * use the same keys, and needShowFontTab reads the flag parsed from "font_tab_showed".
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewCoverEditConfigEntity implements Jsonable {
    public int mFontShowed;
    public String mTipsText;
    public int mMaxShowTimes;
    public int mShowDuration;

    /**
     * Always writes a "tips_info" object, even when the tip fields were never set, so a null
     * mTipsText is dropped from it and leaves only the two numbers.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("font_tab_showed", mFontShowed);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", mTipsText);
            jsonObject.put("max_show_time", mMaxShowTimes);
            jsonObject.put("duration", mShowDuration);
            object.put("tips_info", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * "font_tab_showed" is always overwritten, with 0 when it is absent, but the tip fields change
     * only when "tips_info" is present, so an older tip survives a parse that lacks it.
     */
    @Override
    public boolean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            mFontShowed = jsonObject.optInt("font_tab_showed");
            JSONObject subJsonObject = jsonObject.optJSONObject("tips_info");
            if (subJsonObject != null) {
                mTipsText = subJsonObject.optString("text");
                mMaxShowTimes = subJsonObject.optInt("max_show_time");
                mShowDuration = subJsonObject.optInt("duration");
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Only the value 1 counts; 0, which is also what a missing key gives, and any other number
     * return false.
     */
    public boolean needShowFontTab() {
        return mFontShowed == 1;
    }
}
