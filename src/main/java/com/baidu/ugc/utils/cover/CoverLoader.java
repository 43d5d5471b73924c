/*
 * Holds a loader's shared state: prepare stores the request and listener and clears the cancel
 * flag, so it must come before a load, while cancel only raises a volatile flag that the subclass
 * checks before reporting.
 */
package com.baidu.ugc.utils.cover;

import com.baidu.ugc.utils.cover.model.CoverRequest;

/**
 * Makes a cover for a request and tells its listener; a cancelled loader tells nobody.
 */
public abstract class CoverLoader {

    protected CoverRequest request;
    protected CoverListener listener;
    protected volatile boolean cancelled;

    public void prepare(CoverRequest request, CoverListener listener) {
        this.request = request;
        this.listener = listener;
        this.cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
