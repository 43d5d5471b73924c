/*
 * Keeps a process-wide registry that passes cover-saved events from CoverManager on to every
 * registered CoverListener. The single instance is created lazily with double-checked locking on
 * the volatile field. reset empties the list and drops the instance, so the next getInstance call
 * builds a fresh hub.
 */
package com.baidu.ugc.utils.cover.manager;

import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.cover.CoverListener;
import com.baidu.ugc.utils.cover.model.CoverResult;

import java.util.ArrayList;
import java.util.List;

public class CoverListenerHub {

    private volatile static CoverListenerHub instance;

    private List<CoverListener> listeners = new ArrayList<>();

    public static CoverListenerHub getInstance() {
        if (instance == null) {
            synchronized (CoverListenerHub.class) {
                if (instance == null) {
                    instance = new CoverListenerHub();
                }
            }
        }
        return instance;
    }

    /**
     * Callers that still hold the old instance keep an empty list. Listeners added to it after
     * reset are never reached through getInstance.
     */
    public void reset() {
        listeners.clear();
        instance = null;
    }

    public void notifyCoverSaved(String type, CoverResult coverResult) {
        if (!ListUtils.isEmptyList(listeners)) {
            for (CoverListener listener : listeners) {
                // Null entries are skipped here because addListener accepts null without checking.
                if (listener != null) {
                    listener.onCoverSaved(type, coverResult);
                }
            }
        }
    }

    /**
     * Duplicates are allowed, and each copy is notified once per event. removeListener takes out
     * only the first matching occurrence.
     */
    public void addListener(CoverListener listener) {
        listeners.add(listener);

    }

    public void removeListener(CoverListener listener) {
        listeners.remove(listener);
    }
}
