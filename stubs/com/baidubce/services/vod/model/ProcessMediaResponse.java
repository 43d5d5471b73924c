// Stand-in for the video service's processing answer (com.baidubce.services.vod.model.ProcessMediaResponse).
package com.baidubce.services.vod.model;

public class ProcessMediaResponse {
    private final String mediaId;

    public ProcessMediaResponse(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
