/*
 * Converts a JSON object string into plain Java collections by walking it recursively: toMap reads
 * each key and hands its value to convert, which recurses into objects and arrays. Any
 * JSONException, whether from parsing or from reading a nested value, returns an empty map rather
 * than a partial one.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON to Java collections.
 */
public class JsonUtils {

    /**
     * The object as a map (nested objects as maps, arrays as lists); an empty map for empty or
     * malformed JSON.
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<String, Object>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<String, Object>();
        }
    }

    static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(object.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // Arrays keep their order: [1, {"b": 2}] becomes a list holding 1 and a map with b
            // mapped to 2.
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL turns into a real null, so a key holding JSON null stays in the map with
        // a null value; numbers, strings and booleans pass through as org.json returned them.
        return value == JSONObject.NULL ? null : value;
    }
}
