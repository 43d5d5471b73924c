// Stand-in for the cloud storage part upload answer (com.baidubce.services.bos.model.UploadPartResponse).
package com.baidubce.services.bos.model;

public class UploadPartResponse {
    private final int partNumber;
    private final String eTag;

    public UploadPartResponse(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getETag() {
        return eTag;
    }

    public PartETag getPartETag() {
        return new PartETag(partNumber, eTag);
    }
}
