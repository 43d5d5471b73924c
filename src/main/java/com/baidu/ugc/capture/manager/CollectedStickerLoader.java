/*
 * Loads the user's collected stickers from a local cache file and from the server in parallel, and
 * changes an item's collected state on the server. loadCollected clears networkLoaded, starts the
 * network call and reads the cache on a pool thread. The cached list is delivered on the main
 * thread only if the network result has not arrived first, so the callback can get onSuccess twice
 * (cache, then network) or once. A successful fetch stores the raw face_list text in the cache
 * file and face_sign in preferences. The next fetch sends that sign.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.FileUtils3;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载收藏道具
 */
public class CollectedStickerLoader {

    /**
     * Set once a network list has been parsed. The cache delivery checks it on the main thread, so
     * a cached list is not handed out after the fresh one.
     */
    private static boolean networkLoaded;
    /**
     * Holds the raw face_list JSON array text from the last successful fetch.
     */
    private static File cacheFile = new File(CachePaths.getCacheSubdir("network"), "sticker_collect_cache");

    /**
     * Sends the stored face sign. Success needs Getcolfacelist.status to be "0", and the list is
     * read from Getcolfacelist.data.
     */
    private static void fetchFromNetwork(final CollectCallback callback) {

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("face_sign", getFaceSign()));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/Getcolfacelist";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(JSONObject rawJson) {
                try {
                    // If the status is "0" but Getcolfacelist or its data object is missing,
                    // neither onSuccess nor onFailure is called.
                    if (isFetchSuccess(rawJson)) {

                        JSONObject getcolfacelist = rawJson.optJSONObject("Getcolfacelist");
                        if (getcolfacelist != null) {
                            JSONObject data = getcolfacelist.optJSONObject("data");
                            if (data != null) {

                                String faceList = data.optString("face_list");
                                // The cache write and the sign are stored before parsing. If
                                // parseStickers then throws, both already hold the new values and
                                // onFailure is reported.
                                saveCache(faceList);
                                String faceSign = data.optString("face_sign");
                                saveFaceSign(faceSign);

                                List<DuStickerItem> stickers = parseStickers(faceList);
                                // Set before onSuccess so any cache delivery that runs afterwards
                                // is skipped.
                                networkLoaded = true;
                                if (callback != null) {
                                    callback.onSuccess(stickers);
                                }
                            }
                        }
                    } else if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Returns the stored sign only while the cache file exists. After the cache is deleted, for
     * example, the request carries face_sign="".
     */
    private static String getFaceSign() {
        String faceSign = PreferenceUtils.getString("sticker_collect_face_sign");
        if (TextUtils.isEmpty(faceSign) || !cacheFile.exists()) {
            faceSign = "";
        }
        return faceSign;
    }

    /**
     * Collect requests use a different shape from fetches: the status sits under
     * Editfacecolsta.data and success is "1", not "0".
     */
    private static boolean isCollectSuccess(JSONObject rawJson) {
        if (rawJson == null) {
            return false;
        }
        JSONObject dataObject = rawJson.optJSONObject("Editfacecolsta");
        if (dataObject == null) {
            return false;
        }
        dataObject = dataObject.optJSONObject("data");
        if (dataObject == null) {
            return false;
        }
        String status = dataObject.optString("status");
        if (!TextUtils.isEmpty(status) && "1".equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * Here the status sits directly under Getcolfacelist, and "0" means success.
     */
    private static boolean isFetchSuccess(JSONObject rawJson) {
        if (rawJson == null) {
            return false;
        }

        JSONObject dataObject = rawJson.optJSONObject("Getcolfacelist");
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
     * Throws JSONException when the text is not a JSON array, e.g. the empty string that optString
     * yields for a missing face_list. Non-object elements reach DuStickerItem.parse as null.
     */
    private static List<DuStickerItem> parseStickers(String jsonText) throws JSONException {
        JSONArray array = new JSONArray(jsonText);

        List<DuStickerItem> ret = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            DuStickerItem sticker = new DuStickerItem();
            sticker.parse(jsonObject);
            ret.add(sticker);
        }
        return ret;
    }

    /**
     * Runs on a pool thread. Empty, unreadable or unparseable cache text and an empty list produce
     * no callback at all.
     */
    private static void loadFromCache(final CollectCallback callback) {
        String jsonText = FileUtils3.readFile(cacheFile);
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                final List<DuStickerItem> stickers = parseStickers(jsonText);
                if (!ListUtils.isEmptyList(stickers)) {
                    MainHandler.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            // networkLoaded is checked when the Runnable runs, not when the cache
                            // was read.
                            if (!networkLoaded && callback != null) {
                                callback.onSuccess(stickers);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends flag "1" to collect and "0" to uncollect, from a pool thread. onSuccess receives the
     * whole raw response, not a sticker list.
     */
    public static void setCollectState(final boolean select, final String resourceId, final CollectCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MVideoRequest request = new MVideoRequest() {

                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> params = new ArrayList<>();
                        params.add(Pair.create("flag", select ? "1" : "0"));
                        params.add(Pair.create("resource_id", resourceId));
                        return params;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/Editfacecolsta";
                    }
                };
                MVideoClient.getInstance().call(request, new MVideoCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject rawJson) {
                        if (isCollectSuccess(rawJson)) {
                            if (callback != null) {
                                callback.onSuccess(rawJson);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The flag is reset before either load starts, so a previous call's network success cannot
     * suppress this call's cache delivery.
     */
    public static void loadCollected(final CollectCallback callback) {
        networkLoaded = false;
        fetchFromNetwork(callback);
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                loadFromCache(callback);
            }
        });
    }

    private static void saveFaceSign(String faceSign) {
        PreferenceUtils.putString("sticker_collect_face_sign", faceSign);
    }

    /**
     * The file write runs on a pool thread, so it may finish after the callback has fired.
     */
    private static void saveCache(final String faceList) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils3.writeText(cacheFile.getAbsolutePath(), faceList);
            }
        });
    }

    /**
     * onSuccess gets a List<DuStickerItem> from loadCollected and a JSONObject from
     * setCollectState.
     */
    public interface CollectCallback {
        void onSuccess(Object collectResult);

        void onFailure();
    }
}
