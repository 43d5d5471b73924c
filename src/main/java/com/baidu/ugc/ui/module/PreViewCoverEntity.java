/*
 * Holds the cover-editing options described in JSON: a list of text styles and a list of fonts.
 * Each nested class has a static parse that reads its fields with optString or optInt, and a
 * static toJson that writes them back under the keys it reads. The outer parse and toJson
 * therefore recurse from each style entry into its text, stroke, shadow and background parts. When
 * the input holds an item that is not a JSON object, the parsers skip it. If an exception is
 * raised, they catch it and return the partly filled entity. Fonts also carry a lazily computed
 * local file whose name derives from the download URL, and isLoaded uses that file to tell whether
 * the font is already present.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.Md5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both lists stay null, not empty, when the JSON lacks the key or holds an empty array, so readers
 * must check for null before iterating.
 */
public class PreViewCoverEntity {
    public List<CoverStyleEntity> mCoverStyleList;
    public List<CoverFontEntity> mCoverFontList;

    /**
     * Always returns a new entity, even for null input: jsonObject.has then throws a
     * NullPointerException, the catch swallows it, and both lists stay null. An array entry that
     * is not an object is dropped by optJSONObject. For example, a style array holding one object
     * and the number 7 yields a one-element style list, and a missing font key leaves the font
     * list null.
     */
    public static PreViewCoverEntity parse(final JSONObject jsonObject) {
        PreViewCoverEntity entity = new PreViewCoverEntity();
        try {
            if (jsonObject.has("style")) {
                JSONArray array = jsonObject.optJSONArray("style");
                if (array != null && array.length() > 0) {
                    entity.mCoverStyleList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject styleJson = array.optJSONObject(i);
                        if (styleJson != null) {
                            CoverStyleEntity styleEntity = CoverStyleEntity.parse(styleJson);
                            if (styleEntity != null) {
                                entity.mCoverStyleList.add(styleEntity);
                            }
                        }
                    }
                }
            }
            // If an exception is raised in the style block, control jumps to the catch, so the
            // fonts are then not read at all.
            if (jsonObject.has("font")) {
                JSONArray array = jsonObject.optJSONArray("font");
                if (array != null && array.length() > 0) {
                    entity.mCoverFontList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject fontJson = array.optJSONObject(i);
                        if (fontJson != null) {
                            CoverFontEntity fontEntity = CoverFontEntity.parse(fontJson);
                            if (fontEntity != null) {
                                entity.mCoverFontList.add(fontEntity);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * A null or empty list produces no key at all, so parsing the output gives null lists again.
     * An entity with both lists empty becomes an empty JSON object. Returns null only for a null
     * entity.
     */
    public static JSONObject toJson(final PreViewCoverEntity entity) {
        if (entity == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (entity.mCoverStyleList != null && entity.mCoverStyleList.size() > 0) {
                JSONArray array = new JSONArray();
                for (CoverStyleEntity styleEntity : entity.mCoverStyleList) {
                    JSONObject styleJson = CoverStyleEntity.toJson(styleEntity);
                    array.put(styleJson);
                }
                jsonObject.put("style", array);
            }

            if (entity.mCoverFontList != null && entity.mCoverFontList.size() > 0) {
                JSONArray array = new JSONArray();
                for (CoverFontEntity fontEntity : entity.mCoverFontList) {
                    JSONObject fontJson = CoverFontEntity.toJson(fontEntity);
                    array.put(fontJson);
                }
                jsonObject.put("font", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * One text style: an id, a display name, an icon and a layout type, plus optional lists of
     * text, stroke and shadow settings and a single background.
     */
    public static class CoverStyleEntity {
        // 样式id
        public String mId;
        // 样式名称
        public String mName;
        // 样式icon
        public String mIconUrl;
        // 排版样式: 0-横竖都没有 1-横排 2-竖排
        public String mTextType = TEXT_TYPE_NONE;
        // 文字信息
        public List<CoverStyleTextInfoEntity> mTextInfoList;
        // 描边信息
        public List<CoverStyleStrokeInfoEntity> mStrokeInfoList;
        // 阴影信息
        public List<CoverStyleShadowInfoEntity> mShadowInfoList;
        // 背景信息
        public CoverStyleBackgroudInfoEntity mBackgroudInfoEntity;
        /**
         * These are the values mTextType is compared against. parse overwrites the field with
         * optString's result, so the initial TEXT_TYPE_NONE holds only for entities built in code.
         */
        public static final String TEXT_TYPE_NONE = "0";
        public static final String TEXT_TYPE_HORIZONTAL = "1";
        public static final String TEXT_TYPE_VERTICAL = "2";

        /**
         * Returns null only for null input. Scalars use optString, so missing keys do not throw.
         * Each of the three list keys follows the same pattern as the outer parse: the list is
         * created only for a non-empty array, and entries that are not objects are skipped.
         */
        public static CoverStyleEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverStyleEntity entity = new CoverStyleEntity();
            try {
                entity.mId = jsonObject.optString("id");
                entity.mName = jsonObject.optString("name");
                entity.mIconUrl = jsonObject.optString("icon_url");
                entity.mTextType = jsonObject.optString("text_type");
                if (jsonObject.has("text_infos")) {
                    JSONArray array = jsonObject.optJSONArray("text_infos");
                    if (array != null && array.length() > 0) {
                        entity.mTextInfoList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject infoJson = array.optJSONObject(i);
                            if (infoJson != null) {
                                CoverStyleTextInfoEntity infoEntity = CoverStyleTextInfoEntity.parse(infoJson);
                                if (infoEntity != null) {
                                    entity.mTextInfoList.add(infoEntity);
                                }
                            }
                        }
                    }
                }

                if (jsonObject.has("stroke_infos")) {
                    JSONArray array = jsonObject.optJSONArray("stroke_infos");
                    if (array != null && array.length() > 0) {
                        entity.mStrokeInfoList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject infoJson = array.optJSONObject(i);
                            if (infoJson != null) {
                                CoverStyleStrokeInfoEntity infoEntity =
                                        CoverStyleStrokeInfoEntity.parse(infoJson);
                                if (infoEntity != null) {
                                    entity.mStrokeInfoList.add(infoEntity);
                                }
                            }
                        }
                    }
                }

                if (jsonObject.has("shadow_infos")) {
                    JSONArray array = jsonObject.optJSONArray("shadow_infos");
                    if (array != null && array.length() > 0) {
                        entity.mShadowInfoList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject infoJson = array.optJSONObject(i);
                            if (infoJson != null) {
                                CoverStyleShadowInfoEntity infoEntity =
                                        CoverStyleShadowInfoEntity.parse(infoJson);
                                if (infoEntity != null) {
                                    entity.mShadowInfoList.add(infoEntity);
                                }
                            }
                        }
                    }
                }

                // An absent key leaves the background null. If the key holds something other than
                // an object, optJSONObject yields null and the nested parse returns null as well.
                if (jsonObject.has("background_infos")) {
                    JSONObject backgroundJson = jsonObject.optJSONObject("background_infos");
                    entity.mBackgroudInfoEntity =
                            CoverStyleBackgroudInfoEntity.parse(backgroundJson);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        /**
         * Scalars are always put. JSONObject.put with a null value removes the key, so a null
         * field leaves no entry rather than a JSON null. The three lists are written only when
         * non-empty, mirroring parse.
         */
        public static JSONObject toJson(CoverStyleEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", entity.mId);
                jsonObject.put("name", entity.mName);
                jsonObject.put("icon_url", entity.mIconUrl);
                jsonObject.put("text_type", entity.mTextType);

                if (entity.mTextInfoList != null && entity.mTextInfoList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (CoverStyleTextInfoEntity textEntity : entity.mTextInfoList) {
                        JSONObject textJson = CoverStyleTextInfoEntity.toJson(textEntity);
                        array.put(textJson);
                    }
                    jsonObject.put("text_infos", array);
                }

                if (entity.mStrokeInfoList != null && entity.mStrokeInfoList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (CoverStyleStrokeInfoEntity strokeEntity : entity.mStrokeInfoList) {
                        JSONObject strokeJson = CoverStyleStrokeInfoEntity.toJson(strokeEntity);
                        array.put(strokeJson);
                    }
                    jsonObject.put("stroke_infos", array);
                }

                if (entity.mShadowInfoList != null && entity.mShadowInfoList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (CoverStyleShadowInfoEntity shadowEntity : entity.mShadowInfoList) {
                        JSONObject shadowJson = CoverStyleShadowInfoEntity.toJson(shadowEntity);
                        array.put(shadowJson);
                    }
                    jsonObject.put("shadow_infos", array);
                }

                // The background is written unconditionally. When it is null, its toJson returns
                // null and put drops the key, so parsing the result restores a null background.
                JSONObject backgroudJson =
                        CoverStyleBackgroudInfoEntity.toJson(entity.mBackgroudInfoEntity);
                jsonObject.put("background_infos", backgroudJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * A downloadable font whose local copy lives in the cover font directory. mSourceFile caches
     * that path once it is first computed.
     */
    public static class CoverFontEntity {
        public String mId;
        public String mName;
        public String mIconUrl;
        public String mDownloadUrl;
        /**
         * Kept as the raw integer from JSON. isDefault turns it into a boolean, with only 1
         * counting as default.
         */
        private int mIsDefault = 0;
        /**
         * Filled on the first getSourceFile call and never recomputed, so changing mDownloadUrl
         * afterwards does not change the file path.
         */
        public File mSourceFile = null;

        public static CoverFontEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverFontEntity entity = new CoverFontEntity();
            try {
                entity.mId = jsonObject.optString("id");
                entity.mName = jsonObject.optString("name");
                entity.mIconUrl = jsonObject.optString("icon_url");
                entity.mDownloadUrl = jsonObject.optString("download_url");
                // optInt returns 0 for a missing key or a non-numeric value, so such a font is not
                // treated as default.
                entity.mIsDefault = jsonObject.optInt("is_default");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        /**
         * Writes the same five keys parse reads, so parsing the output gives back an equal entity
         * apart from the cached source file.
         */
        public static JSONObject toJson(CoverFontEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", entity.mId);
                jsonObject.put("name", entity.mName);
                jsonObject.put("icon_url", entity.mIconUrl);
                jsonObject.put("download_url", entity.mDownloadUrl);
                jsonObject.put("is_default", entity.mIsDefault);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Any URL that contains ".otf" anywhere, for example one ending in "a.otf?v=1", gives
         * ".otf". Every other URL, including one with an unknown extension, falls back to ".ttf".
         * parse fills mDownloadUrl through optString, which does not give null.
         */
        public String getSuffix() {
            if (mDownloadUrl.contains(".otf")) {
                return ".otf";
            } else {
                return ".ttf";
            }
        }

        /**
         * The file name is Md5.toMd5 of the download URL followed by the suffix. For example, a
         * URL containing ".otf" maps to a file named by that hash plus ".otf" inside
         * UgcFileManager.getCoverFontDir().
         */
        public File getSourceFile() {
            if (mSourceFile == null) {
                mSourceFile = new File(UgcFileManager.getCoverFontDir(), Md5.toMd5(mDownloadUrl) + getSuffix());
            }
            return mSourceFile;
        }

        /**
         * Only checks that the file exists on disk. Its size and content are not looked at.
         */
        public boolean isLoaded() {
            if (getSourceFile() != null
                    && getSourceFile().exists()) {
                return true;
            }
            return false;
        }

        public boolean isDefault() {
            return mIsDefault == 1;
        }
    }

    /**
     * Colour and alpha are kept as raw strings, with no parsing or range check, under the keys
     * color and alpha.
     */
    public static class CoverStyleTextInfoEntity {
        // 文字颜色
        public String mTextColor;
        // 文字透明度
        public String mTextAlpha;

        /**
         * Returns null only for null input. Missing keys are read through optString and do not
         * throw.
         */
        public static CoverStyleTextInfoEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverStyleTextInfoEntity entity = new CoverStyleTextInfoEntity();
            try {
                entity.mTextColor = jsonObject.optString("color");
                entity.mTextAlpha = jsonObject.optString("alpha");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        /**
         * Returns null for a null entity. Otherwise it writes the two strings under the keys parse
         * reads.
         */
        public static JSONObject toJson(CoverStyleTextInfoEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("color", entity.mTextColor);
                jsonObject.put("alpha", entity.mTextAlpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Stroke colour, alpha and width are kept as raw strings under the keys color, alpha and
     * width, and none of them is validated.
     */
    public static class CoverStyleStrokeInfoEntity {
        // 描边颜色
        public String mStrokeColor;
        // 描边透明度
        public String mStrokeAlpha;
        // 描边宽度
        public String mStrokeWidth;

        /**
         * Returns null only for null input. Every field is read with optString, so a partial
         * object still yields an entity.
         */
        public static CoverStyleStrokeInfoEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverStyleStrokeInfoEntity entity = new CoverStyleStrokeInfoEntity();
            try {
                entity.mStrokeColor = jsonObject.optString("color");
                entity.mStrokeAlpha = jsonObject.optString("alpha");
                entity.mStrokeWidth = jsonObject.optString("width");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        public static JSONObject toJson(CoverStyleStrokeInfoEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("color", entity.mStrokeColor);
                jsonObject.put("alpha", entity.mStrokeAlpha);
                jsonObject.put("width", entity.mStrokeWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * parse and toJson cover the colour, alpha, x and y offsets and blur under the keys color,
     * alpha, offset_x, offset_y and blur. All values stay as raw strings.
     */
    public static class CoverStyleShadowInfoEntity {
        // 阴影颜色
        public String mShadowColor;
        // 阴影透明度
        public String mShadowAlpha;
        // 阴影x偏移
        public String mShadowOffsetX;
        // 阴影y偏移
        public String mShadowOffsetY;
        // 阴影模糊
        public String mShadowBlur;
        // 阴影宽度
        public String mShadowWidth;

        /**
         * Returns null only for null input. Any of the five keys may be missing without an
         * exception.
         */
        public static CoverStyleShadowInfoEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverStyleShadowInfoEntity entity = new CoverStyleShadowInfoEntity();
            try {
                entity.mShadowColor = jsonObject.optString("color");
                entity.mShadowAlpha = jsonObject.optString("alpha");
                entity.mShadowOffsetX = jsonObject.optString("offset_x");
                entity.mShadowOffsetY = jsonObject.optString("offset_y");
                entity.mShadowBlur = jsonObject.optString("blur");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        public static JSONObject toJson(CoverStyleShadowInfoEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("color", entity.mShadowColor);
                jsonObject.put("alpha", entity.mShadowAlpha);
                jsonObject.put("offset_x", entity.mShadowOffsetX);
                jsonObject.put("offset_y", entity.mShadowOffsetY);
                jsonObject.put("blur", entity.mShadowBlur);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * The background of a style uses the same color and alpha keys as the text info.
     */
    public static class CoverStyleBackgroudInfoEntity {
        public String mBackgroudColor;
        public String mBackgroudAlpha;

        /**
         * Returns null for null input, which is also what a style's background_infos that is not
         * an object leads to.
         */
        public static CoverStyleBackgroudInfoEntity parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoverStyleBackgroudInfoEntity entity = new CoverStyleBackgroudInfoEntity();
            try {
                entity.mBackgroudColor = jsonObject.optString("color");
                entity.mBackgroudAlpha = jsonObject.optString("alpha");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        /**
         * Returns null for a null entity, which makes CoverStyleEntity.toJson omit the
         * background_infos key entirely.
         */
        public static JSONObject toJson(CoverStyleBackgroudInfoEntity entity) {
            if (entity == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("color", entity.mBackgroudColor);
                jsonObject.put("alpha", entity.mBackgroudAlpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

}
