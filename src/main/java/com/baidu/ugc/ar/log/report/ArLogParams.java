/*
 * An immutable holder whose values are fixed at construction. toMap turns them into an ordered map
 * of report parameters, and isPerfLogEnabled reads only the perf switch.
 */
package com.baidu.ugc.ar.log.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page context that the recorder attaches to its AR log reports: the page's tab, tag and
 * source, where it was opened from, and the record performance switch of the start data.
 */
public class ArLogParams {
    private final String tab;
    private final String tag;
    private final String source;
    private final String preTab;
    private final String preTag;
    /**
     * Zero means performance logging is off; any other value turns it on.
     */
    private final int recordPerf;

    public ArLogParams(String tab, String tag, String source, String preTab, String preTag, int recordPerf) {
        this.tab = tab;
        this.tag = tag;
        this.source = source;
        this.preTab = preTab;
        this.preTag = preTag;
        this.recordPerf = recordPerf;
    }

    /** Whether the recorder should log its performance (the start data's record_arperf). */
    public boolean isPerfLogEnabled() {
        return recordPerf != 0;
    }

    /** The parameters every AR log report carries; empty values are left out. */
    public Map<String, String> toMap() {
        // LinkedHashMap keeps insertion order: tab, tag, source, pretab, pretag, then
        // record_arperf.
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "tab", tab);
        put(map, "tag", tag);
        put(map, "source", source);
        put(map, "pretab", preTab);
        put(map, "pretag", preTag);
        // record_arperf is always written, even when it is 0, whereas the text values pass through
        // put and can be skipped.
        map.put("record_arperf", String.valueOf(recordPerf));
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Both null and "" are skipped; a value made only of spaces is kept.
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }
}
