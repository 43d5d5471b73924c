/*
 * Holds the multi-select limits, prompt texts, time limits, button switches and guide tips, with
 * defaults from field initializers and string resources. parse first fills both guide objects. For
 * non-null input it then reads the counts and replaces videoText and timeLimit with fresh
 * instances before overwriting them from the video_text and time_limit sections. maxCount and
 * imageConfig.maxTips are copied from videoNumMax and the mix-video-num text, so image selection
 * follows the video limits. An exception is printed and keeps whatever was assigned before it.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.ResUtils;

import org.json.JSONObject;

public class MultiSelectConfig {
    /**
     * 最多选择视频数量
     */
    public int videoNumMax = 15;
    /**
     * 图片多选最多可选数量，随 video_num_max 下发
     */
    public int maxCount = 15;
    /**
     * parse never recreates this object, so it keeps its resource default unless a video_text
     * section is parsed.
     */
    public ImageConfig imageConfig = new ImageConfig();
    /**
     * 最大可上传时长
     */
    public double uploadVideoTimeMax = 60;

    public VideoText videoText = new VideoText();
    public TimeLimit timeLimit = new TimeLimit();
    public boolean viewPageThemeEntrance = true;
    /**
     * 最少选择视频数量
     */
    public int videoNumMin = 2;
    public boolean singleSpeedEnabled = true;
    public boolean speedEnabled = true;
    public GuideInfo multiSelectGuide;
    public GuideInfo multiSelectNextGuide;

    /**
     * The inner classes are non-static, so their instances can only be created through a
     * MultiSelectConfig.
     */
    public class VideoText {
        public String mixVideoNumText = ResUtils.getString(StringResIds.ugc_multi_max_video_num_text);
        public String mixVideoTimeText = ResUtils.getString(StringResIds.ugc_multi_min_video_time_text);
        public String delVideoText;
        public String themeText;
        public String changeThemeText;
        public String delFinalVideoText;
        public String minVideoNumText;
        public String albumMinTimeText;

        /**
         * Because only the two min-text fields get defaults here, the other four text fields stay
         * null until a video_text section arrives, and readers must allow for null.
         */
        public VideoText() {
            // 这四项文案的默认值只读取不保存，仅在配置下发时赋值
            ResUtils.getString(StringResIds.ugc_del_video_text);
            ResUtils.getString(StringResIds.ugc_theme_tip_text);
            ResUtils.getString(StringResIds.ugc_change_theme_text);
            ResUtils.getString(StringResIds.ugc_delete_last_video_text);
            minVideoNumText = ResUtils.getString(StringResIds.ugc_multi_min_video_num_text);
            albumMinTimeText = ResUtils.getString(StringResIds.ugc_min_duration_error_tips);
        }
    }

    /**
     * 图片多选的配置：选满时的提示文案
     */
    public class ImageConfig {
        public String maxTips = ResUtils.getString(StringResIds.ugc_multi_max_video_num_text);
    }

    public class GuideInfo {
        public int showCount;
        public int showTime;
        public String tipText;
    }

    public class TimeLimit {
        /***
         * 转场时长
         */
        public double glTransitionsTime;
        public double cutSingleVideoTimeMin = 1;
        public double cutVideoTimeMin = 3;
        public double uploadVideoTimeMin = 3;
        public double defaultPhotoTime = 3;
        // 专辑单个素材最短时间
        public int albumMinTime = 0;
    }

    /**
     * Always assigns both guide objects. Each defaults to a count of 1, a time of 5 and the
     * resource text, and a null argument gives the same result as a missing sub-object. The keys
     * here are showCnt and showTime, not snake_case.
     */
    private void loadMultiSelectGuides(JSONObject js) {
        try {
            if (js == null) {
                // 没有配置时用默认静态配置
                multiSelectGuide = new GuideInfo();
                multiSelectGuide.showCount = 1;
                multiSelectGuide.showTime = 5;
                multiSelectGuide.tipText = ResUtils.getString(StringResIds.ugc_multiselect_mode_guide);

                multiSelectNextGuide = new GuideInfo();
                multiSelectNextGuide.showCount = 1;
                multiSelectNextGuide.showTime = 5;
                multiSelectNextGuide.tipText = ResUtils.getString(StringResIds.ugc_multiselect_mode_next_guide);
                return;
            }

            multiSelectGuide = new GuideInfo();
            JSONObject jsMultiGuide = js.optJSONObject("multiselect_mode_guide");
            if (jsMultiGuide != null) {
                multiSelectGuide.showCount = jsMultiGuide.optInt("showCnt", 1);
                multiSelectGuide.showTime = jsMultiGuide.optInt("showTime", 5);
                multiSelectGuide.tipText = jsMultiGuide.optString("tip_text", ResUtils.getString(StringResIds.ugc_multiselect_mode_guide));
            } else {
                multiSelectGuide.showCount = 1;
                multiSelectGuide.showTime = 5;
                multiSelectGuide.tipText = ResUtils.getString(StringResIds.ugc_multiselect_mode_guide);
            }

            multiSelectNextGuide = new GuideInfo();
            JSONObject jsNextGuide = js.optJSONObject("multiselect_mode_next_guide");
            if (jsNextGuide != null) {
                multiSelectNextGuide.showCount = jsNextGuide.optInt("showCnt", 1);
                multiSelectNextGuide.showTime = jsNextGuide.optInt("showTime", 5);
                multiSelectNextGuide.tipText = jsNextGuide.optString("tip_text", ResUtils.getString(StringResIds.ugc_multiselect_mode_next_guide));
            } else {
                multiSelectNextGuide.showCount = 1;
                multiSelectNextGuide.showTime = 5;
                multiSelectNextGuide.tipText = ResUtils.getString(StringResIds.ugc_multiselect_mode_next_guide);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否设置了最短素材时长
     */
    public boolean hasAlbumMinTime() {
        // timeLimit为空时视为未设置
        if (timeLimit == null) {
            return false;
        }
        // Any non-zero value counts, including a negative one. album_min_time defaults to 0, which
        // means unset.
        return timeLimit.albumMinTime != 0;
    }

    /**
     * For null input the guides get defaults and videoText and timeLimit are reset, but the
     * counts, uploadVideoTimeMax and the switches keep their current values. Example:
     * {"video_num_max":9} sets videoNumMax and maxCount to 9 and videoNumMin to 2, and leaves the
     * texts and time limits at their defaults.
     */
    public void parse(JSONObject js) {
        try {
            loadMultiSelectGuides(js);
            if (js == null) {
                videoText = new VideoText();
                timeLimit = new TimeLimit();
                return;
            }
            videoNumMax = js.optInt("video_num_max", 15);
            maxCount = videoNumMax;
            videoNumMin = js.optInt("video_num_min", 2);

            videoText = new VideoText();
            JSONObject jsVideoText = js.optJSONObject("video_text");
            if (jsVideoText != null) {
                videoText.mixVideoNumText = jsVideoText
                    .optString("mix_video_num_text", ResUtils.getString(StringResIds.ugc_multi_max_video_num_text));
                // imageConfig.maxTips is updated only inside this branch; without a video_text
                // section it keeps its resource default.
                imageConfig.maxTips = videoText.mixVideoNumText;
                videoText.mixVideoTimeText = jsVideoText
                    .optString("mix_video_time_text", ResUtils.getString(StringResIds.ugc_multi_min_video_time_text));
                videoText.delVideoText = jsVideoText.optString("del_video_text", ResUtils.getString(StringResIds.ugc_del_video_text));
                videoText.themeText = jsVideoText.optString("theme_text", ResUtils.getString(StringResIds.ugc_theme_tip_text));
                videoText.changeThemeText = jsVideoText
                    .optString("chg_theme_text", ResUtils.getString(StringResIds.ugc_change_theme_text));
                videoText.delFinalVideoText = jsVideoText
                    .optString("del_final_video_text", ResUtils.getString(StringResIds.ugc_delete_last_video_text));
                videoText.minVideoNumText = jsVideoText
                    .optString("min_video_num_text", ResUtils.getString(StringResIds.ugc_multi_min_video_num_text));
                videoText.albumMinTimeText = jsVideoText
                    .optString("album_min_time_text", ResUtils.getString(StringResIds.ugc_min_duration_error_tips));
            }

            timeLimit = new TimeLimit();
            JSONObject jsTimeLimit = js.optJSONObject("time_limit");
            if (jsTimeLimit != null) {
                // The field default is 0, but a time_limit section without gl_transitions sets
                // 0.5. The other keys fall back to the same values as the field initializers.
                timeLimit.glTransitionsTime = jsTimeLimit.optDouble("gl_transitions", 0.5);
                timeLimit.cutSingleVideoTimeMin = jsTimeLimit.optDouble("cut_single_video_time_min", 1);
                timeLimit.cutVideoTimeMin = jsTimeLimit.optDouble("cut_video_time_min", 3);
                timeLimit.uploadVideoTimeMin = jsTimeLimit.optDouble("upload_video_time_min", 3);
                timeLimit.defaultPhotoTime = jsTimeLimit.optDouble("default_photo_time", 3);
                // This upper limit lives on the outer class, so it changes only when time_limit is
                // present and otherwise keeps 60 or the last parsed value.
                uploadVideoTimeMax = jsTimeLimit.optDouble("upload_video_time_max", 60);
                timeLimit.albumMinTime = jsTimeLimit.optInt("album_min_time", 0);
            }

            JSONObject jsSwitch = js.optJSONObject("button_switch");
            if (jsSwitch != null) {
                // Only the theme entrance and the two speed switches are stored, each on when its
                // value is 1 or its key is missing; the other keys are read and discarded.
                viewPageThemeEntrance = jsSwitch.optInt("view_page_theme_entrance", 1) == 1;
                jsSwitch.optInt("view_page_cover_entrance", 1);
                jsSwitch.optInt("del_video", 1);
                jsSwitch.optInt("add_video_entrance", 1);
                jsSwitch.optInt("single_video_spin", 1);
                jsSwitch.optInt("video_spin", 1);
                jsSwitch.optInt("multi_video_entrance", 1);
                singleSpeedEnabled = jsSwitch.optInt("single_speed", 1) == 1;
                speedEnabled = jsSwitch.optInt("speed", 1) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
