/*
 * Tracks temporary files made during publish and record flows. Each file is registered with a
 * deletable flag and a tag, and the step's result goes to ReportLogger at registration. clear
 * deletes the deletable files and forgets every entry. hold postpones that until release, which
 * clears at once. A separate volatile cancel flag is kept for the flow; only prepareTask and
 * setCancelled change it. The entry list is guarded by its own lock, and file deletion runs
 * outside it.
 */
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

    /**
     * A registered file. deletable false marks a path that clear must keep even if it is also
     * registered as deletable.
     */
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

    /**
     * The same path may appear several times, for example once as deletable and once as kept.
     */
    private static final List<Entry> ENTRIES = new ArrayList<Entry>();
    private static volatile boolean sCancelled;
    private static volatile boolean sHeld;

    /**
     * Registers a file; deletable files are removed by {@link #clear()}. success and extra describe
     * the step that produced it.
     */
    public static void addFile(String path, boolean deletable, String tag, boolean success, Object extra) {
        // A null or empty path is neither registered nor logged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (ENTRIES) {
            ENTRIES.add(new Entry(path, deletable, tag));
        }
        // Example: tag "cover", path "/a.jpg", success true, extra 3 logs "TaskCleaner : cover
        // /a.jpg ok 3". A null extra adds nothing.
        ReportLogger.log("TaskCleaner", tag + " " + path + (success ? " ok" : " fail")
                + (extra != null ? " " + extra : ""));
    }

    public static void prepareTask(String path, boolean deletable, String tag, boolean success, Object extra) {
        // Only this entry point resets the cancel flag before registering.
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

    /** A post's save to the album still reads its files: {@link #clear()} waits for {@link #release()}. */
    public static void hold() {
        sHeld = true;
    }

    /** The post's save is done: the files held back are cleared now. */
    public static void release() {
        sHeld = false;
        clear();
    }

    /**
     * Deletes the deletable files registered so far, none that is also registered as kept (a
     * draft's own take), and forgets all of them, unless a post holds them.
     */
    public static void clear() {
        // While held, the entries stay registered, so release later deletes and forgets them all.
        if (sHeld) {
            return;
        }
        List<Entry> entries;
        synchronized (ENTRIES) {
            // A copy is taken and the list emptied under the lock, so files registered during the
            // deletion wait for the next clear.
            entries = new ArrayList<Entry>(ENTRIES);
            ENTRIES.clear();
        }
        List<String> kept = new ArrayList<String>();
        for (Entry entry : entries) {
            if (!entry.deletable) {
                kept.add(entry.path);
            }
        }
        for (Entry entry : entries) {
            // A path registered as kept in any entry is never deleted. For example, "/v.mp4" added
            // as deletable and also as kept survives, and both entries are forgotten.
            if (entry.deletable && !kept.contains(entry.path)) {
                new File(entry.path).delete();
            }
        }
    }
}
