/*
 * Fetches the music category list from the camera/getMusicCatList API, sending no parameters, and
 * hands the response's data object to the registered MusicListListener, or reports an error code.
 * load() starts the request. The result arrives later through the MVideoClient callback, which
 * clears the public loading flag before notifying the listener.
 */
package com.baidu.ugc.music.remote;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicCategoryLoader {
    private MusicListListener listener;
    /**
     * Key under which the response JSON nests the category result.
     */
    private String musicCatListKey = "getMusicCatList";
    public boolean loading;
    public boolean isLoaded;

    private void requestCatList() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> pairs = new ArrayList<>();
                return pairs;
            }

            @Override
            public String getApiName() {
                return "camera/getMusicCatList";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception ex) {
                // Without a listener the result is dropped and the loading flag is left as it was.
                if (listener == null) {
                    return;
                }
                loading = false;
                // -1027 marks a transport failure; the exception itself is not passed on.
                listener.onError(-1027, "");
            }

            @Override
            public void onResponse(JSONObject json) {
                if (listener == null) {
                    return;
                }
                loading = false;
                // Error codes show where the response failed: -1026 for a null body, -1025 for a
                // missing getMusicCatList object, and -1024 for a non-zero status.
                if (json != null) {
                    JSONObject categoryJson = json.optJSONObject(musicCatListKey);
                    if (categoryJson != null) {

                        JSONObject data = categoryJson.optJSONObject("data");
                        // A missing status defaults to -1, so it is reported as -1024 like any
                        // other non-zero status.
                        int status = categoryJson.optInt("status", -1);
                        if (status != 0) {
                            listener.onError(-1024, "");
                            return;
                        }
                        if (data != null) {
                            listener.onSuccess(data);
                            return;
                        }
                    } else {
                        listener.onError(-1025, "");
                    }
                } else {
                    listener.onError(-1026, "");
                }
            }
        });
    }

    public void load() {
        requestCatList();
    }



    public void setListener(MusicListListener listener) {
        this.listener = listener;
    }
}
