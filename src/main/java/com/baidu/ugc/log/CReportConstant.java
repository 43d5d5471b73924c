/*
 * Holds the shared string values for reporting: event keys such as click and display, and the type
 * and add_type entry keys.
 */
package com.baidu.ugc.log;

public class CReportConstant {
    public static final String CLICK = "click";
    public static final String DISPLAY = "display";
    public static final String REC_ADD = "rec_add";
    public static final String VIDEO_PUBLISH = "video_publish";
    public static final String MATCH = "match";
    public static final String TYPE = "type";
    public static final String ADD_TYPE = "add_type";

    public CReportConstant() {
    }
}
