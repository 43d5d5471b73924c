/*
 * Holds one log key constant, LOG_KEY_EXT_INFO, for extra-info data.
 */
package com.baidu.ugc.log;

public class CaptureKpiConfig {
    public static final String LOG_KEY_EXT_INFO = "extrainfo";
}
