/*
 * Runs paged searches against camera/musicSearch by category id and/or name, and reports each page
 * through MusicSearchListener. search starts a fresh MusicSearchTask at page 1 and marks the old
 * one cancelled. loadMore reuses the current task, which advances its page only after a non-empty
 * page. hasMore and isLoading read that task's flags, and categoryId is overwritten with the
 * listType of the last parsed result. The status argument is 1 for no network, 2 for failure and 3
 * for success.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicSearcher {

    /**
     * Starts at -1 and changes only after a successful parse; neither search nor cancel resets it.
     */
    public int categoryId = -1;
    private MusicSearchListener listener;
    private MusicSearchTask currentSearch;

    public MusicSearcher(MusicSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the task makes hasMore and isLoading return false, and makes loadMore a no-op until
     * the next search.
     */
    public void cancel() {
        if (currentSearch != null) {
            currentSearch.cancelled = true;
            currentSearch = null;
        }
    }

    public boolean hasMore() {
        if (currentSearch == null || currentSearch.cancelled) {
            return false;
        }
        return currentSearch.hasMore;
    }

    public boolean isLoading() {
        if (currentSearch == null || currentSearch.cancelled) {
            return false;
        }
        return currentSearch.loading;
    }

    /**
     * Requests the current task's page. The page advances only when a non-empty page arrives, and
     * neither loading nor hasMore is checked here.
     */
    public void loadMore() {
        if (currentSearch == null || currentSearch.cancelled) {
            return;
        }
        currentSearch.start();
    }

    public void clearListener() {
        this.listener = null;
    }

    public void search(String catId, String name) {
        // The search is rejected only when both terms are empty. In that case the old task is not
        // cancelled.
        if (TextUtils.isEmpty(catId) && TextUtils.isEmpty(name)) {
            if (listener != null) {
                listener.onSearchResult(false, 2, catId, name, null);
            }
            return;
        }

        if (currentSearch != null) {
            currentSearch.cancelled = true;
        }
        currentSearch = new MusicSearchTask(catId, name);
        currentSearch.start();
    }

    private class MusicSearchTask {

        private String catId;
        private String name;
        private int page = 1;
        private boolean hasMore = true;
        private boolean cancelled;
        private boolean loading;

        public MusicSearchTask(String catId, String name) {
            this.catId = catId;
            this.name = name;
        }

        /**
         * No network reports status 1 and leaves loading false. Otherwise, null terms become empty
         * strings so the parameter list never carries null.
         */
        private void start() {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                if (listener != null) {
                    listener.onSearchResult(false, 1, catId, name, null);
                }
                return;
            }
            this.loading = true;
            if (name == null) {
                name = "";
            }
            if (catId == null) {
                catId = "";
            }
            requestPage();
        }

        private void requestPage() {
            MVideoRequest request = new MVideoRequest() {

                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(Pair.create("name", name));
                    params.add(Pair.create("catId", catId));
                    params.add((Pair.create("pn", String.valueOf(page))));
                    return params;
                }

                @Override
                public String getApiName() {
                    return "camera/musicSearch";
                }
            };

            MVideoClient.getInstance().call(request, new MVideoCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    loading = false;
                    // Unlike onFailure, a cancelled task's response is still reported as a status
                    // 2 failure when a listener exists.
                    if (listener == null || cancelled || response == null) {
                        if (listener != null) {
                            listener.onSearchResult(false, 2, catId, name, null);
                        }
                        return;
                    }
                    JSONObject innerResponse = response.optJSONObject("musicSearch");
                    if (innerResponse == null) {
                        listener.onSearchResult(false, 2, catId, name, null);
                        return;
                    }
                    JSONObject data = innerResponse.optJSONObject("data");
                    if (innerResponse.optInt("status", -1) != 0) {
                        // 请求失败
                        listener.onSearchResult(false, 2, catId, name, null);
                        // Only a non-zero status clears hasMore. A missing musicSearch or data
                        // object leaves hasMore as it was.
                        hasMore =false;
                        return;
                    }

                    if (data == null) {
                        listener.onSearchResult(false, 2, catId, name, null);
                        return;
                    }

                    LocalMusicResult musicResult = LocalMusicResult.parseMusicResult(data);
                    categoryId = musicResult.listType;

                    ArrayList<MusicBaseBean> musicBeans = musicResult.musicList;
                    // An empty page keeps the page number. For example, after page 2 returns ten
                    // items the next loadMore sends pn 3, while an empty page 2 makes it send 2
                    // again.
                    if (musicBeans.size() > 0) {
                        page++;
                    }

                    // hasMore follows the server flag, and an absent flag reads as 0, meaning no
                    // more pages.
                    hasMore = data.optInt("hasMore", 0) != 0;

                    listener.onSearchResult(true, 3, catId, name, musicBeans);
                }

                @Override
                public void onFailure(Exception e) {
                    loading = false;
                    if (listener != null && !cancelled) {
                        listener.onSearchResult(false, 2, catId, name, null);
                    }
                }
            });
        }
    }

    public interface MusicSearchListener {
        void onSearchResult(boolean success, int status, String catId, String name, ArrayList<MusicBaseBean> data);
    }
}
