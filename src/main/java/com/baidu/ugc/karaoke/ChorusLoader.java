/*
 * Pages through a chorus recommendation list, or through the karaoke list when the karaoke flag is
 * set, and passes each page's data object to a LoadListener. refresh works out poster sizing from
 * the screen and calls load. load either replays cached data for the first karaoke page or sends a
 * request whose callback feeds parseResponse. load reads page, while parseResponse advances it and
 * sets hasMore, so all three share that state.
 */
package com.baidu.ugc.karaoke;

import android.util.Pair;

import com.baidu.ugc.utils.ScreenUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChorusLoader extends ListLoaderBase {
    private LoadListener listener;
    public boolean loading;
    public int page = 1;
    public boolean hasMore = true;
    private boolean karaoke;
    private JSONObject cachedData;

    public void setKaraoke(boolean karaoke) {
        this.karaoke = karaoke;
    }

    /**
     * The network callback and the cached path both use this method. It clears loading first, even
     * when no listener is set, and every error branch also sets hasMore to false.
     */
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

        // The reply wraps its result under the same name that is sent as api_name, so the two must
        // change together.
        JSONObject obj = response.optJSONObject(karaoke ? "getkaraokelist" : "getchorusreclist");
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
        
        // In karaoke mode the data must carry tab_type 4. A missing tab_type reads as 0 and is
        // rejected.
        if (karaoke && 4 != data.optInt("tab_type")) {
            hasMore = false;
            listener.onError(-1024, "tab_type不正确");
            return;
        }

        // page only advances when the "list" array parses to at least one chorus. After an empty
        // page, the next load asks for the same page again.
        if (ResponseParser.parseChorusList(data).size() > 0) {
            page++;
        } else {
            hasMore = false;
        }
        hasMore = data.optInt("has_more", 0) != 0;

        listener.onResult(data);
    }

    public void refresh() {
        page = 1;
        // Example: a 1080x1920 display gives posterWidth 162 and posterHw 220.8 / 162, about
        // 1.363.
        int posterWidth = (int)(ScreenUtils.getDisplayWidth() * 0.15);
        double posterHw = ScreenUtils.getDisplayHeight() * 0.115 / (double)posterWidth;
        load(20, Integer.toString(posterWidth), Double.toString(posterHw));
    }

    public void load(final int pageSize, final String posterWidth, final String posterHw) {
        loading = true;
        if (listener != null) {
            listener.setLoading(page == 1);
        }

        // Cached data stands in only for the first karaoke request. Once it yields a nonempty
        // list, page is 2 and the next load goes to the network with pn 2.
        if (page == 1 && karaoke && cachedData != null) {
            parseResponse(cachedData);
            return;
        }


        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return karaoke ? "camera/getkaraokelist" :
                        "camera/getchorusreclist";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("api_name", karaoke ? "getkaraokelist" : "getchorusreclist"));
                // page is read from the field when the parameters are built; it is not captured at
                // the call to load.
                params.add(Pair.create("pn", "" + page));
                params.add(Pair.create("ps", "" + pageSize));
                params.add(Pair.create("posterWidth", posterWidth));
                params.add(Pair.create("posterHw", posterHw));
                return params;
            }
        }, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                // onError runs before the flags are reset, so a listener that checks loading
                // inside it still sees true.
                if (listener != null) {
                    listener.onError(-1025, "");
                }
                ChorusLoader.this.hasMore = false;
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
