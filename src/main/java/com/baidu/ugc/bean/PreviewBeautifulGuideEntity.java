/*
 * Holds the remote settings for the guide tips on the beauty and effect panels and turns them into
 * the values those screens read. parse fills the four text switches, the three names and the
 * minimum sticker range time, then hands the "beauty_tips" and "v_f_tips" sub-objects to the inner
 * Beauty and VideoFace parsers; toJson writes the same keys back. The isShow* methods read a
 * switch as on only when its text is exactly "1". The guide getters read the nested objects and
 * fall back to 0 or "" while those are null, for example before the first successful parse.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.utils.JavaTypesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜相关页面交互引导
 */

public class PreviewBeautifulGuideEntity implements Jsonable {
    /**
     * Keeps 0.5f until parse runs, and parse also uses 0.5 when "v_f_time_min" is absent; toJson
     * writes it under "v_f_time_min".
     */
    public float minStickerRangeTime = 0.5f;
    public String beautyName;   // 美颜 key
    public String makeupName;   // 美妆
    public String filterName;   // 滤镜
    /**
     * The switch fields hold raw strings such as "1" or "0"; after parse a missing key leaves "",
     * which every isShow* check treats as off.
     */
    public String beautySwitch;
    public String makeupSwitch;
    public String filterSwitch;
    public String mainBeautySwitch;
    /**
     * Both stay null until parse runs, which always replaces them with fresh instances even when
     * their sub-object is missing.
     */
    public Beauty mBeauty;
    public VideoFace mVideoFace;

    /**
     * An inner (non-static) class, so it can only be created through an enclosing entity, as parse
     * does; it reads and writes the keys "text", "times" and "show_time".
     */
    public class Beauty implements Jsonable {
        public String tipsText;
        public int showTimes;
        public int showDuration;

        @Override
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("text", tipsText);
                object.put("times", showTimes);
                object.put("show_time", showDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Returns false and keeps the current values when data is null or empty, so a missing
         * "beauty_tips" key leaves tipsText null and both counts 0.
         */
        @Override
        public boolean parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                tipsText = jsonObject.optString("text");
                showTimes = jsonObject.optInt("times");
                showDuration = jsonObject.optInt("show_time");
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /**
     * Has the same layout and keys as Beauty, but holds the guide for the effect (face sticker)
     * panel under "v_f_tips".
     */
    public class VideoFace implements Jsonable {
        public String tipsText;
        public int showTimes;
        public int showDuration;

        @Override
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("text", tipsText);
                object.put("times", showTimes);
                object.put("show_time", showDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * As in Beauty, empty or unparsable text returns false and leaves the fields unchanged.
         */
        @Override
        public boolean parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                tipsText = jsonObject.optString("text");
                showTimes = jsonObject.optInt("times");
                showDuration = jsonObject.optInt("show_time");
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /**
     * org.json drops a key whose value is put as null, so a null mBeauty or mVideoFace leaves
     * "beauty_tips" or "v_f_tips" out of the output.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("beauty_name", beautyName);
            object.put("makeup_name", makeupName);
            object.put("filter_name", filterName);
            object.put("beauty_switch", beautySwitch);
            object.put("makeup_switch", makeupSwitch);
            object.put("filter_switch", filterSwitch);
            object.put("switch", mainBeautySwitch);
            object.put("beauty_tips", mBeauty == null ? null : mBeauty.toJson());
            object.put("v_f_tips", mVideoFace == null ? null : mVideoFace.toJson());
            object.put("v_f_time_min", minStickerRangeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns false only for empty or unparsable top-level text; a failing nested parse is
     * ignored, and true is still returned.
     */
    @Override
    public boolean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives "" for a missing key, so fields from an earlier parse are
            // overwritten rather than kept.
            beautyName = jsonObject.optString("beauty_name");
            makeupName = jsonObject.optString("makeup_name");
            filterName = jsonObject.optString("filter_name");
            beautySwitch = jsonObject.optString("beauty_switch");
            makeupSwitch = jsonObject.optString("makeup_switch");
            filterSwitch = jsonObject.optString("filter_switch");
            mainBeautySwitch = jsonObject.optString("switch");
            mBeauty = new Beauty();
            // optString on a key that holds an object returns that object's JSON text, which the
            // nested parse then reads again.
            mBeauty.parse(jsonObject.optString("beauty_tips"));
            mVideoFace = new VideoFace();
            mVideoFace.parse(jsonObject.optString("v_f_tips"));
            // The value is read as text with "0.5" used when the key is absent, then converted by
            // JavaTypesHelper with 0.5f as the fallback, so a value of 0.8 or "0.8" gives 0.8f.
            minStickerRangeTime = JavaTypesHelper.toFloat(jsonObject.optString("v_f_time_min", "0.5"), 0.5f);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 美颜开关
     */
    public boolean isShowBeauty() {
        // Only the exact string "1" turns the beauty guide on; a null switch or "0" gives false.
        boolean result = false;
        if ("1".equals(this.beautySwitch)) {
            result = true;
        }
        return result;
    }

    /**
     * 美妆开关
     */
    public boolean isShowMakeup() {
        boolean result = false;
        if ("1".equals(this.makeupSwitch)) {
            result = false;
        }
        return result;
    }

    /**
     * 滤镜开关
     */
    public boolean isShowFilter() {
        boolean result = false;
        // Like the beauty switch, only "1" turns the filter guide on.
        if ("1".equals(this.filterSwitch)) {
            result = true;
        }
        return result;
    }

    /**
     * 主美颜界面开关
     */
    public boolean isShowMainBeauty() {
        boolean result = false;
        // Controls the main beauty panel guide; only "1" counts as on.
        if ("1".equals(this.mainBeautySwitch)) {
            result = true;
        }
        return result;
    }

    /**
     * 美颜界面引导----次数
     */
    public int showBeautyTimesGuide() {
        // Gives 0 when the nested object is null, so a caller that compares a shown count against
        // this will not show the guide.
        return mBeauty == null ? 0 : mBeauty.showTimes;
    }

    /**
     * 美颜界面引导---引导文案
     */
    public String beautyTipsTextGuide() {
        // Gives "" instead of null only when mBeauty itself is null; after a failed nested parse
        // tipsText can still be null.
        return mBeauty == null ? "" : mBeauty.tipsText;
    }

    /**
     * 美颜界面---持续时间
     */
    public int getBeautyShowDuration() {
        // Gives 0 while mBeauty is null; otherwise it returns the parsed "show_time" value.
        return mBeauty == null ? 0 : mBeauty.showDuration;
    }
    /**
     * 特效界面引导----次数
     */
    public int showEffectTimesGuide() {
        // The effect-panel getters work the same way as the beauty ones, but read mVideoFace.
        return mVideoFace == null ? 0 : mVideoFace.showTimes;
    }

    /**
     * 特效界面引导---引导文案
     */
    public String effectTipsTextGuide() {
        // Gives "" only when mVideoFace is null; an unparsed tipsText can still be null.
        return mVideoFace == null ? "" : mVideoFace.tipsText;
    }

    /**
     * 特效界面---持续时间
     */
    public int getEffectShowDuration() {
        return mVideoFace == null ? 0 : mVideoFace.showDuration;
    }
}
