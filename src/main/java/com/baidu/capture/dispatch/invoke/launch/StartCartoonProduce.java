/*
 * Cloud plugin that opens the cartoon video production screen through Capture with the delivered
 * JSON and the stored requestData; exceptions are printed and swallowed.
 */
package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.Capture;

public class StartCartoonProduce extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void deliver(String json) {
        try {
            Capture.startCartoonVideoProduceActivity(json, requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
