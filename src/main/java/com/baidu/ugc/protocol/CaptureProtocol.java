/*
 * Holds one process-wide string that any thread can replace and read.
 */
package com.baidu.ugc.protocol;

/**
 * The capture page's custom protocol that the host sends with "init" ("capture_custom_protocol"),
 * kept in memory for the running process; CaptureSpHelper keeps the saved copy.
 */
public class CaptureProtocol {

    private static volatile String sProtocol = "";

    public static void save(String protocol) {
        // Null is stored as an empty string, so get never returns null.
        sProtocol = protocol == null ? "" : protocol;
    }

    public static String get() {
        return sProtocol;
    }
}
