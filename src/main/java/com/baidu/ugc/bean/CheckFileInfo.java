/*
 * Holds a file's name, size and count and converts them to JSON, singly or as a JSON array string.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFileInfo implements Serializable {
    public String fileName;
    public double fileSize;
    public int fileCount;

    /**
     * Returns false only for an empty string; a malformed string is logged and still returns true,
     * with the fields keeping their earlier values.
     */
    public boolean parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            fileName = json.optString("name");
            fileSize = json.optDouble("size");
            fileCount = json.optInt("count");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("name", fileName);
            json.put("size", fileSize);
            json.put("count", fileCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Converts each element through toJson in list order; an empty list gives "[]".
     */
    public static String toArrayJsonStr(ArrayList<CheckFileInfo> arrayList) {

        JSONArray jarray = new JSONArray();

        for (CheckFileInfo infoElem : arrayList) {
            JSONObject json = infoElem.toJson();
            jarray.put(json);
        }

        return jarray.toString();
    }

}
