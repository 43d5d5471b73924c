/*
 * Fetches the link record for one music id from the camera/getmusiclink API through MVideoClient
 * and hands its data object to a MusicLinkListener. Each call of request wraps the query in an
 * inner Request and marks the previous one disabled, so only the newest query's answer is
 * delivered. clearRequest disables the current request without replacing it, and onDestroy
 * detaches the listener so any later answer is ignored. The listener receives true with the data
 * object, or false with a null song.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicLinkManager {

    /**
     * Response key under which the status and data objects arrive.
     */
    private static final String LINK_MUSIC_KEY = "getmusiclink";

    public interface MusicLinkListener {
        void onResponse(boolean success, String tid, JSONObject song);
    }

    private MusicLinkListener mListener;
    private Request mLastRequest;

    public MusicLinkManager(MusicLinkListener mListener) {
        this.mListener = mListener;
    }

    /**
     * An empty tid is ignored without a callback and leaves any earlier request active.
     */
    public void request(final String tid, final int aiSwitch) {
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        if (mLastRequest != null) {
            // The old request is disabled, not cancelled: the call still completes, but its
            // callbacks return without reporting.
            mLastRequest.mDisable = true;
        }
        mLastRequest = new Request(tid);
        mLastRequest.request(aiSwitch);
    }

    public void clearRequest() {
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
            mLastRequest = null;
        }
    }

    /**
     * Callbacks check mListener, so responses after this are dropped; mLastRequest is left as it
     * is.
     */
    public void onDestroy() {
        mListener = null;
    }

    private class Request {

        private String mTid;
        private boolean mDisable;

        public Request(String tid) {
            this.mTid = tid;
        }

        /**
         * With no network the method returns and the listener is never called, so a caller waiting
         * on it, such as MusicDownloadManager, hears nothing back.
         */
        private void request(int aiSwitch) {
            if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
                return;
            }

            // Built once and captured by the anonymous request, whose getParameters returns this
            // same list each time.
            final List<Pair<String,String>> parameters = new ArrayList<Pair<String, String>>();
            parameters.add(Pair.create("music_id", mTid));
            parameters.add(Pair.create("alg_v", "aps1.0.0"));
            parameters.add(Pair.create("app_id", "0"));
            // aiSwitch is sent as decimal text, for example 1 becomes "1"; MusicDownloadManager
            // passes the item's musicType here.
            parameters.add(Pair.create("ai_switch", "" + aiSwitch));


            MVideoClient.getInstance().call(new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {

                    return parameters;
                }

                @Override
                public String getApiName() {

                    return "camera/getmusiclink";
                }
            }, new MVideoCallback(){

                @Override
                public void onResponse(JSONObject response) {

                    // A superseded request, a detached listener or a null response ends without
                    // any callback.
                    if (mListener == null || mDisable || response == null) {
                        return;
                    }

                    JSONObject songs = response.optJSONObject(LINK_MUSIC_KEY);
                    if (songs != null) {
                        JSONObject song = songs.optJSONObject("data");
                        // status is checked before data, and a missing status reads as -1. So
                        // status 0 with a data object succeeds, while a non-zero status fails even
                        // when data is present.
                        if (songs.optInt("status", -1) != 0) {
                            mListener.onResponse(false, mTid, null);
                            return;
                        }
                        if (song != null) {
                            mListener.onResponse(true, mTid, song);
                            return;
                        }
                    }
                    // Reached when the key or the data object is missing.
                    mListener.onResponse(false, mTid, null);
                }

                @Override
                public void onFailure(Exception e) {
                    // A transport error reports failure only for the current request while a
                    // listener is still attached.
                    if (mListener != null && !mDisable) {
                        mListener.onResponse(false, mTid, null);
                    }
                }
            });


        }
    }
}
