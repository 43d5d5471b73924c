/*
 * Resolves a video URL to a local file, reusing an earlier copy when one exists or else
 * downloading it through DownloadManager, and reports the outcome to one VideoDownloadCallback.
 * startDownload first looks in the app's external cache under video. It then looks in the shared
 * hepai cache folder under a name built from the URL's MD5, and only then starts a request. The
 * url, localPath, downloaded and task fields hold the state of the latest call, which
 * cancelAndClean uses to pause the request and delete an unfinished file.
 */
package com.baidu.ugc.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.Md5Utils;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

public class VideoDownloader {


    /**
     * Static and shared by all instances, so any downloader finds files fetched by another.
     */
    private static File downloadDir = CachePaths.getCacheSubdir("hepai");

    private Context context;
    private VideoDownloadCallback callback;

    private String localPath;
    private boolean downloaded;
    private DownloadRequest task;
    private String url;

    public VideoDownloader(Context context, VideoDownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Pauses the most recently started request; the argument is not read.
     */
    public void cancelTask(String videoUrl) {
        DownloadManager.getInstance().pause(task);
    }

    /**
     * Does nothing unless a URL is set, then clears it so a second call is a no-op. A completed
     * file is kept.
     */
    public void cancelAndClean() {
        if (!TextUtils.isEmpty(url)) {
            DownloadManager.getInstance().pause(task);
            if (!downloaded) {
                VideoFileUtils.deleteFile(localPath);
            }
            url = null;
        }
    }


    public void startDownload(final String url){

        // Every call replaces url and resets downloaded; an empty URL fails at once without
        // touching localPath.
        this.url = url;
        downloaded = false;
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String filename = VideoCacheUtils.getCacheFileName(url);
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists() &&
                !TextUtils.isEmpty(filename)) {
            File audioPreloadFile = new File(context.getExternalCacheDir(), "video/" + filename);
            localPath = audioPreloadFile.getAbsolutePath();
            LogUtils.logDebug("download_path(cache): " + localPath);
            if (VideoFileUtils.fileExists(localPath)) {
                // success
                downloaded = true;
                if (callback != null) {
                    callback.onSuccess(localPath);
                }
                return;
            }
        }

        // check download dir and file
        String md5 = Md5Utils.md5(url.split("[?]")[0]);

        // The query string is cut off before hashing, so URLs differing only after the question
        // mark share one file: hepai, then the hash, then .mp4.
        localPath = downloadDir.getAbsolutePath() + File.separator + VideoFileUtils.buildVideoFileName(md5);
        LogUtils.logDebug("download_path: " + localPath);
        if (VideoFileUtils.fileExists(localPath)) {
            // success
            downloaded = true;
            if (callback != null) {
                callback.onSuccess(localPath);
            }
            return;
        }


        //开始下载

        task = new DownloadRequest(url,downloadDir,VideoFileUtils.buildVideoFileName(md5));
        // onComplete reports the path of the file it is handed, while onStart and onFail use the
        // localPath field set above.
        DownloadManager.getInstance().start(task, new DownloadTaskListener() {
            @Override
            public void onComplete(File file) {
                downloaded = true;
                String localPath = file.getAbsolutePath();
                if(callback !=null){
                    callback.onSuccess(localPath);
                }
            }

            @Override
            public void onFail(Exception e) {
                VideoFileUtils.deleteFile(localPath);
                if(callback !=null){
                    callback.onFailure();
                }
            }

            @Override
            public void onStart(File file, int totalOffset, int totalLength) {
                if (callback != null) {
                    callback.onDownloadStart(localPath, url);
                }
            }

            @Override
            public void onProgress(int completeOffset, int totalLength) {

                if (callback != null) {
                    // The percentage is computed in float then truncated, e.g. 512 of 2048 bytes
                    // gives 25.
                    callback.onProgress((int) (completeOffset * 100f / totalLength));
                }
            }
        });



    }


    public String getLocalPath() {
        return localPath;
    }

}
