// Stand-in for the cloud storage part listing of an unfinished multipart upload
// (com.baidubce.services.bos.model.ListPartsResponse).
package com.baidubce.services.bos.model;

import java.util.List;

public class ListPartsResponse {
    private final String uploadId;
    private final List<PartSummary> parts;

    public ListPartsResponse(String uploadId, List<PartSummary> parts) {
        this.uploadId = uploadId;
        this.parts = parts;
    }

    public String getUploadId() {
        return uploadId;
    }

    public List<PartSummary> getParts() {
        return parts;
    }
}
