/*
 * A single static helper turns the JSON array under a given key into MusicData beans and leaves
 * the reading of each item to MusicData.parseNetBean.
 */
package com.baidu.ugc.capture.parser;

import com.baidu.ugc.bean.MusicData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the lists of the capture screen's server answers into their beans. */
public class ResponseParser {

    /**
     * The music items under data's array key, each read as a network music bean; items that are
     * not objects are skipped. An empty list when data or the array is missing.
     */
    public static List<MusicData> parseMusicList(JSONObject data, String key) {
        List<MusicData> list = new ArrayList<>();
        // optJSONArray returns null both for a missing key and for a value that is not an array,
        // so both cases end in the empty list.
        JSONArray array = data == null ? null : data.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an item that is not an object. Any null from
            // parseNetBean is left out of the list, so the list may be shorter than the array.
            MusicData music = MusicData.parseNetBean(array.optJSONObject(i));
            if (music != null) {
                list.add(music);
            }
        }
        return list;
    }
}
