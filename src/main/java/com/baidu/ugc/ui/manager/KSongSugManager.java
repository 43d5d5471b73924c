/*
 * Fetches karaoke search suggestions for a typed term from camera/getkaraokesug and passes the
 * parsed MusicSugBean list to one listener. Each request makes a fresh inner Request and disables
 * the one before, so only the newest term's reply is reported. clearRequest disables the current
 * Request without replacing it. There is no page state, and an empty term or missing network ends
 * silently with no callback.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.music.bean.MusicSugBean;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSongSugManager {

    private KSongSugListener mListener;
    private Request mLastRequest;


    public interface KSongSugListener {

        void onResponse(boolean isSuccess, String name, ArrayList<MusicSugBean> list);
    }

    public KSongSugManager(KSongSugListener listener) {
        mListener = listener;
    }

    public void request(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty term is ignored, and any earlier Request stays active.
            return;
        }

        if (mLastRequest != null) {
            // The old Request's reply may still arrive; this flag makes its callbacks return
            // without reporting.
            mLastRequest.mDisable = true;
        }

        mLastRequest = new Request(name);

        mLastRequest.request();
    }

    public void clearRequest() {
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
            mLastRequest = null;
        }
    }

    /**
     * After this, both callbacks return without reporting, because each one checks mListener
     * first.
     */
    public void onDestroy() {
        mListener = null;
    }

    private class Request {

        private String mName;

        /**
         * Read by the network callbacks; once it is true, this Request never reports again.
         */
        private boolean mDisable;

        public Request(String name) {
            mName = name;
        }

        private void request() {

            if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
                // Without network no call is made, and the listener hears nothing.
                return;
            }

            MVideoRequest request = new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
                    parameters.add(Pair.create("search_name", mName));
                    return parameters;
                }

                @Override
                public String getApiName() {
                    return "camera/getkaraokesug";
                }
            };
            MVideoClient.getInstance().call(request, new MVideoCallback() {
                @Override
                public void onResponse(JSONObject response) {

                    // A released listener, a disabled Request or a null reply all return silently,
                    // with no failure callback.
                    if (mListener == null || mDisable || response == null) {
                        return;
                    }

                    JSONObject jsonObj = response.optJSONObject("getkaraokesug");

                    if (jsonObj == null) {

                        mListener.onResponse(false, mName, null);

                        return;
                    }

                    // data is read before the status check but used only after it. A missing
                    // wrapper, a nonzero status or missing data each report false with a null
                    // list.
                    JSONObject dataObj = jsonObj.optJSONObject("data");

                    if (jsonObj.optInt("status", -1) != 0) {

                        mListener.onResponse(false, mName, null);

                        return;
                    }

                    if (dataObj == null) {

                        mListener.onResponse(false, mName, null);

                        return;

                    }

                    // Parsing is left to MusicSugBean; whatever list it returns is sent with
                    // success true.
                    ArrayList<MusicSugBean> list = MusicSugBean.parseArray(dataObj);

                    mListener.onResponse(true, mName, list);

                }

                @Override
                public void onFailure(Exception e) {
                    if (mListener != null && !mDisable) {
                        mListener.onResponse(false, mName, null);
                    }
                }
            });

        }


    }
}
