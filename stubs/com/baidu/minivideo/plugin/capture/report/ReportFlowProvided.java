// Stand-in for the host app's flow reporter (com.baidu.minivideo.plugin.capture.report): it times the
// record/preview/album/publish flows part by part and reports a flow when it ends.
package com.baidu.minivideo.plugin.capture.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps flows in memory per type: start opens fresh part-time and key-value maps, recordPart and
 * addKeyValue fill them only after start, and end removes them and appends one JSON report to a
 * list that getEndedFlows copies; the Context is ignored and nothing is sent. Ending an unstarted
 * flow adds nothing; destroy discards silently.
 */
public class ReportFlowProvided {

    private static final ReportFlowProvided INSTANCE = new ReportFlowProvided();

    /** Per flow type: part id -> time it was recorded (ms). */
    private final Map<Integer, LinkedHashMap<String, Long>> parts = new HashMap<>();
    private final Map<Integer, JSONObject> values = new HashMap<>();
    private final List<JSONObject> ended = new ArrayList<>();

    public static ReportFlowProvided getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int type) {
        parts.put(type, new LinkedHashMap<String, Long>());
        values.put(type, new JSONObject());
    }

    public synchronized void recordPart(int type, String partId) {
        LinkedHashMap<String, Long> flow = parts.get(type);
        if (flow != null) {
            flow.put(partId, System.currentTimeMillis());
        }
    }

    public synchronized boolean containPart(int type, String partId) {
        LinkedHashMap<String, Long> flow = parts.get(type);
        return flow != null && flow.containsKey(partId);
    }

    public synchronized void addKeyValue(int type, String key, String value) {
        JSONObject flowValues = values.get(type);
        if (flowValues != null) {
            try {
                flowValues.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized JSONObject createData(int sign, String originPart, String part, String type,
                                              String value, String ext) {
        JSONObject data = new JSONObject();
        try {
            data.put("sign", sign);
            data.put("origin_part", originPart);
            data.put("part", part);
            data.put("type", type);
            data.put("value", value);
            data.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** Ends a started flow and keeps its report: parts, key values and the given value. */
    public synchronized void end(Context context, int type, JSONObject value, boolean attachInfoAndVer) {
        LinkedHashMap<String, Long> flow = parts.remove(type);
        JSONObject flowValues = values.remove(type);
        if (flow == null) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("type", type);
            report.put("parts", new JSONObject(flow));
            report.put("values", flowValues);
            report.put("value", value);
            report.put("attach", attachInfoAndVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ended.add(report);
    }

    public synchronized void reset(int type) {
        start(type);
    }

    public synchronized void destroy(int type) {
        parts.remove(type);
        values.remove(type);
    }

    public synchronized void destroy() {
        parts.clear();
        values.clear();
    }

    public synchronized List<JSONObject> getEndedFlows() {
        return new ArrayList<>(ended);
    }
}
