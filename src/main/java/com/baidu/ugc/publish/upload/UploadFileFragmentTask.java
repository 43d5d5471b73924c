package com.baidu.ugc.publish.upload;

import android.text.TextUtils;

import com.baidu.ugc.log.PageInfo;
import com.baidubce.services.bos.model.ObjectMetadata;

import java.io.File;

/**
 * Uploads one file as it is (no compression) with the common-file token; its location names the
 * stored object, whose last path segment is the media id.
 */
public class UploadFileFragmentTask extends UploadFileTask {
    public static final String FILE_TYPE_VIDEO = "video";

    private FileUploadSession mFileUploadSession;
    private final boolean mUseHK;
    private String mUploadFileType = FILE_TYPE_VIDEO;

    public UploadFileFragmentTask(PageInfo pageInfo, String fileName) {
        this(pageInfo, fileName, false, "");
    }

    public UploadFileFragmentTask(PageInfo pageInfo, String fileName, boolean useHK, String contentType) {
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
        setJumpCompress(true);
        return true;
    }

    @Override
    protected boolean innerUpload(File file) {
        mFileUploadSession = new FileUploadSession(this, mBosClient, "file", new FileUploadSession.MultipartUploadProgressListener() {
            @Override
            public void notifyPercent(int percent) {
                playProgressByPercent(percent);
            }
        }, false);
        boolean success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 1, mObjectMetadata);
        if (!success && !isCanceledByUser) {
            success = mFileUploadSession.upload(file, mBucketName, mBosKey, mPageInfo, 2, mObjectMetadata);
        }
        return success;
    }

    @Override
    public void run() {
        setStatus(STATUS_UPLOAD);
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        boolean success = false;
        try {
            success = uploadFile(getCompressFileName());
        } catch (RuntimeException e) {
            success = false;
        }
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
        if (mFileUploadSession != null) {
            mFileUploadSession.releaseUploadListener();
            mFileUploadSession.singlePoolShutDownNow();
            mFileUploadSession.multiplePoolShutDownNow();
        }
    }

    public String getLocation() {
        return mFileUploadSession != null ? mFileUploadSession.getLocation() : null;
    }

    public String getUploadFileType() {
        return mUploadFileType;
    }

    public void setUploadFileType(String uploadFileType) {
        mUploadFileType = uploadFileType;
    }

    public boolean useHK() {
        return mUseHK;
    }
}
