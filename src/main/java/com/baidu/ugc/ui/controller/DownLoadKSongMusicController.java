/*
 * Resolves a song's playable URL through MusicLinkManager and downloads the original track into
 * the current draft folder. It reports the outcome to a DownloadListener, passing through the
 * caller's clickState and position. downloadMusic checks input and network, and the public
 * startDownload requests the link and fills in the MusicData fields. realDownloadMusic then names
 * the local file and reuses it if present, and the private startDownload overload runs the
 * transfer.
 */
package com.baidu.ugc.ui.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.DownloadRequest;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.feature.music.manager.MusicDecryptManager;
import com.baidu.ugc.feature.music.manager.MusicLinkManager;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.Md5FromHaokanUtils;
import com.baidu.ugc.utils.NetworkUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * K歌Music下载控制类,用于下载新歌(翻唱更新新歌),原唱
 */
public class DownLoadKSongMusicController extends BaseKSongDownLoadController {
    private static final String TAG = "DownLoadKSongMusic";

    /**
     * Set by realDownloadMusic and read by cancelDownload to stop that song's transfer and delete
     * its file.
     */
    private MusicData mCurrentMusicData;
    private DownloadListener mDownloadListener;

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public DownLoadKSongMusicController(Activity baseActivity) {
        super(baseActivity);
    }

    /** 歌曲下载 */
    public void downloadMusic(final MusicData musicData, final String clickState, final int position) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)) {
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        startDownload(musicData, clickState, position);
    }

    /** 具体的歌曲下载 */
    private void realDownloadMusic(MusicData musicData, String clickState, int position) {
        // Recorded before the format check, so cancelDownload targets this song even when no
        // transfer starts.
        mCurrentMusicData = musicData;
        String type = CaptureFileUtils.getFileFormat(musicData.url);
        // Without a recognizable format, it returns with no toast and no listener callback.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String name;
        // Uses the same naming as the K-song data controller: sk plus the extension, or else the
        // MD5 of the URL. A file already on disk is reported as a success without any download.
        if (!TextUtils.isEmpty(musicData.sk)) {
            name = musicData.sk + "." + type;
        } else {
            name = Md5FromHaokanUtils.toMd5(musicData.url);
        }
        String fileDir = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        musicData.localPath = new File(new File(fileDir), name).getAbsolutePath();
        musicData.bgOriginalLocalPath = musicData.localPath;
        if (new File(musicData.localPath).exists()) {
            downloadSuccess(musicData, clickState, position);
        } else {
            DownloadRequest request = new DownloadRequest.Builder().setUri(musicData.url).setFolder(new File(fileDir)).setName(name).build();
            startDownload(request, musicData, clickState, position);
        }
    }

    /**
     * 下载K歌音乐数据
     */
    public void startDownload(final MusicData baseBean, final String clickState, final int position) {
        if (baseBean == null || TextUtils.isEmpty(baseBean.id)) {
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }
        // The listener fills baseBean from the link reply and then starts the real download. On
        // failure it shows a toast only, and the DownloadListener is not told.
        MusicLinkManager musicLinkManager = new MusicLinkManager(new MusicLinkManager.MusicLinkListener() {
            @Override
            public void onResponse(boolean isSuccess, String logid, JSONObject jsonObject) {
                if (isSuccess && jsonObject != null) {
                    // The opt readers are used, so missing keys yield defaults rather than
                    // exceptions.
                    String path = jsonObject.optString("path");
                    baseBean.size = jsonObject.optLong("size");
                    baseBean.sk = jsonObject.optString("sk");
                    baseBean.rate = jsonObject.optInt("rate");
                    baseBean.salt = jsonObject.optString("salt");
                    baseBean.sl = jsonObject.optInt("sl");
                    StringBuilder desLogBuffer = new StringBuilder();
                    String url = MusicDecryptManager.musicUrlDesDecrypt(path, baseBean.salt,
                            baseBean.sl, desLogBuffer);
                    baseBean.url = url;
                    if (TextUtils.isEmpty(baseBean.url)) {
                        // 根据不同的值反馈解码失败错误
                        MusicDecryptManager.doMusicUrlDecodeErrorReport(desLogBuffer.toString());
                    }
                    // bgOriginalUrl mirrors the decrypted url.
                    String bgOriginalUrl = baseBean.url;
                    String bgAccompanimentUrl = jsonObject.optString("");
                    baseBean.bgOriginalUrl = bgOriginalUrl;
                    baseBean.bgAccompanimentUrl = bgAccompanimentUrl;
                    realDownloadMusic(baseBean, clickState, position);
                } else {
                    MToast.showToastMessage(R.string.ugc_capture_download_fail);
                }
            }
        });
        musicLinkManager.request(baseBean.id, baseBean.musicType);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    private void startDownload(DownloadRequest request, final MusicData musicData, final String clickState, final int position) {
        // Network is checked again here because the transfer starts only after the link reply
        // arrives.
        if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        DownloadManager.getInstance().download(request, musicData.url, new DownloadCallback() {
            @Override
            public void onProgress(long done, long total, int progress) {
                super.onProgress(done, total, progress);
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
                // The completed path must exist on disk. Otherwise onFailed shows a toast and
                // calls downloadFailed on the listener.
                if (resultFile == null || !resultFile.exists()) {
                    onFailed(new DownloadException("file unexist:" + path + ", from:" + musicData.url));
                    return;
                }

                downloadSuccess(musicData, clickState, position);
            }

            @Override
            public void onFailed(DownloadException e) {
                super.onFailed(e);
                MToast.showToastMessage(R.string.ugc_k_song_download_failed);
                if (mDownloadListener != null) {
                    mDownloadListener.downloadFailed();
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
            }
        });
    }

    private void downloadSuccess(MusicData musicData, String clickState, int position) {
        if (mDownloadListener != null) {
            mDownloadListener.downloadSuccess(musicData, clickState, position);
        }
    }

    @Override
    public void cancelDownload() {
        if (mCurrentMusicData != null) {
            DownloadManager.getInstance().cancel(mCurrentMusicData.url);
        }
        if (mCurrentMusicData != null) {
            if (mCurrentMusicData.url != null) {
                DownloadManager.getInstance().cancel(mCurrentMusicData.url);
                if (mCurrentMusicData.bgOriginalLocalPath != null) {
                    File file = new File(mCurrentMusicData.bgOriginalLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    public interface DownloadListener {
        void downloadFailed();

        void downloadSuccess(MusicData musicData, String clickState, int position);
    }

}
