/*
 * Fills in the HttpRequest contract for endpoints whose response nests the payload as
 * videodata.data.<code>.ugc_video, holding a sign and a data field. The constructor derives the
 * cache file from getKey plus the cache name, uses getKey as the URL, and builds the request body
 * with the stored sign and the type. Parsing and caching both go through getJSONData, which also
 * stores the returned sign in SpUtils; only responses with a non-null data payload are written to
 * disk. Subclasses supply getKey and parseData.
 */
package com.baidu.ugc.network.request;

import com.baidu.ugc.network.HttpRequest;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.SpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T> extends HttpRequest<T> {

    private String mCacheName;

    public BaseRequest(String cacheName) {
        // These calls reach overridable methods before subclass field initializers and constructor
        // bodies run, so overrides of getKey, getCacheFile and createRequestData must not rely on
        // subclass fields.
        mCacheName = cacheName;
        mCacheFile = getCacheFile(getRequestKey());
        // The key doubles as the URL handed to the network callback.
        mUrl = getKey();
        mData = createRequestData();
    }

    protected File getCacheFile(String key) {
        return new File(UgcFileManager.getPrivateCaptureRootChildDir("network"), key + "_cache");
    }

    public boolean hasCache() {
        return mCacheFile.exists();
    }

    protected JSONObject createRequestData() {
        JSONObject data = new JSONObject();
        try {
            data.put("sign", getSign());
            data.put("type", getKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    protected String getSign() {
        String sign = SpUtils.getString(getKey() + "_sign");
        // The stored sign is sent only while the cache file exists and caching is on; otherwise an
        // empty sign is sent.
        if (sign == null || !mCacheFile.exists() || !useCache()) {
            return "";
        }
        return sign;
    }

    protected abstract T parseData(Object result);

    @Override
    public T parse(String result) {
        Object o = getJSONData(result);
        if (o != null) {
            return parseData(o);
        }
        return null;
    }

    protected JSONObject getDataContent(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject videodata = jsonObject.getJSONObject("videodata");

            // A missing status defaults to -1; any nonzero status yields null, which parse reports
            // as an error.
            int status = videodata.optInt("status", -1);
            if (status != 0) {
                return null;
            }
            JSONObject dataObject = videodata.optJSONObject("data");
            if (dataObject == null) {
                return null;
            }
            return dataObject.optJSONObject(getJSONCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private Object getJSONData(String result) {
        try {
            JSONObject jsonData = getDataContent(result);
            if (jsonData == null) {
                return null;
            }
            JSONObject dataObject = jsonData.optJSONObject("ugc_video");
            if (dataObject == null) {
                return null;
            }
            String sign = dataObject.optString("sign");
            // Each call on a valid response overwrites the stored sign, with an empty string if
            // sign is absent; in run a network response passes through here in both saveToCache
            // and parse.
            SpUtils.putString(getKey() + "_sign", sign);
            Object data = dataObject.opt("data");
            // A JSON null payload counts as none, so parse returns null and nothing is cached.
            if (JSONObject.NULL.equals(data)) {
                data = null;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void saveToCache(String result) {

        Object jsonData = getJSONData(result);
        if (jsonData != null) {
            super.saveToCache(result);
        }
    }

    protected String getRequestKey() {
        // Example: key "face" and cache name "3-1" give "face3-1", so the file is "face3-1_cache"
        // in the network directory.
        return getKey() + mCacheName;
    }

    protected String getJSONCode() {
        return "602";
    }

    public abstract String getKey();
}
