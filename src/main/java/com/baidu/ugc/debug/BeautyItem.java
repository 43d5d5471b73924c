/*
 * Holds one debug beauty entry (name, value and a points string) and converts it to and from a
 * JSON object with the keys name, value and points, as BeautyManager does for its saved list.
 */
package com.baidu.ugc.debug;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyItem {
    public String name;//名字
    public String value;//美颜的值
    public String points;//美颜的点位

    /**
     * Null input gives null, and optString turns any missing key into an empty string.
     */
    public static BeautyItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        BeautyItem bItem = new BeautyItem();
        try {
            bItem.name = json.optString("name");
            bItem.value = json.optString("value");
            bItem.points = json.optString("points");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bItem;
    }

    public BeautyItem(){

    }
    /**
     * Leaves points null, so toJson leaves that key out and a later fromJson reads it back as an
     * empty string.
     */
    public BeautyItem(String name,String value){
        this.name = name;
        this.value = value;
    }
    public static JSONObject toJson(BeautyItem bItem) {
        if (bItem == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", bItem.name);
            json.put("value", bItem.value);
            json.put("points", bItem.points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
