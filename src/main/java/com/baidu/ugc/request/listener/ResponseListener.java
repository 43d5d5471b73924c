/*
 * Callback pair for JSON API replies; RetryRequest both implements it and notifies one.
 */
package com.baidu.ugc.request.listener;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);

    void onFailure(String msg);
}
