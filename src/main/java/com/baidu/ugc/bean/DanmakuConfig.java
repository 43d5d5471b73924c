package com.baidu.ugc.bean;

import org.json.JSONObject;

/**
 * Danmaku display settings; the -1 pool values keep the defaults when the keys are absent.
 */
public class DanmakuConfig extends BaseConfig{
    public float poolTimePercent = -1;
    public int poolTimesMax = -1;
    public float intervalTime = 0.3f;
    public float displayTime = 2;
    public int rowsMax = 5;
    public boolean iconWord = true;
    /** Auto subtitles: the most characters per line and lines per unit (0: no limit). */
    public int extractWordCount = 8;
    public int extractLineCount;
    /** The widest a subtitle line may be drawn, in px (0: the renderer's own limit). */
    public int subtitleMaxWidth;
    /** The shortest and longest time a subtitle may stand on the shaft, in s (0: no limit). */
    public float shaftMinDuration = 1f;
    public float shaftMaxDuration;

    /**
     * A null object leaves all fields at their current values. Absent keys reset fields to the
     * literal defaults here.
     */
    public void parseJson(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }
        try {
            poolTimePercent = (float) jsonObject.optDouble("pool_time_percent", -1);
            poolTimesMax = jsonObject.optInt("pool_times_max", -1);
            intervalTime = (float) jsonObject.optDouble("interval_time", 0.3);
            jsonObject.optDouble("move_time_min", 0.3);
            displayTime = (float) jsonObject.optDouble("display_time", 2);
            rowsMax = jsonObject.optInt("rows_max",5 );
            jsonObject.optInt("auto_recog_switch", 1);
            int iconWordSwitch = jsonObject.optInt("icon_word", 1);
            // Only 1 enables icon words; any other number disables them.
            iconWord = iconWordSwitch == 1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
