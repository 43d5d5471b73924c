/*
 * Callbacks a requester uses to report a page start, its data, or an error.
 */
package com.baidu.ugc.ui.net;

import org.json.JSONObject;

public interface KSongDataListener {
    void onRequestBefore(boolean isFirst);
    void success(JSONObject jsonObject);
    void fail(int error, String msg);

}
