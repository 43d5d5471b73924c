/*
 * A mutable status record; toJson builds a new JSONObject from the fields on each call.
 */
package com.baidu.ugc.post.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a background publish as the host shows it: the cover path, the progress (0..100),
 * the state (1 running, 2 cover ready, 3 done/stopped, ...), where to show it (1 home page, 2
 * elsewhere) and a debug log.
 */
public class PublishStatus {
    public String path;
    public int progress;
    public int state;
    public int showMode;
    public String debugInfo;

    /** {"path", "progress", "status", "showMode", "debugInfo"}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null path or debugInfo is left out of
            // the JSON instead of written as null.
            json.put("path", path);
            json.put("progress", progress);
            json.put("status", state);
            json.put("showMode", showMode);
            json.put("debugInfo", debugInfo);
        } catch (JSONException e) {
            // put() throws only for non-finite numbers
        }
        return json;
    }

    public JSONObject getData() {
        // Builds a fresh object each time, the same as toJson.
        return toJson();
    }
}
