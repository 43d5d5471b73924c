/*
 * Carries an upload image with face boxes, angles, landmark points and resolution, converted to
 * and from JSON by Gson. Gson maps each field name straight to a JSON key, so renaming a field
 * changes the wire format.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class FamilyUploadImageData implements Serializable {

    public String src;
    public String imageBase64;
    public List<float[]> box;
    public List<float[]> angle;
    public List<List<float[]>> lm;
    public int[] resolution;

    /**
     * Returns null for an empty string and when Gson throws, after logging the exception.
     */
    public static FamilyUploadImageData parseInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        FamilyUploadImageData data = null;
        try {
            data = new Gson().fromJson(jsonStr, new TypeToken<FamilyUploadImageData>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns null for a null argument or when Gson throws.
     */
    public static String toJsonString(FamilyUploadImageData imageData) {
        if (imageData == null) {
            return null;
        }

        String ret = null;
        try {
            ret = new Gson().toJson(imageData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
