/*
 * Loads theme effect groups for one orientation with a cache-then-network pattern. loadThemes
 * reads the orientation's cache file on a pool thread. A non-empty parse goes to the callback on
 * the main thread, followed by a silent refresh; otherwise a normal request reports to the
 * callback. Success responses with a non-empty list are saved raw to that file, and their
 * theme_sign is stored in preferences. Parsing builds EffectInfoWrapper groups whose EffectInfo
 * entries point at a local file named by hashing the resource URL inside the aeffect directory.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.EffectInfoWrapper;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载主题数据
 */
public class ThemeDataLoader {

    /**
     * Holds the last successful themedata response of one orientation, so it can be parsed again
     * like a live one.
     */
    private static File themeCacheFile(int isHorizontal) {
        // isHorizontal 1 selects the horizontal file. Any other value, including 0, selects
        // "theme_data_cache".
        return new File(CachePaths.getCacheSubdir("network"), isHorizontal == 1 ? "theme_data_cache_horizontal" : "theme_data_cache");
    }

    /**
     * 获取主题数据
     */
    private static void requestThemes(final int isHorizontal, final boolean fromcache, final ThemeCallback callback) {
        // fromcache true marks the refresh after a cached delivery: the cache is updated, but no
        // callback is made.
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                // Each orientation has its own cache file; the sign is sent only while that file
                // exists.
                params.add(Pair.create("theme_sign", getThemeSign(isHorizontal)));
                // Sent as the integer text, e.g. "1" for horizontal.
                params.add(Pair.create("isHorizontal", String.valueOf(isHorizontal)));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/themedata";
            }

        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {

            @Override
            public void onFailure(Exception e) {
                if (!fromcache) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onResponse(JSONObject rawJson) {
                if (isThemeSuccess(rawJson)) {
                    // A success status with an empty list gives null, which a normal request
                    // passes to onSuccess.
                    List<EffectInfoWrapper> data = parseThemes(rawJson.toString());

                    if (!ListUtils.isEmptyList(data)) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only a non-empty result is written, so an empty reply never
                                // overwrites a usable cache.
                                FileUtils3.writeText(themeCacheFile(isHorizontal).getAbsolutePath(), rawJson.toString());
                            }
                        });
                    }
                    if (!fromcache) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                } else {
                    if (!fromcache) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }
        });
    }

    /**
     * Both orientations share one preference key, so the value is whichever sign parseThemes
     * stored last.
     */
    private static String getThemeSign(int isHorizontal) {
        String sign = PreferenceUtils.getString("theme_data_sign");
        if (TextUtils.isEmpty(sign) || !themeCacheFile(isHorizontal).exists()) {
            sign = "";
        }
        return sign;
    }

    /**
     * Success means themedata.status equals "0".
     */
    private static boolean isThemeSuccess(JSONObject rawJson) {
        if (rawJson == null) {
            return false;
        }

        JSONObject dataObject = rawJson.optJSONObject("themedata");
        if (dataObject == null) {
            return false;
        }
        String status = dataObject.optString("status");
        if (!TextUtils.isEmpty(status) && "0".equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for blank text, a non-"0" status, a missing data object or an empty list. It
     * also returns null when getInt finds no integer "type" or a data element is not an object,
     * because either error drops the whole result.
     */
    private static List<EffectInfoWrapper> parseThemes(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        try {
            JSONObject rootObject = new JSONObject(jsonText);
            if (!isThemeSuccess(rootObject)) {
                return null;
            }

            JSONObject dataObject = rootObject.optJSONObject("themedata").optJSONObject("data");
            if (dataObject == null) {
                return null;
            }

            JSONArray listArray = dataObject.optJSONArray("list");
            if (listArray == null || listArray.length() == 0) {
                return null;
            }

            List<EffectInfoWrapper> list = new ArrayList<>();

            for (int i = 0; i < listArray.length(); i++) {
                JSONObject stickerObject = listArray.optJSONObject(i);
                if (stickerObject != null) {
                    EffectInfoWrapper sticker = new EffectInfoWrapper();
                    sticker.name = stickerObject.optString("name");
                    sticker.type = stickerObject.getInt("type");
                    sticker.data = new ArrayList<EffectInfo>();

                    // 类型 0 和 2 先加入默认效果
                    if (sticker.type == 0 || sticker.type == 2) {
                        EffectInfo effectInfo = ThemeEffectLoader.getDefaultEffect();
                        if (effectInfo != null) {
                            sticker.data.add(effectInfo);
                        }
                    }

                    JSONArray dataArray = stickerObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject themeObject = dataArray.optJSONObject(j);
                            EffectInfo effectInfo = new EffectInfo();
                            effectInfo.name = themeObject.optString("name");
                            effectInfo.id = themeObject.optString("id");
                            effectInfo.iconPath = themeObject.optString("icon");
                            // show_switch defaults to 0 when absent.
                            effectInfo.showSwitch = themeObject.optInt("show_switch", 0);
                            effectInfo.type = themeObject.getInt("type");
                            effectInfo.resourceUrl = themeObject.optString("file");
                            effectInfo.sign = themeObject.optString("sign");
                            // The same resource URL always maps to the same local path. unzipFile
                            // refers to that path whether or not it exists yet.
                            effectInfo.finalFilePath = AeffectResourceManager.getInstance().getDirPath()
                                    + File.separator + HashUtils.hashName(effectInfo.resourceUrl);
                            effectInfo.unzipFile = new File(effectInfo.finalFilePath);
                            sticker.data.add(effectInfo);
                        }
                    }
                    list.add(sticker);
                }
            }
            // The sign is saved whenever entries were parsed, including when cached text is
            // parsed.
            if (!ListUtils.isEmptyList(list)) {
                String sign = dataObject.optString("theme_sign");
                saveThemeSign(sign);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on a pool thread. A missing, empty or unparseable cache leads straight to a request
     * that reports to the callback.
     */
    private static void loadThemesFromCache(final int isHorizontal, final ThemeCallback callback) {

        String jsonText = FileUtils3.readFile(themeCacheFile(isHorizontal));

        if (!TextUtils.isEmpty(jsonText)) {
            final List<EffectInfoWrapper> stickers = parseThemes(jsonText);
            if (stickers == null || ListUtils.isEmptyList(stickers)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        requestThemes(isHorizontal, false, callback);
                    }
                });
            } else {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(stickers);
                        }
                        // 加载最新数据
                        requestThemes(isHorizontal, true, callback);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    requestThemes(isHorizontal, false, callback);
                }
            });
        }
    }

    /**
     * The work moves to a pool thread, and the callback is invoked on the main thread.
     */
    public static void loadThemes(final int isHorizontal, final ThemeCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadThemesFromCache(isHorizontal, callback);
            }
        });
    }

    private static void saveThemeSign(String sign) {
        PreferenceUtils.putString("theme_data_sign", sign);
    }

    /**
     * onSuccess can receive null when the server returns a success status with an empty list.
     */
    public interface ThemeCallback {
        void onSuccess(List<EffectInfoWrapper> recommendBeans);

        void onFailure();
    }
}
