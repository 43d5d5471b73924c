/*
 * Fetches one category's music list page by page. request sends the category id, page number and a
 * fixed page size of 20 under the key getCatMusicList to the SDK's API base. It then checks each
 * response layer in turn and reports to MusicPageDataListener. mPn advances after a non-empty
 * page, and mIsCanLoadMore follows the server's hasMore flag.
 */
package com.baidu.ugc.feature.music.net;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.music.bean.MusicCategoryBean;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更多音乐页数据
 */
public class CatMusicListRequester {
    /**
     * Used both as the request parameter key and as the key of the response object that is read
     * back.
     */
    private static String CAT_MUSIC_LIST = "getCatMusicList";
    public int mPn = 1;
    public int mCatId;
    /**
     * Set true on request and cleared in both network callbacks, so callers can avoid sending
     * overlapping requests.
     */
    public boolean mIsLoading;
    public boolean mIsCanLoadMore = true;

    private boolean mDisable;
    private MusicPageDataListener mListener;

    public void request() {
        mIsLoading = true;
        // Takes a snapshot of paging state, so the parameters match the moment of the call even if
        // mPn changes before the reply.
        int catId = mCatId;
        int pn = mPn;
        if (mListener != null) {
            // Passes true only for the first page, letting the listener treat it as a refresh.
            mListener.onRequestBefore(mPn == 1);
        }
        final Map<String, String> map = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        // For example, catId 5 on page 2 produces "&catId=5&pn=2&ps=20".
        builder.append("&catId=").append(catId);
        builder.append("&pn=").append(pn);
        builder.append("&ps=20");
        map.put(CAT_MUSIC_LIST, builder.toString());
        String api = "";
        // The api base comes from the main callback; with no main callback the api stays an
        // empty string.
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            api = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        HttpPool.getInstance().submitPost(UgcSdk.getInstance().getContext(), api, HttpPool.makePostParams(map),
                new HttpCallback() {
                    @Override
                    public void onload(JSONObject response) {
                        // Cleared before the listener check, so the loading flag resets even when
                        // no listener is set.
                        mIsLoading = false;
                        if (mListener == null) {
                            return;
                        }
                        if (mDisable || response == null) { //请求已失效或返回数据为空
                            mListener.fail(-1025, "");
                            mIsCanLoadMore = false;
                            return;
                        }
                        JSONObject musicCatObj = response.optJSONObject(CAT_MUSIC_LIST);
                        if (musicCatObj == null) {
                            mListener.fail(-1025, "");
                            mIsCanLoadMore = false;
                            return;
                        }

                        // A missing status is read as -1, so it counts as a failure.
                        int netStatus = musicCatObj.optInt("status", -1);
                        String msg = musicCatObj.optString("msg");
                        if (netStatus != 0) {
                            mListener.fail(netStatus, msg == null ? "" : msg);
                            mIsCanLoadMore = false;
                            return;
                        }
                        JSONObject data = musicCatObj.optJSONObject("data");
                        if (data == null) {
                            mListener.fail(-1024, (msg == null ? "" : msg));
                            mIsCanLoadMore = false;
                            return;
                        }

                        // mPn advances only when the parsed page has entries, so an empty page is
                        // requested again on the next call.
                        if (MusicCategoryBean.parseNetCollectArray(data).list.size() > 0) {
                            mPn++;
                        } else {
                            mIsCanLoadMore = false;
                        }

                        // The final value comes from hasMore alone: 0 or a missing value stops
                        // paging, whatever the page-size check set above.
                        mIsCanLoadMore = data.optInt("hasMore", 0) != 0; //0＝没有更多数据

                        mListener.success(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Network failures also stop paging until refreshMyMusicList resets mPn.
                        if (mListener != null) {
                            mListener.fail(-1025, "");
                        }
                        mIsCanLoadMore = false;
                        mIsLoading = false;
                    }
                }
        );
    }

    /**
     * Resets to the first page; mIsCanLoadMore is updated again only when the response arrives.
     */
    public void refreshMyMusicList() {
        mPn = 1;
        request();
    }

    public void setEventListener(MusicPageDataListener listener) {
        mListener = listener;
    }
}
