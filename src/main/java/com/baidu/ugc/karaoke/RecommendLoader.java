/*
 * Pages through the accompaniment recommendation list, or through the karaoke list in karaoke
 * mode, and hands each page's data object to a LoadListener. load either replays cached data for
 * the first karaoke page or requests page page with 20 items, and both paths end in parseResponse.
 * parseResponse clears loading, advances page, sets hasMore, and reports an error code or the
 * data.
 */
package com.baidu.ugc.karaoke;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendLoader extends ListLoaderBase {
    private LoadListener listener;
    public boolean loading;
    public int page = 1;
    public boolean hasMore = true;
    private boolean karaoke;
    private JSONObject cachedData;

    public void setKaraoke(boolean karaoke) {
        this.karaoke = karaoke;
    }

    private void parseResponse(JSONObject response) {
        loading = false;
        if (listener == null) {
            return;
        }

        if (response == null) {
            listener.onError(-1025, "");
            hasMore = false;
            return;
        }

        // This key must match the api_name sent in getParameters.
        JSONObject obj = response.optJSONObject(karaoke ? "getkaraokelist" : "getaccompanyreclist");
        if (obj == null) {
            listener.onError(-1025, "");
            hasMore = false;
            return;
        }

        int status = obj.optInt("status", -1);
        String msg = obj.optString("msg");
        if (status != 0) {
            listener.onError(status, (msg == null) ? "" : msg);
            hasMore = false;
            return;
        }

        JSONObject data = obj.optJSONObject("data");
        if (data == null) {
            listener.onError(-1024, (msg == null) ? "" : msg);
            hasMore = false;
            return;
        }
        // Karaoke data must carry tab_type 3 here. The chorus loader expects 4 for the same API.
        if (karaoke && 3 != data.optInt("tab_type")) {
            hasMore = false;
            listener.onError(-1024, "tab_type不正确");
            return;
        }

        // Example: a first page whose "list" yields 20 songs moves page from 1 to 2. An empty or
        // unparsable list leaves page where it is.
        if (ResponseParser.parseMusicList(data).size() > 0) {
            page++;
        } else {
            hasMore = false;
        }
        // has_more sets the final hasMore value; a missing value or 0 means no further pages.
        hasMore = data.optInt("has_more", 0) != 0;

        listener.onResult(data);
    }

    public void refresh() {
        page = 1;
        load();
    }

    public void load() {
        loading = true;
        if (listener != null) {
            listener.setLoading(page == 1);
        }

        // Cache replay happens only when page is 1, so refresh is the way to reach it again.
        if (page == 1 && karaoke && cachedData != null) {
            parseResponse(cachedData);
            return;
        }


        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return karaoke ? "camera/getkaraokelist" :
                        "camera/getaccompanyreclist";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("api_name", karaoke ? "getkaraokelist" : "getaccompanyreclist"));
                params.add(Pair.create("pn", "" + page));
                // The page size is fixed at 20, unlike the chorus loader, which takes it as an
                // argument.
                params.add(Pair.create("ps", "20"));
                return params;
            }
        }, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onError(-1025, "");
                }
                // The listener is told first, then hasMore and loading are reset.
                RecommendLoader.this.hasMore = false;
                loading = false;
            }

            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
            }
        });
    }

    public void setCachedData(JSONObject data) {
        this.cachedData = data;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }
}
