/*
 * Holds one makeup list, groups of beauty configs plus a start position and version, and converts
 * it to and from JSON shaped as {"position": n, "data": [...]}; toJson leaves verCode out, so
 * owners set it themselves.
 */
package com.baidu.ugc.ar.duar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectData {

    public List<DuBeautyGroupEntity> configs = new ArrayList<>();
    public int position = 0;
    public int verCode; // 同 MakeupList 的 verCode

    public boolean hasConfigs() {
        return configs != null && configs.size() > 0;
    }

    /**
     * An array with zero or one element returns false and leaves configs as they were. Otherwise
     * configs is replaced, entries whose parse fails are dropped, and true is returned even when a
     * JSONException stops the loop partway, keeping what was read.
     */
    public boolean parseFrom(JSONObject json) {
        try {
			JSONArray data = json.optJSONArray("data");
            if (data == null || data.length() <= 1) {
    			return false;
    		}
			position = json.optInt("position", 0);
	        configs = new ArrayList<>();
	        for (int i = 0; i < data.length(); i++) {
	            JSONObject obj = data.getJSONObject(i);
	            DuBeautyGroupEntity config = new DuBeautyGroupEntity();
	            boolean suc = config.parse(obj);
	            if (suc) {
	                configs.add(config);
	            }
	        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Null entries are skipped, and a null configs list writes an empty data array.
     */
    public JSONObject toJson() {
        JSONArray dataJson = new JSONArray();
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                DuBeautyGroupEntity item = configs.get(i);
                if (item != null) {
                    dataJson.put(item.toJson());
                }
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
        	json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
