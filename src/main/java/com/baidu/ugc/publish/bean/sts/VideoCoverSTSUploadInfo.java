/*
 * Groups the video's credentials with a nested cover STSInfo and the fields of the upload made in
 * advance. Only obNameToString combines them.
 */
package com.baidu.ugc.publish.bean.sts;

/**
 * Token answer for a video with its covers: the video's credentials, hosts and VOD mode, the
 * covers' {@link STSInfo}, the pre-created upload (media id, upload id, bucket, key) and the mask
 * objects.
 */
public class VideoCoverSTSUploadInfo {
    public String videoAK;
    public String videoSk;
    public String videoToken;
    public String videoHost;
    public String videoCdnHost;
    public String videoVodMode;
    public String obNameInfo;
    /**
     * Starts as an empty STSInfo, but setCoverStsInfo may store null, which obNameToString allows
     * for.
     */
    public STSInfo coverStsInfo = new STSInfo();
    public String uploadMediaId;
    public String uploadId;
    public String uploadBucket;
    public String uploadKey;
    public String horVideoMaskBucket;
    public String horVideoMaskObject;
    public String verVideoMaskBucket;
    public String verVideoMaskObject;

    public void setCoverStsInfo(STSInfo coverStsInfo) {
        this.coverStsInfo = coverStsInfo;
    }

    /** The object names of the video and the covers, for the report. */
    public String obNameToString() {
        // With obNameInfo "v1" and no cover info this gives "video:v1;cover:null"; a null
        // obNameInfo shows as "null" too.
        return "video:" + obNameInfo + ";cover:" + (coverStsInfo == null ? null : coverStsInfo.obNameInfo);
    }
}
