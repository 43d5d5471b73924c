/*
 * Holds edit-page feature switches parsed from one JSON object: image-quality switches plus
 * sticker, font and subtitle sections, each with an on flag set only by the value 1 and an
 * optional tip. The query methods treat a section that was never parsed (null) as enabled, so
 * features stay on until a config turns them off. parse assigns only the sections present in the
 * input and leaves earlier values in place for absent ones. textStickerConfig is not set here.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.UgcSdk;

import org.json.JSONObject;

/**
 * 编辑页功能开关
 */
public class EditFeatureConfig {
    public DanmakuConfig subtitleConfig;
    public BaseConfig fontConfig;
    public BaseConfig stickerConfig;
    public PreviewPageConfig pageConfig;
    /** Text sticker limits from the start data; null keeps the text renderer's defaults. */
    public TextStickerConfig textStickerConfig;

    public static class TextStickerConfig {
        public int maxLines;
    }

    /**
     * 去雾智能开关
     */
    public boolean defogSwitch = false;
    /**
     * 去噪智能开关
     */
    public boolean denoiseSwitch = false;

    /**
     * Requires both that the start data's camera button list contains "image_quality" and that
     * defog or denoise is on. Without image_quality_config both switches stay false, so this
     * returns false.
     */
    public boolean isImageQualityEnabled() {
        return UgcSdk.getInstance().getStartData().camerabtns.contains("image_quality")
                && (defogSwitch || denoiseSwitch);
    }

    /**
     * The configs are consulted only when both exist, and then the result is true if either one is
     * on. If either config is missing, the result is true.
     */
    public boolean isTextEditEnabled() {
        if (fontConfig != null && subtitleConfig != null) {
            return subtitleConfig.enabled || fontConfig.enabled;
        }
        return true;
    }

    public boolean isSubtitleOn() {
        if (subtitleConfig == null) {
            return true;
        }
        return subtitleConfig.enabled;
    }

    public boolean isFontOn() {
        if (fontConfig == null) {
            return true;
        }
        return fontConfig.enabled;
    }

    /**
     * Reads the subtitle config's iconWord flag rather than enabled.
     */
    public boolean isSubtitleAvailable() {
        if (subtitleConfig == null) {
            return true;
        }
        return subtitleConfig.iconWord;
    }

    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {

            JSONObject js = json.optJSONObject("image_quality_config");
            if (js != null) {
                defogSwitch = js.optInt("defog_switch", 0) == 1;
                denoiseSwitch = js.optInt("denoise_switch", 0) == 1;
            }

            js = json.optJSONObject("edit_sticker_config");
            if (js != null) {
                stickerConfig = new BaseConfig();
                stickerConfig.enabled = js.optInt("switch", 0) == 1;

                JSONObject objTips = js.optJSONObject("tips_info");
                if (objTips != null) {
                    stickerConfig.info = new MediaInfo(objTips.optString("text"),
                            objTips.optInt("max_show_time"), objTips.optInt("duration"));
                }
            }

            js = json.optJSONObject("edit_font_config");
            if (js != null) {
                fontConfig = new BaseConfig();
                fontConfig.enabled = js.optInt("switch", 0) == 1;

                JSONObject objTips = js.optJSONObject("tips_info");
                if (objTips != null) {
                    fontConfig.info = new MediaInfo(objTips.optString("text"),
                            objTips.optInt("max_show_time"),
                            objTips.optInt("duration"));
                }
                fontConfig.title = js.optString("tab_name");
            }

            js = json.optJSONObject("subtitle_config");
            if (js != null) {
                subtitleConfig = new DanmakuConfig();
                subtitleConfig.enabled = js.optInt("switch", 0) == 1;

                JSONObject objTips = js.optJSONObject("tips_info");
                if (objTips != null) {
                    subtitleConfig.info = new MediaInfo(objTips.optString("text"),
                            objTips.optInt("max_show_time"),
                            objTips.optInt("duration"));
                }
                subtitleConfig.title = js.optString("tab_name");

                // The same subtitle section is also passed to DanmakuConfig's own parser, after
                // the common fields have been set.
                subtitleConfig.parseJson(js);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
