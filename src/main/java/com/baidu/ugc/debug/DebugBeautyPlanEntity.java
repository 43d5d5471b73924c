/*
 * Stores a named beauty plan made of a points string and a nested face-knead group, serialized
 * under name, points and face_plan. The nested group is read and written through
 * DebugFaceKneadGroupEntity with its flag set to true in both directions.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugBeautyPlanEntity {


    public String mName;
	public String mPoints;
	public DebugFaceKneadGroupEntity mFaceGroupEntity;
	
	public DebugBeautyPlanEntity() {
		
	}
	
	/**
	 * Returns null for empty or non-JSON text, because the exception is caught before entity is
	 * assigned.
	 */
	public static DebugBeautyPlanEntity parse(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		DebugBeautyPlanEntity entity = null;
		try {
			entity = parse(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}

	public static DebugBeautyPlanEntity parse(JSONObject json) {
		if (json == null)
			return null;	

		DebugBeautyPlanEntity entity = new DebugBeautyPlanEntity();
		try {
			entity.mName = json.optString("name");
			entity.mPoints = json.optString("points");
			// optJSONObject yields null when face_plan is absent or is not an object, and that
			// null is what gets passed on to DebugFaceKneadGroupEntity.parse.
			entity.mFaceGroupEntity = DebugFaceKneadGroupEntity.parse(json.optJSONObject("face_plan"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public static JSONObject toJson(DebugBeautyPlanEntity entity) {
		if (entity == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", entity.mName);
			jsonObject.put("points", entity.mPoints);
			// Uses the same true flag as parse, so a written plan can be read back into the same
			// shape.
			jsonObject.put("face_plan", DebugFaceKneadGroupEntity.toJson(entity.mFaceGroupEntity, true));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
