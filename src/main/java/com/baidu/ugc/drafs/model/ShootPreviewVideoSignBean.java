/*
 * Holds the signature strings and check-pass flags of a shot preview video and of the
 * cartoon-editor source, main and comparison videos, and converts them to and from one JSON object
 * with short keys. toJsonString and parse use the same seven keys, so a bean written by one is
 * rebuilt by the other. A key renamed in one method must be renamed in the other, or that field
 * silently comes back empty or false.
 */
package com.baidu.ugc.drafs.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShootPreviewVideoSignBean {

    public String shootPreviewVideoSign;
    public String mSignVersion;
    public boolean tempIsCheckPass;

    public String mCartoonOriginalVideoSign;     // 漫画上传的原视频
    public boolean isCartoonOriginalVideoCheckPass; // 标识走漫画编辑器的视频用作恢复草稿时使用

    public String mCartoonNormalVideoSign; // 漫画主视频
    public String mCartoonCompareVideoSign; // 对比视频

    /**
     * JSONObject.put removes the key when given a null value, so a null string field is absent
     * from the output and comes back from parse as an empty string rather than null. If a put
     * fails, the JSON text holds only the keys written so far.
     */
    public static String toJsonString(ShootPreviewVideoSignBean bean) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tp", bean.tempIsCheckPass);
            obj.put("spvs", bean.shootPreviewVideoSign);
            obj.put("sv", bean.mSignVersion);
            obj.put("covs", bean.mCartoonOriginalVideoSign);
            obj.put("covscp", bean.isCartoonOriginalVideoCheckPass);
            obj.put("cnvs", bean.mCartoonNormalVideoSign);
            obj.put("ccvs", bean.mCartoonCompareVideoSign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Returns null only for null or empty input. Text that is not valid JSON still yields a bean,
     * with its fields left at their defaults (null strings, false flags), because the exception is
     * swallowed. Keys missing from valid JSON give empty strings and false.
     */
    public static ShootPreviewVideoSignBean parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        ShootPreviewVideoSignBean bean = new ShootPreviewVideoSignBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bean.tempIsCheckPass = jsonObject.optBoolean("tp");
            bean.shootPreviewVideoSign = jsonObject.optString("spvs");
            bean.mSignVersion = jsonObject.optString("sv");
            bean.mCartoonOriginalVideoSign = jsonObject.optString("covs");
            bean.isCartoonOriginalVideoCheckPass = jsonObject.optBoolean("covscp");
            bean.mCartoonNormalVideoSign = jsonObject.optString("cnvs");
            bean.mCartoonCompareVideoSign = jsonObject.optString("ccvs");
        } catch (JSONException ignore) {
        }
        return bean;
    }

}
