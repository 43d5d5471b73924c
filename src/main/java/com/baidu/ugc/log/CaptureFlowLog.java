/*
 * Gives static access to the capture-flow timing log. Every method forwards unchanged to the
 * single ReportFlowProvided instance that getReportFlow returns. Calls are keyed by an int type,
 * and the four constants below are the values defined for it. Part ids name the checkpoints passed
 * to recordPart and containPart. Any state shared between calls lives in that single instance.
 */
package com.baidu.ugc.log;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.report.ReportFlowProvided;

import org.json.JSONObject;

public class CaptureFlowLog {
    /**
     * The four type values are 0 to 3 and pick which flow (record, preview, album or publish) a
     * call refers to.
     */
    public static final int VIDEO_RECORD = 0;
    public static final int VIDEO_PREVIEW = 1;
    public static final int VIDEO_ALBUM = 2;
    public static final int VIDEO_PUBLISH = 3;

    /**
     * Every method below fetches the instance through this, so they all act on the same shared
     * object.
     */
    public static ReportFlowProvided getReportFlow() {
        return ReportFlowProvided.getInstance();
    }

    public static void start(int type) {
        CaptureFlowLog.getReportFlow().start(type);
    }

    public static void recordPart(int type, String partId) {
        CaptureFlowLog.getReportFlow().recordPart(type, partId);
    }

    public static void addKeyValue(int type, String key, String value) {
        CaptureFlowLog.getReportFlow().addKeyValue(type, key, value);
    }

    public static void end(Context context, int type, JSONObject value, boolean attachInfoAndVer) {
        CaptureFlowLog.getReportFlow().end(context, type, value, attachInfoAndVer);
    }

    public static void reset(int type) {
        CaptureFlowLog.getReportFlow().reset(type);
    }

    /**
     * Ends the flow for one type only. The no-argument overload below forwards without a type.
     */
    public static void destroy(int type) {
        CaptureFlowLog.getReportFlow().destroy(type);
    }

    public static void destroy() {
        CaptureFlowLog.getReportFlow().destroy();
    }

    /**
     * Fills the three fields that this helper does not expose with empty strings before building
     * the JSON data.
     */
    public static JSONObject createData(int sign, String originPart, String type) {
        return CaptureFlowLog.getReportFlow().createData(sign, originPart, "", type, "", "");
    }

    /**
     * Lets callers test whether a checkpoint was already recorded for a flow, for example to
     * record it just once.
     */
    public static boolean containPart(int type, String partId) {
        return CaptureFlowLog.getReportFlow().containPart(type, partId);
    }

    /**
     * String ids for recordPart and containPart. Each names a point in the capture, preview,
     * publish or album screens.
     */
    public static class CapturePartId {
        public static final String CAPTURE_ONRESUME = "capture_onresume";
        public static final String CAPTURE_CAMERA_OPEN_START = "capture_camera_open_start";
        public static final String CAPTURE_CAMERA_OPEN_END = "capture_camera_open_end";
        public static final String CAPTURE_RENDER = "capture_render";
        public static final String CAPTURE_AR_START = "capture_ar_start";
        public static final String CAPTURE_AR_SETUP = "capture_ar_setup";
        public static final String PREVIEW_ONCREATE = "preview_oncreate";
        public static final String PREVIEW_MERGE = "preview_merge";
        public static final String PREVIEW_COPY = "preview_copy";
        public static final String PREVIEW_ONRESUME = "preview_onresume";
        public static final String PREVIEW_RENDER = "preview_render";
        public static final String PUBLISH_DRAFT = "publish_draft";
        public static final String PUBLISH_RENDER = "publish_render";
        public static final String PUBLISH_SAVE_COVER = "publish_save_cover";
        public static final String ALBUM_ONRESUME = "album_onresume";
        public static final String ALBUM_RENDER = "album_render";
    }
}
