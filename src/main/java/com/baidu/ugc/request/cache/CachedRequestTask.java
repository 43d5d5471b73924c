/*
 * Adds a sign-based cache protocol to RequestTask for replies nested as videodata, status, data,
 * and then a section chosen by getDataKey. That section's ugc_video part holds a sign and a data
 * payload. Each request sends the sign saved from the last parsed reply, but only while the cache
 * file still exists, and each parsed reply saves its new sign under the type's preference key.
 * parse and writeCache both go through parseData, so only replies with status 0 and a non-null
 * payload are cached, and convert turns that payload into the subclass's result type.
 */
package com.baidu.ugc.request.cache;

import com.baidu.ugc.request.RequestTask;
import com.baidu.ugc.utils.PreferenceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedRequestTask<T> extends RequestTask<T> {

    private String suffix;

    /**
     * Order matters: cacheKey needs suffix, and cacheFile must be set before buildSignInfo because
     * getSign checks that file. Subclass overrides of getType and buildSignInfo run here, before
     * the subclass's own fields are assigned.
     */
    public CachedRequestTask(String suffix, File root) {
        this.suffix = suffix;
        this.cacheFile = resolveCacheFile(root, cacheKey());
        getType();
        params = buildSignInfo();
    }

    protected abstract T convert(Object data);

    public abstract String getType();

    // Stores the returned sign and extracts the "data" payload of the "ugc_video" section.
    private Object parseData(String data) {
        try {
            JSONObject json = parseVideoData(data);
            if (json == null) {
                return null;
            }
            JSONObject ugc = json.optJSONObject("ugc_video");
            if (ugc == null) {
                return null;
            }
            String s = ugc.optString("sign");
            PreferenceUtils.putString(getType() + "_sign", s);
            Object d = ugc.opt("data");
            // A JSON null payload counts as missing, so parse returns null and onEmpty follows.
            return (JSONObject.NULL.equals(d)) ? null : d;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    @Override
    public T parse(String data) {
        Object checked = parseData(data);
        return (checked == null) ? null : convert(checked);
    }

    /**
     * A reply that yields no payload is not cached, so a failed or non-zero-status response never
     * replaces the existing cache file.
     */
    @Override
    public void writeCache(String data) {
        Object checked = parseData(data);
        if (checked != null) {
            super.writeCache(data);
        }
    }

    protected JSONObject buildSignInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("sign", getSign());
            params.put("type", getType());
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return params;
    }

    protected File resolveCacheFile(File root, String key) {
        return new File(root, key + "_cache");
    }

    /**
     * A missing section, a status that is missing (default -1) or non-zero, or bad JSON gives
     * null; the empty string from a failed fetch ends in the catch.
     */
    protected JSONObject parseVideoData(String data) {
        try {
            JSONObject response = new JSONObject(data);
            JSONObject video = response.getJSONObject("videodata");
            int status = video.optInt("status", -1);
            if (status != 0) {
                return null;
            }
            JSONObject vData = video.optJSONObject("data");
            if (vData == null) {
                return null;
            }
            return vData.optJSONObject(getDataKey());
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    protected String cacheKey() {
        return getType() + suffix;
    }

    /**
     * Returns empty when no sign is stored, when the cache file is gone, or when caching is off,
     * so a sign is only sent while the data it belongs to can still be read locally.
     */
    protected String getSign() {
        String sign = PreferenceUtils.getString(getType() + "_sign");
        if (sign == null || !cacheFile.exists()) {
            return "";
        }
        if (!isCacheEnabled()) {
            return "";
        }
        return sign;
    }

    public boolean isCacheExists() {
        return cacheFile.exists();
    }

    protected String getDataKey() {
        return "602";
    }

}
