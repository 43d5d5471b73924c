/*
 * Carries the upload progress of a cartoon draft and converts it to and from JSON using literal
 * keys. parse and toString must spell each key the same way, including the lowercase
 * uploadvideotype and musicjsondata, or the value is lost on a round trip.
 */
package com.baidu.ugc.cartoon.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonProgressBean {

    public String thumbUrl;
    public int progress;
    public int progressState;
    public boolean visibleState;
    public String videoPath;
    public String draftName;
    public int draftComeFrom;
    public String uid;
    public int uploadVideoType;
    public String musicJsonData;

    /**
     * Missing numeric keys give 0, except uploadvideotype, which gives -1; missing strings give
     * "". Errors are only printed. Since only the constructor can throw, bad input leaves every
     * field as it was.
     */
    public void parse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            thumbUrl = jsonObject.optString("thumbUrl");
            progress = jsonObject.optInt("progress");
            progressState = jsonObject.optInt("progressState");
            visibleState = jsonObject.optBoolean("visibleState");
            videoPath = jsonObject.optString("videoPath");
            draftName = jsonObject.optString("draftName");
            draftComeFrom = jsonObject.optInt("draftComeFrom");
            uid = jsonObject.optString("uid");
            uploadVideoType = jsonObject.optInt("uploadvideotype", -1);
            // The music data is kept as a string. It is not cleared when the key is absent, so an
            // earlier value survives a second parse.
            JSONObject musicObject = jsonObject.optJSONObject("musicjsondata");
            if (musicObject != null) {
                musicJsonData = musicObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thumbUrl", thumbUrl);
            jsonObject.put("progress", progress);
            jsonObject.put("progressState", progressState);
            jsonObject.put("visibleState", visibleState);
            jsonObject.put("videoPath", videoPath);
            jsonObject.put("draftName", draftName);
            jsonObject.put("draftComeFrom", draftComeFrom);
            jsonObject.put("uid", uid);
            jsonObject.put("uploadvideotype", uploadVideoType);
            // The stored music string is parsed again into a nested object. If it is not valid
            // JSON, the caught JSONException leaves musicjsondata out of the output while the
            // earlier keys stay.
            if (!TextUtils.isEmpty(musicJsonData)) {
                jsonObject.put("musicjsondata", new JSONObject(musicJsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
