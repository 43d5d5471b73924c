/*
 * Turns the data object of a suggestion response into a list of beans, one per object entry, with
 * every field read as text.
 */
package com.baidu.ugc.feature.music.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One search suggestion of the music and k-song search boxes, as musicsug/getkaraokesug send it:
 * data {"list": [{"name", "singer", "album", "tid", "highlightString"}]}.
 */
public class MusicSugBean {
    public String name;
    public String singer;
    public String album;
    public String tid;
    /** The name with the typed part marked up in HTML. */
    public String highlightString;

    /**
     * A missing or malformed "list" gives an empty list; non-object entries are skipped.
     */
    public static ArrayList<MusicSugBean> parseArray(JSONObject data) {
        ArrayList<MusicSugBean> list = new ArrayList<>();
        // A null data object is treated like a missing list, so callers always get a list, never
        // null.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MusicSugBean bean = new MusicSugBean();
            // optString is used for every key, so a missing field does not throw and the entry is
            // still added; a numeric tid is kept as its text.
            bean.name = item.optString("name");
            bean.singer = item.optString("singer");
            bean.album = item.optString("album");
            bean.tid = item.optString("tid");
            bean.highlightString = item.optString("highlightString");
            list.add(bean);
        }
        return list;
    }
}
