/*
 * Holds a single record_arperf integer parsed from a JSON string, defaulting to 0.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class RecordPerfConfig {
    public int recordArperf = 0;
    /**
     * Empty input returns without changing the field. Parse errors are printed and ignored.
     */
    public void parseJson(String infoJson){
        try {
            if (TextUtils.isEmpty(infoJson)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(infoJson);
            recordArperf = jsonObject.optInt("record_arperf", 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
