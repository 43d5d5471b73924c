/*
 * Static-only helper: each report becomes one error-level log line of the form "type: message"
 * under a fixed tag.
 */
package com.baidu.ugc.ar;

import com.baidu.ugc.utils.BdLog;

/** Reports failures of the AR/camera pipeline (where, and the message) to the log. */
public class ArKpiReport {
    private static final String TAG = "ArKpiReport";

    private ArKpiReport() {
    }

    public static void arReport(String type, String message) {
        BdLog.e(TAG, type + ": " + message);
    }
}
