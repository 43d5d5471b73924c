/*
 * Holds the cartoon-video state saved with a video draft and turns it to and from a flat JSON
 * string. toJsonString writes each public field under one of the keys declared below, and parse
 * reads the same keys back, so a key renamed on one side only stops that value from
 * round-tripping. The static helpers take the cartoon data string from a VideoDraftBean and run
 * parse on it. A draft counts as cartoon style only when that string is non-empty and parses as a
 * JSON object.
 */
package com.baidu.ugc.cartoon.bean;

import android.text.TextUtils;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class CartoonBean {

    /**
     * These key strings are the stored format. If one is changed, drafts saved earlier lose that
     * value, because parse falls back to a default when a key is missing.
     */
    private final static String ORIGIN_VIDEO_PATH = "origin_v_path";
    private final static String ORIGIN_VIDEO_MEDIAID = "origin_v_media_id";
    // 原视频封面地址
    private final static String ORIGIN_VIDEO_COVER_PATH = "origin_v_c_path";
    // 原视频抽卡封面地址
    private final static String ORIGIN_VIDEO_CARTOON_COVER_PATH = "origin_v_cartoon_c_path";
    // 普通模式地址
    private final static String CARTOON_NORMAL_MODE_VIDEO_PATH = "cartoon_normal_v_path";
    private final static String CARTOON_NORMAL_MODE_VIDEO_MEDIAID = "cartoon_normal_v_media_id";
    private final static String CARTOON_NORMAL_MODE_VIDEO_URL = "cartoon_normal_v_url";
    // 对比模式地址
    private final static String CARTOON_COMPARE_MODE_VIDEO_PATH = "cartoon_compare_v_path";
    private final static String CARTOON_COMPARE_MODE_VIDEO_MEDIAID = "cartoon_compare_v_media_id";
    private final static String CARTOON_COMPARE_MODE_VIDEO_URL = "cartoon_compare_v_url";

    // 漫剧制作状态
    private final static String CARTOON_PRODUCE_STATUS = "cartoon_produce_status";
    // 类型
    private final static String BEAN_CARTOON_TYPE = "cartoon_type";
    // 浮窗关闭
    private final static String FLOAT_WINDOW_CLOSED = "float_Window_Closed";

    // 普通模式封面
    private final static String CARTOON_NORMAL_MODE_COVER_PATH = "cartoon_normal_mode_cover_path";

    private final static String CARTOON_COMPARE_MODE_COVER_PATH = "cartoon_compare_mode_cover_path";

    // 抽卡 收起
    private final static String CARTOON_IS_PACK_UP = "cartoon_is_pack_up";

    public String originVideoPath;
    public String originVideoMediaId;
    public String originVideoCoverPath;
    public String originVideoCartoonCoverPath;
    public String cartoonNormalModeVideoPath;
    public String cartoonNormalModeVideoMediaId;
    public String cartoonNormalModeVideoUrl;
    public String cartoonCompareModeVideoPath;
    public String cartoonCompareModeVideoMediaId;
    public String cartoonCompareModeVideoUrl;
    /**
     * -1 matches CartoonMiniProgress.PRODUCTION_IDLE, and parse uses the same -1 when the key is
     * absent.
     */
    public int cartoonProduceStatus = -1;
    /**
     * Starts as CONTRAST, but parse sets 0 when the key is absent, so a parsed bean without that
     * key holds neither CONTRAST nor FULL.
     */
    public int cartoonType = CARTOON_TYPE.CONTRAST;
    public boolean floatWindowClosed;
    public String cartoonNormalModeCoverPath;
    public String cartoonCompareModeCoverPath;
    // 抽卡 收起
    public boolean cartoonIsPackUp = false;

    /**
     * Source-retention marker for the int values of cartoonType; nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CARTOON_TYPE {
        // 漫剧类型，对比模式
        int CONTRAST = 1;
        // 漫剧类型，全漫模式
        int FULL = 2;
    }

    /**
     * Puts every field into one object. With the platform org.json, putting a null String removes
     * the key, so unset paths are left out of the output and come back from parse as empty strings
     * rather than null.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ORIGIN_VIDEO_PATH, originVideoPath);
            jsonObject.put(ORIGIN_VIDEO_MEDIAID, originVideoMediaId);
            jsonObject.put(ORIGIN_VIDEO_COVER_PATH, originVideoCoverPath);
            jsonObject.put(ORIGIN_VIDEO_CARTOON_COVER_PATH, originVideoCartoonCoverPath);

            jsonObject.put(CARTOON_NORMAL_MODE_VIDEO_PATH, cartoonNormalModeVideoPath);
            jsonObject.put(CARTOON_NORMAL_MODE_VIDEO_MEDIAID, cartoonNormalModeVideoMediaId);
            jsonObject.put(CARTOON_NORMAL_MODE_VIDEO_URL, cartoonNormalModeVideoUrl);

            jsonObject.put(CARTOON_COMPARE_MODE_VIDEO_PATH, cartoonCompareModeVideoPath);
            jsonObject.put(CARTOON_COMPARE_MODE_VIDEO_MEDIAID, cartoonCompareModeVideoMediaId);
            jsonObject.put(CARTOON_COMPARE_MODE_VIDEO_URL, cartoonCompareModeVideoUrl);
            jsonObject.put(CARTOON_PRODUCE_STATUS, cartoonProduceStatus);
            jsonObject.put(BEAN_CARTOON_TYPE, cartoonType);

            jsonObject.put(FLOAT_WINDOW_CLOSED, floatWindowClosed);
            jsonObject.put(CARTOON_NORMAL_MODE_COVER_PATH, cartoonNormalModeCoverPath);
            jsonObject.put(CARTOON_COMPARE_MODE_COVER_PATH, cartoonCompareModeCoverPath);
            jsonObject.put(CARTOON_IS_PACK_UP, cartoonIsPackUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns false for null or empty input and for text that is not a JSON object. Only the
     * constructor can throw here, so when it returns false no field has been changed. On success
     * every field is overwritten: for example, parse("{}") leaves all paths as "", the status -1,
     * the type 0 and both flags false.
     */
    public boolean parse(String data) {
        if (StringUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            originVideoPath = jsonObject.optString(ORIGIN_VIDEO_PATH);
            originVideoMediaId = jsonObject.optString(ORIGIN_VIDEO_MEDIAID);
            originVideoCoverPath = jsonObject.optString(ORIGIN_VIDEO_COVER_PATH);
            originVideoCartoonCoverPath = jsonObject.optString(ORIGIN_VIDEO_CARTOON_COVER_PATH);
            cartoonNormalModeVideoPath = jsonObject.optString(CARTOON_NORMAL_MODE_VIDEO_PATH);
            cartoonNormalModeVideoMediaId = jsonObject.optString(CARTOON_NORMAL_MODE_VIDEO_MEDIAID);
            cartoonNormalModeVideoUrl = jsonObject.optString(CARTOON_NORMAL_MODE_VIDEO_URL);
            cartoonCompareModeVideoPath = jsonObject.optString(CARTOON_COMPARE_MODE_VIDEO_PATH);
            cartoonCompareModeVideoMediaId = jsonObject.optString(CARTOON_COMPARE_MODE_VIDEO_MEDIAID);
            cartoonCompareModeVideoUrl = jsonObject.optString(CARTOON_COMPARE_MODE_VIDEO_URL);
            cartoonProduceStatus = jsonObject.optInt(CARTOON_PRODUCE_STATUS, -1);
            cartoonType = jsonObject.optInt(BEAN_CARTOON_TYPE, 0);
            floatWindowClosed = jsonObject.optBoolean(FLOAT_WINDOW_CLOSED, false);
            cartoonNormalModeCoverPath = jsonObject.optString(CARTOON_NORMAL_MODE_COVER_PATH);
            cartoonCompareModeCoverPath = jsonObject.optString(CARTOON_COMPARE_MODE_COVER_PATH);

            cartoonIsPackUp = jsonObject.optBoolean(CARTOON_IS_PACK_UP, false);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the parsed bean, or null when the draft is null, has no cartoon data, or its data
     * fails parse.
     */
    public static CartoonBean getCartoonBeanFromDraft(VideoDraftBean bean) {
        if (bean == null) {
            return null;
        }
        if (TextUtils.isEmpty(bean.getCartoonData()))
            return null;
        CartoonBean cartoonBean = new CartoonBean();
        if (!cartoonBean.parse(bean.getCartoonData())) {
            return null;
        }
        return cartoonBean;
    }

    /**
     * Runs the same checks as getCartoonBeanFromDraft but only reports whether they pass; the
     * parsed bean is thrown away.
     */
    public static boolean isCartoonStyle(VideoDraftBean bean) {
        if (bean == null) {
            return false;
        }
        if (TextUtils.isEmpty(bean.getCartoonData()))
            return false;
        CartoonBean cartoonBean = new CartoonBean();
        return cartoonBean.parse(bean.getCartoonData());
    }

}
