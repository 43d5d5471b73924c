/*
 * Toggles a music item's collected state through the camera/collectmusic API. collect() requires a
 * non-empty music id and current status. sendCollectRequest() then sends the opposite status. The
 * callback walks the nested response and reports either the server's resulting status or an error
 * to the CollectListener.
 */
package com.baidu.ugc.music.remote;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicCollector {
    private CollectListener listener;
    private static String collectKey = "collectmusic";

    private void sendCollectRequest(final String musicId, final String status) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> contentParamters = new ArrayList<Pair<String, String>>();
                contentParamters.add(Pair.create("music_id", musicId));
                // Sends the inverse of the current status: "0" becomes "1", and any other value,
                // such as "1" or "2", becomes "0".
                if ("0".equals(status)) {
                    contentParamters.add(Pair.create("status", "1"));
                } else {
                    contentParamters.add(Pair.create("status", "0"));
                }
                return contentParamters;
            }

            @Override
            public String getApiName() {
                return "camera/collectmusic";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception ex) {
                if (listener == null) {
                    return;
                }
                // -2 marks a transport failure, with the exception text as the message; -1 covers
                // every malformed or rejected response below.
                listener.onError(-2, ex.toString());
            }

            @Override
            public void onResponse(JSONObject json) {
                if (listener == null) {
                    return;
                }

                if (json == null) {
                    listener.onError(-1, "get net jsonObject is null!");
                    return;
                }

                // The response nests its result under the collectmusic key, and each level is
                // checked before the next is read.
                JSONObject collectMusic = json.optJSONObject(collectKey);
                if (collectMusic == null) {
                    listener.onError(-1, "get net collectmusic is null!");
                    return;
                }
                String dataStatus = collectMusic.optString("status");
                // The outer status must be exactly the string "0". optString yields an empty
                // string for a missing key, so a response without a status also fails here.
                if (TextUtils.isEmpty(dataStatus) || !"0".equals(dataStatus)) {
                    listener.onError(-1, "get net dataStatus is null or request error!");
                    return;
                }

                JSONObject data = collectMusic.optJSONObject("data");
                if (data == null) {
                    listener.onError(-1, "get net data is null!");
                    return;
                }

                // The inner data status is the server's new collect state, passed on unchanged as
                // a string.
                String status = data.optString("status");
                if (status == null) {
                    listener.onError(-1, "get net status is null!");
                    return;
                }
                listener.onCollected(status);
            }
        });
    }

    public void collect(String musicId, String status) {
        // An empty id or status sends nothing and triggers no callback at all.
        if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(status)) {
            sendCollectRequest(musicId, status);
        }
    }

    public void setListener(CollectListener listener) {
        this.listener = listener;
    }
}
