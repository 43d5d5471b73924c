/*
 * Collects releasable media resources, each at most once, and releases them all in one call; both
 * register and release guard the list with the instance's lock.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The media resources (players, decoders) that the edit screens share; the last screen to close
 * releases them all (BaseActivity.onDestroy).
 */
public class MultiMediaManager {
    private static final MultiMediaManager INSTANCE = new MultiMediaManager();
    private final List<Resource> resources = new ArrayList<>();

    /** A shared media resource. */
    public interface Resource {
        void release();
    }

    public static MultiMediaManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Resource resource) {
        // Null and a resource already present (by equals) are ignored.
        if (resource != null && !resources.contains(resource)) {
            resources.add(resource);
        }
    }

    /** Releases every registered resource and forgets them. */
    public void release() {
        List<Resource> toRelease;
        // The list is copied and emptied under the lock and released outside it, so no lock is
        // held during a release; a resource registered meanwhile waits for the next call.
        synchronized (this) {
            toRelease = new ArrayList<>(resources);
            resources.clear();
        }
        for (Resource resource : toRelease) {
            resource.release();
        }
    }
}
