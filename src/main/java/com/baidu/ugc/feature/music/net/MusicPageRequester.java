/*
 * Loads the recommended music list page by page under MusicDataManager.MUSIC_RECOMMEND_KEY.
 * request sends the current page number to the SDK's API base and unwraps the reply by that key.
 * It passes the data to MusicPageDataListener, then advances mPn after a non-empty page.
 * mIsCanLoadMore follows the server's hasMore flag, and failures map to four negative codes.
 */
package com.baidu.ugc.feature.music.net;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.music.bean.MusicCategoryBean;
import com.baidu.ugc.feature.music.manager.MusicDataManager;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MusicPageRequester {
    public boolean mIsLoading = false;
    /**
     * Cleared on any response error or when hasMore is 0; only a response with hasMore set turns
     * it back on.
     */
    public boolean mIsCanLoadMore = true;

    public boolean mDisable;
    /**
     * One-based page number; refreshMyMusicList resets it and a non-empty page increments it.
     */
    public int mPn = 1;
    private MusicPageDataListener mListener;

    public MusicPageRequester() {
    }

    public void setListener(MusicPageDataListener listener) {
        mListener = listener;
    }

    // 刷新后要把pn变为1
    public void refreshMyMusicList() {
        mPn = 1;
        request();
    }

    /**
     * 执行网络请求
     */
    public void request() {
        mIsLoading = true;
        // Takes a snapshot so the request uses the page that was current at call time.
        int pn = mPn;
        final Map<String, String> map = new HashMap<>();
        // For example, page 3 sends the parameter string "&pn=3".
        map.put(MusicDataManager.MUSIC_RECOMMEND_KEY, "&pn=" + pn);
        String api = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            api = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        if (mListener != null) {
            // Passes true only for page 1, so the listener can clear its list before new data
            // arrives.
            mListener.onRequestBefore(mPn == 1);
        }
        HttpPool.getInstance().submitPost(UgcSdk.getInstance().getContext(), api, HttpPool.makePostParams(map),
                new HttpCallback() {
                    @Override
                    public void onload(JSONObject jsonObject) {
                        // Returns before clearing mIsLoading, so without a listener the flag stays
                        // true.
                        if (mListener == null) {
                            return;
                        }
                        mIsLoading = false;
                        if (jsonObject != null) {
                            JSONObject musicUrlJson = jsonObject.optJSONObject(MusicDataManager.MUSIC_RECOMMEND_KEY);
                            if (musicUrlJson != null) {
                                JSONObject data = musicUrlJson.optJSONObject("data");
                                // A missing status defaults to -1 and is reported as
                                // CODE_REQUEST_DATA_FAIL.
                                int netStatus = musicUrlJson.optInt("status", -1);
                                if (netStatus != 0) {
                                    mListener.fail(CODE_REQUEST_DATA_FAIL, "");
                                    mIsCanLoadMore = false;
                                    return; // interface error
                                }
                                if (data != null) {
                                    // The listener runs before mPn advances, so during success it
                                    // still holds the page just loaded.
                                    mListener.success(data);
                                    if (MusicCategoryBean.parseNetArray(data).list.size() > 0) {
                                        mPn++;
                                    } else {
                                        mIsCanLoadMore = false;
                                    }

                                    // This overrides the empty-page result above: paging continues
                                    // only while hasMore is nonzero.
                                    mIsCanLoadMore = data.optInt("hasMore", 0) != 0;
                                }
                            } else {
                                mIsCanLoadMore = false;
                                mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                            }
                        } else {
                            mIsCanLoadMore = false;
                            mListener.fail(CODE_REQUEST_DATA_RESULT_NULL_FAIL, "");
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        if (mListener == null) {
                            return;
                        }
                        mIsLoading = false;
                        mListener.fail(CODE_REQUEST_FAIL, "");
                    }
                });
    }

    /**
     * These values are shared with MusicCatListRequester, so one listener can read the codes from
     * both.
     */
    public static final int CODE_REQUEST_DATA_FAIL = -1024; // 数据没有下来
    public static final int CODE_REQUEST_DATA_RECOMEND_NULL_FAIL = -1025; // 推荐没有下来

    public static final int CODE_REQUEST_DATA_RESULT_NULL_FAIL = -1026;//jsonObject数据为空
    public static final int CODE_REQUEST_FAIL = -1027; // 请求失败
}
