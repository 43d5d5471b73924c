/*
 * Holds one config in use and a capped list of saved configs, most recent first, both guarded by
 * the store's monitor, and notifies listeners after the lock is released. Subclasses only choose
 * the cap through getMaxCount. reset empties the list first and then the config, so listeners get
 * onListChanged with an empty list before onItemChanged with null.
 */
package com.baidu.ugc.ar.duar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One store of beauty configurations (BeautyConfigStore keeps a main and a sub one): the config in
 * use, and the configs saved by the user, newest first and at most getMaxCount of them. Listeners
 * hear of a new config in use (onItemChanged) and of a changed saved list (onListChanged), with the
 * source the store was made with.
 */
public abstract class BaseBeautyStore {

    private final BeautyConfigSource src;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is running.
     */
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DuBeautyGroupEntity> saved = new ArrayList<>();
    private DuBeautyGroupEntity config;

    public BaseBeautyStore(BeautyConfigSource src) {
        this.src = src;
    }

    /** How many saved configs the store keeps. */
    public abstract int getMaxCount();

    public void addListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public synchronized DuBeautyGroupEntity getConfig() {
        return config;
    }

    public void setConfig(DuBeautyGroupEntity config) {
        // Only the write is locked; the listeners run after the lock is released.
        synchronized (this) {
            this.config = config;
        }
        for (ConfigListener listener : listeners) {
            listener.onItemChanged(src, config);
        }
    }

    /** The config saved last, or null when none is saved. */
    public synchronized DuBeautyGroupEntity getSelected() {
        return saved.isEmpty() ? null : saved.get(0);
    }

    /** Saves a config as the newest; an equal one saved before moves up, the oldest beyond the cap go. */
    public void save(DuBeautyGroupEntity item) {
        if (item == null) {
            return;
        }
        List<DuBeautyGroupEntity> list;
        synchronized (this) {
            saved.remove(item);
            saved.add(0, item);
            // The cap is at least one, even if getMaxCount returns zero or less. Example with cap
            // 3 and [A, B, C]: save(B) gives [B, A, C]; save(D) gives [D, B, A, C], trimmed to [D,
            // B, A].
            while (saved.size() > Math.max(getMaxCount(), 1)) {
                saved.remove(saved.size() - 1);
            }
            // Listeners get a snapshot copied under the lock, so later saves do not change the
            // list they hold.
            list = new ArrayList<>(saved);
        }
        for (ConfigListener listener : listeners) {
            listener.onListChanged(src, list);
        }
    }

    /** Drops the config in use and the saved ones. */
    public void reset() {
        synchronized (this) {
            saved.clear();
        }
        for (ConfigListener listener : listeners) {
            listener.onListChanged(src, new ArrayList<DuBeautyGroupEntity>());
        }
        setConfig(null);
    }
}
