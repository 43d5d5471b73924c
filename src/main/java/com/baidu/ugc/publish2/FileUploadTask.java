/*
 * Uploads one local file that needs no preparation step, sending it in chunks through a
 * ChunkUploader and retrying once with the second mode value when the first pass returns false.
 * run marks the upload stage, uploads the source path, then either waits on the inherited upload
 * latch and reports success, or releases resources and reports failure. cancel reaches a running
 * upload through the shared chunkUploader field and the cancelled flag.
 */
package com.baidu.ugc.publish2;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.Logger;
import com.baidubce.services.bos.model.ObjectMetadata;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FileUploadTask extends MediaItem {
    private ChunkUploader chunkUploader;

    public FileUploadTask(ReportParams reportParams, String path, boolean deleteAfter) {
        this(reportParams, path, deleteAfter, "");
    }


    /**
     * The path serves as both file path and upload key; the metadata gets a content type only when
     * one is given, so the three-argument constructor, which passes an empty string, leaves it
     * unset.
     */
    public FileUploadTask(ReportParams reportParams, String path, boolean deleteAfter, String contentType) {
        super(reportParams);
        this.setFilePath(path);
        this.setUploadKey(path);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        if (!TextUtils.isEmpty(contentType)) {
            objectMetadata.setContentType(contentType);
        }
        setMetadata(objectMetadata);
    }


    @Override
    public boolean prepareFile() {
        return true;
    }


    /**
     * Success is reported only after the inherited latch is released; an interrupt during the wait
     * restores the thread's interrupt flag and reports failure instead.
     */
    private void markSucceeded() {
        beginWait();
        try {
            uploadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            markFailed();
            return;
        }
        state = 4; // 成功
        notifyFinished(true);
    }

    private void markFailed() {
        releaseResources();
        state = 5; // 失败
        notifyFinished(false);
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelled = true;
        // The uploader exists only once uploadFile has run, so a cancel before that only sets the
        // flag and frees resources.
        if (chunkUploader != null) {
            chunkUploader.stop();
            chunkUploader.close();
            chunkUploader.release();
        }
        releaseResources();
    }


    @Override
    protected boolean uploadFile(File file) {
        boolean uploadResult = false;
        // Each call builds a new uploader into the shared field, and its progress callback
        // forwards to this item's updateProgress.
        chunkUploader = new ChunkUploader(this, uploadKey, "file", new ChunkUploader.ChunkProgressListener() {
            @Override
            public void onProgress(int progress) {
                FileUploadTask.this.updateProgress(progress);
            }
        }, false);
        if (chunkUploader != null) {
            uploadResult = chunkUploader.uploadChunks(file, bucketName, chunkSize, reportParams, 1, partSize);
        }
        if (!uploadResult) { // 降级
            if (chunkUploader != null) {
                uploadResult = chunkUploader.uploadChunks(file, bucketName, chunkSize, reportParams, 2, partSize);
            }
        }
        return uploadResult;
    }


    @Override
    public void run() {
        setStage(2); // 上传阶段
        if (reportParams == null) {
            // ChunkUploader receives reportParams, so a missing one is replaced with an empty
            // instance before the upload starts.
            reportParams = new ReportParams();
        }
        try {
            String path = getSourcePath();
            boolean succeeded = uploadByPath(path);
            if (succeeded) {
                markSucceeded();
            } else {
                Logger.error("upload failed");
                markFailed();
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            final List<Pair<String, String>> posts = new LinkedList<>();
            posts.add(new Pair<String, String>("type", getTypeName()));
            // Every exception path ends in markFailed, whether the item was cancelled or not.
            if (cancelled) {
                markFailed();
            } else {
                String message = e.getMessage();
                if (!TextUtils.isEmpty(message) && message.contains("Delay interrupted")) {
                    markFailed();
                } else {
                    markFailed();
                }
            }
            return;
        }
    }


}
