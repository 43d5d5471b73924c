// Stand-in for the host app's bean of a draft shown outside the plug-in
// (com.baidu.minivideo.plugin.capture.bean.draft): the host's list of cropped drafts travels as JSON.
package com.baidu.minivideo.plugin.capture.bean.draft;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CroppedDraftBean {

    public String draftName;
    public String userId;
    public String title = "";
    public String timeStamp;
    public String coverVideoPath;

    public boolean parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        draftName = json.optString("draftName");
        userId = json.optString("userId");
        title = json.optString("title");
        timeStamp = json.optString("timeStamp");
        coverVideoPath = json.optString("coverVideoPath");
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("draftName", draftName);
            json.put("userId", userId);
            json.put("title", title);
            json.put("timeStamp", timeStamp);
            json.put("coverVideoPath", coverVideoPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static List<CroppedDraftBean> getCroppedDraftListFromArrayStr(JSONArray array) {
        List<CroppedDraftBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            CroppedDraftBean bean = new CroppedDraftBean();
            if (bean.parse(array.optJSONObject(i))) {
                list.add(bean);
            }
        }
        return list;
    }

    public static String toJSonArrayStr(List<CroppedDraftBean> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (CroppedDraftBean bean : list) {
                if (bean != null) {
                    array.put(bean.toJson());
                }
            }
        }
        return array.toString();
    }
}
