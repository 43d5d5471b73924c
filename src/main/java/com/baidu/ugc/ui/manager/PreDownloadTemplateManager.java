/*
 * Downloads a template zip from a URL, unpacks it next to its download path, and reports success
 * or failure through a callback, retrying failed attempts. EffectInfoHelp gives both the
 * already-loaded check and the base path, so a URL whose resource is present succeeds without any
 * network call. The download lands in a .temp file, is renamed to .zip, is unpacked into a folder
 * at the base path, and the zip is then deleted. The singleton holds one retry counter shared by
 * all downloads; resetRetryCount sets it back to zero.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;

import com.baidu.minivideo.plugin.capture.bean.EffectInfoHelp;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;

public class PreDownloadTemplateManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PreDownloadTemplateManager mManager;

    /**
     * Retries made since the last reset or final failure; it ranges from 0 to 3.
     */
    private int mCurrentRetryCount = 0;
    /**
     * A URL that always fails is tried four times: the first try plus three retries. At count 3
     * the next failure calls onFail and sets the counter back to 0.
     */
    private static final int RETRY_DOWNLOAD_COUNT = 3;

    public static PreDownloadTemplateManager getInstance() {
        if (mManager == null) {
            synchronized (PreDownloadTemplateManager.class) {
                if (mManager == null) {
                    mManager = new PreDownloadTemplateManager();
                }
            }
        }
        return mManager;
    }

    public void resetRetryCount() {
        mCurrentRetryCount = 0;
    }

    public void startDownload(final String url, final TemplateDownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL fails at once and leaves the counter unchanged.
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        // A resource already loaded reports success with no download and no change to the counter.
        if (EffectInfoHelp.isResourceLoaded(url)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // The base path behind all three names: base P gives P.temp while downloading, P.zip after
        // the rename, and folder P after unpacking.
        final String loadingFilePrefix = EffectInfoHelp.getFilePath(url);
        final File loadingFile = new File(loadingFilePrefix + ".temp");
        final File finalFile = new File(loadingFilePrefix + ".zip");

        // The download manager is given the temp file's folder and file name separately.
        DownloadManager.getInstance()
                .download(url, loadingFile.getParent(), loadingFile.getName(), new DownloadCallback() {

                    @Override
                    public void onStarted() {
                        super.onStarted();
                    }

                    @Override
                    public void onProgress(long currentLength, long total, int progress) {
                        super.onProgress(currentLength, total, progress);
                    }

                    @Override
                    public void onCompleted(String realPath) {
                        super.onCompleted(realPath);

                        //重命名最终文件
                        try {
                            // Unpacking reads the .zip name, so this rename has to come first.
                            loadingFile.renameTo(finalFile);

                            // Unpacks into the base path itself, not into the zip's folder.
                            EffectInfoHelp.unzipFile(finalFile, loadingFilePrefix);

                            // 删除.zip文件
                            FileUtils.deleteFile(finalFile.getAbsolutePath());

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            // A failed unpack deletes the zip and any partial folder before
                            // retrying, so the retry starts with nothing on disk.
                            FileUtils.deleteFile(finalFile.getAbsolutePath());

                            if (FileUtils.isExists(loadingFilePrefix)) {
                                FileUtils.deleteFileOrDir(new File(loadingFilePrefix));
                            }

                            // Same retry rule as for a failed download: retry until three retries
                            // are used up, then reset and report failure.
                            if (mCurrentRetryCount >= RETRY_DOWNLOAD_COUNT) {
                                mCurrentRetryCount = 0;

                                if (callback != null) {
                                    callback.onFail();
                                }
                            } else {
                                mCurrentRetryCount++;
                                // A retry goes back through startDownload, so the empty-URL and
                                // already-loaded checks run again before it downloads.
                                startDownload(url, callback);
                            }
                        }
                    }

                    @Override
                    public void onFailed(DownloadException e) {
                        super.onFailed(e);

                        // Download errors count against the same shared counter as unpack errors.
                        if (mCurrentRetryCount >= RETRY_DOWNLOAD_COUNT) {
                            mCurrentRetryCount = 0;
                            if (callback != null) {
                                callback.onFail();
                            }
                        } else {

                            mCurrentRetryCount++;
                            startDownload(url, callback);
                        }
                    }
                });

    }

    public interface TemplateDownloadCallback {

        void onSuccess();
        void onFail();
    }
}
