/*
 * Answers the browser's ParamsProvider queries for user ID, cuid and zid by delegating on each
 * call to the capture plugin's shared objects, so every answer reflects their state at the time of
 * the call.
 */
package com.baidu.ugc.browser.provider;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.rm.browser.params.ParamsProvider;

/**
 * H5需要的用户数据
 **/
public class BrowserParamsProvider implements ParamsProvider {

    @Override
    public String getUserId() {
        return CaptureProvided.instance().getUserId();
    }

    @Override
    public String getCuid() {
        return NetworkParamsProvided.getInstance().getCuid();
    }

    @Override
    public String getZid(Context context, String appId) {
        return CaptureProvided.instance().getSofireSdkZid(context, appId);
    }

}
