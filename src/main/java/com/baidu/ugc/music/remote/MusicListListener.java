/*
 * Callback contract for remote music loaders: loading start, success data, or an error code.
 */
package com.baidu.ugc.music.remote;

import org.json.JSONObject;

/**
 * 用于外部映射与音乐远程接口时的数据返回
 */
public interface MusicListListener {
    void onSuccess(JSONObject data);

    void onError(int code, String msg);
    void onLoading(boolean refresh);

}
