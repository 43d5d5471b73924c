/*
 * Callback through which one FrameLoader.Result is handed back to the caller.
 */
package com.baidu.ugc.clip;

public interface ResultListener {

    void onResult(FrameLoader.Result result);
}
