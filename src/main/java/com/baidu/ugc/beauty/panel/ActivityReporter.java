/*
 * Base class for page-level analytics. A subclass supplies its page name and reportPage attaches
 * it. report then forwards the key, value and extras to the SDK report callback, together with the
 * held activity's page type, source and id and the SDK's start location.
 */
package com.baidu.ugc.beauty.panel;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ui.activity.BaseActivity;

import java.util.AbstractMap;
import java.util.List;

public abstract class ActivityReporter {

    protected BaseActivity activity;

    public ActivityReporter(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract String getPageName();

    protected void report(String page, String key, String value, List<AbstractMap.SimpleEntry<String, String>> extras) {
        // Does nothing when no report callback is registered or no activity was given.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(key, value, page, activity.getPageType(), null, activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, extras);
        }
    }

    protected void reportPage(String key, String value, List<AbstractMap.SimpleEntry<String, String>> extras) {
        String page = getPageName();
        report(page, key, value, extras);
    }
}
