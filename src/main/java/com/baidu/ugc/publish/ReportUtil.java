/*
 * Forwards analytics and error reports to the report callback registered on the UgcSdk singleton,
 * and does nothing at all when none is registered. Three entry points map their arguments onto the
 * same doReport slots and replace a null ReportParams with a blank one. checkVideoDuration
 * measures a local video and reports it only when its length falls outside the start data's
 * minimum and maximum.
 */
package com.baidu.ugc.publish;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtil {

    /**
     * The fixed type and label fill the first two error slots. So task lands where reportIfNeeded
     * puts errorTag, errcode goes in the message slot and errinfo in the extra slot.
     */
    public static void reportStatus(ReportParams params, String task, String errcode, String errinfo,
                                    LinkedList<Pair<String, Object>> extparams) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (params == null) {
            params = new ReportParams();
        }
        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, params.pageTab, params.pageTag,
                params.pagePreTab, params.pagePreTag, params.pagePreLoc, task, "errorCode-debug", errcode, errinfo,
                extparams);
    }

    public static void reportIfNeeded(ReportParams params, ErrorCallback ec,
                                      LinkedList<Pair<String, Object>> extparams) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (params == null) {
            params = new ReportParams();
        }
        if (ec == null) {
            ec = new ErrorCallback();
        }
        // Nothing is sent unless needReport is set, so a caller can pass an ErrorCallback that was
        // never marked for reporting.
        if (ec.needReport) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(ec.reportType, params.pageTab, params.pageTag,
                    params.pagePreTab, params.pagePreTag, params.pagePreLoc, ec.errorTag, ec.errorCode,
                    ec.errorMessage, ec.errorExtra, extparams);
        }

    }

    public static void reportWithCode(int type, String errorInfo, ReportParams params,
                                      LinkedList<Pair<String, Object>> extparams) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (params == null) {
            params = new ReportParams();
        }

        // Only errorInfo is filled, in the message slot; tag, code and extra go out as null.
        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(type, params.pageTab, params.pageTag,
                params.pagePreTab, params.pagePreTag, params.pagePreLoc, null, null, errorInfo, null, extparams);

    }

    /**
     * Returns an empty string when there is no start data. Otherwise it returns a JSON string of
     * the measured video, plus the allowed maximum as user_duration.
     */
    private static String buildVideoInfo(long videoDuration, long videoSize, int stage, int type) {
        if (UgcSdk.getInstance().getStartData() == null) {
            return "";
        }
        JSONObject videoInfo = new JSONObject();
        try {
            videoInfo.put("video_duration", videoDuration);
            videoInfo.put("video_size", videoSize);
            videoInfo.put("user_duration", UgcSdk.getInstance().getStartData().maxDuration);
            videoInfo.put("stage", stage);
            videoInfo.put("type", type);
        } catch (JSONException e) {
        }
        return videoInfo.toString();
    }

    public static void checkVideoDuration(String path, int stage, int type) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null || UgcSdk.getInstance()
                .getStartData() == null) {
            return;
        }
        new MediaUtils();
        long duration = MediaUtils.getDuration(path);

        // Both bounds are multiplied by 1000 before the compare. With maxDuration 60 and
        // minDuration 3, a duration of 61000 or 2999 is reported and 30000 is not.
        if (duration > UgcSdk.getInstance().getStartData().maxDuration * 1000
                || duration < UgcSdk.getInstance().getStartData().minDuration * 1000) {
            long videoSize = file.length();
            String videoInfo = buildVideoInfo(duration, videoSize, stage, type);
            LinkedList<Pair<String, Object>> info = new LinkedList<>();
            info.add(new Pair<String, Object>("video_info", videoInfo));
            // Unlike the other methods, the page fields are sent as null rather than taken from a
            // blank ReportParams.
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54,
                    null, null, null, null, null, "video_duration_error", "1549", "视频时常超过用户权限", null, info);
        }
    }

}
