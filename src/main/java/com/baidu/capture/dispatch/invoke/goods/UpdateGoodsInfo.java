/*
 * Plugin command that forwards the raw requestData string unchanged to Capture.updateGoodsInfo and
 * answers true to postsResult.
 */
package com.baidu.capture.dispatch.invoke.goods;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

public class UpdateGoodsInfo extends BaseSimplePlugin {

    @Override
    protected void execute() {
        Capture.updateGoodsInfo(requestData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
