// Stand-in for the cloud storage part upload request (com.baidubce.services.bos.model.UploadPartRequest).
package com.baidubce.services.bos.model;

import java.io.InputStream;

public class UploadPartRequest {
    private String bucketName;
    private String key;
    private String uploadId;
    private int partNumber;
    private long partSize = -1;
    private InputStream inputStream;
    private BosProgressCallback<UploadPartRequest> progressCallback;

    public UploadPartRequest() {
    }

    public UploadPartRequest(String bucketName, String key, String uploadId, int partNumber, long partSize,
                             InputStream inputStream) {
        this.bucketName = bucketName;
        this.key = key;
        this.uploadId = uploadId;
        this.partNumber = partNumber;
        this.partSize = partSize;
        this.inputStream = inputStream;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public UploadPartRequest withBucketName(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public UploadPartRequest withKey(String key) {
        this.key = key;
        return this;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public UploadPartRequest withUploadId(String uploadId) {
        this.uploadId = uploadId;
        return this;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public UploadPartRequest withPartNumber(int partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    /** The bytes to take from the stream; -1 takes the stream to its end. */
    public long getPartSize() {
        return partSize;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public UploadPartRequest withPartSize(long partSize) {
        this.partSize = partSize;
        return this;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public UploadPartRequest withInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public BosProgressCallback<UploadPartRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(BosProgressCallback<UploadPartRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
