// Stand-in for the host app's location callback (com.baidu.minivideo.plugin.capture.location).
package com.baidu.minivideo.plugin.capture.location;

public interface LocationFetchCallback {

    void onSuccess(LocationEntity location);

    void onFail(String message);
}
