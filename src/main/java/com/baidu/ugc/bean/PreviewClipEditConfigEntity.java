/*
 * Holds the clip-edit entry settings for the preview screen: the tip bubble text, how many times
 * it may show, how long it stays and the shortest clip time allowed. parse(String) turns the text
 * into a JSONObject and hands it to parse(JSONObject), which reads the "tips_info" sub-object and
 * "clip_time_min"; toJson writes the same layout back with the same key for each field.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览界面剪辑配置信息
 */

public class PreviewClipEditConfigEntity implements Jsonable {
    private String mTipsText;        //提示文字
    /**
     * Starts at 1 and stays 1 only if parse finds no "tips_info"; a "tips_info" that lacks
     * "show_time" sets it to 0.
     */
    private int mShowTimes = 1;      //最大展示次数
    private int mShowDuration;       //入口提示气泡显示时间(ms)
    private int mMinDuration;        //最小剪辑时长(ms)

    /**
     * Writes mShowTimes under "show_time" and mShowDuration under "times", matching the keys parse
     * reads them from, so a round trip keeps each value in its field.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            JSONObject tipsData = new JSONObject();
            tipsData.put("text", mTipsText);
            tipsData.put("show_time", mShowTimes);
            tipsData.put("times", mShowDuration);
            object.put("tips_info", tipsData);
            object.put("clip_time_min", mMinDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns false for empty or malformed text; otherwise the result comes from
     * parse(JSONObject).
     */
    @Override
    public boolean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            return parse(jsonObject);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * A null argument throws on the first opt call, and the catch turns that into false; a missing
     * "tips_info" keeps the tip fields and still returns true.
     */
    public boolean parse(JSONObject jsonObject) {
        try {
            JSONObject mTipsInfo = jsonObject.optJSONObject("tips_info");
            if (mTipsInfo != null) {
                mTipsText = mTipsInfo.optString("text");
                mShowTimes = mTipsInfo.optInt("show_time");
                mShowDuration = mTipsInfo.optInt("times");
            }
            // Read even when "tips_info" is absent; a missing key sets it to 0.
            mMinDuration = jsonObject.optInt("clip_time_min");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getTipsText() {
        return mTipsText;
    }

    public void setTipsText(String mTipsText) {
        this.mTipsText = mTipsText;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public void setShowTimes(int mShowTimes) {
        this.mShowTimes = mShowTimes;
    }

    public int getShowDuration() {
        return mShowDuration;
    }

    public void setShowDuration(int mShowDuration) {
        this.mShowDuration = mShowDuration;
    }

    public int getMinDuration() {
        return mMinDuration;
    }

    public void setinDuration(int mMinDuration) {
        this.mMinDuration = mMinDuration;
    }
}
