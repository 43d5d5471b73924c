/*
 * Base class of the items in an upload batch. Subclasses prepare the file and implement uploadFile
 * and run, while this class holds the target bucket and key, the clients, the token info and the
 * state code the batch reads. performUpload calls run on the current thread and counts success
 * only when the state ends at 4. beginUpload, beginWait and releaseResources open uploadLatch so
 * that whatever waits on it in run can go on. notifyFinished sends the outcome to the listener and
 * then always calls onItemFinished. Only state, cancelled and completed are volatile.
 */
package com.baidu.ugc.publish2;

import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.vod.VodClient;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * One file of an upload batch run by UploadManager: prepareFile readies it, performUpload runs the
 * item's run() on the upload thread and tells whether it ended in success. States: 0 new, 2
 * uploading, 3 cancelled/waiting, 4 succeeded, 5 failed.
 */
public abstract class MediaItem implements Runnable {

    /** What UploadManager hears from an item (reposted to the main thread). */
    public interface ItemListener {
        void onProgress(MediaItem mediaItem, int progress);

        void onItemSuccess(MediaItem mediaItem);

        void onItemFailure(MediaItem mediaItem);

        void onItemFinished(MediaItem mediaItem);
    }

    /** Told when an item starts preparing its file. */
    public interface PrepareListener {
        void onPrepare(MediaItem mediaItem);
    }

    protected ReportParams reportParams;
    protected PrepareListener listener;
    private ItemListener itemListener;

    /**
     * isStarted treats every code from 2 upward as started, which includes cancelled, succeeded
     * and failed.
     */
    protected volatile int state;
    /**
     * Set by cancel from any thread; performUpload checks it only once, before run, so stopping a
     * run already under way is left to run itself.
     */
    protected volatile boolean cancelled;
    protected boolean compressStarted;
    private volatile boolean completed;

    private String sourcePath;
    private String filePath;
    protected String uploadKey;
    protected ObjectMetadata uploadMeta;
    protected VideoUploadInfo uploadInfo;
    protected VodClient vodClient;
    protected BosClient uploadClient;
    protected String bucketName;
    protected String objectName;
    protected String bosUrl;
    private String mediaId;
    /** Size of one uploaded part. */
    protected long chunkSize = 1024 * 1024;
    /** Files up to this size go up in one piece. */
    protected long partSize = 1024 * 1024;
    protected int sourceFrom;
    private int timeout;
    private int uploadType;
    /** Released when the file has been uploaded; run() waits on it before reporting success. */
    protected final CountDownLatch uploadLatch = new CountDownLatch(1);

    public MediaItem(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /** Readies the file to upload (copy, transcode ...); false aborts the batch. */
    public abstract boolean prepareFile();

    /** Uploads the prepared file with uploadClient to bucketName/objectName. */
    protected abstract boolean uploadFile(File file);

    /** Runs the item on the calling thread; true when it ended in success. */
    public boolean performUpload() {
        // A cancelled item never runs and counts as failed.
        if (cancelled) {
            return false;
        }
        run();
        // Any state other than 4, including 3 after a cancel during run, counts as failure.
        return state == 4;
    }

    /** Uploads the file at path; false for a missing file or client. */
    protected boolean uploadByPath(String path) {
        if (path == null || uploadClient == null) {
            return false;
        }
        File file = new File(path);
        // isFile rejects a folder as well as a path that does not exist.
        if (!file.isFile()) {
            return false;
        }
        return uploadFile(file);
    }

    /** Uploads the prepared file now; throws when the upload fails so run() reports it. */
    protected void beginUpload() {
        if (!uploadByPath(getFilePath())) {
            // On failure the latch is not opened here, and the exception names the bucket and key.
            throw new IllegalStateException("upload failed: " + bucketName + "/" + objectName);
        }
        uploadLatch.countDown();
    }

    /** The upload is done and only waits for its finish: releases run()'s wait. */
    protected void beginWait() {
        // The state is set to 3 before the latch opens, so the waiter already sees the waiting
        // state.
        state = 3;
        uploadLatch.countDown();
    }

    protected void notifyFinished(boolean success) {
        // The listener is read once into a local, so a clear on another thread cannot null it
        // between the check and the calls.
        ItemListener l = itemListener;
        if (l == null) {
            return;
        }
        if (success) {
            // Success always reports 100 first, so the progress shown ends full even when the last
            // upload report was lower.
            l.onProgress(this, 100);
            l.onItemSuccess(this);
        } else {
            l.onItemFailure(this);
        }
        // Runs after both success and failure, always as the last call.
        l.onItemFinished(this);
    }

    protected void updateProgress(int progress) {
        ItemListener l = itemListener;
        if (l != null) {
            l.onProgress(this, progress);
        }
    }

    /** Frees whoever waits on this item's upload. */
    protected void releaseResources() {
        uploadLatch.countDown();
    }

    public void cancel() {
        cancelled = true;
        // 3 also marks waiting, so a cancelled item and a waiting item look the same through
        // getState.
        state = 3;
    }

    /** Drops the listeners once the batch has failed. */
    public void clear() {
        // After this, notifyFinished and updateProgress do nothing.
        itemListener = null;
        listener = null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPrepareListener(PrepareListener listener) {
        this.listener = listener;
    }

    public String getSourcePath() {
        // Falls back to the file to upload when no separate source was set.
        return sourcePath != null ? sourcePath : filePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.uploadMeta = metadata;
    }

    public void setUploadInfo(VideoUploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public void setVodClient(VodClient vodClient) {
        this.vodClient = vodClient;
    }

    public void setBosClient(BosClient bosClient) {
        this.uploadClient = bosClient;
    }

    public BosClient getBosClient() {
        return uploadClient;
    }

    /**
     * setKey and setBosKey both set objectName, just as setBucket and setBucketName both set
     * bucketName.
     */
    public void setKey(String key) {
        this.objectName = key;
    }

    public void setBosKey(String key) {
        this.objectName = key;
    }

    public String getBosKey() {
        return objectName;
    }

    public void setBucket(String bucket) {
        this.bucketName = bucket;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBosUrl(String bosUrl) {
        this.bosUrl = bosUrl;
    }

    /** Where the uploaded file can be found: the url given with the token, else bucket/key. */
    public String getUploadResult() {
        // An empty url counts as none; with bucket "b" and key "v/1.mp4" the result is
        // "b/v/1.mp4".
        if (bosUrl != null && bosUrl.length() > 0) {
            return bosUrl;
        }
        return bucketName + "/" + objectName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /** The upload type as reported: 1 from the album, 2 shot. */
    public String getUploadType() {
        // Any other value, including the default 0, is reported as "unknown".
        if (uploadType == 1) {
            return "upload";
        }
        if (uploadType == 2) {
            return "shoot";
        }
        return "unknown";
    }

    public String getTypeName() {
        return getUploadType();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isStarted() {
        return state >= 2;
    }

    public int getState() {
        return state;
    }

    protected void setStage(int stage) {
        this.state = stage;
    }

    public TaskInfo getTaskInfo() {
        return new TaskInfo(this);
    }

    /** What a report says about the item. */
    public static class TaskInfo {
        private final String summary;

        TaskInfo(MediaItem item) {
            String path = item.getFilePath();
            // File.length is 0 for a missing file, so a missing path shows size 0 instead of
            // failing.
            long size = path != null ? new File(path).length() : 0;
            // Built once in the constructor, so the summary describes the item as it was when
            // getTaskInfo was called.
            summary = "path:" + path + " , size:" + size + " , bucket:" + item.bucketName + " , key:" + item.objectName
                    + " , state:" + item.state;
        }

        public String getSummary() {
            return summary;
        }
    }
}
