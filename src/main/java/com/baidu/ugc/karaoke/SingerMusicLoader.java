/*
 * Pages through the song list of one singer and hands each page's data object to a LoadListener.
 * setSingerId and setListener come first, then refresh or load sends a request for 20 entries of
 * the current page with that singer's id. The response callback validates the reply, advances
 * page, sets hasMore and passes the data on, or it reports an error code.
 */
package com.baidu.ugc.karaoke;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingerMusicLoader extends ListLoaderBase {
    private LoadListener listener;
    public boolean loading;
    public int page = 1;
    public boolean hasMore = true;
    /**
     * Sent as the id parameter and read when the request parameters are built, so it must be set
     * before load or refresh.
     */
    private String singerId;

    public void refresh() {
        page = 1;
        load();
    }

    public void load() {
        loading = true;
        if (listener != null) {
            listener.setLoading(page == 1);
        }
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/getsingermusiclist";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("api_name", "getsingermusiclist"));
                params.add(Pair.create("id", singerId));
                params.add(Pair.create("pn", "" + page));
                params.add(Pair.create("ps", "20"));
                return params;
            }
        }, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                // onError runs before the flags are reset, so inside it loading is still true.
                if (listener != null) {
                    listener.onError(-1025, "");
                }
                hasMore = false;
                loading = false;
            }

            @Override
            public void onResponse(JSONObject response) {
                // loading is cleared before the listener check, so a reply with no listener still
                // ends the load, but page is left unchanged.
                loading = false;
                if (listener == null) {
                    return;
                }

                if (response == null) {
                    listener.onError(-1025, "");
                    hasMore = false;
                    return;
                }

                // The reply is wrapped under the same name sent as api_name.
                JSONObject obj = response.optJSONObject("getsingermusiclist");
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

                JSONObject dataList = obj.optJSONObject("data");
                if (dataList == null) {
                    listener.onError(-1024, (msg == null) ? "" : msg);
                    hasMore = false;
                    return;
                }
                // The page size check counts entries of "list" parsed as singers. Any element that
                // is not an object empties that count, and page then stays put.
                if (ResponseParser.parseSingerList(dataList).size() > 0) {
                    page++;
                } else {
                    hasMore = false;
                }
                // has_more sets the final hasMore value; a missing value or 0 means no further
                // pages.
                hasMore = dataList.optInt("has_more", 0) != 0;

                listener.onResult(dataList);
            }
        });
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }
}
