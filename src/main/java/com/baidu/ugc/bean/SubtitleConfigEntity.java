/*
 * Holds the subtitle recognition and display settings from remote config, with built-in defaults.
 * parse overwrites every field, using the default for any missing key, so parsing "{}" resets the
 * fields to the defaults instead of keeping earlier values.
 */
package com.baidu.ugc.bean;

import org.json.JSONObject;

public class SubtitleConfigEntity {
    /**
     * Both pool values use -1 when they are not set by config.
     */
    public float pool_time_percent = -1;// 云控配置赋值的音频缓存时长占总配置识别时长比例系数
    public int pool_times_max = -1;  //云控配置赋值音频缓存多长时间（ms）再行驶一次识别 pool_times_max

    public float interval_time = 0.3f; //一句连读之间的时间间隔 interval_time,单位s
    public float move_time_min = 0.3f;   //字幕每个字移动间隔最小值 move_time_min，单位s
    public float display_time = 2.0f;    //字幕从头到尾展示时长display_time，单位s
    public int rows_max = 3;           //字幕文字行数最大值 rows_max

    public boolean auto_recog_switch = true;   //是否支持自动字幕 auto_recog_switch（1为支持，其他为不支持）
    public boolean icon_word = true;  // 是否展示字幕标签 icon_word(1为展示，其他为不展示)

    /**
     * A null object leaves every field as it is, and an exception during reading stops the parse
     * silently with part of the fields already updated.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                pool_time_percent = (float) jsonObject.optDouble("pool_time_percent", -1);
                pool_times_max = jsonObject.optInt("pool_times_max", -1);
                interval_time = (float) jsonObject.optDouble("interval_time", 0.3);
                move_time_min = (float) jsonObject.optDouble("move_time_min", 0.3);
                display_time = (float) jsonObject.optDouble("display_time", 2);
                rows_max = jsonObject.optInt("rows_max", 3);
                // A missing key gives 1, so both features default to on; any number other than 1,
                // such as 0 or 2, turns them off.
                auto_recog_switch = jsonObject.optInt("auto_recog_switch", 1) == 1;
                icon_word = jsonObject.optInt("icon_word", 1) == 1;
            } catch (Exception e) {

            }
        }
    }
}
