/*
 * Loads the filter list, with beauty and makeup data carried in the same response. startRequest
 * shares one in-flight instance: the first caller creates and submits it under a fixed tag, later
 * callers only add callbacks, and onSuccess or onError hands the result to every callback and
 * clears the shared instance so the next call starts a new request. The request body adds the
 * device brand plus separate filter and beauty signs. saveToCache splits a response three ways:
 * beauty to its own file and sign key, makeup to FacialMakeupDataManager, ugc_video to the main
 * cache. parse falls back to a preset asset when filter data are empty.
 */
package com.baidu.ugc.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.FacialMakeupDataManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.network.HttpManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.SpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterRequest extends BaseRequest<List<FilterItem>> {
    private static final String TAG = "FilterRequest";
    private static final boolean DEBUG = false;
    private static final String JK_SIGN = "sign";
    private static final String JK_BEAUTY_DATA = "beauty";
    private static final String JK_MAKEUP_DATA = "makeup";
    private static final String BEAUTY_CACHE_KEY = "beauty_remote_json";

    /**
     * One shared String object, so HttpManager's identity check in cancelRequest matches it.
     */
    private static String sRequestTag = TAG;
    /**
     * Read outside the lock in startRequest and checked again inside; set and cleared only under
     * the FilterRequest class lock.
     */
    private static FilterRequest mCurInstance;
    /**
     * Callbacks are popped, so they are notified in reverse order of registration.
     */
    private Stack<OnRequestCallback> mCbs = new Stack<>();

    public static void startRequest(int arType, OnRequestCallback onRequestCallback) {
        FilterRequest instance = mCurInstance;
        if (instance == null) {
            synchronized (FilterRequest.class) {
                instance = mCurInstance;
                if (instance == null) {
                    // Only this first caller submits; the callback is added before submission so
                    // it is in place before results can be delivered.
                    mCurInstance = new FilterRequest(arType);
                    instance = mCurInstance;
                    instance.addRequestCallback(onRequestCallback);
                    HttpManager.getInstance().executeRequest(sRequestTag, instance);
                    return;
                }
            }
        }
        // Later callers join the in-flight request and receive its result.
        instance.addRequestCallback(onRequestCallback);
    }

    private void addRequestCallback(OnRequestCallback onRequestCallback) {
        // A callback already registered (by equals) is not added again, so each is notified once
        // per result.
        if (mCbs != null && (!mCbs.contains(onRequestCallback))) {
            mCbs.push(onRequestCallback);
        }
    }

    private void removeRequestCallback(OnRequestCallback onRequestCallback) {
        if (onRequestCallback != null) {
            mCbs.remove(onRequestCallback);
        }
    }

    protected File mBeautyCacheFile;

    public FilterRequest(int arType) {
        super(String.valueOf(arType));
        // The beauty cache name has no arType, so every FilterRequest shares one
        // "beauty_remote_json_cache" file.
        mBeautyCacheFile = getCacheFile(BEAUTY_CACHE_KEY);

    }

    @Override
    protected JSONObject createRequestData() {
        // Runs inside the BaseRequest constructor, before mBeautyCacheFile and mCbs are assigned,
        // so only fields set by BaseRequest are usable here.
        JSONObject data = super.createRequestData();
        if (data == null) {
            data = new JSONObject();
        }
        try {
            String brand = ArContext.getBrand();
            data.put("brand", brand);
            String beautySign = SpUtils.getString(getBeautySignKey());
            // The beauty sign is sent only when the main filter cache file exists and caching is
            // on, else an empty string.
            if (beautySign == null || !(mCacheFile.exists()) || !useCache()) {
                beautySign = "";
            }
            // Carries the same value as the "sign" field set by the superclass.
            data.put("filter_sign", getSign());
            data.put("beauty_sign", beautySign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public List<FilterItem> parse(String result) {
        // The beauty cache is read on every parse; a missing file or bad JSON is logged and
        // skipped.
        String beautyCache = readBeautyFromCache();
        JSONObject beautyJo = null;
        try {
            beautyJo = new JSONObject(beautyCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (beautyJo != null) {
            parseBeauty(beautyJo);
        }
        List<FilterItem> filterItems = super.parse(result);
        // Example: a null or empty parsed list leads to the preset asset; if that asset is missing
        // or empty, parse returns null and onError fires.
        if (filterItems == null || filterItems.size() == 0) {
            // 解析滤镜数据，如果为空，则尝试使用预置数据
            String filterCache = readPresetData();
            if (TextUtils.isEmpty(filterCache)) {
                return null;
            }
            try {
                JSONArray data = new JSONArray(filterCache);
                // The preset asset is a bare array of groups in the payload's shape, so it goes
                // straight to parseData without the response envelope.
                return parseData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filterItems;
    }

    private void parseBeauty(JSONObject beautyJO) {
        if (beautyJO == null) {
            return;
        }
        int count = beautyJO.length();
    }

    public String readPresetData() {
        Context context = UgcSdk.getInstance().getContext();
        String result = null;
        InputStream is;
        try {
            is = context.getAssets().open("filter/filter_data");
            result = FileUtils.readText(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected List<FilterItem> parseData(Object result) {
        if (result == null || !(result instanceof JSONArray)) {
            return null;
        }

        JSONArray jsonArray = (JSONArray) result;
        // Checked once per parse; when the file exists, items whose param is "500001" get it
        // attached as their resource file.
        File yuanTuFile = new File(DuArResConfig.getFileFilterDir(), "yuantu");
        boolean hasYuanTuRes = yuanTuFile.exists();

        List<FilterItem> list = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemObject = jsonArray.optJSONObject(i);
            if (itemObject == null) {
                continue;
            }
            JSONArray array = itemObject.optJSONArray("list");
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.optJSONObject(j);
                ComplexFilterItem item = new ComplexFilterItem();
                item.parse(object);
                if (hasYuanTuRes && "500001".equals(item.param)) {
                    item.setResFile(yuanTuFile);
                }
                // The list is created at the first item, so the result is null when no group holds
                // any items.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void saveToCache(String result) {
        JSONObject ugc_video = null;
        JSONObject beautyObject = null;
        JSONObject makeupObject = null;
        // The envelope is read here directly, so beauty and makeup sections are stored even when
        // ugc_video is missing.
        JSONObject jsonData = getDataContent(result);
        if (jsonData != null) {
            ugc_video = jsonData.optJSONObject("ugc_video");
            beautyObject = jsonData.optJSONObject(JK_BEAUTY_DATA);
            makeupObject = jsonData.optJSONObject(JK_MAKEUP_DATA);
        }

        if (beautyObject != null) {
            String beautySign = beautyObject.optString(JK_SIGN);
            SpUtils.putString(getBeautySignKey(), beautySign);
            FileUtils.saveText(mBeautyCacheFile.getAbsolutePath(), beautyObject.toString());
        }

        // Passed even when null, i.e. when the envelope or its makeup section is absent.
        FacialMakeupDataManager.getInstance().saveNetData(makeupObject);

        if (ugc_video != null) {
            // The superclass checks again that ugc_video holds non-null data before writing the
            // main cache, and updates the filter sign.
            super.saveToCache(result);
        }
    }

    @Override
    public String readFromCache() {
        return super.readFromCache();
    }

    public String readBeautyFromCache() {
        return FileUtils.readText(mBeautyCacheFile);
    }

    @Override
    public void onSuccess(List<FilterItem> filterItems) {
        super.onSuccess(filterItems);
        // Same class lock as startRequest, so a new caller either joins before the callbacks are
        // drained or finds mCurInstance cleared and starts a new request.
        synchronized (FilterRequest.class) {
            // Drops every request with the shared tag from the manager's list; this method runs on
            // the UI thread, after run has posted its callback.
            HttpManager.getInstance().cancelRequest(sRequestTag);
            mCurInstance = null;
            while (!mCbs.isEmpty()) {
                OnRequestCallback cb = mCbs.pop();
                if (cb != null) {
                    cb.onSuccess(filterItems);
                }
            }
        }
    }

    @Override
    public void onError() {
        super.onError();
        synchronized (FilterRequest.class) {
            // Same cleanup as onSuccess: clear the shared instance, then notify and empty the
            // callback stack.
            HttpManager.getInstance().cancelRequest(sRequestTag);
            mCurInstance = null;
            while (!mCbs.isEmpty()) {
                OnRequestCallback cb = mCbs.pop();
                if (cb != null) {
                    cb.onError();
                }
            }
        }
    }

    @Override
    public String getKey() {
        return "filter";
    }

    /**
     * 获取美妆bu sign 的key值
     */
    private String getBeautySignKey() {
        // One fixed key for all arTypes, matching the shared beauty cache file.
        return BEAUTY_CACHE_KEY + "_sign";
    }
}
