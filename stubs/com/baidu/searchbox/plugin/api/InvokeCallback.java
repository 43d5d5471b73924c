// Stand-in for the host framework's reply callback of a plug-in call (com.baidu.searchbox.plugin.api).
package com.baidu.searchbox.plugin.api;

public interface InvokeCallback {

    void onResult(int statusCode, String result);
}
