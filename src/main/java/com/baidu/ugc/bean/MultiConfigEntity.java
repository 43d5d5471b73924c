/*
 * Holds the multi-video editing configuration: selection limits, prompt texts, time limits, icon
 * switches and two selection-mode guides, all filled from a server JSON object. parse first runs
 * parseGuideBean, so both guides are built on every call, even for null input. It then rebuilds
 * the text and time-limit holders. When json is null or a sub-object is missing, those holders
 * come back with default values. The selection counts, maxUploadVideoTime and the icon flags are
 * only overwritten when their keys or sub-objects are present, so they otherwise keep their
 * earlier values. Callers read the public fields after parse returns.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResourceReader;

import org.json.JSONObject;

public class MultiConfigEntity {

    public int maxSelectVideoNum = 15;
    public int minSelectVideoNum = 2;
    /**
     * Read from the time_limit sub-object, not from the top level, and only changed when that
     * sub-object exists.
     */
    public double maxUploadVideoTime = 60;
    public MultiVideoTextConfig multiVideoTextConfig = new MultiVideoTextConfig();
    public MultiVideoTimeLimitConfig multiVideoTimeLimitConfig = new MultiVideoTimeLimitConfig();
    public boolean showThemeIcon = true;
    public boolean showCoverIcon = true;
    public boolean showDeleteVideoIcon = true;
    public boolean showAddVideoIcon = true;
    public boolean showSingleSpinIcon = true;
    public boolean showMultiSpinIcon = true;
    public boolean showMultiEntranceIcon = true;
    public boolean showSingleSpeedIcon = true;
    public boolean showAllSpeedIcon = true;
    /**
     * Null until parse runs; parse gives both guides a value on every call.
     */
    public GuideBean mMultiSelectModeGuide;
    public GuideBean mMultiSelectModeNextGuide;

    /**
     * Any exception is swallowed silently. Work finished before it stays applied, so the entity
     * can end up partly updated.
     */
    public void parse(JSONObject json) {
        try {
            parseGuideBean(json);
            // With null input only the two holders are reset. The counts, maxUploadVideoTime and
            // the icon flags keep whatever they held before.
            if (json == null) {
                multiVideoTextConfig = new MultiVideoTextConfig();
                multiVideoTimeLimitConfig = new MultiVideoTimeLimitConfig();
            } else {
                this.maxSelectVideoNum = json.optInt("video_num_max", 15);
                this.minSelectVideoNum = json.optInt("video_num_min", 2);

                // A new holder is built on every parse. If video_text is absent, the texts fall
                // back to the resource strings from the holder's initializers rather than keeping
                // earlier server values.
                this.multiVideoTextConfig = new MultiVideoTextConfig();
                JSONObject multiVideoTextConfigObj = json.optJSONObject("video_text");
                if (multiVideoTextConfigObj != null) {
                    multiVideoTextConfig.maxSelectVideoText = multiVideoTextConfigObj.optString("mix_video_num_text", ResourceReader.getString(R.string.ugc_multi_max_video_num_text));
                    multiVideoTextConfig.minVideoDurationText = multiVideoTextConfigObj.optString("mix_video_time_text", ResourceReader.getString(R.string.ugc_multi_min_video_time_text));
                    multiVideoTextConfig.deleteVideoText = multiVideoTextConfigObj.optString("del_video_text", ResourceReader.getString(R.string.ugc_del_video_text));
                    multiVideoTextConfig.themeText = multiVideoTextConfigObj.optString("theme_text", ResourceReader.getString(R.string.ugc_theme_tip_text));
                    multiVideoTextConfig.defaultThemeChangeText = multiVideoTextConfigObj.optString("chg_theme_text", ResourceReader.getString(R.string.ugc_change_theme_text));
                    multiVideoTextConfig.deleteLastVideoText = multiVideoTextConfigObj.optString("del_final_video_text", ResourceReader.getString(R.string.ugc_delete_last_video_text));
                    multiVideoTextConfig.minSelectVideoText = multiVideoTextConfigObj.optString("min_video_num_text", ResourceReader.getString(R.string.ugc_multi_min_video_num_text));
                }

                // Like the text holder, this is recreated each time, so a missing time_limit
                // restores 0.5, 1, 3, 3 and 3.
                this.multiVideoTimeLimitConfig = new MultiVideoTimeLimitConfig();
                JSONObject multiVideoTimeConfigObj = json.optJSONObject("time_limit");
                if (multiVideoTimeConfigObj != null) {
                    multiVideoTimeLimitConfig.glTransitions = multiVideoTimeConfigObj.optDouble("gl_transitions", 0.5);
                    multiVideoTimeLimitConfig.minSingleVideoCutTime = multiVideoTimeConfigObj.optDouble("cut_single_video_time_min", 1.0);
                    multiVideoTimeLimitConfig.minVideoCutTime = multiVideoTimeConfigObj.optDouble("cut_video_time_min", 3.0);
                    multiVideoTimeLimitConfig.minUploadVideoTime = multiVideoTimeConfigObj.optDouble("upload_video_time_min", 3.0);
                    multiVideoTimeLimitConfig.photoTime = multiVideoTimeConfigObj.optDouble("default_photo_time", 3.0);
                    maxUploadVideoTime = multiVideoTimeConfigObj.optDouble("upload_video_time_max", 60);
                }

                // Unlike the holders above, the icon flags are not reset when button_switch is
                // absent. They keep their current values, which start as true. Inside the object,
                // a flag is on only when its value equals 1, and a missing key counts as on.
                JSONObject buttonSwitchObj = json.optJSONObject("button_switch");
                if (buttonSwitchObj != null) {
                    this.showThemeIcon = buttonSwitchObj.optInt("view_page_theme_entrance", 1) == 1;
                    this.showCoverIcon = buttonSwitchObj.optInt("view_page_cover_entrance", 1) == 1;
                    this.showDeleteVideoIcon = buttonSwitchObj.optInt("del_video", 1) == 1;
                    this.showAddVideoIcon = buttonSwitchObj.optInt("add_video_entrance", 1) == 1;
                    this.showSingleSpinIcon = buttonSwitchObj.optInt("single_video_spin", 1) == 1;
                    this.showMultiSpinIcon = buttonSwitchObj.optInt("video_spin", 1) == 1;
                    this.showMultiEntranceIcon = buttonSwitchObj.optInt("multi_video_entrance", 1) == 1;
                    this.showSingleSpeedIcon = buttonSwitchObj.optInt("single_speed", 1) == 1;
                    this.showAllSpeedIcon = buttonSwitchObj.optInt("speed", 1) == 1;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills both guides with showCnt 1, showTime 5 and the matching resource text. It uses those
     * values for null json, for a missing guide sub-object, and for each missing key inside one.
     * The two guides are handled independently, so one can use server values while the other falls
     * back.
     */
    private void parseGuideBean(JSONObject json) {
        try {
            if (json == null) {
                mMultiSelectModeGuide = new GuideBean();
                mMultiSelectModeGuide.showCnt = 1;
                mMultiSelectModeGuide.showTime = 5;
                mMultiSelectModeGuide.tip_text = ResourceReader.getString(R.string.ugc_multiselect_mode_guide);
                mMultiSelectModeNextGuide = new GuideBean();
                mMultiSelectModeNextGuide.showCnt = 1;
                mMultiSelectModeNextGuide.showTime = 5;
                mMultiSelectModeNextGuide.tip_text = ResourceReader.getString(R.string.ugc_multiselect_mode_next_guide);
            } else {
                mMultiSelectModeGuide = new GuideBean();
                JSONObject guideObj = json.optJSONObject("multiselect_mode_guide");
                if (guideObj != null) {
                    mMultiSelectModeGuide.showCnt = guideObj.optInt("showCnt", 1);
                    mMultiSelectModeGuide.showTime = guideObj.optInt("showTime", 5);
                    mMultiSelectModeGuide.tip_text = guideObj.optString("tip_text", ResourceReader.getString(R.string.ugc_multiselect_mode_guide));
                } else {
                    mMultiSelectModeGuide.showCnt = 1;
                    mMultiSelectModeGuide.showTime = 5;
                    mMultiSelectModeGuide.tip_text = ResourceReader.getString(R.string.ugc_multiselect_mode_guide);
                }

                mMultiSelectModeNextGuide = new GuideBean();
                JSONObject nextGuideObj = json.optJSONObject("multiselect_mode_next_guide");
                if (nextGuideObj != null) {
                    mMultiSelectModeNextGuide.showCnt = nextGuideObj.optInt("showCnt", 1);
                    mMultiSelectModeNextGuide.showTime = nextGuideObj.optInt("showTime", 5);
                    mMultiSelectModeNextGuide.tip_text = nextGuideObj.optString("tip_text", ResourceReader.getString(R.string.ugc_multiselect_mode_next_guide));
                } else {
                    mMultiSelectModeNextGuide.showCnt = 1;
                    mMultiSelectModeNextGuide.showTime = 5;
                    mMultiSelectModeNextGuide.tip_text = ResourceReader.getString(R.string.ugc_multiselect_mode_next_guide);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Non-static inner classes: creating one needs an enclosing MultiConfigEntity instance, which
     * parse supplies implicitly.
     */
    public class MultiVideoTextConfig {
        public String maxSelectVideoText = ResourceReader.getString(R.string.ugc_multi_max_video_num_text);
        public String minVideoDurationText = ResourceReader.getString(R.string.ugc_multi_min_video_time_text);
        public String deleteVideoText = ResourceReader.getString(R.string.ugc_del_video_text);
        public String themeText = ResourceReader.getString(R.string.ugc_theme_tip_text);
        public String defaultThemeChangeText = ResourceReader.getString(R.string.ugc_change_theme_text);
        public String deleteLastVideoText = ResourceReader.getString(R.string.ugc_delete_last_video_text);
        public String minSelectVideoText = ResourceReader.getString(R.string.ugc_multi_min_video_num_text);
    }

    public class MultiVideoTimeLimitConfig {
        public double glTransitions = 0.5;
        public double minSingleVideoCutTime = 1;
        public double minVideoCutTime = 3;
        public double minUploadVideoTime = 3;
        public double photoTime = 3;

    }

    /**
     * Fields stay 0 and null unless assigned; parseGuideBean sets all three on every path.
     */
    public class GuideBean {
        public int showCnt;
        public int showTime;
        public String tip_text;
    }
}
