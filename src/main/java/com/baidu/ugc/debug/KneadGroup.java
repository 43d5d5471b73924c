/*
 * Groups a named list of FaceKneadEntity items and converts it to and from JSON with the keys
 * knead_name and knead_list, passing the progress flag down to each entity. It also resets every
 * entity's progress to neutral, looks an entity up by its origin index and builds a
 * comma-separated list of all origin indices.
 */
package com.baidu.ugc.debug;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KneadGroup {

    public String name;
    public ArrayList<FaceKneadEntity> entities;

    public static KneadGroup fromJson(JSONObject jsonObject, boolean readProgress) {
        if (jsonObject == null) {
            return null;
        }
        KneadGroup kneadGroup = new KneadGroup();
        try {
            kneadGroup.name = jsonObject.optString("knead_name");
            kneadGroup.entities = new ArrayList<>();
            JSONArray kneadList = jsonObject.optJSONArray("knead_list");
            // If knead_list is missing, kneadList is null and the exception is caught, so the
            // group keeps its name and an empty entity list. An array item that is not an object
            // becomes a null entry, because fromJson returns null for null input.
            for (int i = 0; i < kneadList.length(); i++) {
                JSONObject jsonItem = kneadList.optJSONObject(i);
                kneadGroup.entities.add(FaceKneadEntity.fromJson(jsonItem, readProgress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kneadGroup;
    }

    public static JSONObject toJson(KneadGroup group, boolean progress) {
        if (group == null) {
            return null;
        }

        JSONObject kneadGroup = new JSONObject();
        try {
            kneadGroup.put("knead_name", group.name);

            JSONArray jsonArray = new JSONArray();
            // Entities are written in list order, which is the order fromJson reads them back.
            for (FaceKneadEntity entity : group.entities) {
                jsonArray.put(FaceKneadEntity.toJson(entity, progress));
            }
            kneadGroup.put("knead_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return kneadGroup;
    }

    public void resetProgress() {
        // Null entries are skipped, so a list holding unparsed items can still be reset.
        if (entities == null || entities.size() <= 0) {
            return;
        }
        for (FaceKneadEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            entity.resetProgress();
        }
    }

    public FaceKneadEntity findByOriginIndex(String originIndex) {
        if (entities == null || entities.size() <= 0) {
            return null;
        }
        try {
            // The index arrives as text. A non-numeric value throws, is caught and yields null,
            // and so does a lack of any match. When several entities share an origin index, the
            // first one is returned.
            int index = Integer.valueOf(originIndex);
            for (FaceKneadEntity entity : entities) {
                if (index == entity.originIndex) {
                    return entity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOriginIndexText() {
        if (entities == null || entities.size() <= 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (FaceKneadEntity entity : entities) {
            stringBuilder.append(entity.originIndex).append(",");
        }
        String result = stringBuilder.toString();
        // Drops the trailing comma, so indices 3, 7 and 12 become "3,7,12".
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
