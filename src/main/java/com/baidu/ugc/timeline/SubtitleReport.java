/*
 * Builds a JSON report string of the font, style and colour IDs used by subtitles or text items.
 * buildSubtitleReport reads one SubTitleConfig, and buildTextReport reads the text_font,
 * text_style and text_color ext fields of every MultiMediaData that has non-empty text. Each ID
 * set is serialized with JsonBridge.toJson and stored under typeface_id, pattern_id and colour_id.
 * A missing font or style ID falls back to "1", and an empty string is returned when no font or
 * style ID was collected or when serialization fails.
 */
package com.baidu.ugc.timeline;

import android.text.TextUtils;

import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 字幕报表
 */

public class SubtitleReport {
    /**
     * When textTyping is false or the config is null, both ID sets stay empty and the method
     * returns "".
     */
    public static String buildSubtitleReport(SubTitleConfig subTitleConfig, boolean textTyping) {
        String typefaceIDs = "";
        Set<String> sets = new HashSet<>();
        if (textTyping && subTitleConfig != null) {
            if (subTitleConfig.font != null && !TextUtils.isEmpty(subTitleConfig.font.id)) {
                sets.add(subTitleConfig.font.id);
            } else {
                // A missing font or font ID is recorded as "1", so an enabled config always yields
                // one font ID.
                sets.add("1");
            }
        }
        final String patternIDs;
        Set<String> styleSets = new HashSet<>();
        if (textTyping && subTitleConfig != null) {
            if (subTitleConfig.textStyle != null && !TextUtils.isEmpty(subTitleConfig.textStyle.id)) {
                styleSets.add(subTitleConfig.textStyle.id);
            } else {
                styleSets.add("1");
            }
        }
        final String colourIDs;
        Set<String> colorSets = new HashSet<>();
        // Colour is optional: with no textColor the colour set stays empty, yet the report is
        // still produced.
        if (textTyping && subTitleConfig != null && subTitleConfig.textColor != null) {
            colorSets.add(MediaExtData.TextColor.toJson(subTitleConfig.textColor).toString());
        }

        if (ListUtils.isEmptySet(sets) || ListUtils.isEmptySet(styleSets)) {
            return "";
        }
        try {
            JsonBridge jsonBridge = new JsonBridge();
            typefaceIDs = jsonBridge.toJson(sets);
            patternIDs = jsonBridge.toJson(styleSets);
            colourIDs = jsonBridge.toJson(colorSets);
            // Guards against JsonBridge returning an empty string for the font or style set.
            if (TextUtils.isEmpty(typefaceIDs) || TextUtils.isEmpty(patternIDs)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            // The serialized sets go in as string values, so the outer JSON holds them as escaped
            // strings rather than nested arrays.
            jsonObject.put("typeface_id", typefaceIDs);
            jsonObject.put("pattern_id", patternIDs);
            jsonObject.put("colour_id", colourIDs);
            String result = jsonObject.toString();
            Logger.error("subtitle_report: " + result);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Font and style sets are de-duplicated across all text items, so two items with the same font
     * ID contribute it once.
     */
    public static String buildTextReport(List<MultiMediaData> dataList) {
        Set<String> fontIds = new HashSet<>();
        Set<String> styleIds = new HashSet<>();
        String styleIDs;
        String typeIDs;
        Set<String> textColorIds = new HashSet<>();
        String colourIDs;

        if (!ListUtils.isEmptyList(dataList)) {
            // One try covers the whole loop: malformed JSON in any item's text_font or text_style
            // stops the loop, and the report is built from the IDs gathered before that item.
            try {
                for (MultiMediaData mediaData : dataList) {
                    String text = mediaData.getExt("text");
                    // Items without text contribute nothing, so a list with no text items ends in
                    // "".
                    if (!TextUtils.isEmpty(text)) {
                        String textFont = mediaData.getExt("text_font");
                        if (!TextUtils.isEmpty(textFont)) {
                            JSONObject font = new JSONObject(textFont);
                            MediaExtData.TextFont textFontResult = MediaExtData.TextFont.fromJson(font);
                            if (textFontResult != null && !TextUtils.isEmpty(textFontResult.id)) {
                                fontIds.add(textFontResult.id);
                            } else {
                                fontIds.add("1");
                            }
                        } else {
                            fontIds.add("1");
                        }
                        String textStyle = mediaData.getExt("text_style");
                        if (!TextUtils.isEmpty(textStyle)) {
                            JSONObject style = new JSONObject(textStyle);
                            MediaExtData.TextStyle textStyleResult = MediaExtData.TextStyle.fromJson(style);
                            if (textStyleResult != null && !TextUtils.isEmpty(textStyleResult.id)) {
                                styleIds.add(textStyleResult.id);
                            } else {
                                styleIds.add("1");
                            }
                        } else {
                            styleIds.add("1");
                        }
                        String textColor = mediaData.getExt("text_color");
                        if (!TextUtils.isEmpty(textColor)) {
                            // The raw ext string is added as-is, unlike buildSubtitleReport, which
                            // serializes the colour through TextColor.toJson.
                            textColorIds.add(textColor);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both sets are filled together for each text item, so either is empty only when no item
        // had text or the first text item failed while parsing its font.
        if (ListUtils.isEmptySet(fontIds) || ListUtils.isEmptySet(styleIds)) {
            return "";
        }
        try {
            JsonBridge jsonBridge = new JsonBridge();
            typeIDs = jsonBridge.toJson(fontIds);
            styleIDs = jsonBridge.toJson(styleIds);
            colourIDs = jsonBridge.toJson(textColorIds);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("typeface_id", typeIDs);
            jsonObject.put("pattern_id", styleIDs);
            jsonObject.put("colour_id", colourIDs);
            String result = jsonObject.toString();
            Logger.error("subtitle_report(text): " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when serialization or JSON building threw.
        return "";
    }
}
