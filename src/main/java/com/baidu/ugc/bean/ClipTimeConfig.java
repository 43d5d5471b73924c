/*
 * Reads clip-screen tip settings from a parsed JSON object: the text and counts come from the
 * nested tips_info, and the minimum clip time from the top level.
 */
package com.baidu.ugc.bean;

import org.json.JSONObject;

/**
 * 剪辑界面操作提示
 */
public class ClipTimeConfig {
    private int clipTimeMin;
    private int times;
    private int showTime = 1;
    private String text;

    public int getClipTimeMin() {
        return clipTimeMin;
    }

    public int getTimes() {
        return times;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getText() {
        return text;
    }

    /**
     * A null argument throws inside the try, so the method returns false. If tips_info is present
     * without show_time, showTime becomes 0 instead of keeping its default of 1.
     */
    public boolean parse(JSONObject js) {
        try {
            JSONObject objTips = js.optJSONObject("tips_info");
            if (objTips != null) {
                text = objTips.optString("text");
                showTime = objTips.optInt("show_time");
                times = objTips.optInt("times");
            }
            clipTimeMin = js.optInt("clip_time_min");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
