/*
 * Uploads one audio file for subtitle extraction as a MediaItem, through a ChunkUploader
 * registered under the "subtitle" name. The path serves as both the file path and the upload key.
 * An optional content type goes into the object metadata. run makes the attempt: it sets stage 2
 * and uploads by path. On success it waits on the item's latch and then reports state 4. Every
 * other outcome releases resources and reports state 5. cancel stops, aborts and releases
 * whichever chunk uploader the last uploadFile call created.
 */
package com.baidu.ugc.subtitle;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.publish2.ChunkUploader;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.UploadConfigHolder;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.Logger;
import com.baidubce.services.bos.model.ObjectMetadata;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 字幕音频的上传task
 */
public class AudioUploadTask extends MediaItem {

    private ChunkUploader uploader;
    private boolean forceUpload;

    public AudioUploadTask(ReportParams reportParams, String path) {
        // Without a flag, the upload is forced.
        this(reportParams, path, true);
    }

    public AudioUploadTask(ReportParams reportParams, String path, boolean isForceUpload) {
        this(reportParams, path, isForceUpload, "");
    }

    public AudioUploadTask(ReportParams reportParams, String path, boolean isForceUpload, String contentType) {
        super(reportParams);
        this.forceUpload = isForceUpload;
        setFilePath(path);
        setUploadKey(path);

        ObjectMetadata meta = new ObjectMetadata();
        // An empty or null content type leaves the metadata's content type unset.
        if (!TextUtils.isEmpty(contentType)) {
            meta.setContentType(contentType);
        }
        setMetadata(meta);
    }

    @Override
    public void cancel() {
        super.cancel();
        // This is the flag that run's exception branch checks after a cancelled upload throws.
        cancelled = true;
        if (uploader != null) {
            uploader.stop();
            uploader.abortUpload();
            uploader.release();
        }
        releaseResources();
    }

    /**
     * 获取续传时的uploadid
     */
    public String getUploadId() {
        // Stays null until uploadFile has built an uploader, so no upload id exists before the
        // first attempt.
        if (uploader != null) {
            return uploader.getUploadId();
        }
        return null;
    }

    /** The audio fragment is uploaded as extracted; nothing to prepare. */
    public boolean prepareFile() {
        return true;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    public boolean stopUpload() {
        // Stops every upload held by the shared config, not only this task's.
        UploadConfigHolder.getInstance().uploadConfig.stopAll();
        return true;
    }

    @Override
    protected boolean uploadFile(File file) {
        boolean success = false;
        // Each call builds a fresh uploader and replaces the one that cancel and getUploadId see;
        // chunk progress is forwarded to updateProgress.
        uploader = new ChunkUploader(this, uploadClient, "subtitle", new ChunkUploader.ChunkProgressListener() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }
        }, false);
        if (uploader != null) {
            success = uploader.uploadFile(file, bucketName, objectName, reportParams, 1,
                    uploadMeta);
        }
        if (!success && uploader != null) {
            // A failed first attempt (argument 1) is retried exactly once with argument 2 and the
            // same bucket, object and metadata.
            success = uploader.uploadFile(file, bucketName, objectName,  reportParams, 2, uploadMeta);
        }
        return success;
    }

    @Override
    public void run() {
        // Stage 2 is set before any work, so the item reads as uploading even if the params
        // fallback or the upload fails.
        setStage(2);
        if (reportParams == null) {
            // Falls back to empty params so the uploader never receives null report params.
            reportParams = new ReportParams();
        }

        boolean result;
        try {
            // A false result and an exception both end at status 5 with notifyFinished(false).
            result = uploadByPath(getFilePath());

            if (!result) {
                Logger.error("upload failed");
            } else {
                beginWait();
                try {
                    // Blocks the upload thread until uploadLatch is released after onUploaded, and
                    // only then reports status 4 success. An interrupt is logged and still counts
                    // as success.
                    uploadLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                state = 4;
                notifyFinished(true);
                return;
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            List<Pair<String, String>> pairs = new LinkedList<>();
            pairs.add(new Pair<>("type", getTypeName()));

            if (cancelled) {
                releaseResources();
                state = 5;
                notifyFinished(false);
                return;
            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Delay interrupted")) {
                releaseResources();
                state = 5;
                notifyFinished(false);
                return;
            }
        }
        // Reached when the upload returns false or throws for any reason not handled above; the
        // result is the same state 5 failure.
        releaseResources();
        state = 5;
        notifyFinished(false);
    }
}
