// Stand-in for the cloud storage multipart start request
// (com.baidubce.services.bos.model.InitiateMultipartUploadRequest).
package com.baidubce.services.bos.model;

public class InitiateMultipartUploadRequest {
    private final String bucketName;
    private final String key;
    private ObjectMetadata objectMetadata;

    public InitiateMultipartUploadRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public InitiateMultipartUploadRequest withObjectMetadata(ObjectMetadata objectMetadata) {
        setObjectMetadata(objectMetadata);
        return this;
    }
}
