/*
 * Loads the three parts a karaoke track needs (the lyric file, the original song and the
 * accompaniment) and hands one KSongData to the callback once all three are on disk. load resets
 * the per-part flags and progress, starts the lyric download at once and, in parallel, asks the
 * server for the song link. That response decodes the song URL, reads the accompaniment URL and
 * starts the other two downloads. Each part marks itself ready when its file already exists or
 * finishes downloading, and checkAllReady fires only when all three flags are set. Any failure
 * goes through onDownloadFailed, which cancels every download and deletes the local files.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.feature.music.manager.MusicUrlUtil;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.Md5Utils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSongLoader extends MusicLoadController {
    /**
     * One instance is reused for every load; load points its mMusicData at the current song, so
     * the callback always receives this same object.
     */
    private final KSongData kSongData = new KSongData();
    private MusicData musicData;
    /**
     * Readiness flags, one per part; each download path sets only its own, load clears all three,
     * and checkAllReady needs all of them.
     */
    private boolean krcReady;
    private boolean originalReady;
    private boolean accompanimentReady;
    /**
     * Per-part progress from 0 to 100; updateProgress averages the three into one dialog value.
     */
    private int krcProgress;
    private int accompanimentProgress;
    private int originalProgress;
    /**
     * Volatile so that a write from onCancel is seen by the link response and by the check after
     * downloadOriginal, whichever thread runs them.
     */
    private volatile boolean cancelled;

    public interface KSongCallback {
        void onKSongLoaded(KSongData data);
    }

    private KSongCallback callback;

    public KSongLoader(Activity activity) {
        super(activity);
    }

    /**
     * The accompaniment file is named by the MD5 of its URL inside the current session's draft
     * directory, so a file already there counts as done without any network call.
     */
    private void downloadAccompaniment(final MusicData musicData) {
        final String url = musicData.bgAccompanimentUrl;
        String fileName = Md5Utils.md5Hex(url);
        String localDir = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
        File file = new File(new File(localDir), fileName);
        // The path is stored before any download starts so that onCancel can delete a partly
        // written file.
        musicData.bgAccompanimentLocalPath = file.getAbsolutePath();
        if (new File(musicData.bgAccompanimentLocalPath).exists()) {
            accompanimentProgress = 100;
            accompanimentReady = true;
            checkAllReady();
        } else {
            DownloadRequest request = new DownloadRequest(url, new File(localDir), fileName);
            DownloadManager.getInstance().start(request, new DownloadTaskListener() {

                @Override
                public void onStart(File file, int transfered, int total) {
                }

                @Override
                public void onComplete(File file) {
                    if (FileUtils3.exists(file)) {
                        musicData.bgAccompanimentLocalPath = file.getAbsolutePath();
                        accompanimentProgress = 100;
                        accompanimentReady = true;
                        checkAllReady();
                    } else {
                        // A completion without a file on disk is routed into onFail, so it is
                        // handled like a network failure.
                        onFail(new Exception("file unexist:, from:" + musicData.url));
                    }
                }

                // A failed accompaniment download cancels the whole load, like the other parts.
                @Override
                public void onFail(Exception e) {
                    onDownloadFailed();
                }

                @Override
                public void onProgress(int transfered, int total) {
                    // Percent of bytes received, e.g. 512 of 2048 gives 25.
                    accompanimentProgress = (int) (transfered * 100.0f / total);
                    updateProgress();
                }
            });
        }
    }

    /**
     * Dismisses the dialog, cancels the whole load and shows one failure toast; onCancel also sets
     * cancelled, so a link response arriving later is ignored.
     */
    private void onDownloadFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        onCancel();
        ToastUtils.show(UgcStringIds.ugc_k_song_download_failed);
    }

    /**
     * Same naming and caching scheme as the accompaniment; load calls it directly because the
     * lyric URL is known from the start and does not depend on the link response.
     */
    private void downloadKrc(final MusicData musicData) {
        final String url = musicData.bgKrcUrl;
        String fileName = Md5Utils.md5Hex(url);
        String localDir = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
        File file = new File(new File(localDir), fileName);
        musicData.bgKrcLocalPath = file.getAbsolutePath();
        if (new File(musicData.bgKrcLocalPath).exists()) {
            krcProgress = 100;
            krcReady = true;
            checkAllReady();
        } else {
            DownloadRequest request = new DownloadRequest(url, new File(localDir), fileName);
            DownloadManager.getInstance().start(request, new DownloadTaskListener() {

                @Override
                public void onComplete(File file) {
                    if (FileUtils3.exists(file)) {
                        musicData.bgKrcLocalPath = file.getAbsolutePath();
                        krcProgress = 100;
                        krcReady = true;
                        checkAllReady();
                    } else {
                        onFail(new Exception("file unexist:, from:" + musicData.url));
                    }
                }

                @Override
                public void onStart(File file, int transfered, int total) {
                }

                @Override
                public void onFail(Exception e) {
                    onDownloadFailed();
                }

                @Override
                public void onProgress(int transfered, int total) {
                    krcProgress = (int) (transfered * 100.0f / total);
                    updateProgress();
                }
            });
        }
    }

    /**
     * The song file is named by the stream key plus the URL's extension, or by the MD5 of the URL
     * when there is no key. It lives in the shared music download directory, the same place and
     * naming MusicLoader uses, so a song already saved there is reused.
     */
    private void downloadOriginal(final MusicData musicData) {
        // Without an extension in the URL nothing is downloaded and the load fails.
        String urlFileExtension = FileUtils.getExtensionFromUrl(musicData.url);
        if (TextUtils.isEmpty(urlFileExtension)) {
            onDownloadFailed();
            return;
        }
        String fileName;
        if (!TextUtils.isEmpty(musicData.sk)) {
            fileName = musicData.sk + "." + urlFileExtension;
        } else {
            fileName = Md5Utils.md5Hex(musicData.url);
        }
        // Both fields point at the same file; onCancel deletes it through bgOriginalLocalPath.
        musicData.bgOriginalLocalPath = musicData.localPath = CachePaths.getDownloadMusicPath(fileName);
        if (new File(musicData.bgOriginalLocalPath).exists()) {
            originalProgress = 100;
            originalReady = true;
            checkAllReady();
        } else {
            DownloadRequest request = new DownloadRequest(musicData.url, CachePaths.getDownloadMusicDir(), fileName);
            DownloadManager.getInstance().start(request, new DownloadTaskListener() {

                @Override
                public void onStart(File file, int transfered, int total) {
                }

                @Override
                public void onComplete(File file) {
                    if (FileUtils3.exists(file)) {
                        // Takes the path the downloader actually wrote rather than the one
                        // computed before.
                        musicData.localPath = file.getAbsolutePath();
                        musicData.bgOriginalLocalPath = musicData.localPath;
                        originalProgress = 100;
                        originalReady = true;
                        checkAllReady();
                    } else {
                        onFail(new Exception("file unexist:, from:" + musicData.url));
                    }
                }

                @Override
                public void onFail(Exception e) {
                    onDownloadFailed();
                }

                @Override
                public void onProgress(int transfered, int total) {
                    originalProgress = (int) (transfered * 100.0f / total);
                    updateProgress();
                }
            });
        }
    }

    private void notifyReady(KSongData data) {
        if (callback != null) {
            callback.onKSongLoaded(data);
        }
    }

    /**
     * Asks the "camera/getmusiclink" API for the song's stream data with the accompaniment
     * requested; the response drives the original and accompaniment downloads.
     */
    private void requestMusicLink(final MusicData musicData) {
        MVideoClient.getInstance().call(new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("music_id", musicData.id));
                params.add(Pair.create("need_accompany", "1"));
                params.add(Pair.create("alg_v", "aps1.0.0"));
                params.add(Pair.create("app_id", "0"));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getmusiclink";
            }
        }, new MVideoCallback() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A response that arrives after a cancel is dropped, so no downloads restart.
                if (cancelled) {
                    return;
                }
                try {
                    // getJSONObject and getString throw when a key is missing; the catch below
                    // turns that into a request failure.
                    JSONObject data = jsonObject.getJSONObject("getmusiclink").getJSONObject("data");
                    String encodedUrl = data.getString("path");
                    musicData.size = data.optLong("size");
                    musicData.sk = data.getString("sk");
                    musicData.rate = data.optInt("rate");
                    musicData.salt = data.optString("salt");
                    musicData.sl = data.optInt("sl");
                    StringBuilder errorInfo = new StringBuilder();
                    // The encoded path is decoded with the salt and sl values; when decoding
                    // yields nothing, errorInfo is reported, but the load still goes on to
                    // downloadOriginal.
                    musicData.url = MusicUrlUtil.decodeMusicUrl(encodedUrl, musicData.salt, musicData.sl, errorInfo);
                    if (TextUtils.isEmpty(musicData.url)) {
                        MusicUrlUtil.reportAnalysisError(errorInfo.toString());
                    }
                    JSONObject accompanyInfo = data.optJSONObject("accompany_info");
                    if (accompanyInfo != null) {
                        musicData.bgAccompanimentUrl = accompanyInfo.optString("accompany_url");
                    }
                    downloadOriginal(musicData);
                    // downloadOriginal can fail synchronously and cancel the load; this check
                    // keeps the accompaniment from starting after that.
                    if (!cancelled) {
                        downloadAccompaniment(musicData);
                    }
                } catch (Exception ie) {
                    onFailure(ie);
                }
            }

            @Override
            public void onFailure(Exception exp) {
                // A failed request is logged and the load is cancelled as failed.
                Logger.debug(exp.getMessage());
                // Skips a second toast and cancel when the load was already cancelled.
                if (!cancelled) {
                    onDownloadFailed();
                }
            }
        });
    }

    /**
     * Called after each part becomes ready, so only the last one to finish gets past the check.
     * Example: lyrics and original ready, accompaniment pending, nothing happens; when the
     * accompaniment completes, the dialog closes and the callback fires.
     */
    private void checkAllReady() {
        if (originalReady && krcReady && accompanimentReady) {
            if (dialog != null) {
                dialog.dismiss();
            }
            notifyReady(kSongData);
        }
    }

    /**
     * Shows the dialog on the first progress update and sets the combined percentage. Example:
     * lyrics 100, original 50, accompaniment 0 gives 150 / 300 × 100 = 50. Synchronized because
     * progress can come from three download listeners.
     */
    private synchronized void updateProgress() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            float total = krcProgress + originalProgress + accompanimentProgress;
            int progress = (int) (total * 1.0f / (100 * 3) * 100);
            dialog.setProgress(progress);
        }
    }

    @Override
    public synchronized void onCancel() {
        cancelled = true;
        if (musicData != null) {
            if (musicData.url != null) {
                if (musicData.url != null) {
                    DownloadManager.getInstance().pause(musicData.url);
                }
                if (musicData.bgOriginalLocalPath != null) {
                    File file = new File(musicData.bgOriginalLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            if (musicData.bgKrcUrl != null) {
                if (musicData.bgKrcUrl != null) {
                    DownloadManager.getInstance().pause(musicData.bgKrcUrl);
                }
                if (musicData.bgKrcLocalPath != null) {
                    File file = new File(musicData.bgKrcLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            if (musicData.bgAccompanimentUrl != null) {
                if (musicData.bgAccompanimentUrl != null) {
                    DownloadManager.getInstance().pause(musicData.bgAccompanimentUrl);
                }
                if (musicData.bgAccompanimentLocalPath != null) {
                    File file = new File(musicData.bgAccompanimentLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // 稍后关闭进度弹窗
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, 50);
        }
    }

    public void setCallback(KSongCallback callback) {
        this.callback = callback;
    }

    /**
     * Needs a song id and a lyric URL and a working network; the lyric download starts right after
     * the link request because it does not wait on its response.
     */
    public void load(final MusicData data) {
        if (data == null || TextUtils.isEmpty(data.id) || TextUtils.isEmpty(data.bgKrcUrl)) {
            ToastUtils.show(UgcStringIds.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(UgcStringIds.ugc_capture_network_error);
            return;
        }

        // The loader is reused across songs, so flags left over from an earlier load would let
        // checkAllReady fire before the new files exist.
        cancelled = false;
        krcReady = false;
        originalReady = false;
        accompanimentReady = false;
        krcProgress = 0;
        accompanimentProgress = 0;
        originalProgress = 0;
        musicData = data;
        if (kSongData != null) {
            kSongData.mMusicData = data;
        }
        if (dialog != null) {
            dialog.setProgress(0);
        }
        requestMusicLink(data);
        downloadKrc(data);
    }
}
