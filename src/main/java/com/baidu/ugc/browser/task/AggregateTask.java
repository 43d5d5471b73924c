/*
 * Combines several load tasks into one, acting as their shared listener and reporting an
 * equal-weighted average of their progress upward. Each child's last reported progress is cached
 * in weights, seeded from getProgress at construction, and a completed child's entry is pinned to
 * 1. Starting attaches every child with this as listener, and stopping detaches them all.
 * Completion is forwarded only when the finishing child finds all others done; otherwise an
 * aggregate progress update is sent.
 */
package com.baidu.ugc.browser.task;

public class AggregateTask extends LoadTask implements TaskListener {

    private LoadTask[] tasks;
    /**
     * Each child's share of the total, 1/n; with three children each counts 1/3.
     */
    private float weight;
    private float[] weights;

    public AggregateTask(LoadTask... tasks) {
        this(null, tasks);
    }

    public AggregateTask(String key, LoadTask... tasks) {
        setKey(key);
        this.tasks = tasks;
        weights = new float[tasks.length];
        for (int i = 0; i < this.tasks.length; i++) {
            weights[i] = this.tasks[i].getProgress();
        }
        weight = 1.0f / this.tasks.length;
    }

    private float computeProgress() {
        float s = 0;
        for (int i = 0; i < weights.length; i++) {
            s += weight * weights[i];
        }
        return s;
    }

    /**
     * True when every child except the one at index reports done; that child is skipped because
     * its own completion is being handled.
     */
    private boolean othersReady(int index) {
        for (int i = 0; i < tasks.length; i++) {
            if (i == index) {
                continue;
            }
            if (!tasks[i].isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFailed(LoadTask task) {
        super.onFailed(task);

        if (getListener() == null) return;
        getListener().onFailed(task);
    }

    @Override
    public void onProgressChanged(LoadTask task, float progress) {
        if (getListener() == null) return;

        // The reporting child's value replaces its cached one only in this sum, so weights stays
        // unchanged. With two children cached at 0.2 and 1.0 and the first reporting 0.6: 0.5*0.6
        // + 0.5*1.0 = 0.8.
        float s = 0;
        for (int i = 0; i < tasks.length; i++) {
            s += task == tasks[i] ? weight * progress : weight * weights[i];
        }
        getListener().onProgressChanged(this, s);
    }

    @Override
    public void onCompleted(LoadTask task) {
        super.onCompleted(task);

        if (getListener() == null) return;

        for (int i = 0; i < tasks.length; i++) {
            if (task == tasks[i]) {
                weights[i] = 1.0f;
                if (othersReady(i)) {
                    getListener().onCompleted(this);
                } else {
                    getListener().onProgressUpdated(this, computeProgress());
                }
            }
        }
    }

    @Override
    public void onProgressUpdated(LoadTask task, float progress) {
        if (getListener() == null) return;

        for (int i = 0; i < tasks.length; i++) {
            if (task == tasks[i]) {
                weights[i] = progress;
            }
        }
        getListener().onProgressUpdated(this, computeProgress());
    }

    @Override
    public float getProgress() {
        float s = 0;
        for (LoadTask task : tasks) {
            s += task.getProgress() * weight;
        }
        return s;
    }

    @Override
    public boolean isDone() {
        for (LoadTask task : tasks) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onStart() {
        for (LoadTask task : tasks) {
            task.attach(this);
        }
    }

    @Override
    protected void onStop() {
        for (LoadTask task : tasks) {
            task.detach();
        }
    }
}
