/*
 * Toggles the favourite state of one music item. request sends the opposite of the given status as
 * a POST under the key collectmusic. It then unwraps the reply layer by layer and passes the
 * server's returned status, or a failure, to DataCallback. Code -1 marks a bad response and -2 a
 * transport failure.
 */
package com.baidu.ugc.feature.music.net;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音乐收藏请求器
 */
public class MusicCollectRequester {
    private static String MUSIC_COLLECT_KEY = "collectmusic";
    private DataCallback mDataCallback;

    public MusicCollectRequester() {
    }

    /**
     * @param musicId 音乐id
     * @param status 收藏状态 -- 0 未收藏 1 已收藏
     */
    public void request(String musicId, String status) {
        // Either value missing means nothing is sent and no callback fires.
        if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(status)) {
            return;
        }

        final Map<String, String> map = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("music_id=").append(musicId);
        // The value sent is the new state: current "0" sends status=1, and any other value, such
        // as "1", sends status=0.
        if ("0".equals(status)) {
            builder.append("&status=").append("1");
        } else {
            builder.append("&status=").append("0");
        }

        map.put(MUSIC_COLLECT_KEY, builder.toString());
        String apiBase = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        HttpPool.getInstance().submitPost(UgcSdk.getInstance().getContext(), apiBase, HttpPool.makePostParams(map), new HttpCallback() {
            @Override
            public void onload(JSONObject jsonObject) {
                // Without a callback the response is ignored entirely.
                if (mDataCallback == null) {
                    return;
                }
                if (jsonObject == null) {
                    mDataCallback.fail(-1, "get net jsonObject is null!");
                    return;
                }
                JSONObject musicCollectJson = jsonObject.optJSONObject(MUSIC_COLLECT_KEY);

                if (musicCollectJson == null) {
                    mDataCallback.fail(-1, "get net collectmusic is null!");
                    return;
                } else {
                    String dataStatus = musicCollectJson.optString("status");
                    // Only an outer status of exactly "0" counts as success.
                    if (TextUtils.isEmpty(dataStatus) || !"0".equals(dataStatus)) {
                        mDataCallback.fail(-1, "get net dataStatus is null or request error!");
                        return;
                    } else {
                        JSONObject data = musicCollectJson.optJSONObject("data");
                        if (data == null) {
                            mDataCallback.fail(-1, "get net data is null!");
                            return;
                        } else {
                            // With org.json, optString returns an empty string for an absent key,
                            // so a reply without a status reaches success as "".
                            String status = data.optString("status");
                            if (status == null) {
                                mDataCallback.fail(-1, "get net status is null!");
                                return;
                            }
                            mDataCallback.success(status);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (mDataCallback == null) {
                    return;
                }
                // Uses -2 so callers can tell transport failures apart from the -1 response errors
                // above.
                mDataCallback.fail(-2, errMsg);
            }
        });

    }

    public void setRequestMusicCollectCallback(DataCallback callback) {
        mDataCallback = callback;
    }
}
