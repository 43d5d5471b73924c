/*
 * Base for shared panel data made of a loaded flag and an observer list. The first addObserver, or
 * a direct preloadAll, runs load once. The subclass is expected to call notifyChanged when its
 * data arrives, which sends onDataChanged to every observer, plus onDataReady when the data is
 * ready. The loaded flag survives release, so a later screen reuses the data without reloading.
 */
package com.baidu.ugc.ar.duar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data that is loaded once (from a cache or a local folder) and watched by panels: a subclass says
 * how it loads, what it holds and when it is empty; this class keeps the observers and tells them
 * of each change. An observer added after the data is ready hears of it at once.
 */
public abstract class DataResult<T> {

    public interface DataObserver<T> {
        /** The data changed (loaded, or switched to another list). */
        default void onDataChanged(DataResult<T> result) {
        }

        /** The data is there to be shown. */
        default void onDataReady(DataResult<T> result) {
        }
    }

    private final List<DataObserver<T>> observers = new CopyOnWriteArrayList<>();
    /**
     * Set once, before load runs, and never cleared in this class.
     */
    private volatile boolean loaded;

    protected abstract boolean isEmpty();

    /** Loads the data; called on the caller's thread by preloadAll. */
    protected abstract void load();

    public abstract T getData();

    /** Loads the data unless it is loaded already. */
    public void preloadAll() {
        synchronized (this) {
            if (loaded) {
                return;
            }
            // The flag is set inside the lock before loading, so repeated or concurrent calls
            // return instead of loading twice; load itself runs outside the lock.
            loaded = true;
        }
        load();
    }

    /** Loaded and not empty. */
    public boolean isReady() {
        return loaded && !isEmpty();
    }

    public void addObserver(DataObserver<T> observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (!loaded) {
            // The first observer loads the data, and the load tells the observers.
            preloadAll();
        } else if (isReady()) {
            // A late observer gets both calls at once only when the data is ready; data that is
            // loaded but empty sends nothing until the next notifyChanged.
            observer.onDataChanged(this);
            observer.onDataReady(this);
        }
    }

    public void removeObserver(DataObserver<T> observer) {
        observers.remove(observer);
    }

    /** The screen is gone: its observers are dropped; the data stays for the next one. */
    public void release() {
        observers.clear();
    }

    protected void notifyChanged() {
        // Readiness is read once, so every observer in this pass gets the same onDataReady
        // decision.
        boolean ready = isReady();
        for (DataObserver<T> observer : observers) {
            observer.onDataChanged(this);
            if (ready) {
                observer.onDataReady(this);
            }
        }
    }
}
