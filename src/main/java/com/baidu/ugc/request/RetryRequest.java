/*
 * Sends a camera API call built from the first name-value pair and repeats it after failures. It
 * runs either asynchronously through start with a ResponseListener, or synchronously through
 * requestWithRetry. Both paths share maxTries, tryCount and params, so running both on one
 * instance at once mixes their counters. The count rules make maxTries the number of retries, not
 * of attempts: with maxTries 2, each path makes up to three calls.
 */
package com.baidu.ugc.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.request.listener.ResponseListener;
import com.baidu.ugc.request.listener.SyncApiClient;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RetryRequest implements ResponseListener {
    private int maxTries;
    private int tryCount;
    private ArrayList<NameValuePair> params;
    private ResponseListener listener;
    /**
     * Collects exception messages and final try counts from requestWithRetry; it is not cleared
     * between calls.
     */
    private StringBuffer log = new StringBuffer();

    /**
     * Each call counts one attempt before sending. The pair's name becomes the API path under
     * camera/ and its value is read as a query string, e.g. ("videodata", "a=1&b=2") sends
     * camera/videodata with a=1 and b=2.
     */
    private void sendRequest() {
        tryCount++;
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/" + params.get(0).getName();
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                Uri uri = Uri.parse("?" + params.get(0).getValue());
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                for (String ki : uri.getQueryParameterNames()) {
                    list.add(Pair.create(ki, uri.getQueryParameter(ki)));
                }
                return list;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                RetryRequest.this.onResponse(result);
            }

            @Override
            public void onFailure(Exception e) {
                RetryRequest.this.onFailure(e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Trace with maxTries 2: start sets tryCount to 0 and the first send makes it 1. Failures at 1
     * and 2 resend, and the failure at 3 goes to the listener with that last message.
     */
    @Override
    public void onFailure(String msg) {
        if (tryCount <= maxTries) {
            sendRequest();
        } else {
            if (listener != null) {
                listener.onFailure(msg);
            }
        }
    }

    public String getLog() {
        return log.toString();
    }

    public int getTryCount() {
        return tryCount;
    }

    /**
     * Returns as soon as a call yields a non-empty JSON object. Otherwise it gives back the last
     * result, which may be null or empty, after maxTry plus one calls.
     */
    public JSONObject requestWithRetry(int maxTry, final String url, ArrayList<NameValuePair> nameValuePairs) {
        maxTries = maxTry;
        tryCount = 0;
        params = nameValuePairs;

        JSONObject json = null;
        do {
            tryCount = tryCount + 1;
            try {
                json = new SyncApiClient().request(nameValuePairs, url);
                if (json != null && json.length() > 0) {
                    break;
                }
            } catch (Exception e) {
                log.append(',').append(e.getMessage()).append(',');
                // An exception whose message is exactly VerificationException stops retrying and
                // returns the marker object {"VerificationException":true} instead of null or an
                // empty object.
                if (TextUtils.equals("VerificationException", e.getMessage())) {
                    json = new JSONObject();
                    try {
                        json.put("VerificationException", true);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
            }
        } while (tryCount <= maxTries);
        log.append("tryTimes:").append(tryCount);
        return json;
    }

    /**
     * Resets the counters and fires the first attempt; the result arrives later through the
     * listener.
     */
    public void start(Context context, int maxTry, boolean newEngine, String barId,
                      ArrayList<NameValuePair> nameValuePairs, ResponseListener listener) {
        maxTries = maxTry;
        tryCount = 0;
        params = nameValuePairs;
        this.listener = listener;
        sendRequest();
    }

}
