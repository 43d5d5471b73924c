/*
 * Fetches search suggestions for a typed name from the host's API base. Each call of request
 * replaces the previous inner Request and marks it disabled, so when typing sends several queries
 * only the latest answer reaches MusicSugListener. onDestroy detaches the listener, after which
 * responses are ignored.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.music.bean.MusicSugBean;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MusicSugManager {

    /**
     * Used both as the form field name and as the response key.
     */
    private static final String SUG_MUSIC_KEY = "musicsug";

    public interface MusicSugListener {
        void onResponse(boolean isSuccess, String name, ArrayList<MusicSugBean> sugBeans);
    }

    private MusicSugListener mListener;
    private Request mLastRequest;

    public MusicSugManager(MusicSugListener mListener) {
        this.mListener = mListener;
    }

    /**
     * An empty name is ignored, and any earlier request keeps running.
     */
    public void request(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
        }
        mLastRequest = new Request(name);
        mLastRequest.request();
    }

    /**
     * Disables the pending request without starting another, so its answer is discarded.
     */
    public void clearRequest() {
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
            mLastRequest = null;
        }
    }

    public void onDestroy() {
        mListener = null;
    }

    private class Request {

        private String mName;
        /**
         * Set by the manager once a newer request or clearRequest supersedes this one; callbacks
         * check it before reporting.
         */
        private boolean mDisable;

        public Request(String name) {
            this.mName = name;
        }

        private void request() {
            // Without a network or an API base the method returns and the listener is never
            // called.
            if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
                return;
            }

            String apiBase = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            if (TextUtils.isEmpty(apiBase)) {
                return;
            }

            // Starts as the raw name so the value still holds the text if encoding throws.
            String name = mName;
            // The name is user input and sits inside a query-style value, so it must be encoded
            try {
                name = URLEncoder.encode(mName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HashMap<String, String> postData = new HashMap<>();
            // Sent as a single field, for example musicsug with the value name=hello+world.
            postData.put(SUG_MUSIC_KEY, "name" + "=" + name);


            String domain = apiBase;
            HttpPool.getInstance().submitPost(MyApplication.getContext(), domain, HttpPool.makePostParams(postData), new HttpCallback() {
                @Override
                public void onload(JSONObject response) {
                    // Stale, detached or null responses are dropped without a callback.
                    if (mListener == null || mDisable || response == null) {
                        return;
                    }
                    JSONObject sugs = response.optJSONObject(SUG_MUSIC_KEY);
                    if (sugs != null) {
                        JSONObject data = sugs.optJSONObject("data");
                        // status is checked before data; a missing status reads as -1 and fails
                        // even when data is present.
                        if (sugs.optInt("status", -1) != 0) {
                            mListener.onResponse(false, mName, null);
                            return;
                        }
                        if (data != null) {
                            ArrayList<MusicSugBean> sugBeans = MusicSugBean.parseArray(data);
                            // The listener gets the raw mName rather than the encoded value, so it
                            // can match the results to what the user typed.
                            mListener.onResponse(true, mName, sugBeans);
                            return;
                        }
                    }
                    mListener.onResponse(false, mName, null);
                }

                @Override
                public void onFailed(String errorMsg) {
                    // A transport error reports failure only for the current request while a
                    // listener is attached.
                    if (mListener != null && !mDisable) {
                        mListener.onResponse(false, mName, null);
                    }
                }
            });
        }
    }
}
