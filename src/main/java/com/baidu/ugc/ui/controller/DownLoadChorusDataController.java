/*
 * Downloads the two assets a chorus recording needs, the chorus video and a krc file, into the
 * draft folder. Once both are present, it hands a filled KSongData to a listener. startDownload
 * checks the input and network, resets the per-run flags and progress, and copies bean fields into
 * the shared KSongData. It then starts the video and krc downloads; a file already on disk counts
 * as done at once. Both downloads feed one averaged percentage into the inherited dialog. Any
 * failure or a cancel tap stops both downloads and deletes both local files.
 */
package com.baidu.ugc.ui.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.DownloadRequest;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.Md5FromHaokanUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.SafeHandler;

import java.io.File;

public class DownLoadChorusDataController extends BaseKSongDownLoadController{

    private static final String TAG = "DownLoadChorusData";
    /**
     * One final instance is reused by every run; startDownload overwrites its fields, and this
     * same object reaches the listener.
     */
    private final KSongData mKSongData = new KSongData();
    private MusicData mCurrentMusicData;
    /**
     * Holds the last percentage, 0 to 100, reported by each download; setProgress averages the
     * two.
     */
    private int videoProgress;
    private int krcProgress;
    /**
     * Each flag is set once its file is on disk, and both must be true before success is reported.
     */
    private boolean isKrcDownLoad;
    private boolean isVideoDownLoad;
    private final VideoFollowData mVideoFollowData;
    private DownloadListener mDownloadListener;
    private ChorusInfoBean chorusInfoBean;

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public interface DownloadListener{
        void downloadVideoSuccess(KSongData kSongData);
    }

    public DownLoadChorusDataController(Activity activity) {
        super(activity);
        mCurrentMusicData = new MusicData();
        mVideoFollowData = new VideoFollowData();
    }

    /**
     * A null bean, or an empty krc or video URL, shows a failure toast and returns. No network
     * shows a network toast. Neither case touches the dialog or starts a download.
     */
    public void startDownload(final ChorusInfoBean chorusInfoBean){
        if (chorusInfoBean == null || TextUtils.isEmpty(chorusInfoBean.bgKrcUrl)
                || TextUtils.isEmpty(chorusInfoBean.chorusVideoPath)){
            MToast.showToastMessage(R.string.ugc_capture_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        // Clears the previous run's state; otherwise an earlier completion flag could make
        // goToShoot report success after only one new download.
        isKrcDownLoad = false;
        isVideoDownLoad = false;
        krcProgress = 0;
        videoProgress = 0;
        this.chorusInfoBean = chorusInfoBean;
        if (mKSongData != null) {
            if (chorusInfoBean != null) {
                // The music data now comes from the bean; an empty one is used when the bean has
                // none, since the krc step writes into it.
                mCurrentMusicData = chorusInfoBean.musicInfo != null
                        ? chorusInfoBean.musicInfo : new MusicData();
            }
            // mKSongData.mMusicData and mCurrentMusicData are the same object, so the
            // accompaniment URL set here and the krc URL and path set later all reach the
            // listener.
            mKSongData.mMusicData = mCurrentMusicData;
            if (chorusInfoBean != null) {
                mKSongData.mIshot = chorusInfoBean.mIshot;
                mVideoFollowData.setFollowVid(chorusInfoBean.chorusVideoVid);
                if (mKSongData.mMusicData != null) {
                    mKSongData.mMusicData.bgAccompanimentUrl = chorusInfoBean.accompanyUrl;
                }
            }
            // downloadVideo fills the video path into mVideoFollowData later, and it reaches the
            // listener through this shared reference.
            mKSongData.mKsongChorusData = mVideoFollowData;
        }
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.setProgress(0);
        }

        // The video is started first, so when both files are already cached, the krc step's
        // goToShoot call is the one that reports success.
        downloadVideo(chorusInfoBean);
        downloadMusicKrc(chorusInfoBean);
    }


    private void downloadMusicKrc(ChorusInfoBean chorusInfoBean) {
        String bgUrl = chorusInfoBean.bgKrcUrl;
        // The file name is the MD5 of the URL, so the same URL always maps to the same path in the
        // draft folder, and a second run finds the file cached.
        String name = Md5FromHaokanUtils.toMd5(bgUrl);
        String folder = UgcFileManager
                .getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        mCurrentMusicData.bgKrcUrl = bgUrl;

        mCurrentMusicData.bgKrcLocalPath = new File(new File(folder), name)
                .getAbsolutePath();
        if (new File(mCurrentMusicData.bgKrcLocalPath).exists()) {
            isKrcDownLoad = true;
            goToShoot();
        } else {
            DownloadRequest downloadRequest = new DownloadRequest.Builder().setUri(bgUrl)
                    .setFolder(new File(folder)).setName(name).build();

            // The URL doubles as the task key that cancelDownload passes to
            // DownloadManager.cancel.
            DownloadManager.getInstance().download(downloadRequest, bgUrl, new DownloadCallback() {

                @Override
                public void onStarted() {
                    super.onStarted();
                }

                @Override
                public void onProgress(long finishedLength, long totalLength, int progress) {
                    super.onProgress(finishedLength, totalLength, progress);
                    // Only the krc share changes here; for example, krc 40 with video 0 shows 20
                    // in the dialog.
                    krcProgress = progress;
                    setProgress();
                }

                @Override
                public void onCompleted(String path) {
                    super.onCompleted(path);
                    File file = null;
                    try{
                        file = new File(path);
                    }
                    catch (Exception e) {
                        onFailed(new DownloadException("file unexist:" + path
                                + ", from:" + mCurrentMusicData.bgKrcUrl));
                    }
                    if ( file != null && file.exists()) {
                        // Forces the krc share to 100, so the bar counts the krc half as complete
                        // even if its last progress callback reported less.
                        krcProgress = 100;
                        isKrcDownLoad = true;
                        goToShoot();
                    }
                    else{
                        onFailed(new DownloadException("file unexist:" + path
                                + ", from:" + mCurrentMusicData.bgKrcUrl));
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    super.onFailed(e);
                    downloadFailed();
                }

            });
        }
    }

    private void downloadVideo(ChorusInfoBean chorusInfoBean) {
        final String videoUrl = chorusInfoBean.chorusVideoPath;
        String videoName = Md5FromHaokanUtils.toMd5(videoUrl);
        String folder = UgcFileManager
                .getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath();
        // The local path is stored in mVideoFollowData, which is mKSongData.mKsongChorusData, so
        // both the listener and cancelDownload read it from there.
        mVideoFollowData
                .setFollowRecordVideoPath(new File(new File(folder),
                        videoName).getAbsolutePath());
        if (new File(mVideoFollowData.getFollowRecordVideoPath()).exists()) {
            isVideoDownLoad = true;
            goToShoot();
        } else {
            DownloadRequest downloadRequest = new DownloadRequest.Builder().setUri(videoUrl)
                    .setFolder(new File(folder)).setName(videoName).build();

            // keyed by the video URL so cancelDownload() can cancel it
            DownloadManager.getInstance().download(downloadRequest, videoUrl, new DownloadCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                }

                @Override
                public void onProgress(long finishedLength, long totalLength, int progress) {
                    super.onProgress(finishedLength, totalLength, progress);
                    videoProgress = progress;
                    setProgress();
                }

                @Override
                public void onCompleted(String path) {
                    super.onCompleted(path);
                    File file = null;
                    try{
                        file = new File(path);
                    }
                    catch (Exception e) {
                        onFailed(new DownloadException("file unexist:" + path
                                + ", from:" + videoUrl));
                    }
                    if ( file != null && file.exists()) {
                        isVideoDownLoad = true;
                        goToShoot();
                    } else {
                        onFailed(new DownloadException("file unexist:" + path
                                + ", from:" + videoUrl));
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    super.onFailed(e);
                    downloadFailed();
                }

            });
        }
    }

    /**
     * The dialog is shown only on the first progress callback, so a run where both files are
     * cached never shows it.
     */
    private synchronized void setProgress() {
        if (mDownloadProgressDialog != null ) {
            if (!mDownloadProgressDialog.isShowing()){
                mDownloadProgressDialog.show();
            }
            // Averages the two percentages: krc 100 and video 50 gives 150 / 200 * 100 = 75.0,
            // shown as 75. The cast truncates, so a total of 199 gives 99.
            float floatProgress = (krcProgress + videoProgress) * 1.0f / 200 * 100;
            int intProgress = (int) floatProgress;
            mDownloadProgressDialog.setProgress(intProgress);
        }
    }

    private void goToShoot() {
        // Runs after each asset finishes; only the call that finds both flags set dismisses the
        // dialog and passes mKSongData on.
        if (isVideoDownLoad && isKrcDownLoad) {
            if (mDownloadProgressDialog != null){
                mDownloadProgressDialog.dismiss();
            }
            downloadSuccess(mKSongData);
        }
    }

    private void downloadSuccess(KSongData kSongData){
        if (mDownloadListener != null){
            mDownloadListener.downloadVideoSuccess(kSongData);
        }
    }

    @Override
    public void cancelDownload() {
        // Cancels each download by the URL it was started with, then deletes whatever file sits at
        // its local path, partial or complete.
        if (chorusInfoBean != null && chorusInfoBean.chorusVideoPath != null) {
            DownloadManager.getInstance().cancel(chorusInfoBean.chorusVideoPath);
            if (mKSongData != null
                    && mKSongData.mKsongChorusData != null
                    && mKSongData.mKsongChorusData.getFollowRecordVideoPath() != null) {
                File file = new File(mKSongData.mKsongChorusData.
                        getFollowRecordVideoPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        if (mCurrentMusicData.bgKrcUrl != null) {
            DownloadManager.getInstance().cancel(mCurrentMusicData.bgKrcUrl);
            if (mCurrentMusicData.bgKrcLocalPath != null) {
                File cancelFile = new File(mCurrentMusicData.bgKrcLocalPath);
                if (cancelFile.exists()) {
                    cancelFile.delete();
                }
            }
        }
        // The dialog is dismissed 50 ms later through SafeHandler rather than at once.
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDownloadProgressDialog != null) {
                    mDownloadProgressDialog.dismiss();
                }
            }
        }, 50);
    }

    private void downloadFailed(){
        if (mDownloadProgressDialog != null ) {
            mDownloadProgressDialog.dismiss();
        }
        // A single failed download therefore also cancels the other one and deletes both local
        // files before the failure toast appears.
        cancelDownload();
        MToast.showToastMessage(R.string.ugc_k_song_download_failed);
    }
}
