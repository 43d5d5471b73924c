// Stand-in for the cloud storage put answer (com.baidubce.services.bos.model.PutObjectResponse).
package com.baidubce.services.bos.model;

public class PutObjectResponse {
    private final String eTag;

    public PutObjectResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
