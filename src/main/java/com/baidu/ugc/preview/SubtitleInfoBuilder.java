/*
 * Builds a JSON summary of the fonts and styles used by subtitles and by text items in the media
 * list. Ids are gathered into sets, so duplicates collapse and order is not kept, and a missing id
 * counts as "1". subtitle_type is 3 for subtitles plus a non-empty list, 2 for the list alone and
 * 1 for subtitles alone. With neither, the method returns null. Both sets are serialized by
 * JsonBridge and stored as strings inside the outer object.
 */
package com.baidu.ugc.preview;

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
 * 字幕信息构建
 *
 */
public class SubtitleInfoBuilder {
    /**
     * Returns null when the type is 0, when either serialized set is empty, or on any exception
     * while building the JSON.
     */
    public static String buildSubtitleInfo(SubTitleConfig subTitleConfig, boolean hasSubTitle,
                                           List<MultiMediaData> multiMediaDataList) {
        int subTitleType = 0;
        //字幕字体
        Set<String> font_ids = new HashSet<>();
        // Subtitles add one font id only when hasSubTitle is true and a config is given;
        // hasSubTitle with a null config adds nothing here but still counts toward the type.
        if (hasSubTitle && subTitleConfig != null) {
            if (subTitleConfig.typefaceInfo != null && !TextUtils.isEmpty
                    (subTitleConfig.typefaceInfo.fontId)) {
                font_ids.add(subTitleConfig.typefaceInfo.fontId);
            } else {
                // 没有字体id时默认为1
                font_ids.add("1");
            }
        }
        //图文字体
        if (!ListUtils.isEmptyList(multiMediaDataList)) {
            // The try wraps the whole loop, so a text_font that is not valid JSON ends the loop.
            // Later items add no font ids, but ids already gathered are kept.
            try {
                for (MultiMediaData data : multiMediaDataList) {
                    // Items without a "text" extra add no font id at all, not even the default.
                    if (TextUtils.isEmpty(data.getExt("text"))) {
                        continue;
                    }
                    String extTint = data.getExt("text_font");
                    if (!TextUtils.isEmpty(extTint)) {
                        //获取保存的配置
                        JSONObject fontJson = new JSONObject(extTint);
                        MediaExtData.TextFont textFont = MediaExtData.TextFont.fromJson
                                (fontJson);
                        if (textFont != null && !TextUtils.isEmpty(textFont.fontId)) {
                            font_ids.add(textFont.fontId);
                        } else {
                            font_ids.add("1");
                        }
                    } else {
                        font_ids.add("1");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //字幕字体样式
        Set<String> style_ids = new HashSet<>();
        if (hasSubTitle && subTitleConfig != null) {
            if (subTitleConfig.textStyle != null && !TextUtils
                    .isEmpty(subTitleConfig.textStyle.styleId)) {
                style_ids.add(subTitleConfig.textStyle.styleId);
            } else {
                style_ids.add("1");
            }
        }
        //图文字体样式
        if (!ListUtils.isEmptyList(multiMediaDataList)) {
            List<String> styles = MultiMediaData.getExtList(multiMediaDataList, "text_style");
            if (styles != null && !ListUtils.isEmptyList(styles)) {
                try {
                    // As with fonts, one unparsable style stops the loop and keeps the ids
                    // gathered so far.
                    for (String style : styles) {
                        //获取保存的配置 类型
                        JSONObject styleJson = new JSONObject(style);
                        MediaExtData.TextStyle textStyle = MediaExtData.TextStyle.fromJson
                                (styleJson);
                        if (textStyle != null && !TextUtils.isEmpty(textStyle.styleId)) {
                            style_ids.add(textStyle.styleId);
                        } else {
                            style_ids.add("1");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //最终状态
        if (hasSubTitle && !ListUtils.isEmptyList(multiMediaDataList)) {
            // For example, hasSubTitle true with two media items gives 3. hasSubTitle false with a
            // non-empty list gives 2 even if no item has text.
            subTitleType = 3;
        } else if (!ListUtils.isEmptyList(multiMediaDataList)) {
            subTitleType = 2;
        } else if (hasSubTitle) {
            subTitleType = 1;
        } else {
            subTitleType = 0;
        }
        if (subTitleType == 0) {
            return null;
        }
        try {
            JsonBridge jsonBridge = new JsonBridge();
            String font_idsStr = jsonBridge.toJson(font_ids);
            String style_idsStr = jsonBridge.toJson(style_ids);
            String result = null;
            // Both serialized sets must be non-empty, or the result stays null.
            if (!TextUtils.isEmpty(font_idsStr) && !TextUtils.isEmpty(style_idsStr)) {
                JSONObject subTitleInfo = new JSONObject();
                subTitleInfo.put("subtitle_type", subTitleType);
                subTitleInfo.put("font_ids", font_idsStr);
                subTitleInfo.put("style_ids", style_idsStr);
                result = subTitleInfo.toString();
                Logger.d("subtitle_info: " + result);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
