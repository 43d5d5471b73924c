/*
 * Forwards each muxing or publishing step and message unchanged to ReportLogger.log.
 */
package com.baidu.ugc.log;

import com.baidu.ugc.report.ReportLogger;

/**
 * Step log of muxing and publishing; see {@link ReportLogger}.
 */
public class MuxerPublishProgressLog {

    public static void doMuxerPublishProgressLog(String step, String msg) {
        ReportLogger.log(step, msg);
    }
}
