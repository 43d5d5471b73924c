/*
 * Serializable holder for one gender's makeup groups, the selected position and version fields.
 * FacialMakeupDataManager builds one per gender from presets, or parses one back from the cached
 * JSON that toJson produces.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.ugc.bean.Jsonable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeupStorageModel implements Jsonable {

    public static final String TAG = "MakeupStorageModel";
    public static final boolean DEBUG = FacialMakeupPresetHelper.DEBUG;

    public int mPosition = 0;
    public List<DuBeautyGroupEntity> mData = new ArrayList<>();
    public int verCode;
    public String verName;

    @Override
    public JSONObject toJson() {
        // Null entries are skipped, so the written array can be shorter than mData.
        JSONArray arr = new JSONArray();
        DuBeautyGroupEntity entity = null;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                entity = mData.get(i);
                if (entity != null) {
                    arr.put(entity.toJson());
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("position", mPosition);
            json.put("data", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean parse(JSONObject json) {

        try {
            JSONArray dataArray = json.optJSONArray("data");

            // Fewer than two entries counts as no data: the call returns false and keeps the
            // previous position and list.
            if (dataArray == null || dataArray.length() <= 1) {
                return false;
            }
            mPosition = json.optInt("position", 0);
            // A fresh list replaces the old one only after the size check passes.
            mData = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                DuBeautyGroupEntity model = new DuBeautyGroupEntity();
                // Entries whose own parse fails are left out, so mData can end up shorter than the
                // array or empty.
                if (model.parse(jsonObject)) {
                    mData.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reaching here reports true even if a JSONException ended the loop early. mData then
        // holds only the groups parsed before it.
        return true;
    }

    /**
     * The manager relies on this to choose between cached data, presets and a new request.
     */
    public boolean hasData() {
        return mData != null && mData.size() > 0;
    }

}
