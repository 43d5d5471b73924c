/*
 * Holds the subtitle layout and style settings and carries them through the draft as Gson JSON.
 * The writers all produce toJson's output, and the readers all go through fromJson. fromJson
 * parses the text and then rebuilds the transient Typeface from typefaceInfo, because the loaded
 * font itself is never written. TypefaceInfo.createTypeface tries a font file first, then a family
 * name, then the default.
 */
package com.baidu.ugc.editvideo.subtitle;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.MediaExtData;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;

/**
 * How the subtitles of a video look and sit: sizes, colours, shadows, lines, margins, the chosen
 * font, colour and style, bilingual mode, and the preview it was laid out on. The draft keeps it
 * as Gson JSON (toJson/fromJson, beanToJson/parseBean, parse); the loaded Typeface is runtime
 * only and is rebuilt from typefaceInfo.
 */
public class SubTitleConfig implements Serializable {

    // preview the subtitles were laid out on
    public int previewWidth;
    public int previewHeight;
    public int mVideoWidth;
    public int mVideoHeight;
    public boolean isHorizontal;
    /**
     * Gson builds the object through its no-argument constructor, so fields absent from the JSON
     * keep these initial values, such as 1.0 here.
     */
    public float scale = 1.0f;
    public float mScale = 1.0f;
    public PointF centerPoint;

    // text
    public int textSize;
    public int smallTextSize;
    /**
     * Boxed, so a config without a text colour holds null rather than 0.
     */
    public Integer textColor;
    public int strokeColor;
    public int backgroundColor;
    public boolean showBackground;
    public int shadowColor;
    public int mShadowColor;
    public int lineSpacing;
    public int mLinePadding;
    public int maxLines;
    public int maxLineWidth;
    public int defaultMaxLineWidth;

    // Chinese and English lines
    public boolean bilingual;
    public boolean dualMode;
    public boolean mIsNeedEng;
    public float chineseTextSize;
    public int chineseTextColor;
    public int chineseMaxLines;
    /**
     * Created up front, so a config built in code, or read from JSON without this key, has a zero
     * shadow rather than null.
     */
    public Shadow chineseShadow = new Shadow();
    public float englishTextSize;
    public int englishTextColor;
    public int englishMaxLines;
    public Shadow englishShadow = new Shadow();
    public float mDefaultChsTextSize;
    public int mDefaultChsTextColor;
    public float mDefaultEngTextSize;
    public int mDefaultEngTextColor;
    public int maxChineseLineNum;
    public int maxEngLineNum;
    public ShadowConfig chineseShadowConfig = new ShadowConfig();
    public ShadowConfig engShadowConfig = new ShadowConfig();

    // place
    /** 1 top, 2 bottom. */
    public int gravity;
    public boolean alignBottom = true;
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;
    public int paddingLeft;
    public int paddingRight;
    public int mMinLeftPadding;
    public int mMinRightPadding;
    public int mBottomPadding;

    // chosen resources
    public MediaExtData.TextFont font;
    public MediaExtData.TextStyle textStyle;
    public MediaExtData.TextStyle styleOption;
    public MediaExtData.TextColor colorOption;
    public TypefaceInfo typefaceInfo;
    /**
     * Transient, so Gson and Java serialization skip it. fromJson sets it again, but only when
     * typefaceInfo is present; otherwise it stays null.
     */
    public transient Typeface typeface;

    /** A text shadow in pixels. */
    public static class Shadow implements Serializable {
        public float radius;
        public float dx;
        public float dy;
    }

    /** The same for the bilingual layout. */
    public static class ShadowConfig implements Serializable {
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;
    }

    /** Where the subtitle font comes from: 1 a system font by name, 2 a font file at path. */
    public static class TypefaceInfo implements Serializable {
        public int type;
        public String name;
        public String path;
        /** The font's id in the font library ("1" is the default font). */
        public String fontId;

        /** The Typeface it names; the default one when the file is missing or unreadable. */
        public static Typeface createTypeface(TypefaceInfo info) {
            if (info == null) {
                return Typeface.DEFAULT;
            }
            // A font file is used only for type 2 with a path to an existing file. If loading it
            // throws a RuntimeException, the default font is returned.
            if (info.type == 2 && !TextUtils.isEmpty(info.path) && new File(info.path).isFile()) {
                try {
                    return Typeface.createFromFile(info.path);
                } catch (RuntimeException e) {
                    return Typeface.DEFAULT;
                }
            }
            // Any other type, and a type 2 whose file is missing, falls through to the family name
            // when one is set.
            if (!TextUtils.isEmpty(info.name)) {
                return Typeface.create(info.name, Typeface.NORMAL);
            }
            return Typeface.DEFAULT;
        }
    }

    public static String toJson(SubTitleConfig config) {
        if (config == null) {
            return null;
        }
        // Gson leaves out null fields by default and never writes the transient typeface.
        return new Gson().toJson(config);
    }

    /** Reads what toJson wrote, with its Typeface rebuilt; null for empty or malformed text. */
    public static SubTitleConfig fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            SubTitleConfig config = new Gson().fromJson(json, SubTitleConfig.class);
            if (config != null && config.typefaceInfo != null) {
                config.typeface = TypefaceInfo.createTypeface(config.typefaceInfo);
            }
            return config;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * parse and parseBean read exactly as fromJson does, and beanToJson writes exactly as toJson
     * does.
     */
    public static SubTitleConfig parse(String json) {
        return fromJson(json);
    }

    public static String beanToJson(SubTitleConfig config) {
        return toJson(config);
    }

    public static SubTitleConfig parseBean(String json) {
        return fromJson(json);
    }
}
