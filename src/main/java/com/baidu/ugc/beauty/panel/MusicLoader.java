/*
 * Fetches a song's link, decodes its download URL and saves the song in the shared music
 * directory, then hands the MusicData to a MusicCallback together with the caller's musicFrom and
 * startCount. load checks the input and network, then calls requestMusicUrl. The MusicLinkFetcher
 * result there fills the stream fields and calls downloadMusic, which skips the download when the
 * file is already cached. onCancel pauses the song download and deletes its local file.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.feature.music.manager.MusicLinkFetcher;
import com.baidu.ugc.feature.music.manager.MusicUrlUtil;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Md5Utils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * Desc: 歌曲下载器
 */
public class MusicLoader extends MusicLoadController {
    /**
     * Song from the latest downloadMusic call; onCancel uses its URL and local path.
     */
    private MusicData musicData;

    /**
     * onMusicReady passes musicFrom and startCount back unchanged. onMusicFailed is called only
     * when the download itself fails; link errors and a missing URL extension only show a toast or
     * return.
     */
    public interface MusicCallback {
        void onMusicReady(MusicData data, String musicFrom, int startCount);
        void onMusicFailed();
    }

    private MusicCallback callback;

    public MusicLoader(Activity activity) {
        super(activity);
    }

    private void notifyCallback(MusicData data, String musicFrom, int startCount) {
        if (callback != null) {
            callback.onMusicReady(data, musicFrom, startCount);
        }
    }

    private void downloadMusic(final MusicData musicData, String musicFrom, int startCount) {
        // Stored before any check so onCancel can act even when this method returns early.
        this.musicData = musicData;
        String urlFileExtension = FileUtils.getExtensionFromUrl(musicData.url);
        if (TextUtils.isEmpty(urlFileExtension)) {
            return;
        }
        String fileName;
        if (!TextUtils.isEmpty(musicData.sk)) {
            // 有sk时使用sk做为歌曲名
            fileName = musicData.sk + "." + urlFileExtension;
        } else {
            // 没有sk时使用歌曲url的md5命名
            fileName = Md5Utils.md5Hex(musicData.url);
        }
        musicData.bgOriginalLocalPath = musicData.localPath = CachePaths.getDownloadMusicPath(fileName);
        // A cached file is reported at once, with no network check and no download.
        if (new File(musicData.localPath).exists()) {
            notifyCallback(musicData, musicFrom, startCount);
        } else {
            // The network is checked only when a download is actually needed.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.show(UgcStringIds.ugc_capture_network_error);
                return;
            }
            DownloadRequest request = new DownloadRequest(
                    musicData.url,
                    CachePaths.getDownloadMusicDir(),
                    fileName);
            DownloadManager.getInstance().start(request, new DownloadTaskListener() {

                @Override
                public void onStart(File file, int transfered, int total) {
                }

                @Override
                public void onComplete(File file) {
                    if (FileUtils3.exists(file)) {
                        notifyCallback(musicData, musicFrom, startCount);
                    } else {
                        // A completion without a file on disk is routed into onFail.
                        onFail(new Exception("file unexist:" + file.getAbsolutePath() + ", from:" + musicData.url));
                    }
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show(UgcStringIds.ugc_k_song_download_failed);
                    if (callback != null) {
                        callback.onMusicFailed();
                    }
                }

                @Override
                public void onProgress(int transfered, int total) {
                }
            });
        }
    }

    @Override
    public void onCancel() {
        // Pauses the download by URL, then deletes the file at bgOriginalLocalPath, whether
        // partial or complete.
        if (musicData != null) {
            DownloadManager.getInstance().pause(musicData.url);
        }
        if (musicData != null && musicData.url != null) {
            DownloadManager.getInstance().pause(musicData.url);
            if (musicData.bgOriginalLocalPath != null) {
                File file = new File(musicData.bgOriginalLocalPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void setCallback(MusicCallback callback) {
        this.callback = callback;
    }

    public void load(MusicData musicData, String musicFrom, int startCount) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)) {
            ToastUtils.show(UgcStringIds.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(UgcStringIds.ugc_capture_network_error);
            return;
        }
        // Goes through requestMusicUrl, which repeats the id check because it is also public and
        // can be called directly without the network check.
        requestMusicUrl(musicData, musicFrom, startCount);
    }

    public void requestMusicUrl(final MusicData musicData, final String musicFrom, final int startCount) {
        if (musicData == null || TextUtils.isEmpty(musicData.id)) {
            ToastUtils.show(UgcStringIds.ugc_capture_download_fail);
            return;
        }
        MusicLinkFetcher musicLinkFetcher = new MusicLinkFetcher(new MusicLinkFetcher.MusicLinkListener() {
            @Override
            public void onLinkResult(boolean success, String error, JSONObject data) {
                if (success && data != null) {
                    // The opt getters give defaults for missing keys instead of throwing, so a
                    // partial response still reaches decoding and downloadMusic.
                    String encodedUrl = data.optString("path");
                    musicData.size = data.optLong("size");
                    musicData.sk = data.optString("sk");
                    musicData.rate = data.optInt("rate");
                    musicData.salt = data.optString("salt");
                    musicData.sl = data.optInt("sl");
                    StringBuilder errorInfo = new StringBuilder();
                    musicData.url = MusicUrlUtil.decodeMusicUrl(encodedUrl, musicData.salt, musicData.sl, errorInfo);
                    if (TextUtils.isEmpty(musicData.url)) {
                        MusicUrlUtil.reportAnalysisError(errorInfo.toString());
                    }
                    // bgOriginalUrl mirrors the decoded URL, which may be empty when decoding
                    // fails.
                    musicData.bgOriginalUrl = musicData.url;
                    musicData.bgAccompanimentUrl = data.optString("");
                    downloadMusic(musicData, musicFrom, startCount);
                } else {
                    ToastUtils.show(UgcStringIds.ugc_capture_download_fail);
                }
            }
        });
        musicLinkFetcher.fetchLink(musicData.id, musicData.musicType);
    }
}
