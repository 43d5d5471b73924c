/*
 * Routes the "avrecorder" scheme while declaring no hosts, and opens each URI it receives in
 * UgcBrowserActivity by passing the raw string straight through.
 */
package com.baidu.ugc.browser.provider;

import android.content.Context;

import com.baidu.ugc.browser.UgcBrowserActivity;
import router.SchemeConfig;

import java.util.Collections;
import java.util.Set;

public class RecorderHandler implements SchemeConfig {

    @Override
    public String getScheme() {
        return "avrecorder";
    }

    @Override
    public Set<String> getHosts() {
        return Collections.emptySet();
    }

    @Override
    public void open(Context context, String uri) {
        UgcBrowserActivity.startBrowser(context, uri);
    }
}
