/*
 * Runs paged keyword searches against the "camera/getkaraokesearch" API and reports each page
 * through one SearchCallback. Each search gets a new SearchTask that keeps its keyword, the next
 * page number, and its loading and hasMore flags. Starting another search or calling cancel marks
 * the old task cancelled, so its later responses are dropped. loadMore sends the current task's
 * next page. Return codes are 1 for no network, 2 for empty keyword, request failure or bad
 * response, and 3 for success. A successful list mixes real MusicData items with marker items
 * whose `what` field holds a numeric code.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.parser.ResponseParser;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSearcher {

    private SearchTask currentTask;
    private SearchCallback listener;

    /**
     * Set to 2 when a response has search results and to 1 when it falls back to recommendations.
     * It is separate from the task's own page counter.
     */
    public int page;

    public interface SearchCallback {
        void onResult(boolean success, int returnCode, String key, List<MusicData> musicList);
    }

    /**
     * One search's state. The callbacks read `cancelled` so that a replaced or cancelled task
     * stays silent, although the no-network path does not check it.
     */
    private class SearchTask {
        private boolean cancelled;
        private boolean loading;
        private String keyword;
        /**
         * Next page to request. It advances only after a response that produced a non-empty list.
         */
        private int page = 1;
        /**
         * Starts true so that hasMore reports true before the first answer arrives.
         */
        private boolean hasMore = true;

        public SearchTask(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Without a network it reports code 1 at once and leaves `loading` untouched.
         */
        private void request() {
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                if (listener != null) {
                    listener.onResult(false, 1, keyword, null);
                }
                return;
            }
            // Cleared in both network callbacks, so isLoading is true only while a request is
            // outstanding.
            loading = true;
            MVideoRequest request = new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> parameters = new ArrayList<>();
                    parameters.add(Pair.create("search_name", keyword));
                    // Inside this request, `page` resolves to the task's counter, not the outer
                    // public field; the page size is fixed at 10.
                    parameters.add(Pair.create("pn", String.valueOf(page)));
                    parameters.add(Pair.create("ps", String.valueOf(10)));
                    return parameters;
                }

                @Override
                public String getApiName() {
                    return "camera/getkaraokesearch";
                }
            };
            MVideoClient.getInstance().call(request, new MVideoCallback() {
                @Override
                public void onFailure(Exception e) {
                    // A request failure reports code 2 unless the task was cancelled; hasMore is
                    // left as it was.
                    loading = false;
                    if (listener != null && !cancelled) {
                        listener.onResult(false, 2, keyword, null);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    loading = false;
                    // A cancelled task reports nothing; a missing response is reported as a
                    // failure to a non-null listener.
                    if (listener == null || cancelled || response == null) {
                        if (listener != null && !cancelled) {
                            listener.onResult(false, 2, keyword, null);
                        }
                        return;
                    }
                    // The payload sits under a key equal to the API's last path segment.
                    JSONObject object = response.optJSONObject("getkaraokesearch");
                    if (object == null) {
                        listener.onResult(false, 2, keyword, null);
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");
                    int status = object.optInt("status", -1);
                    // A missing status defaults to -1 and counts as failure. Setting hasMore false
                    // makes hasMore() report no further pages for this task.
                    if (status != 0) {
                        listener.onResult(false, 2, keyword, null);
                        hasMore = false;
                        return;
                    }
                    if (data != null) {
                        JSONArray musicList = data.optJSONArray("musicList");
                        // An absent or zero flag means no more pages; any other integer means
                        // more.
                        hasMore = data.optInt("hasMore", 0) == 0 ? false : true;
                        List<MusicData> list = new ArrayList<>();
                        // With search hits the list is the hits plus one trailing marker: "10000"
                        // if hasMore, otherwise "10001". Without hits it falls back to
                        // "recommendList", giving marker "10002", then the recommendations, then
                        // the same trailing marker. If the parsed list is empty, nothing is added.
                        if (musicList != null && musicList.length() > 0) {
                            MusicSearcher.this.page = 2;
                            List<MusicData> musicArray =
                                    ResponseParser.parseMusicList(data, "musicList");
                            if (!ListUtils.isEmptyList(musicArray)) {
                                MusicData musicData = new MusicData();
                                musicData.what = String.valueOf(
                                        hasMore ? 10000 : 10001);
                                list.addAll(musicArray);
                                list.add(musicData);
                            }
                        } else {
                            MusicSearcher.this.page = 1;
                            List<MusicData> reArray = ResponseParser.parseMusicList(
                                    data, "recommendList");
                            if (!ListUtils.isEmptyList(reArray)) {
                                MusicData musicData = new MusicData();
                                musicData.what = String.valueOf(10002);
                                list.add(musicData);
                                list.addAll(reArray);
                                MusicData musicData2 = new MusicData();
                                musicData2.what = String.valueOf(
                                        hasMore ? 10000 : 10001);
                                list.add(musicData2);
                            }
                        }
                        // Example: the first request sends pn=1 and yields items, so page becomes
                        // 2 and the next loadMore sends pn=2. An empty list keeps the page, so a
                        // retry asks for the same page again.
                        if (!ListUtils.isEmptyList(list)) {
                            page++;
                        }
                        // Reported as success with code 3 even when the list is empty.
                        listener.onResult(true, 3, keyword, list);
                        return;
                    }
                    // No "data" object: failure with code 2, and hasMore keeps its previous value.
                    listener.onResult(false, 2, keyword, null);
                }
            });
        }
    }

    public MusicSearcher(SearchCallback callback) {
        listener = callback;
    }

    /**
     * The task is marked cancelled as well as dropped, so a response already in flight is ignored
     * and the getters below return their defaults.
     */
    public void cancel() {
        if (currentTask != null) {
            currentTask.cancelled = true;
            currentTask = null;
        }
    }

    /**
     * The task's counter minus one: -1 with no live task, 0 before any page has produced items, 1
     * after the first successful page.
     */
    public int getCurrentPage() {
        if (currentTask != null && !currentTask.cancelled) {
            return currentTask.page - 1;
        }
        return -1;
    }

    public boolean hasMore() {
        if (currentTask != null && !currentTask.cancelled) {
            return currentTask.hasMore;
        }
        return false;
    }

    public boolean isLoading() {
        if (currentTask != null && !currentTask.cancelled) {
            return currentTask.loading;
        }
        return false;
    }

    /**
     * Does not check isLoading or hasMore itself; it simply issues a request for the task's
     * current page number.
     */
    public void loadMore() {
        if (currentTask != null && !currentTask.cancelled) {
            currentTask.request();
        }
    }

    /**
     * Only clears the callback; pending requests still run, and their results go unreported
     * because every report checks for a listener.
     */
    public void release() {
        listener = null;
    }

    /**
     * An empty keyword is reported as failure (code 2) and leaves the current task running.
     */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            if (listener != null) {
                listener.onResult(false, 2, keyword, null);
            }
            return;
        }
        // The old task is flagged rather than stopped, so its response, when it arrives, is
        // discarded.
        if (currentTask != null) {
            currentTask.cancelled = true;
        }
        currentTask = new SearchTask(keyword);
        currentTask.request();
    }
}
