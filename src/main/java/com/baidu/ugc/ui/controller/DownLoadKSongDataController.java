/*
 * Fetches the three files a karaoke recording needs into the current draft folder: the lyric file,
 * the original song and the accompaniment. Once all three are on disk, it hands a KSongData to the
 * listener. startDownload resets three done flags and three progress values. It then starts the
 * lyric download directly, while a "camera/getmusiclink" request supplies the decrypted song URL
 * and the accompaniment URL before those two downloads start. Each finished file sets its flag and
 * calls goToShoot, and any failure goes through downloadFailed, which cancels all transfers and
 * deletes their local files.
 */
package com.baidu.ugc.ui.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.DownloadRequest;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.feature.music.manager.MusicDecryptManager;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.Md5FromHaokanUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.SafeHandler;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * K歌数据下载控制类,用于下载下载K歌数据
 */
public class DownLoadKSongDataController extends BaseKSongDownLoadController {
    private static final String TAG = "DownLoadKSongData";

    /**
     * The song of the current run. Its url, bgKrcUrl and bgAccompanimentUrl are the keys passed to
     * DownloadManager.cancel, and its local path fields name the files that cancelDownload
     * deletes.
     */
    private MusicData mCurrentMusicData;
    private DownloadListener mDownloadListener;

    /**
     * One done flag per file. goToShoot needs all three to be true, and startDownload resets them
     * to false on every run.
     */
    private boolean isKrcDownLoad;
    private boolean isOriginMusicDownLoad;
    private boolean isAccompanimentMusicDownLoad;

    /**
     * Per-file progress in the range 0 to 100, combined by setProgress into a single dialog
     * percentage.
     */
    private int krcProgress;
    private int accompanimentProgress;
    private int originProgress;

    /** K歌数据,该数据用于传递给拍摄页 **/
    private final KSongData mKSongData = new KSongData();

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public DownLoadKSongDataController(Activity baseActivity) {
        super(baseActivity);
    }

    /**
     * Requires a non-empty id and lyric URL, and a connected network; otherwise it only shows a
     * toast and starts nothing. The lyric chain starts at once, while the song and accompaniment
     * wait for the API reply, so the lyric may finish first.
     */
    public void startDownload(MusicData musicData) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)
            || TextUtils.isEmpty(musicData.bgKrcUrl)) {
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        isKrcDownLoad = false;
        isOriginMusicDownLoad = false;
        isAccompanimentMusicDownLoad = false;

        krcProgress = 0;
        accompanimentProgress = 0;
        originProgress = 0;

        // The KSongData given to the listener holds this same MusicData object, so the URLs and
        // local paths filled in later by the download methods reach the receiver.
        mCurrentMusicData = musicData;
        if (mKSongData != null) {
            mKSongData.mMusicData = mCurrentMusicData;
        }
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.setProgress(0);
        }

        // 歌曲地址和伴奏地址的获取,需要先请求接口
        getMusicUrl(mCurrentMusicData);

        // 歌词的下载地址可以直接获取
        downloadMusicKrc(mCurrentMusicData);
    }

    /**
     * 下载歌曲呢和伴奏
     */
    private void getMusicUrl(final MusicData musicData) {
        // Asks the music-link API for the song's encoded path and playback fields and stores them
        // on musicData. It decrypts the path into musicData.url, then starts the original and
        // accompaniment downloads.
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/getmusiclink";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                // need_accompany is "1" so that the reply can carry accompany_info, which is read
                // below.
                List<Pair<String, String>> result = new ArrayList<>();
                result.add(Pair.create("music_id", musicData.id));
                result.add(Pair.create("need_accompany", "1"));
                result.add(Pair.create("alg_v", "aps1.0.0"));
                result.add(Pair.create("app_id", "0"));
                return result;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The reply must contain getmusiclink.data with "path" and "sk": getString
                    // throws when either is absent, and the catch below sends that to onFailure.
                    // size, rate, salt and sl fall back to defaults through the opt readers.
                    jsonObject = jsonObject.getJSONObject("getmusiclink");
                    jsonObject = jsonObject.getJSONObject("data");

                    String path = jsonObject.getString("path");
                    musicData.size = jsonObject.optLong("size");
                    musicData.sk = jsonObject.getString("sk");
                    musicData.rate = jsonObject.optInt("rate");
                    musicData.salt = jsonObject.optString("salt");
                    musicData.sl = jsonObject.optInt("sl");
                    StringBuilder desLogBuffer = new StringBuilder();
                    // Decryption uses the salt and sl from the reply and writes diagnostics into
                    // desLogBuffer. Those diagnostics are reported only when the resulting URL is
                    // empty, and the flow continues either way.
                    String url = MusicDecryptManager.musicUrlDesDecrypt(path, musicData.salt,
                            musicData.sl, desLogBuffer);
                    musicData.url = url;
                    if (TextUtils.isEmpty(musicData.url)) {
                        // 根据不同的值反馈解码失败错误
                        MusicDecryptManager.doMusicUrlDecodeErrorReport(desLogBuffer.toString());
                    }

                    // accompany_info is optional. Without it, bgAccompanimentUrl keeps whatever
                    // value musicData already held.
                    JSONObject accompanyJsonobject = jsonObject.optJSONObject("accompany_info");
                    if (accompanyJsonobject != null) {
                        String accompanyUrl = accompanyJsonobject.optString("accompany_url");
                        musicData.bgAccompanimentUrl = accompanyUrl;
                    }

                    // Both downloads are started back to back and may complete in either order;
                    // goToShoot does not depend on the order.
                    downloadOriginMusic(musicData);
                    downloadAccompanimentMusic(musicData);
                } catch (Exception ex) {
                    // A parse or setup exception takes the same route as a request failure, ending
                    // in downloadFailed.
                    onFailure(ex);
                }
            }

            @Override
            public void onFailure(Exception e) {
                downloadFailed();
            }
        });
    }

    /**
     * 下载歌词文件
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private void downloadMusicKrc(final MusicData musicData) {
        // The local name is the MD5 of the lyric URL inside the current draft folder, so the same
        // URL always maps to the same file and an earlier copy is reused.
        String url = musicData.bgKrcUrl;
        String name = Md5FromHaokanUtils.toMd5(url);

        String fileDir = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        musicData.bgKrcLocalPath = new File(new File(fileDir), name).getAbsolutePath();
        // A file already on disk counts as downloaded at once. Progress is set to 100 so the
        // combined percentage includes it, and goToShoot may fire if the other two are already
        // done.
        if (new File(musicData.bgKrcLocalPath).exists()) {
            krcProgress = 100;
            isKrcDownLoad = true;
            goToShoot();
        } else {
            DownloadRequest request = new DownloadRequest.Builder().setUri(url)
                    .setFolder(new File(fileDir)).setName(name).build();

            DownloadManager.getInstance().download(request, url, new DownloadCallback() {
                @Override
                public void onProgress(long done, long total, int progress) {
                    super.onProgress(done, total, progress);
                    // Stores this file's share and recomputes the combined dialog value.
                    krcProgress = progress;
                    setProgress();
                }

                @Override
                public void onCompleted(String path) {
                    super.onCompleted(path);
                    // The path reported as complete is checked on disk. A missing file is routed
                    // to onFailed, which runs the shared downloadFailed cleanup.
                    File resultFile = null;
                    try {
                        resultFile = new File(path);
                    } catch (Exception e) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    }
                    if (resultFile == null || !resultFile.exists()) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    } else {
                        krcProgress = 100;
                        isKrcDownLoad = true;
                        goToShoot();
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    super.onFailed(e);
                    downloadFailed();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                }
            });
        }
    }

    /**
     * 下载伴奏文件
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private void downloadAccompanimentMusic(final MusicData musicData) {
        // Follows the same scheme as the lyric file, with the file named by the MD5 of the
        // accompaniment URL and its completion marked by isAccompanimentMusicDownLoad.
        String url = musicData.bgAccompanimentUrl;
        String name = Md5FromHaokanUtils.toMd5(url);

        String fileDir = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        musicData.bgAccompanimentLocalPath = new File(new File(fileDir), name).getAbsolutePath();
        if (new File(musicData.bgAccompanimentLocalPath).exists()) {
            accompanimentProgress = 100;
            isAccompanimentMusicDownLoad = true;
            goToShoot();
        } else {
            DownloadRequest request = new DownloadRequest.Builder().setUri(url).setFolder(new File(fileDir)).setName(name).build();

            DownloadManager.getInstance().download(request, url, new DownloadCallback() {
                @Override
                public void onProgress(long done, long total, int progress) {
                    super.onProgress(done, total, progress);
                    accompanimentProgress = progress;
                    setProgress();
                }

                @Override
                public void onCompleted(String path) {
                    super.onCompleted(path);
                    File resultFile = null;
                    try {
                        resultFile = new File(path);
                    } catch (Exception e) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    }
                    if (resultFile == null || !resultFile.exists()) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    } else {
                        accompanimentProgress = 100;
                        isAccompanimentMusicDownLoad = true;
                        goToShoot();
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    super.onFailed(e);
                    downloadFailed();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                }
            });
        }
    }

    /**
     * 下载原声文件
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private void downloadOriginMusic(final MusicData musicData) {
        // With no recognizable format, this reports the failure and returns without downloading
        // or setting isOriginMusicDownLoad.
        String type = CaptureFileUtils.getFileFormat(musicData.url);
        if (TextUtils.isEmpty(type)) {
            downloadFailed();
            return;
        }
        // When sk is present, the file is sk plus the detected extension; for example, sk "abc"
        // with type "mp3" gives "abc.mp3". Otherwise the name is the MD5 of the URL, with no
        // extension.
        String name;
        if (!TextUtils.isEmpty(musicData.sk)) {
            name = musicData.sk + "." + type;
        } else {
            name = Md5FromHaokanUtils.toMd5(musicData.url);
        }
        String fileDir = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        // localPath and bgOriginalLocalPath point at the same file, and cancelDownload deletes it
        // through bgOriginalLocalPath.
        musicData.localPath = new File(new File(fileDir), name).getAbsolutePath();
        musicData.bgOriginalLocalPath = musicData.localPath;
        if (new File(musicData.bgOriginalLocalPath).exists()) {
            originProgress = 100;
            isOriginMusicDownLoad = true;
            goToShoot();
        } else {
            DownloadRequest request = new DownloadRequest.Builder().setUri(musicData.url).setFolder(new File(fileDir)).setName(name).build();

            DownloadManager.getInstance().download(request, musicData.url, new DownloadCallback() {
                @Override
                public void onProgress(long done, long total, int progress) {
                    super.onProgress(done, total, progress);
                    originProgress = progress;
                    setProgress();
                }

                @Override
                public void onCompleted(String path) {
                    super.onCompleted(path);
                    File resultFile = null;
                    try {
                        resultFile = new File(path);
                    } catch (Exception e) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    }
                    if (resultFile == null || !resultFile.exists()) {
                        onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    } else {
                        originProgress = 100;
                        isOriginMusicDownLoad = true;
                        goToShoot();
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    super.onFailed(e);
                    downloadFailed();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                }
            });
        }
    }

    /** 设置进度 */
    private synchronized void setProgress() {
        if (mDownloadProgressDialog != null) {
            if (!mDownloadProgressDialog.isShowing()) {
                mDownloadProgressDialog.show();
            }
            // Averages the three values. For example, lyric 100, original 50 and accompaniment 0
            // give 150 * 1.0 / 300 * 100 = 50. The dialog is shown on the first update if it is
            // hidden.
            int progress = (int) ((krcProgress + originProgress + accompanimentProgress) * 1.0f / 300 * 100);
            mDownloadProgressDialog.setProgress(progress);
        }
    }

    /** 当三个文件都下载完成之后去拍摄 */
    private void goToShoot() {
        // Runs after each file finishes, and only the call that sees all three flags set reports
        // success.
        if (isOriginMusicDownLoad && isKrcDownLoad && isAccompanimentMusicDownLoad) {
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.dismiss();
            }
            // Delivers mKSongData, whose mMusicData now carries all three local paths.
            downloadSuccess(mKSongData);
        }
    }

    private void downloadSuccess(KSongData musicData) {
        if (mDownloadListener != null) {
            mDownloadListener.downloadSuccess(musicData);
        }
    }

    @Override
    public synchronized void cancelDownload() {
        if (mCurrentMusicData != null) {
            if (mCurrentMusicData.url != null) {
                if (mCurrentMusicData.url != null) {
                    DownloadManager.getInstance().cancel(mCurrentMusicData.url);
                }
                if (mCurrentMusicData.bgOriginalLocalPath != null) {
                    File file = new File(mCurrentMusicData.bgOriginalLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            if (mCurrentMusicData.bgKrcUrl != null) {
                if (mCurrentMusicData.bgKrcUrl != null) {
                    DownloadManager.getInstance().cancel(mCurrentMusicData.bgKrcUrl);
                }
                if (mCurrentMusicData.bgKrcLocalPath != null) {
                    File file = new File(mCurrentMusicData.bgKrcLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            if (mCurrentMusicData.bgAccompanimentUrl != null) {
                if (mCurrentMusicData.bgAccompanimentUrl != null) {
                    DownloadManager.getInstance().cancel(mCurrentMusicData.bgAccompanimentUrl);
                }
                if (mCurrentMusicData.bgAccompanimentLocalPath != null) {
                    File file = new File(mCurrentMusicData.bgAccompanimentLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            // 延时关闭下载弹窗
            SafeHandler.getInst().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadProgressDialog != null) {
                        mDownloadProgressDialog.dismiss();
                    }
                }
            }, 50);
        }
    }

    /** 下载失败回调，清除缓存数据 */
    private void downloadFailed() {
        // Dismisses the dialog, then cancelDownload removes this run's files so that a later run
        // downloads them again, then shows the failure toast.
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismiss();
        }
        cancelDownload();
        MToast.showToastMessage(R.string.ugc_k_song_download_failed);
    }

    /**
     * Called once with the assembled KSongData after all three files are on disk.
     */
    public interface DownloadListener {
        void downloadSuccess(KSongData musicData);
    }

}
