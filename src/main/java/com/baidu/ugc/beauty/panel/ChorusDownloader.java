/*
 * Fetches the two files a chorus K-song session needs, the chorus video and a background lyric
 * file, then passes a filled KSongData to the listener. start checks the input and the network,
 * resets state, wires the music and follow data into ksongData, then starts both downloads. Each
 * download ends in checkDownloadsDone, which acts only once both ready flags are set. Both
 * downloads feed one progress dialog that comes from the parent controller. A failure in either
 * dismisses the dialog, runs onCancel to pause the downloads and delete local files, and shows a
 * toast.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.utils.Md5Utils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

/**
 * 下载合唱跟唱所需的视频和歌词
 */
public class ChorusDownloader extends MusicLoadController {

    /**
     * Receives the assembled data only after both files are on disk.
     */
    public interface KSongListener {

        void onKSongReady(KSongData kSongData);
    }

    private KSongListener listener;

    /**
     * This is the object passed to the listener; start points its music and chorus members at
     * musicData and followData.
     */
    private final KSongData ksongData = new KSongData();

    private MusicData musicData = new MusicData();

    private final VideoFollowData followData = new VideoFollowData();

    /**
     * Each flag is set when its file is local, whether it was cached or just downloaded; the
     * listener waits for both.
     */
    private boolean bgKrcReady;
    private boolean chorusReady;
    /**
     * Percent from 0 to 100 for each download, combined in updateProgress.
     */
    private int bgKrcProgress;
    private int chorusProgress;
    private ChorusInfoBean chorusInfo;

    public ChorusDownloader(Activity activity) {
        super(activity);
    }

    /**
     * Both downloads share this path. Because onCancel deletes both local files, a failure in one
     * also discards the other, even if it already finished.
     */
    private void onDownloadFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        onCancel();
        ToastUtils.show(UgcStringIds.ugc_k_song_download_failed);
    }

    private void downloadBgKrc(ChorusInfoBean chorusInfoBean) {
        final String bgKrcUrl = chorusInfoBean.bgKrcUrl;
        // The file name is the MD5 hex of the URL, so the same URL maps to the same file in this
        // session's draft directory and the exists check below can reuse it.
        final String fileName = Md5Utils.md5Hex(bgKrcUrl);
        final String path = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
        // musicData may be the object taken from the chorus bean in start, so these writes land on
        // that shared instance.
        musicData.bgKrcUrl = bgKrcUrl;
        musicData.bgKrcLocalPath = new File(new File(path), fileName).getAbsolutePath();

        if (new File(musicData.bgKrcLocalPath).exists()) {
            //已下载
            bgKrcReady = true;
            checkDownloadsDone();
            return;
        }

        DownloadRequest request = new DownloadRequest(bgKrcUrl, new File(path), fileName);
        DownloadManager.getInstance().start(request, new DownloadTaskListener() {
            @Override
            public void onStart(File file, int rangeStart, int rangeEnd) {
            }

            @Override
            public void onProgress(int downloadSize, int totalSize) {
                // Long multiplication keeps downloadSize * 100 from overflowing int on large
                // files. For example, 3 of 4 MB gives 75. An unknown total reports 0.
                bgKrcProgress = totalSize > 0 ? (int) (downloadSize * 100L / totalSize) : 0;
                updateProgress();
            }

            @Override
            public void onComplete(File file) {
                // The path returned by the download manager replaces the one computed above.
                if (file != null && file.exists()) {
                    musicData.bgKrcLocalPath = file.getAbsolutePath();
                    bgKrcProgress = 100;
                    bgKrcReady = true;
                    checkDownloadsDone();
                } else {
                    // A missing file goes to the same failure path as a download error.
                    onFail(new Exception("file unexist:" + file +
                            ", from:" + musicData.bgKrcUrl));
                }
            }

            @Override
            public void onFail(Exception e) {
                onDownloadFailed();
            }
        });
    }

    private void notifyListener(KSongData kSongData) {
        if (listener != null) {
            listener.onKSongReady(kSongData);
        }
    }

    /**
     * Uses the same cache-or-download scheme as downloadBgKrc, but stores the path in followData,
     * which start makes ksongData's chorus data.
     */
    private void downloadChorusVideo(ChorusInfoBean chorusInfoBean) {
        final String videoUrl = chorusInfoBean.chorusVideoPath;
        final String fileName = Md5Utils.md5Hex(videoUrl);
        final String path = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
        followData.setFollowRecordVideoPath(new File(new File(path), fileName).getAbsolutePath());

        if (new File(followData.getFollowRecordVideoPath()).exists()) {
            // 已下载
            chorusReady = true;
            checkDownloadsDone();
            return;
        }

        DownloadRequest request = new DownloadRequest(videoUrl, new File(path), fileName);
        DownloadManager.getInstance().start(request, new DownloadTaskListener() {
            @Override
            public void onStart(File file, int rangeStart, int rangeEnd) {
            }

            @Override
            public void onProgress(int downloadSize, int totalSize) {
                chorusProgress = totalSize > 0 ? (int) (downloadSize * 100L / totalSize) : 0;
                updateProgress();
            }

            @Override
            public void onComplete(File file) {
                if (file != null && file.exists()) {
                    followData.setFollowRecordVideoPath(file.getAbsolutePath());
                    chorusReady = true;
                    checkDownloadsDone();
                } else {
                    onFail(new Exception("file unexist:" + file +
                            ", from:" + videoUrl));
                }
            }

            @Override
            public void onFail(Exception e) {
                onDownloadFailed();
            }
        });
    }

    /**
     * Runs after each file becomes ready; nothing happens until both flags are true, in either
     * order.
     */
    private void checkDownloadsDone() {
        if (chorusReady && bgKrcReady) {
            if (dialog != null) {
                dialog.dismiss();
            }
            notifyListener(ksongData);
        }
    }

    private synchronized void updateProgress() {
        if (dialog != null) {
            // The first progress event shows the dialog if it is hidden.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Each download counts for half. With lyrics at 100 and video at 50, (100 + 50) / 200
            // = 0.75, so the dialog shows 75.
            final float progress = (bgKrcProgress + chorusProgress) * 1.f / (100 + 100);
            dialog.setProgress((int) (progress * 100));
        }
    }

    /**
     * Pauses each download by its URL and deletes whatever local file its path points to, whether
     * partial or complete.
     */
    @Override
    public void onCancel() {
        // The video part runs only after start has recorded the chorus info.
        if (chorusInfo != null && chorusInfo.chorusVideoPath != null) {
            DownloadManager.getInstance().pause(chorusInfo.chorusVideoPath);

            if (ksongData != null) {
                if (ksongData.mKsongChorusData != null && ksongData.mKsongChorusData.getFollowRecordVideoPath() != null) {
                    File tempVideo = new File(ksongData.mKsongChorusData.getFollowRecordVideoPath());
                    if (tempVideo.exists()) {
                        tempVideo.delete();
                    }
                }
            }

        }

        if (musicData.bgKrcUrl != null) {
            DownloadManager.getInstance().pause(musicData.bgKrcUrl);
            if (musicData.bgKrcLocalPath != null) {
                File fileKrc = new File(musicData.bgKrcLocalPath);
                if (fileKrc.exists()) {
                    fileKrc.delete();
                }
            }
        }

        // The dialog is dismissed 50 ms later through the main handler, not directly.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 50);

    }

    public void setListener(KSongListener listener) {
        this.listener = listener;
    }

    /**
     * Missing URLs or no network end here with a toast, before any state is touched.
     */
    public void start(ChorusInfoBean chorusInfoBean) {
        if (chorusInfoBean == null ||
                TextUtils.isEmpty(chorusInfoBean.bgKrcUrl) ||
                TextUtils.isEmpty(chorusInfoBean.chorusVideoPath)) {
            ToastUtils.show(UgcStringIds.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(UgcStringIds.ugc_capture_network_error);
            return;
        }

        // Reset so that a restarted session does not carry readiness or progress from an earlier
        // run.
        bgKrcReady = false;
        chorusReady = false;
        bgKrcProgress = 0;
        chorusProgress = 0;
        chorusInfo = chorusInfoBean;

        if (ksongData != null) {
            // Takes the bean's music info when present, otherwise keeps the current musicData;
            // ksongData then shares that same object.
            musicData = chorusInfoBean != null && chorusInfoBean.musicInfo != null ? chorusInfoBean.musicInfo : musicData;
            ksongData.mMusicData = musicData;

            if(chorusInfoBean != null) {
                ksongData.mIshot = chorusInfoBean.mIshot;
                followData.setFollowVid(chorusInfoBean.chorusVideoVid);

                if (ksongData.mMusicData != null) { //可能乐库没返回
                    ksongData.mMusicData.bgAccompanimentUrl = chorusInfoBean.accompanyUrl;
                }
            }

            ksongData.mKsongChorusData = followData;
        }

        if (dialog != null) {
            dialog.setProgress(0);
        }
        // The video starts first. When both files are cached, the lyric call is the one that
        // notifies the listener.
        downloadChorusVideo(chorusInfoBean);
        downloadBgKrc(chorusInfoBean);
    }
}
