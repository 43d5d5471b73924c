/*
 * Parses a music result: parseList reads the list array and converts each object through
 * parseItem. Only name and highlight are stored.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicItem {
    public String name;
    public String highlight;

    /**
     * A missing or non-array list, or a non-object element, throws and makes the whole result null
     * rather than a partial list. Items are kept only for the first occurrence of each non-empty
     * name. Example: names "a", "", "a", "b" give two items, a and b.
     */
    public static ArrayList<MusicItem> parseList(JSONObject res) {
        ArrayList<MusicItem> items = new ArrayList<>();

        try {
            JSONArray array = res.getJSONArray("list");
            if (array != null && array.length() > 0) {
                Set<String> tids = new HashSet<>();

                for (int i = 0; i < array.length(); i++) {
                    MusicItem item = parseItem(array.getJSONObject(i));
                    if (item != null && !TextUtils.isEmpty(item.name)
                            && !tids.contains(item.name)) {
                        tids.add(item.name);
                        items.add(item);
                    }
                }
            }


        } catch (JSONException e) {
            return null;
        }
        return items;
    }

    public static MusicItem parseItem(JSONObject jsObj) {
        if (jsObj == null) {
            return null;
        }
        MusicItem item = new MusicItem();
        item.name = jsObj.optString("name");
        jsObj.optString("singer");
        jsObj.optString("album");
        jsObj.optString("tid");
        item.highlight = jsObj.optString("highlightString");
        return item;
    }
}
