/*
 * Loads a list of background colour configurations, first from a cached JSON file and then from
 * the "camera/VideoPanel" network API. Reading and parsing the cache run on a pool thread, and the
 * network call is posted to the main handler. If the cache parses, the callback gets the cached
 * list at once, and the network result only rewrites the cache file silently. Otherwise the
 * callback receives the network result or failure. The cache stores the whole response text, so
 * both paths go through the same parseConfig validation.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundConfigLoader {
    private static File cacheFile = new File(CachePaths.getCacheSubdir("network"), "bg_config_cache");

    /**
     * Valid only when the top-level object holds a "VideoPanel" object whose "status" reads as the
     * string "0". For example, a status of "1", or a missing status, gives false.
     */
    private static boolean isResponseValid(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject data = response.optJSONObject("VideoPanel");
        if (data == null) {
            return false;
        }
        String status = data.optString("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            return false;
        }

        return true;
    }

    /**
     * Returns null for empty text, malformed JSON (the exception is printed and swallowed), an
     * invalid status, or a missing "data" object.
     */
    private static List<BackGroundConfigEntity> parseConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(configJson);
            if (!isResponseValid(object)) {
                return null;
            }
            JSONObject data = object.optJSONObject("VideoPanel").optJSONObject("data");
            if (data == null) {
                return null;
            }
            return parseColors(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the "bgColor" key is absent. Returns an empty list when the key is present
     * but its value is not a non-empty array. Entries that are not objects, or that
     * BackGroundConfigEntity.parse turns into null, are skipped, and array order is kept.
     */
    private static List<BackGroundConfigEntity> parseColors(JSONObject data) {
        if (data.has("bgColor")) {
            List<BackGroundConfigEntity> list = new ArrayList<>();
            JSONArray array = data.optJSONArray("bgColor");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        BackGroundConfigEntity bg = BackGroundConfigEntity.parse(object);
                        if (bg != null) {
                            list.add(bg);
                        }
                    }
                }
            }

            return list;
        }

        return null;
    }

    /**
     * Returns immediately; all work and callbacks happen later, on other threads.
     */
    public static void load(final Callback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadCached(callback);
            }
        });
    }

    /**
     * A parsed cache, including an empty list, counts as cached. An empty file or one that fails
     * to parse leads to a remote fetch with cached false.
     */
    private static void loadCached(final Callback callback) {
        String configJson = FileUtils3.readFile(cacheFile);
        if (!TextUtils.isEmpty(configJson)) {
            final List<BackGroundConfigEntity> list = parseConfig(configJson);
            if (list != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // onSuccess runs before the refresh starts, so cached data reaches the
                        // caller before any network result.
                        callback.onSuccess(list);
                        fetchRemote(true, callback);
                    }
                });
            } else {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        fetchRemote(false, callback);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fetchRemote(false, callback);
                }
            });
        }
    }

    /**
     * cached says whether the caller already got a list. When it is true, every outcome here is
     * silent except the cache rewrite.
     */
    private static void fetchRemote(final boolean cached, final Callback callback) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/VideoPanel";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                return new ArrayList<>();
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                if (!cached && callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(final JSONObject object) {
                if (isResponseValid(object)) {
                    // Re-serialises the response so it goes through the same parsing as the cache.
                    // The list can be null when a valid response lacks "data" or "bgColor".
                    List<BackGroundConfigEntity> list = parseConfig(object.toString());
                    if (list != null) {
                        // Writes the raw response rather than the list, and only when parsing
                        // produced a list, so the next loadCached sees the same structure.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils3.writeText(cacheFile.getAbsolutePath(), object.toString());
                            }
                        });
                    }
                    if (!cached) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (!cached && callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(List<BackGroundConfigEntity> list);

        void onFailure();
    }

}
