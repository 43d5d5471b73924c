/*
 * Loads recommended stickers for two scenes, source 0 (preview) and source 1 (camera), cache first
 * and then network. loadRecommend reads the scene's cache file on a pool thread. A non-empty parse
 * is delivered on the main thread, followed by a refresh request with fromCache true, which only
 * updates the cache file and sign. Otherwise a normal request is made and its result or failure
 * reaches the callback. Each scene has its own cache file and preference sign. Preview callers
 * receive StickerTimeRange items and camera callers receive DuStickerItem.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.StickerTimeRange;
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
import org.json.JSONObject;

public class RecommendStickerLoader {

    private static File previewCacheFile = new File(CachePaths.getCacheSubdir("network"),
            "preview_sticker_cache");
    private final static File exposedCacheFile = new File(CachePaths.getCacheSubdir("network"),
            "capture_exposed_sticker_cache");

    /**
     * With fromCache true this is a background refresh: the cache and sign are updated, but no
     * callback is made.
     */
    private static void requestRecommend(final boolean fromCache, final RecommendCallback callback, final int source) {

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("sign", getSign(source)));
                params.add(Pair.create("request_source", getRequestSource(source)));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getPropRecList";
            }

        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                if (!fromCache) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onResponse(JSONObject rawJson) {
                // parseRecommend saves the scene's sign as a side effect, before the cache file is
                // rewritten on the pool thread.
                if (isRecSuccess(rawJson)) {
                    final List<DuStickerItem> recStickers = parseRecommend(rawJson.toString(), source);
                    if (!ListUtils.isEmptyList(recStickers)) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                File cacheFile = null;
                                // Sources other than 0 and 1 have no cache file, so nothing is
                                // written.
                                if (isPreviewScene(source)) {
                                    cacheFile = previewCacheFile;
                                } else if (isCameraScene(source)) {
                                    cacheFile = exposedCacheFile;
                                }
                                if (cacheFile == null) {
                                    return;
                                }
                                FileUtils3.writeText(cacheFile.getAbsolutePath(), rawJson.toString());
                            }
                        });
                    }

                    // A success response with an empty list gives null here, so a normal request
                    // reports onSuccess(null) rather than onFailure.
                    if (!fromCache) {
                        notifyRecommend(callback, source, recStickers);
                    }
                } else {
                    if (!fromCache) {
                        if (callback != null) {
                            callback.onFailure();
                        }

                    }
                }
            }
        });
    }

    /**
     * 0 maps to "reprocess", 1 to "camera", and any other value to "".
     */
    private static String getRequestSource(int source) {
        String requestSource = "";
        if (isPreviewScene(source)) {
            requestSource = "reprocess";
        } else if (isCameraScene(source)) {
            requestSource = "camera";
        }
        return requestSource;
    }

    /**
     * Returns the scene's stored sign only while its cache file exists. Otherwise, or for an
     * unknown source, it returns "".
     */
    private static String getSign(int source) {
        String sign = null;
        File cacheFile = null;
        if (isPreviewScene(source)) {
            sign = PreferenceUtils.getString("preview_sticker_sign");
            cacheFile = previewCacheFile;
        } else if (isCameraScene(source)) {
            sign = PreferenceUtils.getString("capture_exposed_sticker_sign");
            cacheFile = exposedCacheFile;
        }
        if (TextUtils.isEmpty(sign) || cacheFile == null || !cacheFile.exists()) {
            sign = "";
        }
        return sign;
    }

    /**
     * A source other than 0 or 1 gets no callback, even for a successful response.
     */
    private static void notifyRecommend(RecommendCallback callback, int source, List<DuStickerItem> recStickers) {
        if (callback == null) {
            return;
        }
        if (isPreviewScene(source)) {
            callback.onSuccess(convertToBeans(recStickers));
        } else if (isCameraScene(source)) {
            callback.onSuccess(recStickers);
        }
    }

    private static boolean isRecSuccess(JSONObject rawJson) {
        if (rawJson == null) {
            return false;
        }

        JSONObject dataObject = rawJson.optJSONObject("getPropRecList");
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
     * Returns null for blank text, a non-"0" status, a missing data object, an empty list or any
     * parse error. The sign is saved only when at least one entry was parsed, and this also
     * happens when cached text is parsed.
     */
    private static List<DuStickerItem> parseRecommend(String jsonText, int source) {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        try {
            JSONObject rootObject = new JSONObject(jsonText);
            if (!isRecSuccess(rootObject)) {
                return null;
            }

            JSONObject dataObject = rootObject.optJSONObject("getPropRecList").optJSONObject("data");
            if (dataObject == null) {
                return null;
            }

            JSONArray listArray = dataObject.optJSONArray("list");
            if (listArray == null || listArray.length() == 0) {
                return null;
            }

            List<DuStickerItem> recommendStickers = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject stickerObject = listArray.optJSONObject(i);
                if (stickerObject != null) {
                    DuStickerItem sticker = new DuStickerItem();
                    sticker.parse(stickerObject);
                    recommendStickers.add(sticker);
                }
            }
            if (!ListUtils.isEmptyList(recommendStickers)) {
                String sign = dataObject.optString("sign");
                saveSign(sign, source);
            }
            return recommendStickers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on a pool thread. Every network request it starts is posted to the main thread first.
     */
    private static void loadRecommendFromCache(final RecommendCallback callback, final int source) {
        File cacheFile = null;
        if (isPreviewScene(source)) {
            cacheFile = previewCacheFile;
        } else if (isCameraScene(source)) {
            cacheFile = exposedCacheFile;
        }

        String jsonText = null;
        if (cacheFile != null) {
            jsonText = FileUtils3.readFile(cacheFile);
        }
        if (!TextUtils.isEmpty(jsonText)) {
            final List<DuStickerItem> recommendStickers = parseRecommend(jsonText, source);
            // An unreadable or empty cached list is treated like a missing cache, so the request
            // reports to the callback.
            if (recommendStickers == null || ListUtils.isEmptyList(recommendStickers)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        requestRecommend(false, callback, source);
                    }
                });
            } else {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The cached list is shown first. The refresh that follows cannot call
                        // back a second time.
                        notifyRecommend(callback, source, recommendStickers);
                        // 加载最新数据更新缓存
                        requestRecommend(true, callback, source);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    requestRecommend(false, callback, source);
                }
            });
        }
    }

    public static void loadRecommend(final RecommendCallback callback, final int source) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadRecommendFromCache(callback, source);
            }
        });
    }

    private static void saveSign(String sign, int source) {
        if (isPreviewScene(source)) {
            PreferenceUtils.putString("preview_sticker_sign", sign);
        } else if (isCameraScene(source)) {
            PreferenceUtils.putString("capture_exposed_sticker_sign", sign);
        }

    }

    /**
     * 转换为StickerTimeRange
     */
    private static List<StickerTimeRange> convertToBeans(List<DuStickerItem> stickers) {
        // Gives one StickerTimeRange per sticker, in order. A null or empty input gives null.
        if (ListUtils.isEmptyList(stickers)) {
            return null;
        }
        List<StickerTimeRange> timeRanges = new ArrayList<>();
        for (DuStickerItem sticker : stickers) {
            timeRanges.add(StickerTimeRange.fromSticker(sticker));
        }
        return timeRanges;
    }

    /**
     * Source 1 is the camera scene.
     */
    private static boolean isCameraScene(int source) {
        return source == 1;
    }

    /**
     * Source 0 is the preview scene.
     */
    private static boolean isPreviewScene(int source) {
        return source == 0;
    }

    /**
     * T is StickerTimeRange for source 0 and DuStickerItem for source 1.
     */
    public interface RecommendCallback<T> {
        void onSuccess(List<T> recommendBeans);

        void onFailure();
    }
}
