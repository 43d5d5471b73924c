/*
 * Callbacks the loaders drive: setLoading when a load starts, then onError or onResult.
 */
package com.baidu.ugc.karaoke;

import org.json.JSONObject;

/**
 * 异步加载listener
 *
 * @see ChorusLoader
 */
public interface LoadListener {
    public void onError(int code, String err);

    public void onResult(JSONObject result);

    public void setLoading(boolean loading);
}
