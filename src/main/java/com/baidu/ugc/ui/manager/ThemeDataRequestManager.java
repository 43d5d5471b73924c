/*
 * Loads theme effect groups for a caller, serving a cached server response first and then
 * refreshing it from the "camera/themedata" API. request moves the work to an IO thread, readCache
 * parses the cache file and posts through SafeHandler either the cached result plus a background
 * refresh or a plain network fetch, and executeNetwork decides whether the callback hears the
 * network result. parse turns response JSON into EffectInfoWrapper groups and stores the
 * response's theme_sign through SpUtils, which getSign sends back with the next request. The cache
 * file and the stored sign are static state shared by every request.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.EffectInfoWrapper;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.SpUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeDataRequestManager {

    /**
     * Holds the raw JSON of the last network response that parsed to a non-empty list; getSign
     * also checks that this file exists before sending a stored sign.
     */
    private static File mCacheFile;
    /**
     * SpUtils key under which setSign writes, and getSign reads, the last theme_sign.
     */
    private static String THEME_DATA_SIGN = "theme_data_sign";

    static {
        mCacheFile = new File(UgcFileManager.getPrivateCaptureRootChildDir(
                "network"), "theme_data_cache");
    }

    public interface ThemeDataRequestCallback {
        void onSuccess(List<EffectInfoWrapper> data);
        void onFail();
    }

    /**
     * Returns at once; the callback is later called from the SafeHandler with either the cached
     * list or the network result, depending on what readCache finds.
     */
    public static void request(final ThemeDataRequestCallback callback) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                readCache(callback);
            }
        });
    }

    /**
     * Reading and parsing run on the IO thread and only the dispatch is posted. An empty or
     * unparsable cache leads to executeNetwork(false), so the network result reaches the callback;
     * a non-empty list is delivered first and executeNetwork(true) then only refreshes the cache
     * file and the sign.
     */
    private static void readCache(final ThemeDataRequestCallback callback) {
        String cache = FileUtils.readText(mCacheFile);
        if (!TextUtils.isEmpty(cache)) {
            final List<EffectInfoWrapper> data = parse(cache);
            if (data == null || ListUtils.isEmpty(data)) {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        executeNetwork(false, callback);
                    }
                });
            } else {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // Passing true keeps this refresh from calling the callback a second time;
                        // the new data only shows up on a later request, through the rewritten
                        // cache file.
                        executeNetwork(true, callback);
                    }
                });
            }
        } else {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    executeNetwork(false, callback);
                }
            });
        }
    }

    private static void executeNetwork(final boolean hasUseCache, final ThemeDataRequestCallback callback) {
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                // Sends the stored sign, or an empty string when none is stored or the cache file
                // is missing.
                parameters.add(Pair.create("theme_sign", getSign()));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/themedata";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                // parse checks the status again and may still return null, so a missing or empty
                // list is reported as onFail.
                if (isSuccess(jsonObject)) {
                    // This parse also stores the response's theme_sign via setSign when it builds
                    // at least one group.
                    List<EffectInfoWrapper> data = parse(jsonObject.toString());
                    if (!ListUtils.isEmpty(data)) {
                        // The cache is rewritten on an IO thread and only for a non-empty list, so
                        // an empty or failing response leaves the previous cache in place.
                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.saveText(mCacheFile.getAbsolutePath(), jsonObject.toString());
                            }
                        });
                    }
                    // When the cached list was already delivered (hasUseCache), neither success
                    // nor failure of the refresh reaches the callback.
                    if (!hasUseCache && callback != null) {
                        if (data == null || ListUtils.isEmpty(data)) {
                            callback.onFail();
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                } else {
                    if (!hasUseCache && callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!hasUseCache && callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Returns null for empty text, a non-"0" status, a missing data object, an empty list, or any
     * exception; for example an item without an integer "type" makes getInt throw, so the whole
     * result is null rather than a partial list. Entries that are not JSON objects are skipped.
     */
    private static List<EffectInfoWrapper> parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!isSuccess(json)) {
                return null;
            }
            // The themedata object cannot be null here because isSuccess has already required it.
            JSONObject data = json.optJSONObject("themedata").optJSONObject("data");
            if (data == null) {
                return null;
            }
            JSONArray dataList = data.optJSONArray("list");
            if (dataList == null || dataList.length() == 0) {
                return null;
            }
            List<EffectInfoWrapper> effectInfoWrappers = new ArrayList<>();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject item = dataList.optJSONObject(index);
                if (item == null) {
                    continue;
                }
                EffectInfoWrapper wrapper = new EffectInfoWrapper();
                wrapper.name = item.optString("name");
                wrapper.type = item.getInt("type");
                wrapper.data = new ArrayList<EffectInfo>();
                // types 0 and 2 start with the default effect
                if (wrapper.type == 0
                        || wrapper.type == 2) {
                    EffectInfo defEffect = EffectInfoManager.getDefEffectInfo();
                    if (defEffect != null) {
                        wrapper.data.add(defEffect);
                    }
                }

                JSONArray effectList = item.optJSONArray("data");
                if (effectList != null && effectList.length() > 0) {
                    for (int i = 0; i < effectList.length(); i++) {
                        JSONObject effect = effectList.optJSONObject(i);
                        EffectInfo effectInfo = new EffectInfo();
                        effectInfo.name = effect.optString("name");
                        effectInfo.id = effect.optString("id");
                        effectInfo.iconPath = effect.optString("icon");
                        effectInfo.showSwitch = effect.optInt("show_switch", 0);
                        effectInfo.type = effect.getInt("type");
                        effectInfo.resourceUrl = effect.optString("file");
                        effectInfo.sign = effect.optString("sign");
                        // An effect's local path is the effect directory plus Md5.toMd5 of its
                        // file URL, so two effects with the same URL map to the same path.
                        effectInfo.finalFilePath = TemplateInfoManager.getInstance().getEffectDirPath()
                                + File.separator + Md5.toMd5(effectInfo.resourceUrl);
                        effectInfo.unzipFile = new File(effectInfo.finalFilePath);
                        wrapper.data.add(effectInfo);
                    }
                }
                effectInfoWrappers.add(wrapper);
            }
            // The sign is stored whenever at least one group was built, whether the text came from
            // the cache file or from the network.
            if (!ListUtils.isEmpty(effectInfoWrappers)) {
                setSign(data.optString("theme_sign"));
            }
            return effectInfoWrappers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success means a "themedata" object whose "status" string is exactly "0"; a missing object,
     * an empty status or any other value such as "1" gives false.
     */
    private static boolean isSuccess(JSONObject json) {
        if (json == null) {
            return false;
        }
        JSONObject result = json.optJSONObject("themedata");
        if (result == null) {
            return false;
        }
        String status = result.optString("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            return false;
        }
        return true;
    }

    /**
     * A stored sign is only sent while the cache file exists, so with no cache the server is asked
     * with an empty sign.
     */
    private static String getSign() {
        String sign = SpUtils.getString(THEME_DATA_SIGN);
        if (!TextUtils.isEmpty(sign) && mCacheFile.exists()) {
            return sign;
        } else {
            return "";
        }
    }

    private static void setSign(String sign) {
        SpUtils.putString(THEME_DATA_SIGN, sign);
    }
}
