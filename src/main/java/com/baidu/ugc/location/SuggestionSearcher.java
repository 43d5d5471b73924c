/*
 * Runs paged place-name searches against the camera/suggestionByAddrname API and reports results
 * through SearchListener. search starts a new SearchTask and flags the previous one as cancelled.
 * loadPage asks the current task for another page, and cancel drops the task. A cancelled request
 * still runs, but its result is discarded when the response arrives. The region is cut down to the
 * text before its first "·".
 */
package com.baidu.ugc.location;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.MVideoNetworkConfig;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuggestionSearcher {

    private String region;
    /**
     * Only this task, while not cancelled, is the target of loadPage, and its responses are passed
     * to the listener.
     */
    private SearchTask currentTask;
    private SearchListener listener;
    private Activity activity;

    public interface SearchListener {
        void onSearchFailed();

        void onSearchResult(String addrname, List<PoiItem> result, boolean hasNext);
    }

    /**
     * @param listener 用户检索完成的回调处理
     * @param activity 用于发请求绑定用的activity，activity未finishing时才发请求
     * @param region   检索地点需要设置的区域信息
     */
    public SuggestionSearcher(SearchListener listener, Activity activity, String region) {
        this.listener = listener;
        this.activity = activity;
        this.region = region;
        normalizeRegion();
    }

    /**
     * For example, "A·B" becomes "A", and "·B" becomes "" because the first part is empty. A
     * region without "·", or null, becomes "".
     */
    private void normalizeRegion() {
        if (region != null && region.contains("·")) {
            String[] region_strs = region.split("·");
            region = TextUtils.isEmpty(region_strs[0]) ? "" : region_strs[0];
        } else {
            region = "";
        }
    }

    public void cancel() {
        if (currentTask != null) {
            // Clearing the reference makes loadPage do nothing until the next search.
            currentTask.cancelled = true;
            currentTask = null;
        }
    }

    public void setRegion(String region) {
        this.region = region;
        normalizeRegion();
    }

    /**
     * Does nothing before a first search or after cancel. The new page number stays on the task
     * and is used by later requests from it.
     */
    public void loadPage(int pageNumber) {
        if (currentTask != null && !currentTask.cancelled) {
            currentTask.setPageNum(pageNumber);
            currentTask.startSearch();
        }
    }

    /**
     * Empty text is ignored, and the previous task stays current.
     */
    public void search(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (currentTask != null) {
            currentTask.cancelled = true;
        }
        currentTask = new SearchTask(text);
        currentTask.startSearch();
    }

    private class SearchTask {
        /**
         * Checked only when a response arrives, so it stops a result from reaching the listener
         * but not the request from being sent.
         */
        private boolean cancelled;
        private String addrName;
        /**
         * Stays 0 for the first request of a new search.
         */
        private int pageNum;

        public SearchTask(String addrName) {
            this.addrName = addrName;
        }

        private void startSearch() {
            // No request is sent, and no callback is made, when the base URL is empty or the
            // activity is null or finishing.
            if (TextUtils.isEmpty(MVideoNetworkConfig.getBaseUrl())) {
                return;
            }
            if (activity != null && !activity.isFinishing()) {
                sendRequest();
            }
        }

        private void sendRequest() {
            MVideoRequest request = new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> query = new ArrayList<>();
                    query.add(Pair.create("addrName", addrName));
                    query.add(Pair.create("region", region));
                    query.add(Pair.create("page_num", String.valueOf(pageNum)));
                    return query;
                }

                @Override
                public String getApiName() {
                    return "camera/suggestionByAddrname";
                }
            };

            MVideoClient.getInstance().call(request, new MVideoCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    // A null response produces no callback at all.
                    if (response != null) {
                        if (listener != null && !cancelled) {
                            if (PoiResponseParser.isSuggestionSuccess(response)) {
                                List<PoiItem> sug = PoiResponseParser.parseSuggestions(response);
                                // A missing or empty list is reported the same way as a failed
                                // status: null with hasNext false.
                                if (sug != null && !sug.isEmpty()) {
                                    listener.onSearchResult(addrName, sug, PoiResponseParser.hasNextSuggestionPage
                                            (response));
                                } else {
                                    listener.onSearchResult(addrName, null, false);
                                }
                            } else {
                                listener.onSearchResult(addrName, null, false);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // Failures are reported without checking the cancelled flag.
                    if (listener != null) {
                        listener.onSearchFailed();
                    }
                }
            });
        }

        public void setPageNum(int pageNumber) {
            this.pageNum = pageNumber;
        }
    }

}
