/*
 * Loads the filter list for one page type, showing a locally cached copy first and refreshing it
 * from the camera/filterList endpoint. startRequest reads the cache file on an IO thread. Then, on
 * the UI thread, it either parses the cache, reports it and lets a silent network call update the
 * file, or waits for the network call to report. Parsed results live in mFilterItems and
 * mFilterTabItems, which parseData clears and refills in place. The bundled asset data in
 * mResetData is the fallback when the network fails with nothing loaded or returns no items, and
 * the sign saved in shared preferences goes back with each request.
 */
package com.baidu.ugc.network.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.network.HttpManager;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.SpUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PureFilterRequest {

    private static final boolean DEBUG = false;
    private static final String TAG = "PureFilterRequest";

    private static final String JK_SIGN = "sign";

    /**
     * Named by getRequestKey inside the private "network" capture directory; whether it exists and
     * has content decides whether getSign sends the saved sign.
     */
    protected File mCacheFile;
    private String mCacheName;
    private int mPageType;
    List<FilterItem> mFilterItems;
    List<FilterTabItem> mFilterTabItems;
    /**
     * Preset asset text, filled on the IO thread by startRequest; it stays null until then or when
     * the asset cannot be read, and then the fallbacks in executeNetwork and parseNetData do
     * nothing.
     */
    String mResetData;

    public PureFilterRequest(int cacheName, int pageType) {
        mPageType = pageType;// 页面号
        mCacheName = String.valueOf(cacheName);
        // getRequestKey needs mPageType and mCacheName set first; for example page type 3 and
        // cache name 1 give the file name pure_filter31.
        mCacheFile = new File(UgcFileManager.getPrivateCaptureRootChildDir("network"), getRequestKey());
    }

    public interface OnRequestCallback {
        void onSuccess(List<FilterItem> filterItems, List<FilterTabItem> filterTabItems, boolean needReRender);
        void onError();
    }

    public void startRequest(OnRequestCallback cb) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                // useCache is true here, so the cache file is always read; a missing or empty file
                // leaves response empty.
                if (useCache()) {
                    response = readFromCache();
                }
                final String finalResponse = response;
                HttpManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no cached data, the network call owns the callback and is the only
                        // one to report.
                        if (TextUtils.isEmpty(finalResponse)) {
                            executeNetwork(cb);
                        } else {
                            parse(finalResponse);
                            if (cb != null) {
                                // needReRender is the flag saveToCache raised after a background
                                // refresh wrote new data; it is cleared right after, so only the
                                // first read of that new cache reports true.
                                cb.onSuccess(mFilterItems, mFilterTabItems, UgcSharedPreferences.getFilterUpdateStatus(mPageType));
                            }
                            UgcSharedPreferences.setFilterUpdateStatus(mPageType, false);
                            // With a null callback, onResponse only rewrites the cache and does
                            // not parse or call back, so the shown list changes on a later
                            // startRequest.
                            executeNetwork(null);
                        }

                    }
                });
                // Loaded on the IO thread after the UI task is posted; the network callbacks read
                // it later as a fallback.
                mResetData = readPresetData();
            }
        });
    }

    /**
     * Any parse error is swallowed; invalid JSON leaves the item lists untouched.
     */
    public void parse(String parseData) {
        try {
            JSONObject response = new JSONObject(parseData);
            parseData(response);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null if the asset cannot be opened or read.
     */
    public String readPresetData() {
        Context context = UgcSdk.getInstance().getContext();
        String assetsData = null;
        try {
            InputStream open = context.getAssets().open("filter/filter_data");
            assetsData = FileUtils.readText(open);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetsData;
    }

    public void executeNetwork(final OnRequestCallback cb) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("api_name", "filterList"));
                list.add(Pair.create("brand", ArContext.getBrand()));
                // An empty sign is sent when there is no usable cache, as decided in getSign.
                list.add(Pair.create("sign", getSign()));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/filterList";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The cache write is checked and done on an IO thread, and it also stores the
                // response sign whether or not a callback is waiting.
                saveToCache(jsonObject.toString(), cb);
                if (cb != null) {
                    // Only requests with a callback parse; a background refresh leaves the
                    // in-memory lists as the cached data set them.
                    parseNetData(jsonObject);
                    cb.onSuccess(mFilterItems, mFilterTabItems, true);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Both lists being null means nothing has been parsed from cache or network yet;
                // if a cache was already shown, the failure only prints the trace.
                if (mFilterItems == null && mFilterTabItems == null) {
                    mFilterItems = new ArrayList<>();
                    mFilterTabItems = new ArrayList<>();

                    if (TextUtils.isEmpty(mResetData)) {
                        // Without preset data the lists stay empty and no callback is made.
                        return;
                    }
                    parse(mResetData);
                    if (cb != null) {
                        cb.onSuccess(mFilterItems, mFilterTabItems, true);
                    }
                }
                exception.printStackTrace();
            }
        });
    }

    public void parseNetData(JSONObject jsonObject) {
        parseData(jsonObject);

        // A response with no usable items falls back to the preset data, for example a non-zero
        // status, which leaves the lists cleared.
        if (mFilterItems != null && mFilterItems.size() == 0) {
            if (TextUtils.isEmpty(mResetData)) {
                return;
            }
            parse(mResetData);
        }
    }

    /**
     * Sends the sign saved from the last successful response only while a non-empty cache file
     * exists, so a device without local data sends an empty sign.
     */
    protected String getSign() {
        String sign = SpUtils.getString(getKey() + "_" + JK_SIGN);
        String json = FileUtils.readText(mCacheFile);
        if (sign == null || mCacheFile == null || !mCacheFile.exists() || TextUtils.isEmpty(json) || !useCache()) {
            sign = "";
        }
        return sign;
    }

    protected String getRequestKey() {
        return getKey() + mCacheName;
    }

    public String getKey() {
        return "pure_filter" + mPageType;
    }

    public void saveToCache(final String networkResponse, final OnRequestCallback cb) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                // Writes only responses with status 0, a data object and a non-empty filter array.
                // getJSONData also stores the sign, so the sign is saved even when the checks
                // below skip the write.
                if (getDataContent(networkResponse) != null && getJSONData(networkResponse) != null) {
                    if (mCacheFile == null || TextUtils.isEmpty(networkResponse) || !useCache()) {
                        return;
                    }
                    FileUtils.saveText(mCacheFile.getAbsolutePath(), networkResponse);
                    // A write from a background refresh (no callback) sets the page's update flag,
                    // which the next cached startRequest reports as needReRender.
                    if (cb == null) {
                        UgcSharedPreferences.setFilterUpdateStatus(mPageType, true);
                    }
                }
            }
        });
    }

    /**
     * Returns the data object under filterList only when status is 0; a missing status counts as
     * -1, and malformed JSON or a missing filterList gives null.
     */
    protected JSONObject getDataContent(String json) {
        JSONObject data = null;
        try {
            JSONObject resultJson = new JSONObject(json);
            JSONObject filterJson = resultJson.getJSONObject("filterList");
            int status = filterJson.optInt("status", -1);
            boolean success = status == 0;
            if (!success) {
                return data;
            }
            data = filterJson.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Object getJSONData(String json) {
        Object data = null;
        try {
            JSONObject dataObj = getDataContent(json);
            if (dataObj == null) {
                return data;
            }

            final String sign = dataObj.optString(JK_SIGN);
            SpUtils.putString(getKey() + "_" + JK_SIGN, sign);

            JSONArray jsonArray = dataObj.optJSONArray("filter");

            // JSONObject.NULL.equals is true for a null reference, so a missing filter array and
            // an empty one both give null.
            final boolean res = !(JSONObject.NULL.equals(jsonArray)) && jsonArray.length() > 0;
            if (!res) {
                return data;
            }
            data = jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The lists are cleared and refilled in place, so lists already passed to a callback show the
     * new contents.
     */
    protected void parseData(JSONObject resultJson) {

        if (mFilterItems == null) {
            mFilterItems = new ArrayList<>();
        }
        if (mFilterTabItems == null) {
            mFilterTabItems = new ArrayList<>();
        }
        mFilterTabItems.clear();
        mFilterItems.clear();

        // Local image set as the resource of items whose param matches the id below, when that
        // file exists.
        final File imgFile = new File(DuArResConfig.getFileFilterDir(), "yuantu");
        boolean imgFileExist = imgFile.exists();

        try {
            JSONObject dataJsonObj = resultJson.getJSONObject("filterList");
            // A non-zero or missing status leaves both lists empty.
            if (dataJsonObj.optInt("status", -1) != 0) {
                return;
            }

            JSONObject data = dataJsonObj.optJSONObject("data");
            if (data == null) {
                return;
            }
            final String sign = data.optString(JK_SIGN);
            SpUtils.putString(getKey() + "_" + JK_SIGN, sign);

            JSONArray dataArray = data.optJSONArray("filter");

            // A missing filter or list array throws inside the try, keeping whatever tabs and
            // items were added before the error.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject categoryObject = dataArray.optJSONObject(i);
                if (categoryObject != null) {
                    final String catName = categoryObject.optString("catName");
                    final String catId = categoryObject.optString("catId");
                    mFilterTabItems.add(new FilterTabItem(catName, catId));

                    JSONArray array = categoryObject.optJSONArray("list");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.optJSONObject(j);
                        ComplexFilterItem complexFilter = new ComplexFilterItem();
                        complexFilter.parse(object);
                        if (imgFileExist && "500001".equals(complexFilter.param)) {
                            complexFilter.setResFile(imgFile);
                        }
                        mFilterItems.add(complexFilter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readFromCache() {
        return FileUtils.readText(mCacheFile);
    }

    /**
     * Returns true here; startRequest, getSign and saveToCache all check it, so an override
     * returning false turns off the cache read, the sign and the cache write.
     */
    public boolean useCache() {
        return true;
    }
}
