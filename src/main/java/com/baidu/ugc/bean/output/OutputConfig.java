/*
 * Carries output width, height and bit rate, and converts them to and from JSON using the same
 * three keys in both directions.
 */
package com.baidu.ugc.bean.output;

import android.text.TextUtils;

import com.baidu.ugc.l0.e.lifecycle.EditConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OutputConfig {
    public int outWidth;
    public int outHeight;
    public int outBitRate;

    public boolean parse(String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            // Missing keys fall back to the EditConfig default size and a bit rate of 0. Malformed
            // JSON throws in the constructor before any field is set, so the previous values stay.
            outWidth = jsonObject.optInt("outWidth", EditConfig.defaultWidth);
            outHeight = jsonObject.optInt("outHeight", EditConfig.defaultHeight);
            outBitRate = jsonObject.optInt("outBitRate", 0);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outWidth", this.outWidth);
            jsonObject.put("outHeight", this.outHeight);
            jsonObject.put("outBitRate", this.outBitRate);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
