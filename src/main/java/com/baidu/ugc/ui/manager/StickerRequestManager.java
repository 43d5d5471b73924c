/*
 * Loads recommended sticker lists from "camera/getPropRecList" for two sources, preview and the
 * capture page's exposed row, each with its own cache file and preference sign. request reads that
 * source's cache on the io pool, then posts the network call through SafeHandler. If the cache
 * yields stickers, they are delivered first and the network response only refreshes the cache and
 * sign without calling back. Otherwise the network result or failure goes to the callback. The
 * whole response JSON is cached and read back with the same parse, which stores the sign whenever
 * it yields stickers.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.PreviewStickerInfo;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.SpUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐贴纸列表接口请求
 */
public class StickerRequestManager {
    /**
     * Cache of the last full preview response; its existence also gates sending the preview sign.
     */
    private static File mCacheFile = new File(
            UgcFileManager.getPrivateCaptureRootChildDir("network"), "preview_sticker_cache");
    /**
     * Preferences key for the preview source's sign.
     */
    private static String PREVIEW_STICKER_SIGN = "preview_sticker_sign";

    /**
     * Cache of the last full response for the exposed source, handled like the preview cache.
     */
    private static final File EXPOSED_STICKER_CACHE_FILE =
            new File(UgcFileManager
                    .getPrivateCaptureRootChildDir("network"), "capture_exposed_sticker_cache");
    /**
     * Preferences key for the exposed source's sign.
     */
    private static String EXPOSED_STICKER_SIGN = "capture_exposed_sticker_sign";

    /**
     * 请求来自
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQUEST_SOURCE {
        // 预览贴纸
        int PREVIEW = 0;
        // 拍摄页外露贴纸
        int EXPOSED = 1;
    }

    /**
     * T is PreviewStickerInfo for PREVIEW and DuStickerItem for EXPOSED, as chosen in
     * invokeCallbackSuccess; the raw type is used internally.
     */
    public interface RequestCallback<T> {
        void onSuccess(List<T> successItem);

        void onFail();
    }

    /**
     * A source other than PREVIEW or EXPOSED reads no cache and sends an empty sign and
     * request_source; on success it gets no callback, only onFail on failure.
     */
    public static void request(final RequestCallback callback, final int requestSource) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                readCache(callback, requestSource);
            }
        });
    }

    private static void readCache(final RequestCallback callback, final int requestSource) {
        String cache = null;
        // Unknown sources leave cache null and fall through to a network call without cache.
        if (isPreview(requestSource)) {
            cache = FileUtils.readText(mCacheFile);
        } else if (isExposed(requestSource)) {
            cache = FileUtils.readText(EXPOSED_STICKER_CACHE_FILE);
        }

        if (!TextUtils.isEmpty(cache)) {
            // Parsing the cache also stores its sign again through setSign.
            final List<DuStickerItem> fuFaceItems = parse(cache, requestSource);
            if (fuFaceItems != null && !ListUtils.isEmpty(fuFaceItems)) {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cached stickers are delivered before the network call starts, and that
                        // call is told the cache was used.
                        invokeCallbackSuccess(callback, requestSource, fuFaceItems);
                        // 缓存里有数据再请求网络
                        executeNetwork(true, callback, requestSource);
                    }
                });
            } else {
                // Cache text that does not parse, or parses to no items, is treated like an absent
                // cache.
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        executeNetwork(false, callback, requestSource);
                    }
                });
            }
        } else {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    executeNetwork(false, callback, requestSource);
                }
            });
        }
    }

    /**
     * With hasUseCache true, both success and failure are withheld from the callback, so the call
     * only updates the cache file and sign.
     */
    private static void executeNetwork(final boolean hasUseCache, final RequestCallback callback, final int requestSource) {
        MVideoRequest request = new MVideoRequest() {
             @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                 params.add(Pair.create("sign", getSign(requestSource)));
                 // Maps the source to "reprocess" for preview or "camera" for exposed.
                 params.add(Pair.create("request_source", getRequestSource(requestSource)));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getPropRecList";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    // Parsing the response also stores its new sign, before the cache file write
                    // below is queued.
                    final List<DuStickerItem> stickers = parse(jsonObject.toString(), requestSource);
                    // A successful response with no stickers leaves the existing cache file
                    // untouched.
                    if (!ListUtils.isEmpty(stickers)) {
                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = null;
                                if (isPreview(requestSource)) {
                                    file = mCacheFile;
                                } else if (isExposed(requestSource)) {
                                    file = EXPOSED_STICKER_CACHE_FILE;
                                }
                                if (file == null) {
                                    return;
                                }

                                // The full response is saved, matching what parse expects when it
                                // reads the cache next time.
                                FileUtils.saveText(file.getAbsolutePath(), jsonObject.toString());
                            }
                        });
                    }
                    // With no cache shown, the result is delivered even when parse returned null;
                    // preview then receives null and exposed receives a null list.
                    if (!hasUseCache) {
                        invokeCallbackSuccess(callback, requestSource, stickers);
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
     * Returns null for empty text, a failed status, missing data, an empty or absent list, or any
     * parse exception. The optJSONObject chain is reached only after isSuccess has confirmed that
     * getPropRecList exists.
     */
    private static List<DuStickerItem> parse(String text, int requestSource) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(text);
            if (!isSuccess(jsonObject)) {
                return null;
            }

            JSONObject data = jsonObject.optJSONObject("getPropRecList").optJSONObject("data");
            if (data == null) {
                return null;
            }
            JSONArray stickerArray = data.optJSONArray("list");
            if (stickerArray == null || stickerArray.length() == 0) {
                return null;
            }
            List<DuStickerItem> stickers = new ArrayList<>();
            for (int i = 0; i < stickerArray.length(); i++) {
                JSONObject stickerItem = stickerArray.optJSONObject(i);
                if (stickerItem != null) {
                    DuStickerItem duStickerItem = new DuStickerItem();
                    duStickerItem.parse(stickerItem);
                    stickers.add(duStickerItem);
                }
            }
            // The sign is stored only when at least one item was parsed, so an empty list keeps
            // the previous sign.
            if (!ListUtils.isEmpty(stickers)) {
                String sign = data.optString("sign");
                setSign(sign, requestSource);
            }
            return stickers;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject data = response.optJSONObject("getPropRecList");
        if (data == null) {
            return false;
        }
        String status = data.optString("status");
        return !TextUtils.isEmpty(status) && "0".equals(status);
    }

    /**
     * Returns the stored sign only when the source is known, a sign is saved and that source's
     * cache file exists; otherwise it returns an empty string.
     */
    private static String getSign(int requestSource) {
        String sign = null;
        File file = null;
        if (isPreview(requestSource)) {
            sign = SpUtils.getString(PREVIEW_STICKER_SIGN);
            file = mCacheFile;
        } else if (isExposed(requestSource)) {
            sign = SpUtils.getString(EXPOSED_STICKER_SIGN);
            file = EXPOSED_STICKER_CACHE_FILE;
        }
        if (TextUtils.isEmpty(sign) || file == null || !file.exists()) {
            return "";
        }
        return sign;
    }

    private static String getRequestSource(int requestSource){
        if (isPreview(requestSource)) {
            return "reprocess";
        } else if (isExposed(requestSource)) {
            return "camera";
        }
        return "";
    }

    private static void setSign(String sign, int requestSource) {
        if (isPreview(requestSource)) {
            SpUtils.putString(PREVIEW_STICKER_SIGN, sign);
        } else if (isExposed(requestSource)) {
            SpUtils.putString(EXPOSED_STICKER_SIGN, sign);
        }
    }

    /**
     * Unknown sources get no callback at all.
     */
    private static void invokeCallbackSuccess(RequestCallback callback, int requestSource, List<DuStickerItem> stickers) {
        if (callback != null) {
            if (isPreview(requestSource)) {
                callback.onSuccess(transformStickers(stickers));
            } else if (isExposed(requestSource)) {
                callback.onSuccess(stickers);
            }
        }
    }
    /**
     * Returns null for a null or empty list; otherwise one PreviewStickerInfo per item, in order.
     */
    private static List<PreviewStickerInfo> transformStickers(List<DuStickerItem> stickers){
        if(ListUtils.isEmpty(stickers)){
            return null;
        }
        List<PreviewStickerInfo> stickerInfos = new ArrayList<>();
        for(DuStickerItem stickerItem:stickers){
            stickerInfos.add(PreviewStickerInfo.from(stickerItem));
        }
        return stickerInfos;
    }

    private static boolean isPreview(int requestSource) {
        return requestSource == REQUEST_SOURCE.PREVIEW;
    }

    private static boolean isExposed(int requestSource) {
        return requestSource == REQUEST_SOURCE.EXPOSED;
    }
}
