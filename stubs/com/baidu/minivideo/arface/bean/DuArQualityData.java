package com.baidu.minivideo.arface.bean;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.DuArQualityData: the picture-quality
// settings (skin, sharpness, brightness, contrast, saturation, tone curves) and their defaults.
public class DuArQualityData {
    public static float sIntensitywhiteDefault = 0.5f;
    public static float sIntensitySmoothDefault = 0.5f;
    public static float sIntensitySharpnessDefault = 0f;
    public static float sIntensityBrightnessDefault = 0f;
    public static float sIntensityContrastDefault = 0f;
    public static float sIntensitySaturationDefault = 0f;
    public static float sIntensityCurvesDefault = 0f;
    public static List<List<Point>> sAllCurvesDefault = ArFaceDefaults.identityCurves();

    public float mIntensitywhite = sIntensitywhiteDefault;
    public float mIntensitySmooth = sIntensitySmoothDefault;
    public float mMaleIntensitywhite = sIntensitywhiteDefault;
    public float mMaleIntensitySmooth = sIntensitySmoothDefault;
    public float mIntensitySharpness = sIntensitySharpnessDefault;
    public float mIntensityBrightness = sIntensityBrightnessDefault;
    public float mIntensityContrast = sIntensityContrastDefault;
    public float mIntensitySaturation = sIntensitySaturationDefault;
    public float mIntensityCurves = sIntensityCurvesDefault;
    public List<Point> mComCurves;
    public List<Point> mRedCurves;
    public List<Point> mGreenCurves;
    public List<Point> mBlueCurves;

    /** The settings as a JSON object text; null for null. */
    public static String qualityToJson(DuArQualityData data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("whiten", (double) data.mIntensitywhite);
            json.put("smooth", (double) data.mIntensitySmooth);
            json.put("maleWhiten", (double) data.mMaleIntensitywhite);
            json.put("maleSmooth", (double) data.mMaleIntensitySmooth);
            json.put("sharpness", (double) data.mIntensitySharpness);
            json.put("brightness", (double) data.mIntensityBrightness);
            json.put("contrast", (double) data.mIntensityContrast);
            json.put("saturation", (double) data.mIntensitySaturation);
            json.put("curveIntensity", (double) data.mIntensityCurves);
            json.put("comCurves", curve(data.mComCurves));
            json.put("redCurves", curve(data.mRedCurves));
            json.put("greenCurves", curve(data.mGreenCurves));
            json.put("blueCurves", curve(data.mBlueCurves));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray curve(List<Point> points) throws JSONException {
        JSONArray arr = new JSONArray();
        if (points != null) {
            for (Point p : points) {
                arr.put(new JSONArray().put(p.x).put(p.y));
            }
        }
        return arr;
    }
}
