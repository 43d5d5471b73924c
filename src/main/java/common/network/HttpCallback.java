/*
 * Both methods are called on the main thread by HttpPool.
 */
package common.network;

import org.json.JSONObject;

/**
 * Answer of an HttpPool post: the parsed JSON object, or an error message.
 */
public interface HttpCallback {
    void onload(JSONObject jsonObject);

    void onFailed(String errMsg);
}
