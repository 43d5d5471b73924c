// Stand-in for the video service's media id answer (com.baidubce.services.vod.model.GenerateMediaIdResponse):
// the new media id and the bucket and key its source file is to be uploaded to.
package com.baidubce.services.vod.model;

public class GenerateMediaIdResponse {
    private String mediaId;
    private String sourceBucket;
    private String sourceKey;
    private String host;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public void setSourceBucket(String sourceBucket) {
        this.sourceBucket = sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
