package com.baidu.ugc.report;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Temporary files of the publish and record flows (sample frames, covers, muxed videos): each is
 * registered with whether it may be deleted when the flow is cleared, and the result of the step
 * that made it goes to the report log.
 */
public class TaskCleaner {

    static final class Entry {
        final String path;
        final boolean deletable;
        final String tag;

        Entry(String path, boolean deletable, String tag) {
            this.path = path;
            this.deletable = deletable;
            this.tag = tag;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<Entry>();
    private static volatile boolean sCancelled;

    /**
     * Registers a file; deletable files are removed by {@link #clear()}. success and extra describe
     * the step that produced it.
     */
    public static void addFile(String path, boolean deletable, String tag, boolean success, Object extra) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (ENTRIES) {
            ENTRIES.add(new Entry(path, deletable, tag));
        }
        ReportLogger.log("TaskCleaner", tag + " " + path + (success ? " ok" : " fail")
                + (extra != null ? " " + extra : ""));
    }

    public static void prepareTask(String path, boolean deletable, String tag, boolean success, Object extra) {
        sCancelled = false;
        addFile(path, deletable, tag, success, extra);
    }

    public static void reportResult(String path, boolean deletable, String tag, boolean success, Object extra) {
        addFile(path, deletable, tag, success, extra);
    }

    public static void cleanUp(String path, boolean deletable, String tag, boolean success, Object extra) {
        addFile(path, deletable, tag, success, extra);
    }

    public static void setCancelled(boolean cancelled) {
        sCancelled = cancelled;
    }

    public static boolean isCancelled() {
        return sCancelled;
    }

    /** Deletes the deletable files registered so far and forgets all of them. */
    public static void clear() {
        List<Entry> entries;
        synchronized (ENTRIES) {
            entries = new ArrayList<Entry>(ENTRIES);
            ENTRIES.clear();
        }
        for (Entry entry : entries) {
            if (entry.deletable) {
                new File(entry.path).delete();
            }
        }
    }
}
