/*
 * Fetches search suggestions for a typed name from camera/musicsug and passes the parsed MusicItem
 * list to MusicSuggestionListener. Each loadSuggestions replaces the current task and flags the
 * old one cancelled, so only the newest name's answer reaches the listener. cancel does the same
 * without starting a new task.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicSuggestionLoader {

    private MusicSuggestionListener listener;
    private MusicSuggestionTask currentSuggestion;

    public MusicSuggestionLoader(MusicSuggestionListener listener) {
        this.listener = listener;
    }

    /**
     * After cancel, a pending response is ignored because the old task sees its cancelled flag.
     */
    public void cancel() {
        if (currentSuggestion != null) {
            currentSuggestion.cancelled = true;
            currentSuggestion = null;
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * An empty name returns without a callback and leaves any running task alone.
     */
    public void loadSuggestions(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (currentSuggestion != null) {
            currentSuggestion.cancelled = true;
        }
        currentSuggestion = new MusicSuggestionTask(name);
        currentSuggestion.start();
    }

    private class MusicSuggestionTask {
        private String name;
        private boolean cancelled;

        public MusicSuggestionTask(String name) {
            this.name = name;
        }

        private void start() {
            // No network means no request and no callback, unlike MusicSearcher, which reports
            // status 1.
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                return;
            }
            requestSuggestions();
        }

        private void requestSuggestions() {
            MVideoRequest request = new MVideoRequest() {

                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    // name is the only parameter; suggestions are not paged.
                    params.add(Pair.create("name", name));
                    return params;
                }

                @Override
                public String getApiName() {
                    return "camera/musicsug";
                }
            };

            MVideoClient.getInstance().call(request, new MVideoCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    // Cancelled, listener-less or null responses are dropped silently.
                    if (listener == null || cancelled || response == null) {
                        return;
                    }
                    // The payload sits under the musicsug key. A missing key, a non-zero or
                    // missing status (read as -1), or a missing data object each give a false
                    // result with null data.
                    JSONObject innerResponse = response.optJSONObject("musicsug");
                    if (innerResponse == null) {
                        listener.onSuggestionResult(false, name, null);
                        return;
                    }
                    JSONObject data = innerResponse.optJSONObject("data");
                    if (innerResponse.optInt("status", -1) != 0) {
                        // 请求失败
                        listener.onSuggestionResult(false, name, null);
                        return;
                    }

                    if (data == null) {
                        listener.onSuggestionResult(false, name, null);
                        return;
                    }

                    // Passing name back lets the listener match the result to the text it asked
                    // about.
                    ArrayList<MusicItem> musicItem = MusicItem.parseList(data);
                    listener.onSuggestionResult(true, name, musicItem);
                }

                @Override
                public void onFailure(Exception e) {
                    // Network failures follow the same cancelled rule as responses.
                    if (listener != null && !cancelled) {
                        listener.onSuggestionResult(false, name, null);
                    }
                }
            });
        }
    }

    public interface MusicSuggestionListener {
        void onSuggestionResult(boolean success, String name, ArrayList<MusicItem> data);
    }
}
