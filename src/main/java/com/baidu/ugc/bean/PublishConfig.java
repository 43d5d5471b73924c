/*
 * Holds publish-page options read from one JSON object: description text, the topic switch,
 * scheduled publishing with its time bounds and toast, and series selection with its scheme.
 */
package com.baidu.ugc.bean;

import org.json.JSONObject;

public class PublishConfig {
    public String publishDescriptionText;
    public boolean topicEnabled = true;
    // 定时发布开关
    public boolean cronSwitch = false;
    // 定时发布可选择的最短时长
    public int minCronTime = 1;
    // 定时发布可选择的最长时长
    public int maxCronTime = 24 * 7;
    // 选择定时发布时弹窗提示的toast文案
    public String cronToast;
    // 剧集选择入口开关
    public boolean seriesSwitch;
    // 剧集选择的scheme
    public String seriesScheme;

    /**
     * 解析发布配置信息
     */
    public void parse(JSONObject js) {
        // Each call overwrites every field from its key or default; the switches are on only for
        // 1, and topic defaults to on. A null argument fails inside the try and only prints the
        // stack trace.
        try {
            // 描述文案
            publishDescriptionText = js.optString("publish_description_text");
            // topic话题配置
            topicEnabled = js.optInt("publish_description_topic", 1) == 1;
            // 定时发布开关
            cronSwitch = js.optInt("publish_cron_switch", 0) == 1;
            // 定时的最短时长
            minCronTime = js.optInt("cron_min_time", 1);
            // 定时的最长时长
            maxCronTime = js.optInt("cron_max_time", 24 * 7);
            // 定时toast提示文案
            cronToast = js.optString("publish_cron_toast");
            // 剧集选择开关
            seriesSwitch = js.optInt("publish_series_switch", 0) == 1;
            // 剧集选择跳转
            seriesScheme = js.optString("publish_series_scheme", "") + "&titlebar=0";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
