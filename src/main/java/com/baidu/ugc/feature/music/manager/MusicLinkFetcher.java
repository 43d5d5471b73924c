/*
 * Asks the camera/getmusiclink API for the download details of one music id and hands the inner
 * data object to MusicLinkListener. Each fetchLink replaces the pending request and marks the
 * previous one cancelled, so a late answer for an older id is dropped instead of reported.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicLinkFetcher {

    private MusicLinkListener listener;
    private MusicLinkRequest pendingRequest;

    public MusicLinkFetcher(MusicLinkListener listener) {
        this.listener = listener;
    }

    /**
     * An empty id returns silently, with no listener call.
     */
    public void fetchLink(String musicId,int aiSwitch) {
        if (TextUtils.isEmpty(musicId)) {
            return;
        }

        if (pendingRequest != null) {
            pendingRequest.cancelled = true;
        }

        pendingRequest = new MusicLinkRequest(musicId);
        pendingRequest.requestLink(aiSwitch);
    }

    private class MusicLinkRequest {

        private boolean cancelled;
        private String musicId;

        public MusicLinkRequest(String musicId) {
            this.musicId = musicId;
        }

        /**
         * Without network, the request is dropped and no callback fires, so a caller waiting on
         * onLinkResult hears nothing.
         */
        private void requestLink(int aiSwitch) {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                return;
            }
            final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(Pair.create("music_id", musicId));
            params.add(Pair.create("alg_v", "aps1.0.0"));
            params.add(Pair.create("app_id", "0"));
            // aiSwitch is sent as decimal text, so 1 becomes "1"; alg_v and app_id are fixed
            // values.
            params.add(Pair.create("ai_switch", "" + aiSwitch));

            MVideoClient.getInstance().call(new MVideoRequest() {

                @Override
                public List<Pair<String, String>> getParameters() {
                    return params;
                }

                @Override
                public String getApiName() {
                    return "camera/getmusiclink";
                }
            }, new MVideoCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    // A cancelled or listener-less request returns quietly. A null response on an
                    // active request also returns without reporting failure.
                    if (listener == null || cancelled || response == null) {
                        return;
                    }
                    JSONObject innerObject = response.optJSONObject("getmusiclink");
                    if (innerObject != null) {
                        JSONObject data = innerObject.optJSONObject("data");
                        // Success needs status exactly 0 and a non-null data object, with a
                        // missing status read as -1. Every other shape falls through to the
                        // failure report below.
                        if (innerObject.optInt("status", -1) == 0) {
                            // 请求成功，并返回了结果
                            if (data != null) {
                                listener.onLinkResult(true, musicId, data);
                                return;
                            }
                        }
                    }
                    listener.onLinkResult(false, musicId, null);
                }

                @Override
                public void onFailure(Exception e) {
                    // Transport failures are reported only for the current, uncancelled request.
                    if (listener != null && !cancelled) {
                        listener.onLinkResult(false, musicId, null);
                    }
                }
            });
        }
    }

    public interface MusicLinkListener {
        void onLinkResult(boolean success, String musicId, JSONObject data);
    }
}
