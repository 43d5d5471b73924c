/*
 * Deprecated cloud plugin that opens album video selection through Capture with the app context
 * and ignores the delivered string.
 */
package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.Capture;
import com.baidu.ugc.utils.AppContext;

@Deprecated
public class SelectAlbumVideo extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void deliver(String requestData) {
        // Any exception is printed and swallowed, so no failure reaches the caller.
        try {
            Capture.onSelectVideoFromAlbum(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
