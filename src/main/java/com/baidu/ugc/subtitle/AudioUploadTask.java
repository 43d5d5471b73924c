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

    /**
     * Uploads subtitle audio through a ChunkUploader under the "subtitle" key.
     */
    private ChunkUploader uploader;
    private boolean forceUpload;

    /**
     * Force upload is on by default and no content type is set.
     */
    public AudioUploadTask(ReportParams reportParams, String path) {
        this(reportParams, path, true);
    }

    public AudioUploadTask(ReportParams reportParams, String path, boolean isForceUpload) {
        this(reportParams, path, isForceUpload, "");
    }

    public AudioUploadTask(ReportParams reportParams, String path, boolean isForceUpload, String contentType) {
        super(reportParams);
        this.forceUpload = isForceUpload;
        setFilePath(path);
        setName(path);

        ObjectMetadata meta = new ObjectMetadata();
        if (!TextUtils.isEmpty(contentType)) {
            meta.setContentType(contentType);
        }
        setObjectMetadata(meta);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Set after super.cancel so that run's exception path sees the cancellation and skips
        // retry handling.
        canceled = true;
        if (uploader != null) {
            uploader.stop();
            uploader.abortUpload();
            uploader.release();
        }
        cleanUp();
    }

    /**
     * 获取续传时的uploadid
     */
    public String getUploadId() {
        if (uploader != null) {
            return uploader.getUploadId();
        }
        return null;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    @Override
    public boolean stopUpload() {
        // Stops every upload held by the shared config, not just this one.
        UploadConfigHolder.getInstance().uploadConfig.stopAll();
        return true;
    }

    @Override
    protected boolean uploadFile(File file) {
        boolean success = false;
        uploader = new ChunkUploader(this, uploadClient, "subtitle", new ChunkUploader.ChunkProgressListener() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }
        }, false);
        if (uploader != null) {
            success = uploader.upload(file, bucketName, objectKey, reportParams, 1,
                    objectMetadata);
        }
        // One retry with mode 2 after mode 1 fails. Both attempts use the same bucket, key and
        // metadata.
        if (!success && uploader != null) {
            success = uploader.upload(file, bucketName, objectKey,  reportParams, 2, objectMetadata);
        }
        return success;
    }

    @Override
    public void run() {
        updateStatus(2);
        if (reportParams == null) {
            reportParams = new ReportParams();
        }

        boolean result;
        try {
            // A false result and an exception both end at status 5 with notifyComplete(false).
            result = upload(getFilePath());

            if (!result) {
                Logger.error("upload failed");
            } else {
                onUploaded();
                try {
                    // Blocks the upload thread until doneLatch is released after onUploaded, and
                    // only then reports status 4 success. An interrupt is logged and still counts
                    // as success.
                    doneLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = 4;
                notifyComplete(true);
                return;
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            List<Pair<String, String>> pairs = new LinkedList<>();
            pairs.add(new Pair<>("type", getType()));

            if (canceled) {
                cleanUp();
                status = 5;
                notifyComplete(false);
                return;
            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Delay interrupted")) {
                cleanUp();
                status = 5;
                notifyComplete(false);
                return;
            }
        }
        cleanUp();
        status = 5;
        notifyComplete(false);
    }
}
