// Stand-in for the video service's media answer (com.baidubce.services.vod.model.GetMediaResourceResponse):
// the media's state and what processMedia recorded for it.
package com.baidubce.services.vod.model;

public class GetMediaResourceResponse {
    private final String mediaId;
    private final String status;
    private final String title;
    private final String description;
    private final String sourceBucket;
    private final String sourceKey;

    public GetMediaResourceResponse(String mediaId, String status, String title, String description,
                                    String sourceBucket, String sourceKey) {
        this.mediaId = mediaId;
        this.status = status;
        this.title = title;
        this.description = description;
        this.sourceBucket = sourceBucket;
        this.sourceKey = sourceKey;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }
}
