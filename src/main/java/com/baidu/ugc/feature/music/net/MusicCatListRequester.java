/*
 * Requests the music category list in a single call, with an empty parameter string under the key
 * getMusicCatList. It unwraps the response by that key and passes the data object to
 * MusicPageDataListener. Each failure layer is mapped to one of four negative codes.
 */
package com.baidu.ugc.feature.music.net;

import com.baidu.ugc.UgcSdk;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音乐分类列表的请求器
 */
public class MusicCatListRequester {

    private String MUSIC_CAT_LIST = "getMusicCatList";
    public boolean mDisable;
    /**
     * Only the callbacks clear this flag; request itself never sets it.
     */
    public boolean mIsLoading = false;
    private MusicPageDataListener mListener;

    public MusicCatListRequester() {
    }

    public void setListener(MusicPageDataListener listener) {
        mListener = listener;
    }

    public void request() {
        StringBuilder builder = new StringBuilder();

        final Map<String, String> map = new HashMap<>();
        map.put(MUSIC_CAT_LIST, builder.toString());
        String api = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            api = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        if (mListener != null) {
            // Always reported as a refresh, since this list is not paged.
            mListener.onRequestBefore(true);
        }
        HttpPool.getInstance().submitPost(UgcSdk.getInstance().getContext(), api, HttpPool.makePostParams(map), new HttpCallback() {
            @Override
            public void onload(JSONObject jsonObject) {
                // Returns before clearing mIsLoading, so without a listener the flag is left as it
                // was.
                if (mListener == null) {
                    return;
                }
                mIsLoading = false;
                if (jsonObject != null) {
                    JSONObject musicUrlJson = jsonObject.optJSONObject(MUSIC_CAT_LIST);
                    if (musicUrlJson != null) {
                        JSONObject data = musicUrlJson.optJSONObject("data");
                        int netStatus = musicUrlJson.optInt("status", -1);
                        // A missing status defaults to -1, so it is reported as
                        // CODE_REQUEST_DATA_FAIL.
                        if (netStatus != 0) {
                            mListener.fail(CODE_REQUEST_DATA_FAIL, "");
                            return; // interface error
                        }
                        // A status of 0 with no data object produces neither success nor fail.
                        if (data != null) {
                            mListener.success(data);
                        }
                    } else {
                        mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                    }
                } else {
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
     * The values match MusicPageRequester's codes, so the same listener can read the codes from
     * either requester.
     */
    public static final int CODE_REQUEST_DATA_FAIL = -1024; // 数据没有下来
    public static final int CODE_REQUEST_DATA_RECOMEND_NULL_FAIL = -1025; // 推荐没有下来
    public static final int CODE_REQUEST_DATA_RESULT_NULL_FAIL = -1026;//jsonObject数据为空
    public static final int CODE_REQUEST_FAIL = -1027; // 请求失败
}
