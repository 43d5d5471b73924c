/*
 * Holds one AI model's name, download URL and expected MD5, filled from and written back to JSON
 * under the keys model_name, model_url and model_md5. The string parse only turns text into a
 * JSONObject and hands it to the object parse, and equals compares all three fields.
 */
package com.baidu.ugc.localfile.albummanager;

import android.text.TextUtils;

import com.baidu.ugc.bean.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class AIModelEntity implements Jsonable {

    /**
     * Fields start empty, and parse fills them with optString, which yields an empty string for an
     * absent key, so equals can call equals on them without a null check.
     */
    public String modelName = "";
    public String modelUrl = "";
    public String modelMd5 = "";

    public boolean parse(JSONObject object) {
        if (object == null) {
            return false;
        }
        new AIModelEntity();
        modelMd5 = object.optString("model_md5");
        modelName = object.optString("model_name");
        modelUrl = object.optString("model_url");
        return true;
    }

    @Override
    public boolean parse(String json) {
        // Null or empty text, or text that is not a JSON object, returns false and leaves the
        // fields as they were.
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            return parse(jsonObject);
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public JSONObject toJson() {
        // Writes the same keys that parse reads, so toJson output parsed again gives equal fields.
        JSONObject object = new JSONObject();
        try {
            object.put("model_md5", modelMd5);
            object.put("model_url", modelUrl);
            object.put("model_name", modelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AIModelEntity)) {
            return false;
        }
        AIModelEntity other = (AIModelEntity) obj;
        return modelUrl.equals(other.modelUrl)
                && modelMd5.equals(other.modelMd5)
                && modelName.equals(other.modelName);
    }
}
