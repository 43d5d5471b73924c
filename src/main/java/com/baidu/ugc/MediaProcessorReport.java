/*
 * Forwards a named debug event, its message and optional key-value extras to ReportHelper
 * unchanged.
 */
package com.baidu.ugc;

import android.util.Pair;

import java.util.LinkedList;

/**
 * Debug reports of the media processing (recording, muxing, posting): an event named by its key
 * with a message, sent through the host's statistics.
 */
public class MediaProcessorReport {

    public static void doDebugReport(String key, String message, LinkedList<Pair<String, Object>> extras) {
        ReportHelper.reportEvent(key, message, extras);
    }
}
