/*
 * Holds one AI model entry (name, download URL, MD5) read from a JSON object, with equality and
 * hashing over all three fields so entries compare by value.
 */
package com.baidu.ugc.localfile.manager;

import org.json.JSONObject;

public class AiModelInfo {
    public String modelName = "";
    public String modelUrl = "";
    public String modelMd5 = "";

    /**
     * optString yields "" for absent keys, so the fields stay non-null; a null object returns
     * false and leaves the previous values in place.
     */
    public boolean parse(JSONObject jsonObject) {

        if (jsonObject == null)
            return false;

        modelMd5 = jsonObject.optString("model_md5");
        modelName = jsonObject.optString("model_name");
        modelUrl = jsonObject.optString("model_url");

        return true;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof AiModelInfo))
            return false;


        AiModelInfo other = (AiModelInfo) o;

        boolean modelUrlEquals = modelUrl.equals(other.modelUrl);
        boolean md5Equals = modelMd5.equals(other.modelMd5);
        boolean modelNameEquals = modelName.equals(other.modelName);
        return modelUrlEquals && md5Equals && modelNameEquals;
    }

    /**
     * Combines the same three fields that equals compares, with the usual 31 multiplier, so equal
     * entries hash alike.
     */
    @Override
    public int hashCode() {
        int result = modelUrl == null ? 0 : modelUrl.hashCode();
        result = 31 * result + (modelMd5 == null ? 0 : modelMd5.hashCode());
        result = 31 * result + (modelName == null ? 0 : modelName.hashCode());
        return result;
    }
}
