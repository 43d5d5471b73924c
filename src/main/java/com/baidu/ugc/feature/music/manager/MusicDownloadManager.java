/*
 * Resolves a music item's download link, fetches the audio file and checks it before telling the
 * caller. startDownload asks MusicLinkManager for the link record, copies its fields into the
 * MusicData and decrypts the URL through MusicDecryptManager. It then either reuses an existing
 * file in the draft folder or downloads one with DownloadManager. Both routes end in
 * CheckMusicTask, which converts and probes the file off the main thread and then reports
 * onCompleted or onFailed through DownloadStatus. The MusicData is shared mutable state: url,
 * localPath and mProgress are written along the way, and cancelDownloadMusic uses the same sk
 * value as the download key.
 */
package com.baidu.ugc.feature.music.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.DownloadRequest;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.encoder.audio.MediaUtils;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.VideoUtils;

import common.executor.ThreadPool;

import java.io.File;

import org.json.JSONObject;

public class MusicDownloadManager {

    /**
     * Adds the UI-facing checks: an invalid item or no connection shows a toast and returns
     * without calling statusCallback.
     */
    public static void startDownload(final MusicData baseBean, final View view,
                                     final DownloadStatus statusCallback) {
        if (baseBean == null || TextUtils.isEmpty(baseBean.id)) {
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }

        startDownload(baseBean, statusCallback);
    }

    /**
     * A fresh MusicLinkManager is built on each call, so a second call does not supersede the
     * first and both responses are handled.
     */
    public static void startDownload(final MusicData baseBean, final DownloadStatus statusCallback) {

        if (baseBean == null || TextUtils.isEmpty(baseBean.id)) {
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }

        new MusicLinkManager(new MusicLinkManager.MusicLinkListener() {
            @Override
            public void onResponse(boolean success, String tid, JSONObject song) {

                // Any failure to get the link record goes to the else branch, which resets
                // progress to 0.
                if (success && song != null) {

                    String cipherUrl = song.optString("path");
                    baseBean.size = song.optLong("size");
                    baseBean.sk = song.optString("sk");
                    baseBean.rate = song.optInt("rate");
                    // 音乐解密
                    baseBean.salt = song.optString("salt");
                    baseBean.sl = song.optInt("sl");

                    StringBuilder failInfo = new StringBuilder();
                    // failInfo collects the decryption failure reason, used both for the error
                    // report and for the DownloadException message.
                    baseBean.url = MusicDecryptManager.musicUrlDesDecrypt(cipherUrl, baseBean.salt, baseBean.sl, failInfo);

                    if (TextUtils.isEmpty(baseBean.url)) {
                        MusicDecryptManager.doMusicUrlDecodeErrorReport(failInfo.toString());
                        baseBean.mProgress = 0;
                        if (statusCallback != null) {
                            statusCallback.onFailed(new DownloadException(failInfo.toString()));
                        }
                    }

                    // Stops here after a decryption failure that was already reported above. It
                    // also stops when sk is not a plain file name, and in that case no callback is
                    // made.
                    if (TextUtils.isEmpty(baseBean.url) || !isPlainFileName(baseBean.sk)) {

                        return;
                    }

                    baseBean.localPath = UgcFileManager.getDetailDraftFilePath(baseBean.sk);

                    File musicFile = new File(baseBean.localPath);
                    // An existing file skips the network and goes straight to the check; without a
                    // statusCallback nothing is checked or reported.
                    if (musicFile != null && musicFile.exists()) {
                        if (statusCallback != null) {
                            new CheckMusicTask()
                                    .setStatusCallback(statusCallback)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseBean);
                        }
                        return;
                    }

                    // cacheName is both the file name inside the draft folder and the
                    // DownloadManager key that cancelDownloadMusic later cancels.
                    final String cacheName = baseBean.sk;
                    if (TextUtils.isEmpty(cacheName)) {
                        return;
                    }

                    DownloadRequest request = new DownloadRequest.Builder()
                            .setUri(baseBean.url)
                            .setFolder(UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()))
                            .setName(cacheName)
                            .build();

                    DownloadManager.getInstance().download(request, cacheName,
                            new DownloadCallback() {
                                @Override
                                public void onProgress(long current, long total, int precent) {
                                    super.onProgress(current, total, precent);
                                    // mProgress is recomputed as a whole percentage rather than
                                    // taken from precent; for example 3 MB of 4 MB gives 300 / 4 =
                                    // 75.
                                    baseBean.mProgress = (int) (current * 100 / total);
                                    if (statusCallback != null) {
                                        statusCallback.onProgress(current, total, precent);
                                    }
                                }

                                @Override
                                public void onCompleted(String realPath) {
                                    // realPath is not used; CheckMusicTask reads
                                    // baseBean.localPath instead.
                                    super.onCompleted(realPath);
                                    if (statusCallback != null) {
                                        new CheckMusicTask()
                                                .setStatusCallback(statusCallback)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseBean);
                                    }
                                }

                                @Override
                                public void onFailed(DownloadException e) {
                                    super.onFailed(e);
                                    // A failed download resets progress so the item no longer
                                    // shows a partial value.
                                    baseBean.mProgress = 0;
                                    if (statusCallback != null) {
                                        statusCallback.onFailed(e);
                                    }
                                }
                            });
                } else {
                    baseBean.mProgress = 0;
                    if (statusCallback != null) {
                        statusCallback.onFailed(new DownloadException("Request music link failed"));
                    }
                }
            }
        }).request(baseBean.id, baseBean.musicType);
    }

    /**
     * Accepts only a name that stays a single path component. "song.aac" passes, while "", ".",
     * "..", "a/b", "a\b" or any name with a NUL character fails, so sk cannot name a path outside
     * the draft folder.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Cancels by sk, the same key startDownload gave DownloadManager, and resets progress at once.
     * The file at localPath is then deleted on the IO pool, whether it is partial or already
     * checked.
     */
    public static void cancelDownloadMusic(final MusicData baseBean) {
        if (baseBean == null || TextUtils.isEmpty(baseBean.sk)) {
            return;
        }
        baseBean.mProgress = 0;
        DownloadManager.getInstance().cancel(baseBean.sk);

        if (!TextUtils.isEmpty(baseBean.localPath)) {
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    File musicFile = new File(baseBean.localPath);
                    if (musicFile != null && musicFile.exists()) {
                        musicFile.delete();
                    }
                }
            });
        }
    }

    /**
     * onProgress comes from the downloader. Success and format failures arrive from
     * CheckMusicTask.onPostExecute, while link and decryption failures are reported from the link
     * response callback.
     */
    public interface DownloadStatus {
        void onProgress(long current, long total, int precent);

        void onCompleted(String localPath);

        void onFailed(DownloadException e);
    }

    public interface onCancelDownloadListener {
        void cancelDownload();
    }

    /**
     * Runs VideoUtils.transAAC2M4A on the file and then probes it with MediaUtils.getAudioFormat;
     * any null along the way becomes a failure.
     */
    static class CheckMusicTask extends AsyncTask<MusicData, Void, MusicData> {
        private DownloadStatus mStatusCallback;

        /**
         * Returns this so the task can be configured and executed in one chain.
         */
        public CheckMusicTask setStatusCallback(DownloadStatus statusCallback) {
            this.mStatusCallback = statusCallback;
            return this;
        }

        @Override
        protected MusicData doInBackground(MusicData... params) {
            // Only the first argument is used; a missing or null item, or an empty localPath,
            // yields null.
            if (params.length <= 0) {
                return null;
            }
            MusicData musicData = params[0];
            if (musicData == null) {
                return null;
            } else {
                String realPath = musicData.localPath;
                if (TextUtils.isEmpty(realPath)) {
                    return null;
                }

                // 下载成功后进行音乐格式转换
                VideoUtils.transAAC2M4A(musicData.localPath);
                // The format is read after the conversion call, so a file that still has no
                // recognizable audio format fails the check.
                if (MediaUtils.getAudioFormat(realPath) == null) {
                    return null;
                }
                return musicData;
            }
        }

        /**
         * Runs on the main thread once doInBackground returns; a null result means the item, its
         * path or the format probe failed.
         */
        @Override
        protected void onPostExecute(MusicData safeMusicData) {
            super.onPostExecute(safeMusicData);
            if (mStatusCallback == null) {
                return;
            }
            if (safeMusicData == null) {
                mStatusCallback.onFailed(new DownloadException(
                        "Check music format error ! musicData is null"));
            } else {
                String localPath = safeMusicData.localPath;
                if (TextUtils.isEmpty(localPath)) {
                    safeMusicData.mProgress = 0;
                    mStatusCallback.onFailed(new DownloadException("Check music format error !"));
                } else {
                    // Success sets mProgress to 100 and reports the checked localPath.
                    safeMusicData.mProgress = 100;
                    mStatusCallback.onCompleted(localPath);
                }
            }
        }
    }
}
