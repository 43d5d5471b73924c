// Stand-in for the cloud storage multipart part's number and etag (com.baidubce.services.bos.model.PartETag).
package com.baidubce.services.bos.model;

public class PartETag {
    private int partNumber;
    private String eTag;

    public PartETag() {
    }

    public PartETag(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
