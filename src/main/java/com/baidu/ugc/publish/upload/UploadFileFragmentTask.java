/*
 * Uploads with session type "file". The constructor sets the compressed name to the file name, so
 * the original file is what gets sent. An empty content type leaves the metadata without one.
 */
package com.baidu.ugc.publish.upload;

import android.text.TextUtils;

import com.baidu.ugc.log.PageInfo;
import com.baidubce.services.bos.model.ObjectMetadata;

/**
 * Uploads one file as it is (no compression) with the common-file token; its location names the
 * stored object, whose last path segment is the media id.
 */
public class UploadFileFragmentTask extends SessionUploadTask {
    public static final String FILE_TYPE_VIDEO = "video";

    private final boolean mUseHK;
    private String mUploadFileType = FILE_TYPE_VIDEO;

    public UploadFileFragmentTask(PageInfo pageInfo, String fileName) {
        // Defaults to no HK flag and an empty content type.
        this(pageInfo, fileName, false, "");
    }

    public UploadFileFragmentTask(PageInfo pageInfo, String fileName, boolean useHK, String contentType) {
        super(pageInfo, fileName, "file");
        mUseHK = useHK;
        setCompressFileName(fileName);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        if (!TextUtils.isEmpty(contentType)) {
            objectMetadata.setContentType(contentType);
        }
        setObjectMetadata(objectMetadata);
    }

    @Override
    public boolean handleCompress() {
        // Only marks compression as skipped and answers true; whether the file exists is checked
        // later, in uploadFile.
        setJumpCompress(true);
        return true;
    }

    public String getUploadFileType() {
        return mUploadFileType;
    }

    public void setUploadFileType(String uploadFileType) {
        mUploadFileType = uploadFileType;
    }

    /**
     * Only stored here, for callers to read.
     */
    public boolean useHK() {
        return mUseHK;
    }
}
