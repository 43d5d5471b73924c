/*
 * Pages through one category's music list via camera/getCatMusicList, 20 items a page, optionally
 * narrowed by faceId. load() sets loading, tells the listener whether this is the first page, and
 * sends the request; refresh() resets to page 1 first. The callback parses the data, advances
 * pageNumber when the page held music, sets hasMore from the response and passes the raw data to
 * the listener. Callers set catId, faceId and the listener before load(), and read loading and
 * hasMore to decide whether to request the next page.
 */
package com.baidu.ugc.music.remote;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import com.baidu.ugc.feature.music.bean.LocalMusicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicListLoader {
    private MusicListListener listener;
    private static String catMusicListKey = "getCatMusicList";
    /**
     * 分类id
     */
    public int catId;
    public String faceId;
    /**
     * 1-based page index sent as pn; only a successful page with at least one item advances it.
     */
    public int pageNumber = 1;
    /**
     * 为 true 时，空响应直接回调错误
     */
    private boolean failOnEmpty;
    public boolean loading;
    public boolean hasMore = true;

    /**
     * 子类目数据加载
     */
    private void requestCatMusic() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> pairs = new ArrayList<>();
                pairs.add(Pair.create("catId", String.valueOf(catId)));
                pairs.add(Pair.create("pn", String.valueOf(pageNumber)));
                // Page size is fixed at 20.
                pairs.add(Pair.create("ps", String.valueOf(20)));
                // faceId is sent only when it is non-empty.
                if (!TextUtils.isEmpty(faceId)) {
                    pairs.add(Pair.create("faceId", faceId));
                }
                return pairs;
            }

            @Override
            public String getApiName() {
                return "camera/getCatMusicList";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception ex) {
                if (listener != null) {
                    listener.onError(-1025, "");
                }
                // A transport failure stops paging even when no listener is set.
                hasMore = false;
                loading = false;
            }

            @Override
            public void onResponse(JSONObject responseString) {
                // loading clears before the listener check, so a request counts as finished even
                // without a listener.
                loading = false;
                if (listener == null) {
                    return;
                }

                // With failOnEmpty unset, a null response falls through to the json check below.
                if (failOnEmpty && responseString == null) {
                    listener.onError(-1025, "");
                    hasMore = false;
                    return;
                }


                JSONObject json = responseString != null
                        ? responseString.optJSONObject(catMusicListKey) : null;
                // A null response or a missing getCatMusicList object both report -1025 and stop
                // paging.
                if (json == null) {
                    listener.onError(-1025, "");
                    hasMore = false;
                    return;
                }
                // A missing status defaults to -1, which is then passed to the listener as the
                // error code together with the server's msg.
                int status = json.optInt("status", -1);
                String msg = json.optString("msg");
                if (status != 0) {
                    listener.onError(status, msg != null ? msg : "");
                    hasMore = false;
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                // A status of 0 without a data object reports -1024.
                if (data == null) {
                    listener.onError(-1024, msg != null ? msg : "");
                    hasMore = false;
                    return;
                }
                LocalMusicResult musicResult = LocalMusicResult.parseMusicListResult(data);
                // For example, page 1 returning 20 items makes the next load() request pn=2.
                if (musicResult.musicList.size() > 0) {
                    pageNumber++;
                } else {
                    hasMore = false;
                }
                // hasMore finally follows the response's hasMore field, whatever the size check
                // set above: non-zero means true, and a 0 or absent field means false.
                hasMore = data.optInt("hasMore", 0) != 0;
                listener.onSuccess(data);
            }
        });
    }

    public void refresh() {
        pageNumber = 1;
        load();
    }

    public void load() {
        loading = true;
        if (listener != null) {
            // refresh is true only when page 1 is requested, that is, after refresh() or before
            // any non-empty page has loaded.
            listener.onLoading(pageNumber == 1);
        }
        requestCatMusic();

    }

    public void setListener(MusicListListener listener) {
        this.listener = listener;
    }
}
