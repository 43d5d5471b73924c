/*
 * Parses requestData as JSON and passes its "uid" value to the uploader from CaptureServices.
 */
package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

import org.json.JSONObject;

/**
 * capture user id setting
 */
public class UserIdHandler extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            JSONObject jsonData = new JSONObject(requestData);
            // A missing uid is sent as an empty string; invalid JSON, or an exception from upload,
            // is printed and swallowed.
            String uid = jsonData.optString("uid");
            CaptureServices.getInstance().getUploader().upload(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
