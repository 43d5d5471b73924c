/*
 * A task is run through run, via startSync, on the caller's thread. mProgress only rises and is
 * reported through the callback, and the latch is released at 100, on stop, or when progress is
 * stopped. stop may come from another thread, which is why status and the cancel flag are
 * volatile.
 */
package com.baidu.ugc.publish.upload;

import android.text.TextUtils;

import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.publish.bean.sts.VideoCoverSTSUploadInfo;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.vod.VodClient;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * One file of an upload batch of {@link UploadManager}: the manager compresses it
 * ({@link #handleCompress()}), gives it its storage client, bucket and key, then runs it with
 * {@link #startSync()}. Status: 0 new, 1 compressing, 2 uploading, 4 done, 5 failed, 6 stopped.
 * Progress and the result go to the {@link TaskCallback}.
 */
public abstract class UploadFileTask implements Runnable {
    public static final int STATUS_NEW = 0;
    public static final int STATUS_COMPRESS = 1;
    public static final int STATUS_UPLOAD = 2;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_STOPPED = 6;

    public interface TaskCallback {
        void onSuccess(UploadFileTask task);

        void onStart(UploadFileTask task);

        void onProgress(UploadFileTask task, int progress);

        void onFailed(UploadFileTask task);
    }

    protected PageInfo mPageInfo;
    protected TaskCallback mCallback;
    protected BosClient mBosClient;
    protected VodClient mVodClient;
    protected VideoCoverSTSUploadInfo mStsUploadInfo;
    protected String mBucketName;
    protected String mBosKey;
    protected String mUrl;
    protected ObjectMetadata mObjectMetadata;
    /**
     * Written by run on the upload thread and by stop from elsewhere.
     */
    protected volatile int mStatus = STATUS_NEW;
    /**
     * Set only by stop; once true, startSync refuses to run.
     */
    protected volatile boolean isCanceledByUser;
    /** Counted down when the progress reaches 100, so success is told after the last progress. */
    protected CountDownLatch latch = new CountDownLatch(1);
    protected int mUploadVideoType;
    private String mFileName;
    private String mCompressFileName;
    private boolean mJumpCompress;
    /**
     * Highest percent reported so far; it never goes down.
     */
    private int mProgress;

    public UploadFileTask(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    /** Makes the file to upload (getCompressFileName); false stops the batch. */
    public boolean handleCompress() {
        // By default nothing is compressed: the file itself is uploaded. It answers false for an
        // empty name or a path that is not a file.
        mJumpCompress = true;
        mCompressFileName = mFileName;
        return !TextUtils.isEmpty(mFileName) && new File(mFileName).isFile();
    }

    /** Uploads the file with mBosClient to mBucketName/mBosKey. */
    protected abstract boolean innerUpload(File file);

    /** Uploads the named file: false for a missing file, else what innerUpload answers. */
    protected boolean uploadFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (!file.isFile() || mBosClient == null) {
            return false;
        }
        // onStart is sent only after the name, file and client checks pass, so a missing file
        // fails without any onStart.
        if (mCallback != null) {
            mCallback.onStart(this);
        }
        return innerUpload(file);
    }

    /** Runs the task on the calling thread; true when it ended in success. */
    public boolean startSync() {
        // A task stopped before it starts answers false without running and without any callback.
        if (isCanceledByUser) {
            return false;
        }
        run();
        // Read from the status that run just set; any status other than STATUS_SUCCESS counts as
        // false.
        return mStatus == STATUS_SUCCESS;
    }

    public void stop() {
        isCanceledByUser = true;
        // A finished result is kept; otherwise the status becomes STATUS_STOPPED, which run may
        // still replace with STATUS_FAILED when it ends.
        if (mStatus != STATUS_SUCCESS && mStatus != STATUS_FAILED) {
            mStatus = STATUS_STOPPED;
        }
        // Releases anyone waiting on the latch even though 100 was never reached; further
        // countDown calls on a released latch do nothing.
        latch.countDown();
    }

    /** Reports upload progress (0..100); 100 releases the wait for success. */
    protected void playProgressByPercent(int percent) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0. A drop such as 40 after 60 is
        // ignored, while the same value again is reported again.
        int p = Math.max(0, Math.min(100, percent));
        if (p < mProgress) {
            return;
        }
        mProgress = p;
        if (mCallback != null) {
            mCallback.onProgress(this, p);
        }
        if (p >= 100) {
            latch.countDown();
        }
    }

    protected void finishPlayProgress() {
        playProgressByPercent(100);
    }

    protected void stopPlayProgress() {
        // Releases the latch without reporting progress, so waiters go on after a failure.
        latch.countDown();
    }

    public void cancelProgressAnim() {
        stopPlayProgress();
    }

    protected void notifySuccessOrFailed(boolean success) {
        // Without a callback the result is only visible through getStatus.
        if (mCallback == null) {
            return;
        }
        if (success) {
            mCallback.onSuccess(this);
        } else {
            mCallback.onFailed(this);
        }
    }

    /** The video type name for logs: "normal", or the upload type when one is set. */
    protected String getLogUploadVideoType() {
        // For example, type 0 gives "normal" and type 2 gives "2".
        return mUploadVideoType == 0 ? "normal" : String.valueOf(mUploadVideoType);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setCallback(TaskCallback callback) {
        mCallback = callback;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setCompressFileName(String compressFileName) {
        mCompressFileName = compressFileName;
    }

    public String getCompressFileName() {
        return mCompressFileName;
    }

    public boolean isJumpCompress() {
        return mJumpCompress;
    }

    public void setJumpCompress(boolean jumpCompress) {
        mJumpCompress = jumpCompress;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        mObjectMetadata = objectMetadata;
    }

    public void setBosClient(BosClient bosClient) {
        mBosClient = bosClient;
    }

    public void setVodClient(VodClient vodClient) {
        mVodClient = vodClient;
    }

    public void setSTSUploadInfo(VideoCoverSTSUploadInfo info) {
        // UploadVideoTask takes its bucket, key and media id from this answer when its own fields
        // are empty.
        mStsUploadInfo = info;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBosKey(String bosKey) {
        mBosKey = bosKey;
    }

    public String getBosKey() {
        return mBosKey;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUploadVideoType(int type) {
        mUploadVideoType = type;
    }

    public int getUploadVideoType() {
        return mUploadVideoType;
    }
}
