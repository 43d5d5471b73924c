/*
 * Fetches the user's collected sticker list from the "camera/Getcolfacelist" API and adds or
 * removes a collected sticker through "camera/Editfacecolsta". The last list text is kept in a
 * private cache file so it can be shown before the network answers. requestStickerCollectList
 * starts the network call and queues a cache read on the io pool; the static mIsNetReady flag lets
 * a cache result be dropped if network data was delivered first. A successful list response
 * rewrites the cache file in the background and stores the returned face_sign in preferences, and
 * getSign sends that sign back on the next request only while the cache file exists.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸收藏列表接口请求
 */
public class StickerCollectRequestManager {
    //缓存文件
    private static File mCacheFile = new File(UgcFileManager.getPrivateCaptureRootChildDir("network"),
            "sticker_collect_cache");
    /**
     * Reset at the start of every list request and set just before network items are delivered;
     * the posted cache runnable reads it when it runs, so cached items never follow network items.
     */
    private static boolean mIsNetReady;//是否使用了网络数据
    /**
     * Preferences key under which the server's face_sign for the list is stored.
     */
    private static String STICKER_COLLECT_FACE_SIGN = "sticker_collect_face_sign";


    /**
     * Used by both requests: the list request passes a List of DuStickerItem (from cache or
     * network), the collect request passes the raw response JSONObject.
     */
    public interface RequestCallback {
        void onSuccess(Object result);

        void onFail();
    }

    /**
     * 获取收藏列表接口
     * @param callback
     */
    public static void requestStickerCollectList(final RequestCallback callback) {
        // Cleared before either task starts, so a flag left by an earlier request does not
        // suppress this request's cached result.
        mIsNetReady = false;
        // The network call is issued before the cache read is queued. If the cache is delivered
        // first, the callback gets onSuccess twice: cached items, then network items.
        executeNetwork(callback);//请求网络
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                readCache(callback);//读缓存数据
            }
        });
    }

    /**
     * 收藏或取消收藏接口
     * @param id
     * @param callback
     */
    public static void requestCollectSticker(final boolean collect, final String id, final RequestCallback callback) {
        // The whole collect request, including building the request object, runs on the io pool.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                MVideoRequest request = new MVideoRequest() {
                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> params = new ArrayList<>();
                        // "1" adds the sticker to the collection and "0" removes it; resource_id
                        // carries the sticker id.
                        params.add(Pair.create("flag",collect ? "1" : "0"));
                        params.add(Pair.create("resource_id", id));
                        return params;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/Editfacecolsta";
                    }
                };
                MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                       // Success only when Editfacecolsta.data.status is "1"; a null or
                       // differently shaped response goes to onFail.
                       if (isCollectSuccess(jsonObject)) {
                           if (callback != null) {
                               callback.onSuccess(jsonObject);
                           }
                       } else{
                           if (callback != null) {
                               callback.onFail();
                           }
                       }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * 收藏列表接口读缓存
     * @param callback
     */
    private static void readCache(final RequestCallback callback) {
        // An empty result ends the read with no callback, leaving the network request as the only
        // source.
        String cache = FileUtils.readText(mCacheFile);
        if (TextUtils.isEmpty(cache)) {
            return;
        }

        // Malformed cache text makes parse throw; the exception is only printed and no onFail is
        // sent, because failure is reported by the network path.
        try {
            final List<DuStickerItem> fuFaceItems = parse(cache);
            // An empty cached array also produces no callback.
            if (!ListUtils.isEmpty(fuFaceItems)) {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted runnable runs, not when it is posted, so network
                        // data delivered in between wins.
                        if (!mIsNetReady && callback != null) {
                            callback.onSuccess(fuFaceItems);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏列表接口更新缓存
     * @param cacheText
     */
    private static void updateCache(final String cacheText) {
        // The write runs on the io pool. The text stored is the bare face_list array string, which
        // is exactly the format parse expects on the next readCache.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.saveText(mCacheFile.getAbsolutePath(), cacheText);
            }
        });
    }

    /**
     * 获取收藏列表接口
     * @param callback
     */
    private static void executeNetwork(final RequestCallback callback) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                // Sends the stored sign, or an empty string when no sign is stored or the cache
                // file is missing.
                params.add(Pair.create("face_sign", getSign()));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/Getcolfacelist";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                // The try block covers the JSONException parse can throw, turning malformed
                // face_list text into onFail.
                try {
                    if (isSuccess(jsonObject)) {
                        JSONObject jsonObjectResult = jsonObject.optJSONObject("Getcolfacelist");
                        // When the status is "0" but the result or data object is absent, this
                        // branch ends without any callback.
                        if (jsonObjectResult != null) {
                            JSONObject data = jsonObjectResult.optJSONObject("data");
                            if (data != null) {
                                //更新数据缓存
                                String list = data.optString("face_list");
                                // The cache file is overwritten with the face_list text before
                                // that text is parsed below.
                                updateCache(list);
                                //更新签名值
                                String sign = data.optString("face_sign");
                                setSign(sign);
                                List<DuStickerItem> fuFaceItems = parse(list);
                                // Set before the callback, so a cache post that runs afterwards
                                // skips its delivery.
                                mIsNetReady = true;
                                if (callback != null) {
                                    callback.onSuccess(fuFaceItems);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Expects JSON array text such as face_list and builds one DuStickerItem per element, in array
     * order. An empty array yields an empty list; text that is not an array throws JSONException.
     */
    private static List<DuStickerItem> parse(String list) throws JSONException {
        JSONArray faceArray = new JSONArray(list);
        List<DuStickerItem> stickers = new ArrayList<>();
        DuStickerItem duStickerItem;
        for (int i = 0; i < faceArray.length(); i++) {
            JSONObject faceItem = faceArray.optJSONObject(i);
            duStickerItem = new DuStickerItem();
            duStickerItem.parse(faceItem);
            stickers.add(duStickerItem);
        }
        return stickers;
    }

    /**
     * Walks Editfacecolsta → data → status. For example,
     * {"Editfacecolsta":{"data":{"status":"1"}}} gives true, and status "0" or a missing level
     * gives false.
     */
    private static boolean isCollectSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject data = response.optJSONObject("Editfacecolsta");
        if (data == null) {
            return false;
        }
        JSONObject status = data.optJSONObject("data");
        if (status == null) {
            return false;
        }
        String take = status.optString("status");
        return !TextUtils.isEmpty(take) && "1".equals(take);
    }

    /**
     * Unlike the collect check, the status sits directly on Getcolfacelist, and "0" means success.
     */
    private static boolean isSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject data = response.optJSONObject("Getcolfacelist");
        if (data == null) {
            return false;
        }
        String status = data.optString("status");
        return !TextUtils.isEmpty(status) && "0".equals(status);
    }

    private static String getSign() {
        String sign = SpUtils.getString(STICKER_COLLECT_FACE_SIGN);
        // The stored sign is sent only while the cache file exists; otherwise an empty sign goes
        // out.
        if (TextUtils.isEmpty(sign) || !mCacheFile.exists()) {
            return "";
        }
        return sign;
    }

    private static void setSign(String sign) {
        SpUtils.putString(STICKER_COLLECT_FACE_SIGN, sign);
    }

}
