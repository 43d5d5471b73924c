/*
 * Process-wide singleton that sends a tabbed sticker request with the current AR type and model
 * version and keeps the result of the last success. Callers pass a callback to requestSticker;
 * after a success they can look up a sticker by id with findSticker, which returns null until the
 * first success.
 */
package com.baidu.ugc.ar.duar;

import android.content.Context;

import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.network.HttpManager;
import com.baidu.ugc.network.request.MultiTabFaceRequest;

import java.util.HashMap;
import java.util.List;

/**
 * The sticker lists of the sticker panels, by tab: requested from the server (or its cache) for the
 * engine brand and version, and kept once they came, so that one sticker can be found by its id.
 */
public final class DuStickerDataManager {

    /** A reply to requestSticker, on the main thread: the tabs (HashMap of name to stickers). */
    public interface OnRequestCallback {
        void onSuccess(Object result);

        void onError();
    }

    private static DuStickerDataManager sInstance;

    /**
     * Replaced as a whole on each success and read once per lookup, so a single search never mixes
     * two replies.
     */
    private volatile HashMap<String, List<DuStickerItem>> stickers;

    private DuStickerDataManager() {
    }

    /**
     * Created lazily under the class lock, so parallel first calls share one instance.
     */
    public static synchronized DuStickerDataManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new DuStickerDataManager();
        }
        return sInstance;
    }

    public void requestSticker(final OnRequestCallback callback) {
        MultiTabFaceRequest request = new MultiTabFaceRequest(ArContext.getArType(), ArContext.getModelVersion()) {
            @Override
            public void onSuccess(HashMap<String, List<DuStickerItem>> result) {
                // Stored before the callback runs, so the callback can already use findSticker.
                stickers = result;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError() {
                // An error keeps the lists from the last success.
                if (callback != null) {
                    callback.onError();
                }
            }
        };
        HttpManager.getInstance().executeRequest(this, request);
    }

    /** The sticker of this id in the lists that came last, or null. */
    public DuStickerItem findSticker(String id) {
        HashMap<String, List<DuStickerItem>> tabs = stickers;
        if (tabs == null || id == null) {
            return null;
        }
        // Tabs are searched in HashMap order, so if one id sits in two tabs, which copy comes back
        // is not fixed; null lists and null items are skipped.
        for (List<DuStickerItem> list : tabs.values()) {
            if (list == null) {
                continue;
            }
            for (DuStickerItem item : list) {
                if (item != null && id.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }
}
