/*
 * Turns a panel event into one text line and writes it to ReportLogger under the step "click" or
 * "display". The line holds the value, then the page's tab, tag and previous tab and tag from
 * ReportParams, then each extra key=value pair in list order. Both entry points build the line
 * with describe, so they differ only in the step name.
 */
package com.baidu.ugc.report;

import java.util.List;
import java.util.Map;

/**
 * Click and display events of panels, with the page they happen on; written to the report log.
 */
public class EventReporter {

    public static void logEvent(String value, ReportParams params, List<Map.Entry<String, String>> data) {
        ReportLogger.log("click", describe(value, params, data));
    }

    public static void logDisplay(String value, ReportParams params, List<Map.Entry<String, String>> data) {
        ReportLogger.log("display", describe(value, params, data));
    }

    /**
     * Example: value "share", params with tab "a", tag "b" and no previous page, data [("k","v")]
     * gives "share tab=a tag=b pretab=null pretag=null k=v".
     */
    static String describe(String value, ReportParams params, List<Map.Entry<String, String>> data) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        // With null params the whole page part is left out, but a null field inside params still
        // prints as "null".
        if (params != null) {
            sb.append(" tab=").append(params.getPageTab()).append(" tag=").append(params.getPageTag())
                    .append(" pretab=").append(params.getPreTab()).append(" pretag=").append(params.getPreTag());
        }
        if (data != null) {
            for (Map.Entry<String, String> entry : data) {
                sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
