/*
 * Looks up the report callback on the SDK singleton at every call rather than caching it, so a
 * callback the host sets or replaces later is the one used.
 */
package com.baidu.ugc.ar;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;

/**
 * Reports a failure of the edit screens to the host's report callback: the page's from, type,
 * source, id and tag, the error code and what went wrong. Nothing is sent without a callback.
 */
public final class ArReporter {

    private ArReporter() {
    }

    public static void report(String pageFrom, String pageType, String pageSource, String pageId, String pageTag,
                              int code, String message) {
        IReport report = UgcSdk.getInstance().getUgcSdkReportCallback();
        if (report != null) {
            // The callback takes the code and message first and the page fields after, so its
            // argument order differs from report's parameters.
            report.doReport(code, message, pageFrom, pageType, pageSource, pageId, pageTag);
        }
    }
}
