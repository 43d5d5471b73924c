/*
 * loadSticker stores the callback, then looks the id up in DuStickerDataManager's lists. If the
 * sticker is missing, it requests the lists and looks again once. load reports success at once
 * when the resources are already unpacked, and otherwise downloads them through
 * StickerDownloadManager. Every outcome ends in succeeded or failed, which read the one shared
 * callback field at that moment.
 */
package com.baidu.ugc.ar.duar;

import android.content.Context;

import com.baidu.ugc.ar.StickerDownloadManager;

/**
 * Brings one sticker, known by its id (the one used last), to where the recording can apply it:
 * finds it in the sticker lists (requesting them when none came yet) and downloads its resources.
 * The callback set last hears the outcome; setCallback(null) drops it.
 */
public final class StickerLoader {

    public interface LoadCallback {
        /** result is the DuStickerItem, its resources unpacked. */
        void onSuccess(Object result);

        void onFailed();
    }

    /**
     * Created on the first getInstance call and then kept; later calls get it back with the
     * context given first, and their own argument is ignored.
     */
    private static StickerLoader sInstance;

    private final Context context;
    /**
     * succeeded and failed read this field once into a local, so the null check and the call use
     * the same value even if setCallback runs in between.
     */
    private volatile LoadCallback callback;

    private StickerLoader(Context context) {
        this.context = context;
    }

    public static synchronized StickerLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StickerLoader(context);
        }
        return sInstance;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadSticker(final String id, LoadCallback loadCallback) {
        // The field is replaced here, so any load still pending from an earlier call reports to
        // this newer callback.
        callback = loadCallback;
        final DuStickerDataManager data = DuStickerDataManager.instance(context);
        DuStickerItem known = data.findSticker(id);
        if (known != null) {
            load(known);
            return;
        }
        // This path is taken only when the sticker is not in the lists held now. After the request
        // the lookup is repeated, and a sticker that is still missing counts as failed.
        data.requestSticker(new DuStickerDataManager.OnRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                DuStickerItem item = data.findSticker(id);
                if (item == null) {
                    failed();
                } else {
                    load(item);
                }
            }

            @Override
            public void onError() {
                failed();
            }
        });
    }

    private void load(final DuStickerItem item) {
        // For an already unpacked sticker found in the lists, success is reported synchronously,
        // before loadSticker returns.
        if (item.isResLoaded()) {
            succeeded(item);
            return;
        }
        // Start and progress events are ignored; only completion or failure reaches the callback.
        StickerDownloadManager.download(item, new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {
            @Override
            public void onStarted(DuStickerItem sticker) {
            }

            @Override
            public void onProgress(DuStickerItem sticker, long completed, long total, int progress) {
            }

            @Override
            public void onCompleted(DuStickerItem sticker) {
                succeeded(sticker);
            }

            @Override
            public void onFailed(DuStickerItem sticker, int errorCode, int errorCondition, String message) {
                failed();
            }
        });
    }

    private void succeeded(DuStickerItem item) {
        LoadCallback c = callback;
        if (c != null) {
            c.onSuccess(item);
        }
    }

    private void failed() {
        LoadCallback c = callback;
        if (c != null) {
            c.onFailed();
        }
    }
}
