/*
 * Holds one face-reshaping debug step and converts it to and from JSON. parse reads knead_type,
 * two point indices and a ratio, then reads distance fields only for the four distance-based types
 * and line bounds only for line_stretch. toJson writes the same keys under the same conditions. A
 * slider position, defaulting to 50, travels with the entity when withProgress is set, and toJson
 * folds its offset from 50 into the written ratio.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugFaceKneadEntity {

    public static final String TYPE_ONE_POINT_STRETCH = "one_point_stretch";
    public static final String TYPE_ONE_POINT_STRETCH_DISTANCE = "one_point_stretch_distance";
    public static final String TYPE_TWO_POINT_SYMMETRIC_STRETCH_DISTANCE = "two_point_symmetric_stretch_distance";
    public static final String TYPE_ONE_POINT_ROTATE = "one_point_rotate";
    public static final String TYPE_ONE_POINT_STRETCH_CENTER = "one_point_stretch_center";

    public static final String TYPE_LINE_STRETCH = "line_stretch";

    public String mType;
    public int mOriginIndex;
    public int mTargetIndex;
    public float mRatio;
    public float mDistanceOrigin;
    public float mDistanceTarget;

    public float mLineRight;
    public float mLineLeft;
    public float mLineMax;

    /**
     * Slider position where 50 is neutral and matches SEEK_BAR_DEFAULT_PROGRESS, so a fresh or
     * reset entity adds nothing to the ratio in toJson.
     */
    public int mCurrentProgress = 50;

    public void resetCurrentProgress(){
        mCurrentProgress = 50;
    }

    /**
     * US symbols keep the decimal separator a dot, so Float.valueOf in toJson can read the
     * formatted text back; "#.##" keeps at most two decimals and drops trailing zeros.
     */
    private static DecimalFormat mDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Returns null for null or empty text, and also for malformed JSON, because the parse
     * exception is caught and entity stays null.
     */
    public static DebugFaceKneadEntity parse(String json, boolean withProgress) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DebugFaceKneadEntity entity = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            entity = parse(jsonObject, withProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Missing keys fall back to the org.json defaults: empty type, index 0, ratio NaN from
     * optDouble, and 0 for distances and line values. current_progress is read only when
     * withProgress is true and the key exists; otherwise the default 50 stays.
     */
    public static DebugFaceKneadEntity parse(JSONObject jsonObject, boolean withProgress) {
        if (jsonObject == null) {
            return null;
        }

        DebugFaceKneadEntity entity = new DebugFaceKneadEntity();

        try {
            String type = jsonObject.optString("knead_type");
            entity.mType = type;

            entity.mOriginIndex = jsonObject.optInt("origin_index");
            entity.mTargetIndex = jsonObject.optInt("target_index");

            entity.mRatio = (float) jsonObject.optDouble("ratio");
            if (TextUtils.equals(type, TYPE_ONE_POINT_STRETCH_DISTANCE) ||
                    TextUtils.equals(type, TYPE_TWO_POINT_SYMMETRIC_STRETCH_DISTANCE) ||
                    TextUtils.equals(type, TYPE_ONE_POINT_STRETCH_CENTER) ||
                    TextUtils.equals(type, TYPE_LINE_STRETCH)) {
                // Distances are read as whole numbers, so a fractional value in the JSON is
                // truncated before it is stored as a float.
                entity.mDistanceOrigin = jsonObject.optInt("distance_origin");
                entity.mDistanceTarget = jsonObject.optInt("distance_target");
            }
            if (TextUtils.equals(type, TYPE_LINE_STRETCH)){
                entity.mLineRight = jsonObject.optInt("line_right");
                entity.mLineLeft = jsonObject.optInt("line_left");
                entity.mLineMax = jsonObject.optInt("line_max");
            }

            if (withProgress) {
                if (jsonObject.has("current_progress")) {
                    entity.mCurrentProgress = jsonObject.optInt("current_progress");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Returns null only for a null entity; otherwise returns a JSONObject, which may be partly
     * filled if a put fails.
     */
    public static JSONObject toJson(DebugFaceKneadEntity entity, boolean withProgress) {
        if (entity == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            String type = entity.mType;

            jsonObject.put("knead_type", type);

            jsonObject.put("origin_index", entity.mOriginIndex);
            jsonObject.put("target_index", entity.mTargetIndex);
            int current_progress = entity.mCurrentProgress;
            // 把比例数浮点数处理
            String mRatioFormate = mDecimalFormat.format(entity.mRatio);
            // Example: ratio 1.2 with progress 70 gives (70 - 50) / 100 + 1.2 = 1.4, written as
            // 1.4. Progress 30 gives 1.0, formatted as "1". At 50 the stored ratio is written
            // unchanged apart from rounding.
            if (current_progress != SEEK_BAR_DEFAULT_PROGRESS) {
                mRatioFormate = mDecimalFormat.format((current_progress - SEEK_BAR_DEFAULT_PROGRESS) / 100f + entity.mRatio);
            }
            jsonObject.put("ratio", Float.valueOf(mRatioFormate));

            if (TextUtils.equals(type, TYPE_ONE_POINT_STRETCH_DISTANCE) ||
                    TextUtils.equals(type, TYPE_TWO_POINT_SYMMETRIC_STRETCH_DISTANCE) ||
                    TextUtils.equals(type, TYPE_ONE_POINT_STRETCH_CENTER) ||
                    TextUtils.equals(type, TYPE_LINE_STRETCH)) {
                jsonObject.put("distance_origin", entity.mDistanceOrigin);
                jsonObject.put("distance_target", entity.mDistanceTarget);
            }
            if (TextUtils.equals(type, TYPE_LINE_STRETCH)){
                jsonObject.put("line_right", entity.mLineRight);
                jsonObject.put("line_left", entity.mLineLeft);
                jsonObject.put("line_max", entity.mLineMax);
            }

            if (withProgress) {
                // current_progress is left out at the default 50, so parsing the result leaves
                // that default in place.
                if (entity.mCurrentProgress != SEEK_BAR_DEFAULT_PROGRESS) {
                    jsonObject.put("current_progress", entity.mCurrentProgress);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static final int SEEK_BAR_DEFAULT_PROGRESS = 50;
}
