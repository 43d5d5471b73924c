/*
 * Runs the cover-image step of a video post chain. finish makes sure page info exists and then
 * calls generateAndUploadCover. That method checks the network, picks or regenerates a cover on a
 * ThreadPool thread, and passes it to uploadCoverImages, which queues it on the shared
 * UploadManager with this object as listener. The UploadManager callbacks then decide the outcome.
 * onProgress forwards progress. onSuccess writes the cover result and media id into
 * VideoUploadTask's video info and calls completeStep. onError, onFailed and the no-network path
 * report failure instead.
 */
package com.baidu.ugc.post.chain;

import android.text.TextUtils;

import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.publish.BaseVideoPostTask;
import com.baidu.ugc.publish.PostMonitor;
import com.baidu.ugc.publish.PostTask;
import com.baidu.ugc.publish.model.ImageStruct;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportLogger;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.upload.task.CoverMediaItem;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.publish2.VideoUploadTask;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadCoverChain extends BaseVideoPostTask implements UploadManager.UploadListener {


    public UploadCoverChain(VideoPostManagerData postData, int postType, PostTask.ProgressListener
            progressListener) {
        super(postData, postType, progressListener);
    }

    /**
     * 封面生成
     */
    private void generateAndUploadCover() {
        // Without a network the step sends a v_no_net report through the SDK callback, if one is
        // registered, and ends with reportEvent type "3"; no upload is started.
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24,
                        postData.getPageInfo().tab,
                        postData.getPageInfo().tag,
                        postData.getPageInfo().source,
                        postData.getPageInfo().preTab,
                        postData.getPageInfo().preTag,
                        "v_no_net", "1516",
                        "upload cover but not not work", null, params);
            }
            reportEvent("3", null, null);
            return;
        }
        // Cover selection may extract a frame and write files, so it runs off the calling thread;
        // as a result, uploadCoverImages is called from a pool thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ImageStruct> imageStructList = new ArrayList<>();
                ErrorCallback error = new ErrorCallback();
                ImageStruct coverImageStruct;
                // There are three cases. With no stored cover path, a frame is extracted from the
                // video and saved. If the stored path exists on disk, it is used as is. If the
                // path is set but the file is missing, the cover is regenerated as in the first
                // case. error.message records which regeneration case applied.
                if (TextUtils.isEmpty(postData.getVideoCover())) {
                    error.message = "草稿存储封面为空, 重新生成封面： ";
                    coverImageStruct = new ImageStruct(MediaFiles.saveBitmapWithError(MediaFiles
                            .extractVideoFrame(postData.getVideoPath(), error), error));
                } else if (new File(postData.getVideoCover()).exists()) {
                    coverImageStruct = new ImageStruct(postData.getVideoCover());
                } else {
                    error.message = "草稿字段存在，但文件不存在，重新生成封面： ";
                    coverImageStruct = new ImageStruct(MediaFiles.saveBitmapWithError(MediaFiles
                                    .extractVideoFrame(postData.getVideoPath(), error),
                            error));
                }
                // When the chosen path does not point to an existing file, the save error is
                // logged with the recorded message; the struct is still added and uploaded below.
                if (!MediaFiles.fileExists(coverImageStruct.path)) {
                    ReportHelper.reportEvent("v_upload_save_cover_error", error.message, null);
                }
                imageStructList.add(coverImageStruct);
                uploadCoverImages(imageStructList);

            }
        });

    }

    private void uploadCoverImages(List<ImageStruct> imageStructList) {
        List<MediaItem> taskList = new ArrayList<>();
        for (int i = 0; i < imageStructList.size(); i++) {
            // Each cover item carries the page info, the cover origin and the upload type taken
            // from postData.
            CoverMediaItem task = new CoverMediaItem(postData.getPageInfo(), imageStructList.get(i).path);
            task.setCoverFrom(postData.getCoverFrom());
            task.setUploadType(postData.getUploadVideoType());
            taskList.add(task);
            // Registers each cover file with TaskCleaner under the "cover" tag.
            TaskCleaner.addFile(imageStructList.get(i).path, true, "cover", false, null);
        }
        System.currentTimeMillis();
        // The listener is set before startUpload so that this chain receives the callbacks for the
        // batch it starts.
        UploadManager.getInstance().setListener(this);
        UploadManager.getInstance().startUpload(postData.getPageInfo(), taskList, 1);
        ReportLogger.log("startUploadImage", " 开始上传封面了");
    }


    @Override
    public void onStart(MediaItem task) {

    }

    @Override
    public void onProgress(MediaItem task, int progress) {
        reportStepProgress(progress);
    }

    @Override
    public void onError(int errorNo, ErrorCallback errCallback) {
        ReportLogger.log("startUploadImage onError", " 上传封面 失败");
        // Code 100 is reported only when the callback carries a non-zero category. Code 104 is
        // reported under key m_vodToken whenever a callback object exists. Other codes skip the
        // SDK report. Every code ends with reportEvent type "3".
        if (errorNo == 100) {
            if (errCallback != null && errCallback.category != 0
                    && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24,
                        postData.getPageInfo().tab,
                        postData.getPageInfo().tag,
                        postData.getPageInfo().source,
                        postData.getPageInfo().preTab,
                        postData.getPageInfo().preTag,
                        errCallback.key, errCallback.code, errCallback.message,
                        errCallback.extra, params);
            }
        } else if (errorNo == 104) {
            if (errCallback != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24,
                        postData.getPageInfo().tab,
                        postData.getPageInfo().tag,
                        postData.getPageInfo().source,
                        postData.getPageInfo().preTab,
                        postData.getPageInfo().preTag,
                        "m_vodToken", errCallback.code, errCallback.message,
                        errCallback.extra, params);
            }
        }
        reportEvent("3", null, null);
    }


    @Override
    public void onFailed(MediaItem task) {
        // An item failure ends the step with the base class's default report.
        reportDefaultEvent();
    }

    @Override
    public void onSuccess(MediaItem task) {
        // Success depends on video info produced by VideoUploadTask. Without it the step ends with
        // the default report instead of completing.
        ReportLogger.log("startUploadImage onSuccess", " 上传封面 成功");
        //上传封面成功以后
        if (VideoUploadTask.getVideoInfo() == null) {
            reportDefaultEvent();
            return;
        }
        // The shared video info receives the cover upload result and the media id, and is stored
        // on postData before the chain advances.
        PublishRequest.UploadVideoInfo uploadVideoInfo = VideoUploadTask.getVideoInfo();
        uploadVideoInfo.coverImg = task.getUploadResult();
        uploadVideoInfo.mediaId = postData.getMediaId();
        postData.setVideoInfo(uploadVideoInfo);
        completeStep();
    }

    @Override
    public void finish() {
        // super.finish runs first. A null postData then produces a fatal category-24 error report
        // instead of an upload.
        super.finish();
        ReportLogger.log("UploadCoverChain", "before 发布封面图");
        PostMonitor.getInstance().logStep("start upload cover");
        if (postData == null) {
            ErrorCallback errCallback = new ErrorCallback();
            errCallback.category = 24;
            errCallback.fatal = true;
            errCallback.key = "m_uploader";
            errCallback.message = "开始上传封面，mVideoPostManagerData == null";
            reportEvent("3", errCallback, null);
        } else {
            // generateAndUploadCover and the callbacks read getPageInfo fields directly, so an
            // empty ReportParams is filled in first.
            if (postData.getPageInfo() == null) {
                postData.setPageInfo(new ReportParams());
            }
            generateAndUploadCover();
        }
    }


}
