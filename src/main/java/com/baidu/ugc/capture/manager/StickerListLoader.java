/*
 * Loads sticker lists for type codes 0 and 1 and downloads single sticker files. loadStickers
 * reads the matching cache file on a pool thread. A parsable cache is delivered on the main thread
 * at once and then refreshed from the network without telling the callback again. A missing or
 * unparsable cache leads to a network request whose outcome does reach the callback. Parsed
 * responses are written back to the cache file in the background. Their sign is saved to
 * preferences and sent with later requests, but only while the cache file exists. Type 0 yields a
 * category map and type 1 a flat list.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贴纸列表数据加载类
 */
public class StickerListLoader {

    /**
     * Holds the raw JSON text of the last parsable type 0 response.
     */
    private static File stickerListCache = new File(CachePaths.getCacheSubdir("network"), "sticker_list_cache");
    /**
     * Holds the raw JSON text of the last parsable type 1 response.
     */
    private static final File richStickerExposedCache = new File(CachePaths.getCacheSubdir("network"),
        "rich_sticker_exposed_cache");
    /**
     * 贴纸加载接口
     */
    public static interface StickerLoadCallback {
        /**
         * Receives a Map of category title to stickers for type 0, or a List of stickers for type
         * 1.
         */
        void onSuccess(Object stickers);
        void onFailure();
    }

    public static interface StickerDownloadListener {
        void onStart(com.baidu.ugc.sticker.resource.RichStickerResource sticker);

        void onDownloadProgress(com.baidu.ugc.sticker.resource.RichStickerResource sticker,
                                long currentSize, long totalSize, int percent);

        void onComplete(com.baidu.ugc.sticker.resource.RichStickerResource sticker);

        void onError(com.baidu.ugc.sticker.resource.RichStickerResource sticker,
                     int errorCode, int errorType, String errorMsg);
    }

    /**
     * An already available sticker completes at once without any download. Otherwise the file is
     * fetched to the path from getPathWithSuffix, and an empty path ends the call with no callback
     * at all.
     */
    public final static void downloadSticker(
            final com.baidu.ugc.sticker.resource.RichStickerResource sticker, final StickerDownloadListener listener) {
        if (sticker.isAvailable()) {
            if (listener != null) {
                listener.onComplete(sticker);
            }
            return;
        }
        final String extension;
        // Example: a url ending in .webp yields .webp, while .zip is matched directly so that the
        // branch in onComplete installs it.
        if (sticker.fileUrl.endsWith(".zip")) {
            extension = ".zip";
        }else {
            extension = sticker.fileUrl.substring(
                    sticker.fileUrl.lastIndexOf("."));
        }

        String localPath = sticker.getPathWithSuffix(extension);
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        File localFile = new File(localPath);

        // The download is written into the parent directory of the local path, under the local
        // file's own name.
        common.network.download.DownloadManager.getInstance().start(
                new common.network.download.DownloadRequest(sticker.fileUrl, localFile.getParentFile(), localFile.getName()),
                new common.network.download.DownloadTaskListener() {

                    @Override
                    public void onStart(File targetFile, int reuseFileSize, int fileSize) {
                        // onStart reaches the listener only if the manager still reports this url
                        // as running.
                        if (common.network.download.DownloadManager.getInstance().isRunning(sticker.fileUrl)
                                && listener != null) {
                            listener.onStart(sticker);
                        }
                    }

                    @Override
                    public void onProgress(int written, int total) {
                        if (listener != null) {
                            // Float division gives a whole percent. Example: 250 of 1000 gives 25.
                            int percent = (int) (written * 100.0f / total);
                            listener.onDownloadProgress(sticker, written, total, percent);
                        }
                    }

                    @Override
                    public void onComplete(File targetFile) {
                        // A missing file ends silently, with neither onComplete nor onError.
                        if (!FileUtils3.exists(targetFile)) {
                            return;
                        }
                        // A zip is installed through installFrom, and a failed install goes
                        // through onFail, which deletes localPath and reports an error.
                        if (targetFile.getAbsolutePath().endsWith(".zip")) {
                            if (sticker.installFrom(targetFile.getAbsolutePath())) {
                                if (listener != null) {
                                    listener.onComplete(sticker);
                                }
                            } else {
                                onFail(new Exception("unzip failed with " + targetFile.getAbsolutePath()));
                            }
                        } else {
                            if (listener != null) {
                                // A file that is not a zip is used as downloaded. localFile is set
                                // only when a listener exists.
                                sticker.localFile = new File(sticker.localPath);
                                listener.onComplete(sticker);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The partial or failed file at localPath is removed before the error is
                        // reported.
                        if (!TextUtils.isEmpty(sticker.localPath)) {
                            new File(sticker.localPath).delete();
                        }
                        if (listener != null) {
                            String msg = e != null ? e.getMessage() : null;
                            // The error code and error type are both always 0; only the exception
                            // message is passed on.
                            listener.onError(sticker, 0, 0, msg);
                        }
                    }
                });
    }

    /**
     * When fromCache is true the caller has already shown cached data. The request then refreshes
     * only the cache file and the stored sign, and the callback is never called.
     */
    private static void requestStickers(final boolean fromCache, final  StickerLoadCallback callback, final int type) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                // The sign is either the stored one or an empty string, as decided by
                // getSignParam.
                Pair<String, String> signParam = Pair.create("sign", getSignParam(type));

                Pair<String, String> typeParam = Pair.create("type", getTypeParam(type));
                params.add(signParam);
                params.add(typeParam);

                return params;
            }

            @Override
            public String getApiName() {
                return "camera/emoticonlist";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {

            @Override
            public void onResponse(final JSONObject object) {
                // The response is parsed again from its text, and parseStickers saves the new sign
                // when it succeeds.
                if (isResponseOk(object)) {
                    final Object stickers = parseStickers(object.toString(), type);
                    if (stickers != null) {
                        // The cache is written only when parsing produced stickers, so an empty or
                        // unparsable response never replaces the cached one.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                File cache = null;
                                if (isMoreType(type)) {
                                    cache = stickerListCache;
                                } else if (isRichType(type)) {
                                    cache = richStickerExposedCache;
                                }
                                // Types other than 0 and 1 have no cache file and write nothing.
                                if (cache == null) {
                                    return;
                                }
                                FileUtils3.writeText(cache.getAbsolutePath(), object.toString());

                            }
                        });
                    }
                    // With fromCache false, the callback gets the parsed result, which is null
                    // when nothing was parsed.
                    if (!fromCache) {
                        callback.onSuccess(stickers);
                    }
                } else {
                    if (!fromCache && callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!fromCache && callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Type 1 sends init, and every other type sends a single space.
     */
    private static String getTypeParam(int type) {
        if (isMoreType(type)) {
            return " ";
        } else if (isRichType(type)) {
            return "init";
        }
        return " ";
    }

    /**
     * Returns the stored sign only if it is non-empty and the matching cache file exists;
     * otherwise it returns an empty string.
     */
    private static String getSignParam(int type) {
        boolean isMore = isMoreType(type);
        String sign = null;
        File cacheFile = null;
        if (isMore) {
            sign = PreferenceUtils.getString("more_sticker_sign");
            cacheFile = stickerListCache;
        } else if (isRichType(type)) {
            sign = PreferenceUtils.getString("rich_sticker_sign");
            cacheFile = richStickerExposedCache;
        }

        if (TextUtils.isEmpty(sign) || cacheFile == null || !cacheFile.exists()) {
            return "";
        }
        return sign;
    }


    /**
     * The response is ok only when its emoticonlist object has a status string exactly equal to 0.
     * A missing object, an empty status or any other value fails.
     */
    private static boolean isResponseOk(JSONObject object) {
        if (object == null) {
            return false;
        }
        JSONObject emoticonList = object.optJSONObject("emoticonlist");
        if (emoticonList == null) {
            return false;
        }
        String status = emoticonList.optString("status");
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if ("0".equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * Entry point. The cache read runs on a pool thread, and results come back through the main
     * thread.
     */
    public static void loadStickers(final StickerLoadCallback callback, final int type) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadCachedStickers(callback, type);
            }
        });
    }

    /**
     * Returns a List for type 1 or a LinkedHashMap for type 0, and null for empty, failed or
     * unparsable input.
     */
    private static Object parseStickers(String response, int type) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(response);
            if (!isResponseOk(json)) {
                return null;
            }
            JSONObject emoticonlist = json.optJSONObject("emoticonlist");
            JSONObject data = emoticonlist.optJSONObject("data");
            if (data == null) {
                return null;
            }

            // For type 1 the emoticon array holds individual stickers. For other types it holds
            // categories, each with its own list.
            JSONArray stickerCategories = data.optJSONArray("emoticon");
            if (stickerCategories == null || stickerCategories.length() == 0) {
                return null;
            }

            if (isRichType(type)) {
                List<com.baidu.ugc.sticker.resource.RichStickerResource> list = new ArrayList<>();
                for (int j = 0; j < stickerCategories.length(); j++) {
                    JSONObject stickerObj = stickerCategories.optJSONObject(j);

                    if (stickerObj == null) {
                        continue;
                    }

                    com.baidu.ugc.sticker.resource.RichStickerResource richStickerResource = new com.baidu.ugc.sticker.resource.RichStickerResource();
                    richStickerResource.parseJson(stickerObj);
                    list.add(richStickerResource);
                }

                // The sign is saved only when at least one sticker was parsed.
                if (ListUtils.isEmptyList(list)) {
                    return null;
                }
                saveSign(data.optString("sign"), type);
                return list;
            } else {
                // LinkedHashMap keeps categories in response order. A repeated cat_name replaces
                // the earlier list but keeps that earlier position.
                Map<String, List<com.baidu.ugc.sticker.resource.RichStickerResource>> categories = new LinkedHashMap<>();
                for (int i = 0; i < stickerCategories.length(); i++) {
                    JSONObject category = stickerCategories.optJSONObject(i);
                    if (category == null) {
                        continue;
                    }
                    String title = category.optString("cat_name");
                    // A category without a list array throws here, and the catch below turns that
                    // into a null result for the whole response.
                    JSONArray stickers = category.optJSONArray("list");
                    List<com.baidu.ugc.sticker.resource.RichStickerResource> list = new ArrayList<>();
                    for (int j = 0; j < stickers.length(); j++) {
                        JSONObject stickerObj = stickers.optJSONObject(j);

                        com.baidu.ugc.sticker.resource.RichStickerResource richStickerResource = new com.baidu.ugc.sticker.resource.RichStickerResource();
                        richStickerResource.parseJson(stickerObj);
                        list.add(richStickerResource);
                    }
                    // Categories whose list is empty are left out of the map.
                    if (!list.isEmpty()) {
                        categories.put(title, list);
                    }
                }

                if (categories.isEmpty()) {
                    return null;
                }
                saveSign(data.optString("sign"), type);
                return categories;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Types other than 0 and 1 read no cache and go straight to a network request that reports to
     * the callback.
     */
    private static void loadCachedStickers(final StickerLoadCallback callback, final int type) {
        String response = null;
        if (isMoreType(type)) {
            response = FileUtils3.readFile(stickerListCache);
        } else if (isRichType(type)) {
            response = FileUtils3.readFile(richStickerExposedCache);
        }

        if (!TextUtils.isEmpty(response)) {
            final Object data = parseStickers(response, type);
            if (data != null) {
                // Cached data is delivered first, and then a refresh runs with fromCache true.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                        requestStickers(true, callback, type);
                    }
                });
            } else {
                // An unparsable cache is treated like a missing one, so the network result goes to
                // the callback.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        requestStickers(false, callback, type);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    requestStickers(false, callback, type);
                }
            });
        }
    }

    /**
     * An empty sign is stored as well, and getSignParam then sends an empty string.
     */
    private static void saveSign(String sign, int type) {
        if (isMoreType(type)) {
            PreferenceUtils.putString("more_sticker_sign", sign);
        } else if (isRichType(type)) {
            PreferenceUtils.putString("rich_sticker_sign", sign);
        }
    }

    private static boolean isRichType(int type) {
        return type == 1;
    }

    private static boolean isMoreType(int type) {
        return type == 0;
    }
}
