/*
 * Each innerUpload creates a new FileUploadSession, tries multipart, and falls back to a single
 * object. run then turns the boolean result into a status and one success or failure callback.
 * stop silences and stops the session that is current.
 */
package com.baidu.ugc.publish.upload;

import com.baidu.ugc.log.PageInfo;

import java.io.File;

/**
 * A task that uploads its file as it is through a {@link FileUploadSession}: in parts first, then
 * as one object when that fails.
 */
abstract class SessionUploadTask extends UploadFileTask {
    private FileUploadSession mFileUploadSession;
    private final String mSessionType;

    SessionUploadTask(PageInfo pageInfo, String fileName, String sessionType) {
        super(pageInfo);
        mSessionType = sessionType;
        setFileName(fileName);
    }

    @Override
    protected boolean innerUpload(File file) {
        // A new session per upload; its percent goes to playProgressByPercent, which ignores
        // values lower than those already shown.
        mFileUploadSession = new FileUploadSession(this, mBosClient, mSessionType, new FileUploadSession.MultipartUploadProgressListener() {
            @Override
            public void notifyPercent(int percent) {
                playProgressByPercent(percent);
            }
        }, false);
        boolean success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 1, mObjectMetadata);
        // No second attempt after a user cancel, so a stopped task does not start the
        // single-object upload.
        if (!success && !isCanceledByUser) {
            success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 2, mObjectMetadata);
        }
        return success;
    }

    @Override
    public void run() {
        setStatus(STATUS_UPLOAD);
        // A missing PageInfo is replaced with an empty one before uploading.
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        boolean success;
        try {
            // Uploads the compressed file's name; a RuntimeException counts as a failed upload.
            success = uploadFile(getCompressFileName());
        } catch (RuntimeException e) {
            success = false;
        }
        // A cancel that comes after a successful upload still ends in STATUS_FAILED and onFailed.
        if (success && !isCanceledByUser) {
            finishPlayProgress();
            mStatus = STATUS_SUCCESS;
            notifySuccessOrFailed(true);
        } else {
            stopPlayProgress();
            mStatus = STATUS_FAILED;
            notifySuccessOrFailed(false);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Drops the listener first so no further progress is reported, then sets the session's
        // stop flag.
        if (mFileUploadSession != null) {
            mFileUploadSession.releaseUploadListener();
            mFileUploadSession.singlePoolShutDownNow();
            mFileUploadSession.multiplePoolShutDownNow();
        }
    }

    public String getLocation() {
        // Null before the first upload or when the upload left no location.
        return mFileUploadSession != null ? mFileUploadSession.getLocation() : null;
    }
}
