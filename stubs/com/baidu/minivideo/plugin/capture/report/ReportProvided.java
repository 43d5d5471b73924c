// Stand-in for the host app's reporter (com.baidu.minivideo.plugin.capture.report): the host sends the
// plug-in's statistics to its own log service. The stand-in keeps each report in memory.
package com.baidu.minivideo.plugin.capture.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportProvided {

    private static final ReportProvided INSTANCE = new ReportProvided();

    private final List<String> reports = new ArrayList<>();

    public static ReportProvided getInstance() {
        return INSTANCE;
    }

    /** Keeps one report: its kind and its values. */
    protected synchronized void record(String kind, Object... values) {
        reports.add(kind + Arrays.deepToString(values));
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
