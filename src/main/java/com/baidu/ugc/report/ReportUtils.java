/*
 * Times named steps of flows keyed by an int type and reports each flow as JSON when it ends. A
 * flow's Trace is created by startStage, or implicitly by the first step or param. Steps store
 * milliseconds since the trace's start, and params store strings. Ending removes the trace and
 * sends its JSON to ReportLogger; cancelling removes it silently. All maps are guarded by the
 * TRACES lock, so steps may be added from one thread while another ends or reads the flow. The
 * many one-line methods are other names for markStep, putParam, remove and send.
 */
package com.baidu.ugc.report;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Performance traces of the flows (0 capture, 1 preview, 3 cover/publish page, 4 publish): each
 * flow type keeps its start time, the time of each named step and extra params until it is
 * ended, then its JSON goes to the report log.
 */
public class ReportUtils {

    /**
     * One running flow. start is taken from elapsedRealtime when the trace is built, so step times
     * are unaffected by wall-clock changes. The linked maps keep the order in which names and keys
     * were first put.
     */
    static final class Trace {
        final long start = SystemClock.elapsedRealtime();
        final LinkedHashMap<String, Long> steps = new LinkedHashMap<String, Long>();
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    }

    /**
     * At most one trace per type, so a new start for a type replaces the running one.
     */
    private static final Map<Integer, Trace> TRACES = new HashMap<Integer, Trace>();

    /**
     * With create false this only looks the trace up, returning null for an unknown type. With
     * create true a missing trace is made with its start set to now.
     */
    private static Trace trace(int type, boolean create) {
        synchronized (TRACES) {
            Trace trace = TRACES.get(type);
            if (trace == null && create) {
                trace = new Trace();
                TRACES.put(type, trace);
            }
            return trace;
        }
    }

    // ---- start, steps, params ----

    public static void startStage(int type) {
        synchronized (TRACES) {
            // Replaces any running trace of this type; its steps and params are dropped without a
            // report.
            TRACES.put(type, new Trace());
        }
    }

    public static void setState(int type) {
        startStage(type);
    }

    /** Records the time since the start of the flow for the step name. */
    public static void markStep(int type, String name) {
        // A step on a type with no trace starts one, so that step reads about 0.
        Trace trace = trace(type, true);
        synchronized (TRACES) {
            // Example: start 1000, now 1350 records 350. Marking the same name again overwrites
            // the time but keeps the name's first position in the JSON.
            trace.steps.put(name, SystemClock.elapsedRealtime() - trace.start);
        }
    }

    public static void addStage(int type, String name) {
        markStep(type, name);
    }

    public static void logStep(int type, String name) {
        markStep(type, name);
    }

    public static void trace(int type, String name) {
        markStep(type, name);
    }

    public static void markStage(int type, String name) {
        markStep(type, name);
    }

    public static void recordStage(int type, String name) {
        markStep(type, name);
    }

    public static void recordStep(int type, String name) {
        markStep(type, name);
    }

    public static void reportStepWithTag(int type, String name) {
        markStep(type, name);
    }

    public static void report(int type, String name) {
        markStep(type, name);
    }

    public static void putParam(int type, String key, String value) {
        // Like a step, a param on an unknown type starts the trace.
        Trace trace = trace(type, true);
        synchronized (TRACES) {
            // Params become top-level JSON keys written after name, page, tab and steps but before
            // total. A param named "name" therefore replaces the flow name, while one named
            // "total" is overwritten.
            trace.params.put(key, value);
        }
    }

    public static void addExtra(int type, String key, String value) {
        putParam(type, key, value);
    }

    // ---- end ----

    /** Ends the flow: its JSON goes to the report log and the trace is dropped. */
    public static void markStep(int type) {
        // The trace is removed before sending, so a second end for the same type finds nothing and
        // sends nothing.
        Trace trace = remove(type);
        if (trace != null) {
            // The name is "perf_" plus the type, for example "perf_4". Page and tab are null, and
            // JSONObject.put with a null value leaves the key out.
            send(null, type, toJson(trace, "perf_" + type, null, null), true);
        }
    }

    public static void endStage(int type) {
        markStep(type);
    }

    public static void endTrace(int type) {
        markStep(type);
    }

    public static void endStep(int type) {
        markStep(type);
    }

    public static void markFinish(int type) {
        markStep(type);
    }

    public static void reportStage(int type) {
        markStep(type);
    }

    public static void reportStep(int type) {
        markStep(type);
    }

    /** Ends the flow as failed: it is reported with fail=1. */
    public static void recordStepFail(int type) {
        // fail is added only to a running trace. Without this check putParam would create a fresh
        // trace, and the end call would report an empty failed flow.
        if (trace(type, false) != null) {
            putParam(type, "fail", "1");
        }
        markStep(type);
    }

    /** Drops the flow without reporting it. */
    public static void cancel(int type) {
        remove(type);
    }

    public static void clear(int type) {
        remove(type);
    }

    public static void resetStep(int type) {
        remove(type);
    }

    private static Trace remove(int type) {
        synchronized (TRACES) {
            return TRACES.remove(type);
        }
    }

    // ---- JSON ----

    /** The steps and params of the flow with its name, page and tab; the flow keeps running. */
    public static JSONObject buildPerfJson(int type, String name, String page, String tab) {
        // The trace stays registered, so the flow keeps running. For an unknown type the JSON
        // holds only the name, page and tab that are not null.
        Trace trace = trace(type, false);
        return toJson(trace, name, page, tab);
    }

    private static JSONObject toJson(Trace trace, String name, String page, String tab) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("page", page);
            json.put("tab", tab);
            if (trace != null) {
                // Taken under the same lock as markStep and putParam, because a flow read by
                // buildPerfJson may still be receiving steps.
                synchronized (TRACES) {
                    JSONObject steps = new JSONObject();
                    for (Map.Entry<String, Long> e : trace.steps.entrySet()) {
                        steps.put(e.getKey(), e.getValue());
                    }
                    json.put("steps", steps);
                    for (Map.Entry<String, String> e : trace.params.entrySet()) {
                        json.put(e.getKey(), e.getValue());
                    }
                    // total is measured when the JSON is built, not when the last step was marked.
                    // For example, start 1000 and build at 2500 give 1500.
                    json.put("total", SystemClock.elapsedRealtime() - trace.start);
                }
            }
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }

    public static JSONObject buildParams(int type, String preTab, String pageSource) {
        return pageParams(type, "pretab", preTab, pageSource);
    }

    public static JSONObject buildPageParams(int type, String pageFrom, String pageSource) {
        return pageParams(type, "from", pageFrom, pageSource);
    }

    public static JSONObject buildReportParams(int type, String pageFrom, String pageSource) {
        return pageParams(type, "from", pageFrom, pageSource);
    }

    /**
     * The type goes in as a number, and the page value goes under the given key ("pretab" or
     * "from"). A null value or source leaves its key out.
     */
    private static JSONObject pageParams(int type, String key, String value, String pageSource) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put(key, value);
            json.put("source", pageSource);
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }

    // ---- send ----

    /** Writes the report to the report log. */
    public static void send(Context context, int type, JSONObject json, boolean realtime) {
        // The step is "report_" plus the type, and the JSON is written as text. A null json writes
        // "null".
        ReportLogger.log("report_" + type, String.valueOf(json));
    }

    public static void report(Context context, int type, JSONObject json, boolean realtime) {
        send(context, type, json, realtime);
    }

    public static void reportPageStart(Context context, int type, JSONObject json, boolean realtime) {
        send(context, type, json, realtime);
    }

    public static void sendReport(Context context, int type, JSONObject json, boolean realtime) {
        send(context, type, json, realtime);
    }
}
