/*
 * Groups a named list of face-reshaping debug steps and converts the group to and from JSON under
 * knead_name and knead_list. Each list item is delegated to DebugFaceKneadEntity. The lookup
 * helpers work on the origin indices of the loaded items, and the progress reset walks every item.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugFaceKneadGroupEntity {

    public String mName;
    public ArrayList<DebugFaceKneadEntity> mList;

    /**
     * Returns null for empty text or malformed JSON; the parse exception is caught.
     */
    public static DebugFaceKneadGroupEntity parse(String json, boolean withProgress) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        DebugFaceKneadGroupEntity groupEntity = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            groupEntity = parse(jsonObject, withProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupEntity;
    }

    public static DebugFaceKneadGroupEntity parse(JSONObject jsonObject, boolean withProgress) {
        if (jsonObject == null) {
            return null;
        }
        DebugFaceKneadGroupEntity entity = new DebugFaceKneadGroupEntity();

        try {
            entity.mName = jsonObject.optString("knead_name");
            entity.mList = new ArrayList<>();

            // If knead_list is absent or not an array, optJSONArray yields null and the loop
            // throws. The catch then returns the group with an empty list. An element that is not
            // an object is parsed to null and stored as a null entry.
            JSONArray mArray = jsonObject.optJSONArray("knead_list");
            DebugFaceKneadEntity mTmpEntity;
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mTempObject = mArray.optJSONObject(i);

                mTmpEntity = DebugFaceKneadEntity.parse(mTempObject, withProgress);
                entity.mList.add(mTmpEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static JSONObject toJson(DebugFaceKneadGroupEntity entity, boolean withProgress) {
        if (entity == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("knead_name", entity.mName);

            ArrayList<DebugFaceKneadEntity> list = entity.mList;
            JSONArray array = new JSONArray();
            // withProgress is passed through, so each item decides whether to write
            // current_progress.
            for (DebugFaceKneadEntity item : list) {
                JSONObject itemObject = DebugFaceKneadEntity.toJson(item, withProgress);
                array.put(itemObject);
            }
            jsonObject.put("knead_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * 拿到所有蒙板点对应的索引
     */
    public String getAllPoint() {
        // Returns the origin indices joined by commas in list order, or an empty string when there
        // are no items.
        if (mList == null || mList.size() <= 0) {
            return "";
        }
        StringBuilder mAllPointNumStr = new StringBuilder();
        for (DebugFaceKneadEntity mTmpEntity : mList) {
            mAllPointNumStr.append(mTmpEntity.mOriginIndex).append(",");
        }
        //5,2,1来说
        String toString = mAllPointNumStr.toString();
        // The comma after the last index is cut off: "5,2,1," becomes "5,2,1".
        if (toString.endsWith(",")) {
            return toString.substring(0, toString.length() - 1);
        } else {
            return toString;
        }
    }

    /**
     * 根据索引拿到object对象
     */
    public DebugFaceKneadEntity getPointForEntity(String s) {
        // Text that does not parse as an integer, including null, returns null through the catch.
        // When origin indices repeat, the first item in list order wins.
        if (mList == null || mList.size() <= 0) {
            return null;
        }
        try {
            int mIndex = Integer.valueOf(s);
            for (DebugFaceKneadEntity mTmpEntity : mList) {
                if (mIndex == mTmpEntity.mOriginIndex) {
                    return mTmpEntity;
                }
            }
            return null;
        }catch (Exception e){
            return null;
        }

    }

    /**
     * 重置当前seekBar进度
     */
    public void resetCurrentProgress() {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        for (DebugFaceKneadEntity mTmpEntity : mList) {
            // Null entries can come from parse when a knead_list element is not an object.
            if (null == mTmpEntity) {
                continue;
            }
            mTmpEntity.resetCurrentProgress();
        }
    }
}
