/*
 * Holds a singer and two song lists and converts them to a JSON string for the singer page. toJson
 * writes each song through MusicData.toJSON and nests the result as an object, and parse reads
 * each element back through MusicData.parse, so songs keep every field that toJSON writes. A null
 * list stays null both ways, while a null song inside a list is dropped.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A singer of the k-song pages with the songs listed under them. what carries the row's view type
 * as text. toJson/parse pass a singer to the singer page.
 */
public class SingerInfoBean implements Serializable {
    public String id;
    public String name;
    public String cover;
    public String what;
    public List<MusicData> music_list;
    public List<MusicData> musicDataList;

    public static String toJson(SingerInfoBean info) {
        if (info == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", info.id);
            jo.put("name", info.name);
            jo.put("cover", info.cover);
            jo.put("what", info.what);
            jo.put("music_list", toArray(info.music_list));
            jo.put("musicDataList", toArray(info.musicDataList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static SingerInfoBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            SingerInfoBean info = new SingerInfoBean();
            // isNull keeps an absent or JSON-null value as null instead of text, matching toJson,
            // where a null field leaves its key out.
            info.id = jo.isNull("id") ? null : jo.optString("id");
            info.name = jo.isNull("name") ? null : jo.optString("name");
            info.cover = jo.isNull("cover") ? null : jo.optString("cover");
            info.what = jo.isNull("what") ? null : jo.optString("what");
            info.music_list = fromArray(jo.optJSONArray("music_list"));
            info.musicDataList = fromArray(jo.optJSONArray("musicDataList"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONArray toArray(List<MusicData> list) throws JSONException {
        if (list == null) {
            // A null list gives a null array, which put leaves out, so parse reads it back as null
            // through optJSONArray.
            return null;
        }
        JSONArray array = new JSONArray();
        for (MusicData data : list) {
            String json = MusicData.toJSON(data);
            if (json != null) {
                // MusicData.toJSON returns a string, so it is parsed into an object here and
                // nested, rather than stored as quoted text.
                array.put(new JSONObject(json));
            }
        }
        return array;
    }

    private static List<MusicData> fromArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<MusicData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns the nested object back into JSON text for MusicData.parse; an
            // element that is not an object parses to null and is skipped.
            MusicData data = MusicData.parse(array.optString(i));
            if (data != null) {
                list.add(data);
            }
        }
        return list;
    }
}
