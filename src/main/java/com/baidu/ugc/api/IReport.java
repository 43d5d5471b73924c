/*
 * Declares the calls that hand statistics to the host. All of them return nothing, so a caller
 * can't tell whether a report was sent. Many calls come in pairs that differ only by a trailing
 * list of extra pairs, which lets callers without extras leave it out.
 */
package com.baidu.ugc.api;

import android.app.Activity;
import android.util.Pair;

import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedList;
import java.util.List;

/**
 * The host's statistics: clicks, page views, performance and stability logs. The lists carry extra
 * key/value pairs of a report.
 */
public interface IReport {
    /**
     * Click reports carry no numeric type, unlike the doReport family.
     */
    void doClickReport(String s, String s1, String s2, String s3, String s4, String s5, String s6, List<SimpleEntry<String, String>> list);

    /**
     * Every doReport overload begins with an int type and then adds positional strings; this
     * shortest form sends one string.
     */
    void doReport(int i, String str);

    void doReport(int i, String str, List<SimpleEntry<String, String>> list);

    void doReport(int i, Activity activity, String str, String str2, String str3, String str4, String str5, List<SimpleEntry<String, String>> list);

    void doReport(int i, String s, String s1, String s2, String o, String s4, String s5);

    void doReport(int i, String s, String s1, String s2, String o, String s4, String s5, List<SimpleEntry<String, String>> list);

    /**
     * The only call whose extras are a LinkedList of Pair with Object values, so values that are
     * not strings can be passed.
     */
    void doReport(int type, String s, String s1, String s2, String s3, String s4, String category, String s6, String message, String s8, LinkedList<Pair<String, Object>> extras);

    void doOtherKeyReport(String channelId, String category, String action, String appid, String value, String cuid, String vuid, String publisher, List<SimpleEntry<String, String>> list);

    /**
     * Takes the same first five arguments as doOtherKeyReport, without the user fields that follow
     * them there.
     */
    void resetTabTag(String channelId, String category, String action, String appid, String value);

    void resetTabTag(String channelId, String category, String action, String appid, String value, List<SimpleEntry<String, String>> list);

    void sendPublishPerformance(String s, long costTime, List<SimpleEntry<String, String>> list);

    /**
     * Sends a cost time as a long together with perfKey; the second overload adds the extra pairs.
     */
    void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey);

    void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey, List<SimpleEntry<String, String>> list);

    void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8);

    void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, List<SimpleEntry<String, String>> list);

    void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey);

    void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey, List<SimpleEntry<String, String>> list);
}
