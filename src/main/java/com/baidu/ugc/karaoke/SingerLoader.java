/*
 * Pages through the recommended singer list and hands each page's data object to a LoadListener.
 * load marks loading, tells the listener whether this is page 1, and sends a request that asks for
 * 20 entries of the current page. The response callback checks the reply step by step and reports
 * an error code, or it advances page, sets hasMore and passes the data on. refresh restarts from
 * page 1.
 */
package com.baidu.ugc.karaoke;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingerLoader extends ListLoaderBase {
    private LoadListener listener;
    public boolean loading;
    public int page = 1;
    public boolean hasMore = true;
    /**
     * One value serves both as the api_name parameter and as the key that the reply is read from.
     */
    private static String API_NAME = "getsingerreclist";
    private static String API_PATH = "camera/getsingerreclist";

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
                return API_PATH;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("api_name", API_NAME));
                // page is read when the parameters are built, so changing it before that point
                // changes the requested page.
                params.add(Pair.create("pn", "" + page));
                params.add(Pair.create("ps", "20"));
                return params;
            }
        }, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                // The flags are reset before onError, so a listener already sees loading false and
                // hasMore false inside it.
                hasMore = false;
                loading = false;
                if (listener != null) {
                    listener.onError(-1025, "");
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // loading is cleared even with no listener, but page and hasMore are only updated
                // when a listener is set.
                loading = false;
                if (listener == null) {
                    return;
                }

                if (response == null) {
                    listener.onError(-1025, "");
                    hasMore = false;
                    return;
                }

                JSONObject obj = response.optJSONObject(API_NAME);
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
                    // Code -1024 marks a reply with a good status but no data object; -1025 marks
                    // a missing reply or a missing wrapper.
                    listener.onError(-1024, (msg == null) ? "" : msg);
                    hasMore = false;
                    return;
                }
                // page advances only when at least one singer parses from "list". A malformed list
                // counts as empty, and page stays where it is.
                if (ResponseParser.parseSingerList(dataList).size() > 0) {
                    page++;
                } else {
                    hasMore = false;
                }
                // has_more sets the final hasMore value; a missing value or 0 means the list is
                // done.
                hasMore = dataList.optInt("has_more", 0) != 0;
                listener.onResult(dataList);
            }
        });
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }
}
