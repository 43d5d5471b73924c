/*
 * Receives the cover-edit network result and hands the response to the work pool for parsing.
 * Failures are only logged, so the listener gets nothing when the request fails.
 */
package com.baidu.ugc.coveredit;

import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;

import org.json.JSONObject;

class CoverInfoCallback implements MVideoCallback {

    final CoverEditLoader loader;

    final boolean hasCache;

    CoverInfoCallback(CoverEditLoader loader, boolean hasCache) {
        this.loader = loader;
        this.hasCache = hasCache;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.debug(e.toString());
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        ThreadPool.getWorkPool().execute(new CoverInfoResponseTask(this, responseJson));
    }
}
