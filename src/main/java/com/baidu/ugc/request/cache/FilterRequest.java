/*
 * Loads the filter list together with facial beauty and makeup settings from one reply, sharing a
 * single pending request among all callers of load. writeCache splits the reply into the beauty
 * cache file, the makeup configuration and the filter cache. parse first feeds the cached beauty
 * data to FacialBeautyDataManager, then converts the filter groups, falling back to a list in the
 * app assets. On the main thread, onResult or onEmpty then clears the shared instance and hands
 * the outcome to every waiting callback.
 */
package com.baidu.ugc.request.cache;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.request.RequestManager;
import com.baidu.ugc.request.RequestTask;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterRequest extends CachedRequestTask<List<FilterItem>> {

    private static String TAG = "FilterRequest";
    /**
     * The request currently pending, guarded by the FilterRequest class lock; null when none is
     * pending.
     */
    private static FilterRequest instance;
    /**
     * Callbacks waiting for the pending request; they are popped in reverse order of registration.
     */
    private Stack<RequestTask.ResultCallback> callbacks;
    protected File beautyCacheFile;

    /**
     * The id becomes the cache file suffix: id 5 gives the file filter5_cache in the network cache
     * directory. beautyCacheFile is set after the super constructor, so buildSignInfo, which runs
     * inside that constructor, must not use it.
     */
    public FilterRequest(int id) {
        super(String.valueOf(id), CachePaths.getCacheSubdir("network"));
        callbacks = new Stack<ResultCallback>();
        beautyCacheFile = resolveCacheFile(CachePaths.getCacheSubdir("network"), "beauty_remote_json");
    }

    // Only one request runs at a time; later callers just register their callback.
    public static void load(int id, ResultCallback callback) {
        // While a request is pending, the id of a later call is ignored and its callback simply
        // joins the current request.
        synchronized (FilterRequest.class) {
            FilterRequest current = instance;
            if (current == null) {
                FilterRequest request = new FilterRequest(id);
                instance = request;
                request.addCallback(callback);
                RequestManager.getInstance().execute(TAG, request);
                return;
            }
            current.addCallback(callback);
        }
    }

    /**
     * Callbacks equal to one already waiting are skipped, so each caller is notified once.
     */
    private void addCallback(ResultCallback callback) {
        if (callbacks != null && !callbacks.contains(callback)) {
            callbacks.push(callback);
        }
    }

    @Override
    public String readCache() {
        return super.readCache();
    }

    @Override
    public void writeCache(String data) {
        // Each section is handled on its own. The beauty section and its sign are saved even when
        // ugc_video is missing, and updateMakeupConfig is called every time, with null when the
        // reply has no makeup section.
        JSONObject json = parseVideoData(data);
        JSONObject ugc, dynamic, beauty;
        ugc = dynamic = beauty = null;
        if (json != null) {
            ugc = json.optJSONObject("ugc_video");
            beauty = json.optJSONObject("beauty");
            dynamic = json.optJSONObject("makeup");
        }
        if (beauty != null) {
            String s = beauty.optString("sign");
            PreferenceUtils.putString(getSignKey(), s);
            FileUtils3.writeText(beautyCacheFile.getAbsolutePath(), beauty.toString());
        }
        EffectManager.getInstance().updateMakeupConfig(dynamic);
        if (ugc != null) {
            // The base class checks ugc_video again and writes the whole reply only when it has a
            // data payload.
            super.writeCache(data);
        }
    }

    @Override
    protected JSONObject buildSignInfo() {
        JSONObject params = super.buildSignInfo();
        if (params == null) {
            params = new JSONObject();
        }
        try {
            String brand = ArContext.getBrand();
            params.put("brand", brand);
            String s = PreferenceUtils.getString(getSignKey());
            if (s == null || !cacheFile.exists()) {
                s = "";
            }
            if (!isCacheEnabled()) {
                s = "";
            }
            params.put("filter_sign", getSign());
            params.put("beauty_sign", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void onBeautyData(JSONObject data) {
        FacialBeautyDataManager.getInstance().onRequest(data);
    }

    private String getSignKey() {
        return "beauty_remote_json" + "_sign";
    }

    /**
     * Flattens the groups' list arrays into one list of ComplexFilterItem, skipping entries that
     * are not objects, and returns null instead of an empty list when no item is found. Items
     * whose param matches the constant are pointed at the local yuantu file when that file exists.
     */
    @Override
    protected List<FilterItem> convert(Object data) {
        List<FilterItem> result = null;
        if (data != null && data instanceof JSONArray) {
            JSONArray dataArray = (JSONArray) data;
            File file = new File(DuArResConfig.getFileFilterDir(), "yuantu");
            boolean fileExists = file.exists();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject json = dataArray.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                JSONArray list = json.optJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.optJSONObject(j);
                    ComplexFilterItem filterItem = new ComplexFilterItem();
                    filterItem.parse(item);
                    if (fileExists && "500001".equals(filterItem.param)) {
                        filterItem.setResFile(file);
                    }
                    if (result == null) {
                        result = new ArrayList<FilterItem>();
                    }
                    result.add(filterItem);
                }
            }
        }
        return result;
    }

    @Override
    public String getType() {
        return "filter";
    }

    /**
     * Runs on the worker thread. Beauty data always comes from the beauty cache file, which
     * writeCache has already refreshed when this run fetched from the network; a missing or
     * unreadable file is simply skipped.
     */
    @Override
    public List<FilterItem> parse(String data) {
        String cacheData = readCacheData();
        JSONObject beautyJson;
        try {
            beautyJson = new JSONObject(cacheData);
        } catch (Exception e) {
            e.printStackTrace();
            beautyJson = null;
        }
        if (beautyJson != null) {
            onBeautyData(beautyJson);
        }
        List<FilterItem> filterOut = super.parse(data);
        if (filterOut == null || filterOut.size() == 0) {
            // Fall back to the filter list bundled in the assets.
            String s = readAssetData();
            // If the asset can't be read, parse returns null and onEmpty runs; an asset that isn't
            // a JSON array leaves the earlier null result.
            if (TextUtils.isEmpty(s)) {
                return null;
            } else {
                try {
                    filterOut = convert(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return filterOut;
    }

    public String readCacheData() {
        return FileUtils3.readFile(beautyCacheFile);
    }

    public String readAssetData() {
        Context context = AppContext.getContext();
        String data;
        try {
            data = FileUtils3.readStream(context.getAssets().open("filter/filter_data"));
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Runs on the main thread through postToMain. Clearing instance under the class lock lets the
     * next load start a fresh request, and every callback registered before this point receives
     * the same list.
     */
    @Override
    public void onResult(List<FilterItem> result) {
        super.onResult(result);
        synchronized (FilterRequest.class) {
            RequestManager.getInstance().cancel(TAG);
            instance = null;
            while (!callbacks.isEmpty()) {
                ResultCallback c = callbacks.pop();
                if (c != null) {
                    c.onSuccess(result);
                }
            }
        }
    }

    /**
     * Same hand-off as onResult, but each waiting callback gets onFailure.
     */
    @Override
    public void onEmpty() {
        super.onEmpty();
        synchronized (FilterRequest.class) {
            RequestManager.getInstance().cancel(TAG);
            instance = null;
            while (!callbacks.isEmpty()) {
                ResultCallback c = callbacks.pop();
                if (c != null) {
                    c.onFailure();
                }
            }
        }
    }

}
