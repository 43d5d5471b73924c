/*
 * Uploads the original audio file named in postData's KSong data as a step that does not block the
 * chain. Every outcome calls completeStep: no network, a missing file, an upload error or failure,
 * a null postData, and success. The one exception is a success callback for an item that is not an
 * AudioUploadTask. finish fills in page info and calls uploadOriginalAudio. That method checks the
 * network and, on a ThreadPool thread, reads the audio path and passes it to uploadAudioFile.
 * uploadAudioFile queues one AudioUploadTask on the shared UploadManager with this object as
 * listener. onSuccess writes the returned URL back into the KSong data.
 */
package com.baidu.ugc.post.chain;

import com.baidu.ugc.subtitle.AudioUploadTask;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.publish.BaseVideoPostTask;
import com.baidu.ugc.publish.PostMonitor;
import com.baidu.ugc.publish.PostTask;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class UploadOriginalAudioChain extends BaseVideoPostTask implements UploadManager.UploadListener {

    public UploadOriginalAudioChain(VideoPostManagerData postData, int postType, PostTask.ProgressListener
            progressListener) {
        super(postData, postType, progressListener);
    }


    private void uploadOriginalAudio() {
        // Unlike the cover and sample-frame steps, having no network is not reported as an error
        // here; the step just completes.
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            completeStep();
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no KSong data the path becomes an empty string, which is then left to the
                // existence check in uploadAudioFile.
                String originalAudioPath = postData.getKSongData() != null ? postData.getKSongData()
                        .mOriginalAudioPath : "";
                uploadAudioFile(originalAudioPath);
            }
        });

    }

    private void uploadAudioFile(String path) {
        if (!FileUtils3.fileExists(path)) {
            // A missing file goes through onError with code -1 and a null callback, which only
            // logs and completes the step.
            onError(-1, null);
            return;
        }
        List<MediaItem> fileUploadTaskList = new ArrayList<>();

        // A single upload item with mime type audio/mp4a-latm; its upload type is fixed at 1
        // instead of being read from postData.
        MediaItem task = new AudioUploadTask(postData.getPageInfo(), path, false, "audio/mp4a-latm");
        task.setUploadType(1);
        fileUploadTaskList.add(task);

        // The listener is set before startUpload so that the callbacks for this single-item batch
        // reach this step.
        UploadManager.getInstance().setListener(this);
        UploadManager.getInstance().startUpload(postData.getPageInfo(), fileUploadTaskList, 1);
    }

    @Override
    public void onStart(MediaItem task) {
        Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onStart");
    }

    @Override
    public void onProgress(MediaItem task, int progress) {
        Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onProgress" + progress);
        reportStepProgress(progress);
    }

    @Override
    public void onError(int errorNo, ErrorCallback errCallback) {
        Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onError: errorcode=" + errorNo);
        completeStep();
    }

    @Override
    public void onFailed(MediaItem task) {
        Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onFailed");
        completeStep();
    }

    @Override
    public void onSuccess(MediaItem task) {
        // Only AudioUploadTask results are used; any other item returns early without calling
        // completeStep.
        if (!(task instanceof AudioUploadTask)) {
            Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onSuccess: task is not UploadAudioFragmentTask");
            return;
        }

        String newUrl = (( AudioUploadTask )task).getUploadResult();
        Logger.debugWithTag(UploadOriginalAudioChain.class.getSimpleName(), "Audio-onSuccess: url=" + newUrl);
        //上传音频成功以后
        if (postData.getKSongData() != null) {
            // The URL is stored only when KSong data exists, and the step completes either way.
            postData.getKSongData().mOriginalAudioUrl = newUrl;
        }
        completeStep();
    }

    @Override
    public void finish() {
        super.finish();
        PostMonitor.getInstance().logStep("start upload OriginalAudio");
        // With no postData the step completes without uploading; the error callback built here is
        // not passed anywhere.
        if (postData == null) {
            ErrorCallback errCallback = new ErrorCallback();
            errCallback.category = 24;
            errCallback.fatal = true;
            errCallback.key = "m_uploader";
            errCallback.message = "开始上传视频原声，mVideoPostManagerData == null";

            completeStep();
        } else {
            // Page info is filled in because uploadAudioFile passes it to the upload item and to
            // UploadManager.
            if (postData.getPageInfo() == null) {
                postData.setPageInfo(new ReportParams());
            }
            uploadOriginalAudio();
        }
    }
}
