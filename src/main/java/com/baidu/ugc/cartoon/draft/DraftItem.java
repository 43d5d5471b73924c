/*
 * Holds one draft's display and upload details and converts them to and from a flat JSON object.
 * The music data is a nested object in the JSON but a string in memory.
 */
package com.baidu.ugc.cartoon.draft;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftItem {
    public String thumbUrl;
    public int progress;
    public int progressState;
    public boolean visibleState; // 草稿可见态, false为不可见
    public String videoPath;
    public String draftName;
    public int draftComeFrom;
    public String uid;
    public int uploadVideoType;
    public String musicJsonData;


    /**
     * Errors are only printed. Only the constructor throws, so bad input leaves every field as it
     * was. musicJsonData also keeps its old value when musicjsondata is absent or is not an
     * object. uploadVideoType falls back to -1, and the other numbers fall back to 0.
     */
    public void parseJson(String string) {
        try {
            JSONObject object = new JSONObject(string);

            thumbUrl = object.optString("thumbUrl");
            progress = object.optInt("progress");
            progressState = object.optInt("progressState");
            visibleState = object.optBoolean("visibleState");
            videoPath = object.optString("videoPath");
            draftName = object.optString("draftName");
            draftComeFrom = object.optInt("draftComeFrom");
            uid = object.optString("uid");
            uploadVideoType = object.optInt("uploadvideotype", -1);
            JSONObject musicjson = object.optJSONObject("musicjsondata");
            if (musicjson != null) {
                musicJsonData = musicjson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("thumbUrl", thumbUrl);
            object.put("progress", progress);
            object.put("progressState", progressState);
            object.put("visibleState", visibleState);
            object.put("videoPath", videoPath);
            object.put("draftName", draftName);
            object.put("draftComeFrom", draftComeFrom);
            object.put("uid", uid);
            object.put("uploadvideotype", uploadVideoType);
            // The stored string is parsed back into an object. If it is not valid JSON, the
            // exception skips only this key, since every other put has already run.
            if (!TextUtils.isEmpty(musicJsonData)) {
                JSONObject json = new JSONObject(musicJsonData);
                object.put("musicjsondata", json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
