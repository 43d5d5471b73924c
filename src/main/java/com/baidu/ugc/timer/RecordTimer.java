/*
 * Measures and clears the plug-in's cache root while leaving its draft folder alone. Both calls go
 * through FileUtils3 on the root given by CachePaths.
 */
package com.baidu.ugc.timer;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;

import java.io.File;

/**
 * The plug-in's cache outside the draft box, as the host's "getCachedSize" and
 * "clearCacheWithoutDraft" calls see it (reached through capture.Countdown).
 */
public class RecordTimer {

    private static final String DRAFT_DIR = "draft";

    private RecordTimer() {
    }

    /**
     * Bytes held under the cache root, less what the draft box holds.
     */
    public static long getDuration() {
        File root = new File(CachePaths.getCacheRootPath());
        // Example: root holds 50 MB of which draft holds 20 MB, so 30 MB is returned. Draft is a
        // subfolder, so its size is already inside the root's size.
        return FileUtils3.getFolderSize(root) - FileUtils3.getFolderSize(new File(root, DRAFT_DIR));
    }

    /**
     * Empties the cache root but keeps the draft box.
     */
    public static void cancel() {
        FileUtils3.clearDirectoryExcept(new File(CachePaths.getCacheRootPath()), DRAFT_DIR);
    }
}
