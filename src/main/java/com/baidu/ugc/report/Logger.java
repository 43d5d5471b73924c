/*
 * Two thin passes: log goes to ReportLogger's kept step log, while debug goes only to BdLog and is
 * not kept.
 */
package com.baidu.ugc.report;

import com.baidu.ugc.utils.BdLog;

/**
 * Publish chain log; see {@link ReportLogger}.
 */
public class Logger {

    public static void log(String step, String msg) {
        ReportLogger.log(step, msg);
    }

    public static void debug(String step, String msg) {
        BdLog.d(step, msg);
    }
}
