/*
 * Forwards a view name, a value name and extras to the report client registered in
 * CaptureEnvironment, with the fixed code 54. When no client is registered, nothing is sent.
 */
package com.baidu.ugc;

import android.util.Pair;

import java.util.LinkedList;

public class ReportHelper {

    public static void reportEvent(String viewName, String valueName, LinkedList<Pair<String, Object>> extras){
        if(CaptureEnvironment.getInstance().getReportClient() != null) {
            CaptureEnvironment.getInstance().getReportClient().doReport(54, null, null
                    , null, null, null, viewName, null, valueName, null, extras);
        }
    }
}
