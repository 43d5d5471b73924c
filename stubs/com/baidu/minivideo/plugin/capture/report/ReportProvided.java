// Stand-in for the host app's reporter (com.baidu.minivideo.plugin.capture.report): the host sends the
// plug-in's statistics to its own log service. The stand-in keeps each report in memory. Its report
// members are those of the plug-in's com.baidu.ugc.api.IReport, which the host implements.
package com.baidu.minivideo.plugin.capture.report;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Each report method appends one string, its method name followed by Arrays.deepToString of its
 * arguments, to an in-memory list and sends nothing; getReports returns a copy, and both are
 * synchronized. Activity and Context arguments are kept only as their class's simple name, or
 * null. Overloads of one name record the same name, so an entry may not show which overload ran;
 * lists print through their own toString.
 */
public class ReportProvided implements com.baidu.ugc.api.IReport {

    private static final ReportProvided INSTANCE = new ReportProvided();

    private final List<String> reports = new ArrayList<>();

    public static ReportProvided getInstance() {
        return INSTANCE;
    }

    /** Keeps one report: its kind and its values. */
    protected synchronized void record(String kind, Object... values) {
        reports.add(kind + Arrays.deepToString(values));
    }

    public void doClickReport(String s, String s1, String s2, String s3, String s4, String s5, String s6, List<SimpleEntry<String, String>> list) {
        record("doClickReport", s, s1, s2, s3, s4, s5, s6, list);
    }

    public void doReport(int i, String str) {
        record("doReport", i, str);
    }

    public void doReport(int i, String str, List<SimpleEntry<String, String>> list) {
        record("doReport", i, str, list);
    }

    public void doReport(int i, Activity activity, String str, String str2, String str3, String str4, String str5) {
        record("doReport", i, activity == null ? null : activity.getClass().getSimpleName(), str, str2, str3, str4, str5);
    }

    public void doReport(int i, Activity activity, String str, String str2, String str3, String str4, String str5, List<SimpleEntry<String, String>> list) {
        record("doReport", i, activity == null ? null : activity.getClass().getSimpleName(), str, str2, str3, str4, str5, list);
    }

    public void doReport(int i, String s, String s1, String s2, String s3, String s4, String s5) {
        record("doReport", i, s, s1, s2, s3, s4, s5);
    }

    public void doReport(int i, String s, String s1, String s2, String s3, String s4, String s5, List<SimpleEntry<String, String>> list) {
        record("doReport", i, s, s1, s2, s3, s4, s5, list);
    }

    public void doOtherKeyReport(String channelId, String category, String action, String appid, String value, String cuid, String vuid, String publisher, List<SimpleEntry<String, String>> list) {
        record("doOtherKeyReport", channelId, category, action, appid, value, cuid, vuid, publisher, list);
    }

    public void doReport(int type, String s, String s1, String s2, String s3, String s4, String category, String s6, String message, String s8, LinkedList<Pair<String, Object>> extras) {
        record("doReport", type, s, s1, s2, s3, s4, category, s6, message, s8, extras);
    }

    public void resetTabTag(String channelId, String category, String action, String appid, String value) {
        record("resetTabTag", channelId, category, action, appid, value);
    }

    public void resetTabTag(String channelId, String category, String action, String appid, String value, List<SimpleEntry<String, String>> list) {
        record("resetTabTag", channelId, category, action, appid, value, list);
    }

    public void resetTabTag(Context context, String channelId, String tag, String action, String appid) {
        record("resetTabTag", context == null ? null : context.getClass().getSimpleName(), channelId, tag, action, appid);
    }

    public void sendPublishPerformance(String s, long costTime) {
        record("sendPublishPerformance", s, costTime);
    }

    public void sendPublishPerformance(String s, long costTime, List<SimpleEntry<String, String>> list) {
        record("sendPublishPerformance", s, costTime, list);
    }

    public void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey) {
        record("sendPublishPerformanceBySteps", vu, costTime, z, z2, perfKey);
    }

    public void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey, List<SimpleEntry<String, String>> list) {
        record("sendPublishPerformanceBySteps", vu, costTime, z, z2, perfKey, list);
    }

    public void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        record("sendPublishStabilityLogForSucc", str, str2, str3, str4, str5, str6, str7, str8);
    }

    public void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, List<SimpleEntry<String, String>> list) {
        record("sendPublishStabilityLogForSucc", str, str2, str3, str4, str5, str6, str7, str8, list);
    }

    public void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey) {
        record("sendSyncPublishCostTime", vu, costTime, description, perfKey);
    }

    public void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey, List<SimpleEntry<String, String>> list) {
        record("sendSyncPublishCostTime", vu, costTime, description, perfKey, list);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
