/*
 * Forwards each step and message unchanged to ReportLogger.log.
 */
package com.baidu.ugc.log;

import com.baidu.ugc.report.ReportLogger;

/**
 * Step log of the publish chain; see {@link ReportLogger}.
 */
public class EmLog {

    public static void i(String step, String msg) {
        ReportLogger.log(step, msg);
    }
}
