/*
 * Builds a background setting, either a solid color or a blur, from a JSON object.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.utils.ColorUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BackGroundConfigEntity implements Serializable {

    // 背景色
    public static final int TYPE_COLOR = 0;
    // 背景模糊
    public static final int TYPE_BLUR = 1;


    public int mType;
    public String mColor;
    /**
     * Default alpha; a color-type parse replaces it with the JSON value, an empty string if the
     * key is missing.
     */
    public String mAlpha = "1";
    public float mBlur;


    public int mColorInfo;

    public static BackGroundConfigEntity parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        BackGroundConfigEntity ret = new BackGroundConfigEntity();

        try {
            // Only the color type reads color, alpha and blur; for TYPE_BLUR, mColor stays null,
            // mAlpha stays "1" and mBlur stays 0.
            ret.mType = jsonObject.optInt("type", 0);
            if (ret.mType == TYPE_COLOR) {
                ret.mColor = jsonObject.optString("color");
                ret.mAlpha = jsonObject.optString("alpha");
                ret.mBlur = (float) jsonObject.optDouble("blur");
                // Combined color value that ColorUtils.parseAlphaColor derives from the color and
                // alpha strings.
                ret.mColorInfo = ColorUtils.parseAlphaColor(ret.mColor, ret.mAlpha);
            }
        } catch (Exception e) {
            // The entity is returned even after an exception, holding whatever was set before it.
            e.printStackTrace();
        }

        return ret;
    }
}
