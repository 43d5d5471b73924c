/*
 * Callbacks that the music list requesters invoke around each request.
 */
package com.baidu.ugc.feature.music.net;

import org.json.JSONObject;

public interface MusicPageDataListener {
    void onRequestBefore(boolean refresh);
    void fail(int errCode, String errMsg);
    void success(JSONObject data);
}
