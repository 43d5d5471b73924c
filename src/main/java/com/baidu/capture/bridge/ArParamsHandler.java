/*
 * Reads the cached "setData" JSON object from CaptureProvided and copies its two AR flags into
 * ArContext, ignoring requestData.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.ar.ArContext;

import org.json.JSONObject;

public class ArParamsHandler extends BaseSimplePlugin{

    @Override
    protected void execute() {
        try {
            JSONObject param = CaptureProvided.getCache("setData");
            // Each flag defaults to false when its key is absent; an exception after this line
            // leaves this first flag applied and skips the second.
            ArContext.setArParamDebug(param.optBoolean("arParamDebug", false));
            ArContext.setAr1080pSupport(param.optBoolean("ar1080pSupport", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
