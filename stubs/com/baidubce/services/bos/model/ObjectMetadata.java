// Stand-in for the cloud storage object's metadata (com.baidubce.services.bos.model.ObjectMetadata).
package com.baidubce.services.bos.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {
    private String contentType;
    private long contentLength = -1;
    private String eTag;
    private Map<String, String> userMetadata = new HashMap<>();

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }
}
