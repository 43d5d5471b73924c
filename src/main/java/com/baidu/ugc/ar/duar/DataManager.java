/*
 * Base for panel data made of a listener list and a load-on-demand call. Subclasses decide whether
 * a fetch is needed and how to fetch. They must call onDataChanged when a load ends, because that
 * is the only way registered listeners, including the one just passed to loadData, get the result.
 */
package com.baidu.ugc.ar.duar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data that a panel asks for with loadData: the subclass says whether it must (re)load
 * (isRequestNeed), loads in onRequest and hands out what it holds in getData; each load and each
 * change reaches the registered listeners through onDataChanged.
 */
public abstract class DataManager<T> {

    public interface OnDataLoadedListener<T> {
        void onDataLoaded(DataManager<T> manager);
    }

    private final List<OnDataLoadedListener<T>> listeners = new CopyOnWriteArrayList<>();

    protected abstract boolean isRequestNeed();

    /** Loads the data; it ends with onDataChanged. */
    protected abstract void onRequest();

    public abstract T getData();

    /**
     * Registers the listener and loads when needed; with data already there the listener hears of
     * it at once.
     */
    public void loadData(OnDataLoadedListener<T> listener) {
        // The listener is registered before the request starts, so a request that finishes at once
        // still reaches it; a repeated registration is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (isRequestNeed()) {
            onRequest();
        } else if (listener != null) {
            listener.onDataLoaded(this);
        }
    }

    public void unregisterOnDataLoadedListener(OnDataLoadedListener<T> listener) {
        listeners.remove(listener);
    }

    protected void onDataChanged() {
        for (OnDataLoadedListener<T> listener : listeners) {
            listener.onDataLoaded(this);
        }
    }
}
