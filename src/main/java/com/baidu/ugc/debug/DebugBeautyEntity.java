/*
 * Stores one beauty item as three strings and converts it to and from a JSON object with the keys
 * name, value and points.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugBeautyEntity {


    public String mName;
    public String mValue;

	public String mPoints;
	
	public DebugBeautyEntity(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}
	
	public DebugBeautyEntity() {
		
	}
	
	/**
	 * Returns null for empty text, and also for text that is not valid JSON, because the exception
	 * is caught and entity stays null.
	 */
	public static DebugBeautyEntity parse(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		DebugBeautyEntity entity = null;
		try {
			entity = parse(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}

	public static DebugBeautyEntity parse(JSONObject json) {
		if (json == null)
			return null;	

		DebugBeautyEntity entity = new DebugBeautyEntity();
		try {
			// optString returns an empty string for a missing key, so parsed fields come back
			// empty rather than null.
			entity.mName = json.optString("name");
			entity.mValue = json.optString("value");
			entity.mPoints = json.optString("points");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public static JSONObject toJson(DebugBeautyEntity entity) {
		if (entity == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", entity.mName);
			jsonObject.put("value", entity.mValue);
			jsonObject.put("points", entity.mPoints);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
