/*
 * Wraps the asynchronous MVideoClient in a blocking call: requestSync sends one camera API request
 * and waits on a latch until the success or failure callback fires. The first name-value pair
 * carries the API name and a query string of parameters, the same layout RetryRequest uses.
 * toParams builds such lists from a map.
 */
package com.baidu.ugc.request.listener;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@Deprecated
public class SyncApiClient {

    /**
     * Skips entries with an empty key and turns an empty or null value into an empty string. The
     * order follows the HashMap's iteration, so only a one-entry map gives a predictable first
     * pair.
     */
    public static ArrayList<NameValuePair> toParams(HashMap<String, String> data) {
        ArrayList<NameValuePair> result = new ArrayList<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            result.add(new BasicNameValuePair(key, value));
        }
        return result;
    }

    public JSONObject request(ArrayList<NameValuePair> params, String url) throws Exception {
        return requestSync(params, url, "", false);
    }

    /**
     * Blocks the calling thread until a callback arrives. A failure or a null response becomes an
     * IOException carrying the failure message, so a returned object is never null.
     */
    public JSONObject requestSync(final ArrayList<NameValuePair> nameValuePairs, String path, final String referer,
                                  boolean isPast) throws Exception {

        final CountDownLatch latch = new CountDownLatch(1);

        final AtomicReference<JSONObject> ref = new AtomicReference<JSONObject>(null);
        final AtomicReference<String> msg = new AtomicReference<String>(null);

        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/" + nameValuePairs.get(0).getName();
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                // Prefixing ? lets Uri parse the value as a query; a key repeated in it is sent
                // once, with its first value.
                Uri uri = Uri.parse("?" + nameValuePairs.get(0).getValue());
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                for (String ki : uri.getQueryParameterNames()) {
                    list.add(Pair.create(ki, uri.getQueryParameter(ki)));
                }
                return list;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                ref.set(result);
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                msg.set(e.getMessage());
                latch.countDown();
            }
        });

        latch.await();
        if (ref.get() == null) {
            throw new IOException(msg.get());
        }
        return ref.get();
    }
}
