/*
 * Tracks one video upload in progress: the source paths, the ticket, the finish and cancel flags,
 * the upload credentials and the part records already sent in a multipart upload. setSource()
 * starts a new upload by calling reset() first, and reset() also creates uploadInfo and
 * uploadedParts if they are null.
 */
package com.baidu.ugc.video.upload;

import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;
import com.baidubce.services.bos.model.PartETag;

import java.util.ArrayList;

public class UploadState {
    public String videoPath;
    public String coverSourcePath;
    public String ticket;
    public boolean finished;
    public boolean cancelled;
    //视频厂商的上传信息
    public VideoUploadInfo uploadInfo;
    //视频分片上传的part信息
    public ArrayList<PartETag> uploadedParts;
    //是否正在分片上传
    public boolean uploading;

    /**
     * Call only after reset() or setSource(), which create the list; until then uploadedParts is
     * null.
     */
    public void clearParts() {
        uploadedParts.clear();
        uploading = false;
    }

    public void reset() {
        videoPath = "";
        coverSourcePath = "";
        ticket = "";
        finished = false;
        cancelled = false;
        if (uploadInfo == null) {
            uploadInfo = new VideoUploadInfo();
        }
        // The bucket, endpoint and expiration of uploadInfo keep their previous values.
        uploadInfo.objectName = "";
        uploadInfo.accessKey = "";
        uploadInfo.secretKey = "";
        uploadInfo.token = "";
        uploadInfo.coverSts.clear();
        uploadInfo.uploadId = "";
        uploadInfo.partCount = "";
        uploadInfo.etag = "";
        uploadInfo.region = "";
        uploadInfo.contentType = "";
        uploadInfo.contentMd5 = "";
        uploadInfo.status = "";
        uploadInfo.errorMessage = "";
        if (uploadedParts == null) {
            uploadedParts = new ArrayList<>();
        }
        uploadedParts.clear();
        uploading = false;
    }

    public void setSource(String videoPath, String coverSourcePath) {
        reset();
        this.videoPath = videoPath;
        this.coverSourcePath = coverSourcePath;
    }
}
