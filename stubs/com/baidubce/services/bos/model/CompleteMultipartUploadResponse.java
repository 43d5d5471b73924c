// Stand-in for the cloud storage multipart completion answer
// (com.baidubce.services.bos.model.CompleteMultipartUploadResponse).
package com.baidubce.services.bos.model;

public class CompleteMultipartUploadResponse {
    private final String bucketName;
    private final String key;
    private final String eTag;
    private final String location;

    public CompleteMultipartUploadResponse(String bucketName, String key, String eTag, String location) {
        this.bucketName = bucketName;
        this.key = key;
        this.eTag = eTag;
        this.location = location;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public String getETag() {
        return eTag;
    }

    public String getLocation() {
        return location;
    }
}
