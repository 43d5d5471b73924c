/*
 * Uploads a sampled video frame image as a chain step, following the same sequence as the cover
 * step. finish makes sure page info exists. uploadSampleFrame checks the network, then checks the
 * frame file on a ThreadPool thread and calls uploadSampleFrameImages. That method queues a
 * FileUploadTask on the shared UploadManager with this object as listener. The overridden
 * reportEvent changes how failures end: it hands this step's progress to the next task and calls
 * completeStep. As a result, the no-network, missing-frame, upload-error and null-data paths all
 * let the post continue. onFailed uses reportDefaultEvent instead, and a successful upload records
 * the frame URL in the shared video info.
 */
package com.baidu.ugc.post.chain;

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
import com.baidu.ugc.publish2.FileUploadTask;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.publish2.VideoUploadTask;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class UploadSampleFrameChain extends BaseVideoPostTask implements UploadManager.UploadListener {


    public UploadSampleFrameChain(VideoPostManagerData postData, int postType, PostTask.ProgressListener
            progressListener) {
        super(postData, postType, progressListener);
    }

    /**
     * 上传抽样帧
     */
    private void uploadSampleFrame() {
        // The SDK callback still receives a v_no_net report, but the reportEvent call below
        // completes the step rather than stopping the post.
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24,
                        postData.getPageInfo().tab,
                        postData.getPageInfo().tag,
                        postData.getPageInfo().source,
                        postData.getPageInfo().preTab,
                        postData.getPageInfo().preTag,
                        "v_no_net", "1516",
                        "upload sample frame but not net work", null, params);
            }
            reportEvent("3", null, null);
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ImageStruct> imageStructList = new ArrayList<>();
                // With no frame file there is nothing to upload, so the step ends through
                // reportEvent, which here completes it.
                if (MediaFiles.fileExists(postData.getSampleFramePath())) {
                    imageStructList.add(new ImageStruct(postData.getSampleFramePath()));
                    uploadSampleFrameImages(imageStructList);
                } else {
                    reportEvent("3", null, null);
                }
            }
        });

    }

    private void uploadSampleFrameImages(List<ImageStruct> imageStructList) {
        List<MediaItem> taskList = new ArrayList<>();
        for (int i = 0; i < imageStructList.size(); i++) {
            // Upload type comes from postData, and each frame file is registered with TaskCleaner
            // under the "sampleframe" tag.
            MediaItem task = new FileUploadTask(postData.getPageInfo(), imageStructList.get(i).path, false);
            task.setUploadType(postData.getUploadVideoType());
            taskList.add(task);
            TaskCleaner.addFile(imageStructList.get(i).path, true, "sampleframe", false, null);
        }
        // The listener is set before startUpload so that this step receives the callbacks for its
        // batch.
        UploadManager.getInstance().setListener(this);
        UploadManager.getInstance().startUpload(postData.getPageInfo(), taskList, 1);
        ReportLogger.log("startUploadImage", " 开始上传抽样帧了");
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
        ReportLogger.log("startUploadImage onError", " 上传抽样帧 失败");
        // Error codes are handled as in the cover step: 100 is reported only with a non-zero
        // category, and 104 is reported under m_vodToken. Every path then calls reportEvent, which
        // here continues the chain.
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
        reportDefaultEvent();
    }

    @Override
    public void onSuccess(MediaItem task) {
        ReportLogger.log("startUploadImage onSuccess", " 上传抽样帧 成功");
        //上传抽样帧成功以后
        if (VideoUploadTask.getVideoInfo() == null) {
            // Without VideoUploadTask's video info, this callback returns without calling
            // completeStep, so it does not advance the chain.
            return;
        }
        PublishRequest.UploadVideoInfo uploadVideoInfo = VideoUploadTask.getVideoInfo();
        if (uploadVideoInfo != null) {
            // The uploaded frame's result is stored as visSampleUrl on the shared video info.
            uploadVideoInfo.visSampleUrl = task.getUploadResult();
        }
        completeStep();
    }

    @Override
    public void finish() {
        super.finish();
        ReportLogger.log("UploadSampleFrameChain", "before 发布抽帧图");
        PostMonitor.getInstance().logStep("start upload sample frame");
        if (postData == null) {
            ErrorCallback errCallback = new ErrorCallback();
            errCallback.category = 24;
            errCallback.fatal = true;
            errCallback.key = "m_uploader";
            errCallback.message = "开始上传抽样帧，mVideoPostManagerData == null";
            // Even this fatal case goes through the overridden reportEvent, which ignores
            // errCallback and completes the step.
            reportEvent("3", errCallback, null);
        } else {
            if (postData.getPageInfo() == null) {
                postData.setPageInfo(new ReportParams());
            }
            uploadSampleFrame();
        }
    }

    /**
     * All three arguments are ignored. Example: if this step has accumulated progress 30 and a
     * next task exists, the next task gets addProgress(30), this step's progress drops to 0, and
     * then completeStep runs. With no next task, progress stays at 30 and the step just completes.
     */
    @Override
    protected void reportEvent(String errorType, ErrorCallback errCallback, ReportParams params) {
        // 抽样帧上传失败不中断发布：把本步进度交给下一步后继续
        PostTask nextTask = this.nextTask;
        // The field is read once into a local, so the null check and the addProgress call use the
        // same reference.
        if (nextTask != null) {
            nextTask.addProgress(progress);
            progress = 0;
        }
        completeStep();
    }

    /**
     * Nothing is done per item; the step ends through onSuccess or the error paths.
     */
    @Override
    public void onItemFinished(MediaItem mediaItem) {
    }
}
