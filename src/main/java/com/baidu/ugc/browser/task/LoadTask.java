/*
 * Base for loadable work: attach stores the listener, records the key's first-attach time when a
 * key is set, then calls onStart; detach clears the listener before onStop.
 */
package com.baidu.ugc.browser.task;

import com.baidu.ugc.browser.cache.TimestampCache;

public abstract class LoadTask {

    private TaskListener listener;
    private String key;

    public void attach(final TaskListener listener) {
        this.listener = listener;
        if (key != null) {
            TimestampCache.record(key);
        }
        onStart();
    }

    public void detach() {
        this.listener = null;
        onStop();
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Null before attach and after detach.
     */
    protected TaskListener getListener() {
        return listener;
    }

    public abstract float getProgress();

    public abstract boolean isDone();

    public void setKey(String key) {
        this.key = key;
    }

    public void onCompleted(LoadTask task) {

    }

    public void onFailed(LoadTask task) {

    }
}
