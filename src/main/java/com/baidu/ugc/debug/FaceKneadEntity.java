/*
 * Holds one face-reshaping adjustment parsed from JSON and writes it back, turning the slider
 * value in currentProgress into an offset on the base ratio. fromJson and toJson read and write
 * the same keys. Distance fields are used only for the four stretch types, and line bounds only
 * for line_stretch. When the progress flag is set, progress is left out of the JSON while it sits
 * at 50, so a saved and reloaded entity returns to the same value.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceKneadEntity {

    public String kneadType;
    public int originIndex;
    public int targetIndex;
    public float ratio;

    public float distanceOrigin;
    public float distanceTarget;

    public float lineRight;
    public float lineLeft;
    public float lineMax;

    /**
     * 50 is the neutral slider position: it adds no offset to ratio when the entity is written.
     */
    public int currentProgress = 50;

    /**
     * Locale.US forces a dot as the decimal separator, so the Float.valueOf parse in toJson also
     * works where the default locale uses a comma.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    public static FaceKneadEntity fromJson(JSONObject jsonObject, boolean readProgress) {
        if (jsonObject == null) {
            return null;
        }
        FaceKneadEntity entity = new FaceKneadEntity();
        try {
            entity.kneadType = jsonObject.optString("knead_type");
            entity.originIndex = jsonObject.optInt("origin_index");
            entity.targetIndex = jsonObject.optInt("target_index");
            // The opt getters do not throw on missing keys: optDouble gives NaN and optInt gives
            // 0.
            entity.ratio = (float) jsonObject.optDouble("ratio");

            if (TextUtils.equals(entity.kneadType, "one_point_stretch_distance")
                    || TextUtils.equals(entity.kneadType, "two_point_symmetric_stretch_distance")
                    || TextUtils.equals(entity.kneadType, "one_point_stretch_center")
                    || TextUtils.equals(entity.kneadType, "line_stretch")) {
                // Read with optInt, so fractional distances in the JSON are cut to whole numbers
                // before being stored as floats.
                entity.distanceOrigin = jsonObject.optInt("distance_origin");
                entity.distanceTarget = jsonObject.optInt("distance_target");
            }

            if (TextUtils.equals(entity.kneadType, "line_stretch")) {
                entity.lineRight = jsonObject.optInt("line_right");
                entity.lineLeft = jsonObject.optInt("line_left");
                entity.lineMax = jsonObject.optInt("line_max");
            }

            // Without readProgress or without the key, currentProgress keeps its default of 50.
            if (readProgress && jsonObject.has("current_progress")) {
                entity.currentProgress = jsonObject.optInt("current_progress");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public void resetProgress() {
        currentProgress = 50;
    }

    public static JSONObject toJson(FaceKneadEntity entity, boolean progress) {
        if (entity == null) {
            return null;
        }

        JSONObject knead = new JSONObject();
        try {
            String type = entity.kneadType;
            knead.put("knead_type", type);
            knead.put("origin_index", entity.originIndex);
            knead.put("target_index", entity.targetIndex);

            // Progress maps to an offset of (progress - 50) / 100 on ratio. For example, ratio 1.2
            // at progress 80 gives 1.2 + 0.3 = 1.5, and at progress 0 it gives 0.7.
            float ratio = (entity.currentProgress - 50) / 100.0F + entity.ratio;
            int currentProgress = entity.currentProgress;
            String ratioStr = decimalFormat.format(entity.ratio);
            // The value is rounded to at most two decimals through the formatter and parsed back,
            // so it is stored as a Float, not a string.
            knead.put("ratio", Float.valueOf(currentProgress == 50 ? ratioStr : decimalFormat.format(ratio)));

            if (TextUtils.equals(type, "one_point_stretch_distance")
                    || TextUtils.equals(type, "two_point_symmetric_stretch_distance")
                    || TextUtils.equals(type, "one_point_stretch_center")
                    || TextUtils.equals(type, "line_stretch")) {
                knead.put("distance_origin", entity.distanceOrigin);
                knead.put("distance_target", entity.distanceTarget);
            }

            if (TextUtils.equals(type, "line_stretch")) {
                knead.put("line_right", entity.lineRight);
                knead.put("line_left", entity.lineLeft);
                knead.put("line_max", entity.lineMax);
            }

            // Leaving out the neutral 50 makes the output match an untouched entity; fromJson then
            // restores 50 by default.
            if (progress && entity.currentProgress != 50) {
                knead.put("current_progress", entity.currentProgress);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return knead;
    }
}
