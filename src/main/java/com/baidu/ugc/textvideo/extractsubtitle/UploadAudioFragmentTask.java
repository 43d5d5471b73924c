/*
 * Uploads one local audio file to object storage through a FileUploadSession labelled "subtitle",
 * forwarding its percent progress to the task's progress display. run drives the flow: it marks
 * the task running, uploads the file, then finishes with success status 4 or failure status 5 and
 * notifies listeners. The session is created inside innerUpload and shared with stop, which
 * cancels it, and with getLocation, which reads the uploaded object's location from it.
 */
package com.baidu.ugc.textvideo.extractsubtitle;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.publish.upload.FileUploadSession;
import com.baidu.ugc.publish.upload.ProcessCacheManager;
import com.baidu.ugc.publish.upload.UploadFileTask;
import com.baidu.ugc.utils.BdLog;
import com.baidubce.services.bos.model.ObjectMetadata;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class UploadAudioFragmentTask extends UploadFileTask {

    /**
     * Replaced on every innerUpload call; null until the first upload attempt, so stop and
     * getLocation check it.
     */
    private FileUploadSession mFileUploadSession;
    /**
     * Only stored and returned by useHK; the two-argument constructor passes true.
     */
    private boolean mUseHK;

    /**
     * * 普通上传一个文件
     *
     * @param pageInfo
     * @param fileName 待上传文件名
     */
    public UploadAudioFragmentTask(PageInfo pageInfo, String fileName) {
        this(pageInfo, fileName, true);
    }

    public UploadAudioFragmentTask(PageInfo pageInfo, String fileName, boolean useHK) {
        this(pageInfo, fileName, useHK, "");
    }

    /**
     * The same name is set as both file and compressed file, so the file is uploaded as given; an
     * empty or null contentType leaves the metadata without a content type.
     */
    public UploadAudioFragmentTask(PageInfo pageInfo, String fileName, boolean useHK, String contentType) {
        super(pageInfo);
        mUseHK = useHK;
        setFileName(fileName);
        setCompressFileName(fileName);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        if (!TextUtils.isEmpty(contentType)) {
            objectMetadata.setContentType(contentType);
        }
        setObjectMetadata(objectMetadata);
    }

    @Override
    public boolean handleCompress() {
        // No compression happens: this only re-initialises the shared upload cache bean and always
        // reports success.
        ProcessCacheManager.getInstance().uploadCacheBean.initBean();
        return true;
    }

    /**
     * 上传音频片段
     */
    @Override
    protected boolean innerUpload(File file) {
        mFileUploadSession = new FileUploadSession(this, mBosClient, "subtitle", new FileUploadSession.MultipartUploadProgressListener() {
            @Override
            public void notifyPercent(int percent) {
                                    playProgressByPercent(percent);
            }
        }, false);
        boolean success = false;
        if (mFileUploadSession != null) {
            // The first attempt passes 1; on failure the retry below passes 2 with the same file,
            // bucket, key and metadata.
            success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 1, mObjectMetadata);
        }

        if (!success && mFileUploadSession != null) {
            success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 2, mObjectMetadata);
        }

        return success;
    }

    /**
     * 执行：开始上传
     */
    @Override
    public void run() {
        // Status values used here: 2 while uploading, 4 after success, 5 after failure.
        setStatus(2);
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        try {
            if (uploadFile(getCompressFileName())) {
                uploadVideoSuccess();
                return;
            } else {
                BdLog.e("upload failed");
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            List<Pair<String, String>> fields = new LinkedList<>();
            fields.add(new Pair<>("type", getLogUploadVideoType()));
            // 用户主动取消的上传失败不记录日志
            if (isCanceledByUser) {
                uploadAudioFail();
                return;
            }

            // Both this branch and the user-cancel branch end in the same failure notification as
            // the fall-through below.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Delay interrupted")) {
                uploadAudioFail();
                return;
            }
        }

        // Reached when the upload returns false or throws an exception that neither branch above
        // handled.
        uploadAudioFail();
    }

    private void uploadVideoSuccess() {
        finishPlayProgress();
        try {
            // Success is reported only after the latch is released; an interruption is swallowed,
            // and success is still reported.
            latch.await();
        } catch (InterruptedException e) {
            // do nothing
        }
        mStatus = 4;
        notifySuccessOrFailed(true);
    }

    /**
     * stop progress and notify failure
     */
    private void uploadAudioFail() {
        stopPlayProgress();
        mStatus = 5;
        notifySuccessOrFailed(false);
    }

    @Override
    public void stop() {
        super.stop();
        // The flag is set before the session's listener is released and its pools are shut down.
        isCanceledByUser = true;
        if (mFileUploadSession != null) {
            mFileUploadSession.releaseUploadListener();
            mFileUploadSession.singlePoolShutDownNow();
            mFileUploadSession.multiplePoolShutDownNow();
        }
        stopPlayProgress();
    }

    public String getLocation() {
        // Returns null if no upload has been attempted yet.
        if (mFileUploadSession != null) {
            return mFileUploadSession.getLocation();
        } else {
            return null;
        }

    }

    public boolean useHK() {
        return mUseHK;
    }

}
