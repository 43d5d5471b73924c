/*
 * Parses requestData as JSON and forwards its boolean "result" flag to Capture's album authority
 * setting.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

/**
 * Passes the album authority result to Capture.
 */
public class AlbumAuthorityHandler extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            // Malformed JSON throws here and is caught, so Capture is not called at all; a missing
            // or non-boolean "result" makes optBoolean pass false.
            JSONObject jsonData = new JSONObject(requestData);
            boolean isSuccess = jsonData.optBoolean("result");
            Capture.setAuthorityAlbumResult(isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
