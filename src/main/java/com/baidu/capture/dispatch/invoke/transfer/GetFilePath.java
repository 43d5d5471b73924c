/*
 * Answers the callback with code 0 and the absolute path of the temporary music file named by
 * fileName in the requestData JSON.
 */
package com.baidu.capture.dispatch.invoke.transfer;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.capture.manager.CachePaths;

import java.io.File;

import org.json.JSONObject;

public class GetFilePath extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void execute() {
        try {
            // Without a callback nothing is parsed; errors such as malformed JSON are printed and
            // no result is sent.
            if (callback != null) {
                JSONObject object = new JSONObject(requestData);
                String fileName = object.optString("fileName");
                File file = CachePaths.getTempMusicFile(fileName);

                callback.onResult(0, file.getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
