/*
 * Starts loading sticker and filter resources and reports each stage through
 * OnStickerDownloadCallback. A face item whose file is already on disk is loaded locally on a new
 * thread, and any other sticker item runs its own download. Filter items, and stickers passed to
 * the private sticker overload, go through the shared DownloadManager, which saves to the parent
 * directory and file name of the item's loading path. A finished file is handed to the item's
 * onResLoaded, whose boolean result decides between onCompleted and onFailed. A failed download
 * deletes the file named by the item's file field, and cancel stops a transfer by that same key.
 */
package com.baidu.ugc.ar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ugc.ar.duar.DuFileFaceItem;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;

import java.io.File;

public class StickerDownloadManager {

    /**
     * Receives the outcome of one load; every onFailed call in this class passes 0 as
     * errorCondition, and a missing DownloadException yields code 0 and a null message.
     */
    public interface OnStickerDownloadCallback<T> {
        void onStarted(T sticker);

        void onProgress(T sticker, long completed, long total, int progress);

        void onCompleted(T sticker);

        void onFailed(T sticker, int errorCode, int errorCondition, String message);
    }

    /**
     * Routes by runtime type: a DuFileFaceItem goes to the local-file overload of downloadSticker,
     * and any other DuStickerItem runs its own download with the same callback.
     */
    public static final void download(final DuStickerItem duStickerItem, final OnStickerDownloadCallback<DuStickerItem> onStickerDownloadCallback) {
        if (duStickerItem instanceof DuFileFaceItem) {
            downloadSticker((DuFileFaceItem) duStickerItem, onStickerDownloadCallback);
        } else if (duStickerItem instanceof DuStickerItem) {
            duStickerItem.download(onStickerDownloadCallback);
        }else {
            downloadSticker(duStickerItem, onStickerDownloadCallback);
        }

    }

    /**
     * Fetches a filter resource, using filterLoader.file as the download key and the loading path,
     * split into parent directory and file name, as the target; an empty loading path returns
     * without any callback. On completion, onResLoaded runs on a new thread and the result is
     * posted to the main looper, so after a successful transfer onCompleted or onFailed arrives on
     * the main thread.
     */
    public static final void download(final FilterItem loader, final OnStickerDownloadCallback<FilterItem> onStickerDownloadCallback) {
        final FilterItem filterLoader = loader;
        String path = filterLoader.getLoadingFile();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);

        DownloadManager.getInstance().download(filterLoader.file,
                file.getParent(), file.getName(),
                new DownloadCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        // onStarted is forwarded only while the manager still reports this key as
                        // running, so a task that is no longer running produces no start event.
                        if (DownloadManager.getInstance().isRunning(filterLoader.file)) {
                            if (onStickerDownloadCallback != null) {
                                onStickerDownloadCallback.onStarted(filterLoader);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long complted, long total, int progress) {
                        super.onProgress(complted, total, progress);
                        if (onStickerDownloadCallback != null) {
                            onStickerDownloadCallback.onProgress(filterLoader, complted, total, progress);
                        }
                    }

                    @Override
                    public void onCompleted(final String filePath) {
                        super.onCompleted(filePath);
                        // onResLoaded runs on its own thread rather than inside the download
                        // callback; a false return or any exception counts as failure.
                        new Thread() {
                            @Override
                            public void run() {
                                boolean loadSuc=true;
                                try {
                                    boolean b = filterLoader.onResLoaded(filePath);
                                    if (!b) {
                                        Throwable throwable = new Throwable("unzip failed");loadSuc=false;
                                    }else{
                                        loadSuc=true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();loadSuc=false;
                                }
                                if (onStickerDownloadCallback != null) {
                                    // loadSuc is reassigned above, so it is copied into a final
                                    // local before the anonymous Runnable can read it.
                                    final boolean isCuccess=loadSuc;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCuccess) {
                                                onStickerDownloadCallback.onCompleted(filterLoader);
                                            } else {
                                                onStickerDownloadCallback.onFailed(filterLoader,0,0,"本地贴纸独立文件解压导出失败");
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();

                    }

                    @Override
                    public void onFailed(DownloadException e) {
                        super.onFailed(e);
                        // The file named by filterLoader.file is deleted when that string is
                        // non-empty, then the exception's error code and message are reported, or
                        // 0 and null when there is no exception.
                        if (!TextUtils.isEmpty(filterLoader.file)) {
                            new File(filterLoader.file).delete();
                        }
                        if (onStickerDownloadCallback != null) {
                            int code = 0;
                            String msg = null;
                            if (e != null) {
                                code = e.getErrorCode();
                                msg = e.getErrorMessage();
                            }
                            onStickerDownloadCallback.onFailed(filterLoader, code, 0, msg);

                        }
                    }
                });

    }
    /**
     * Handles a DuFileFaceItem whose resource is already on disk, so nothing is downloaded. When
     * the loading file exists, onStarted fires synchronously on the caller's thread, onResLoaded
     * runs on a new thread, and the result is posted to the main looper. An empty path or a
     * missing file returns with no callback at all, and exceptions during setup are only printed.
     */
    private static final void downloadSticker(final DuFileFaceItem duFileFaceItem, final OnStickerDownloadCallback<DuStickerItem> onStickerDownloadCallback) {
        try {

            String path = duFileFaceItem.getLoadingFile();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            final File file = new File(path);

            if (file.exists()) {

                if (onStickerDownloadCallback != null) {
                    onStickerDownloadCallback.onStarted(duFileFaceItem);
                }
                new Thread() {
                    @Override
                    public void run() {
                        boolean loadSuc=true;
                        try {
                            boolean b = duFileFaceItem.onResLoaded(file.getAbsolutePath());
                            if (!b) {
                                Throwable throwable = new Throwable("unzip failed");loadSuc=false;
                            }else{
                                loadSuc=true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();loadSuc=false;
                        }
                        if (onStickerDownloadCallback != null) {
                            final boolean isCuccess=loadSuc;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isCuccess) {
                                        onStickerDownloadCallback.onCompleted(duFileFaceItem);
                                    } else {
                                        onStickerDownloadCallback.onFailed(duFileFaceItem,0,0,"本地贴纸独立文件解压导出失败");
                                    }
                                }
                            });
                        }
                    }
                }.start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads a sticker through DownloadManager as the filter overload does, but here
     * onResLoaded runs directly inside onCompleted, on whatever thread the manager uses for its
     * callbacks.
     */
    private static final void downloadSticker(final DuStickerItem duStickerItem, final OnStickerDownloadCallback<DuStickerItem> onStickerDownloadCallback) {
        String path = duStickerItem.getLoadingFile();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);

        DownloadManager.getInstance().download(duStickerItem.file,
                file.getParent(), file.getName(),
                new DownloadCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        if (DownloadManager.getInstance().isRunning(duStickerItem.file)) {
                            if (onStickerDownloadCallback != null) {
                                onStickerDownloadCallback.onStarted(duStickerItem);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long complted, long total, int progress) {
                        super.onProgress(complted, total, progress);
                        if (onStickerDownloadCallback != null) {
                            onStickerDownloadCallback.onProgress(duStickerItem, complted, total, progress);
                        }
                    }

                    @Override
                    public void onCompleted(final String filePath) {
                        super.onCompleted(filePath);

                        boolean b = duStickerItem.onResLoaded(filePath);

                        if (b) {
                            if (onStickerDownloadCallback != null) {
                                onStickerDownloadCallback.onCompleted(duStickerItem);
                            }
                        } else {
                            DownloadException exception = new DownloadException("unzip failed with " + filePath);

                            // A false result from onResLoaded is routed through this callback's
                            // own onFailed, so a load failure also deletes the file and is
                            // reported the same way as a transfer error.
                            onFailed(exception);
                        }

                    }

                    @Override
                    public void onFailed(DownloadException e) {
                        super.onFailed(e);
                        if (!TextUtils.isEmpty(duStickerItem.file)) {
                            new File(duStickerItem.file).delete();
                        }
                        if (onStickerDownloadCallback != null) {
                            int code = 0;
                            String msg = null;
                            if (e != null) {
                                code = e.getErrorCode();
                                msg = e.getErrorMessage();
                            }
                            onStickerDownloadCallback.onFailed(duStickerItem, code, 0, msg);

                        }
                    }
                });
    }

    /**
     * Cancels by the same key that download passes as its first argument, which is the item's file
     * field for both filters and stickers.
     */
    public static void cancel(String url) {
        DownloadManager.getInstance().cancel(url);
    }
}
