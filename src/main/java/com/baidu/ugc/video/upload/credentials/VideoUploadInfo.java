/*
 * Holds the credentials, object name and multipart upload fields for a video, plus a separate set
 * of credentials for its cover. Its describe methods produce text fragments that begin with ", "
 * so they can be appended to other text.
 */
package com.baidu.ugc.video.upload.credentials;

/**
 * 视频厂商上传信息
 */
public class VideoUploadInfo {
    public String accessKey;
    public String secretKey;
    public String token;// 临时秘钥
    public String bucket;
    public String objectName;//视频对象key
    public String endpoint;
    public String expiration;

    // 封面上传信息
    public StsCredentials coverSts = new StsCredentials();

    public String uploadId;
    public String partCount;
    public String etag;
    public String region;
    public String contentType;
    public String contentMd5;
    public String status;
    public String errorMessage;

    /**
     * E.g. objectName v1 and cover stsId s1 give ", video-ob-name=v1, ob-name=s1".
     */
    public String describeObject() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(", video-ob-name=");
        stringBuilder.append(objectName);
        if (coverSts != null) {
            stringBuilder.append(", ob-name=");
            stringBuilder.append(coverSts.stsId);
        }
        return stringBuilder.toString();
    }

    /**
     * Does nothing if either side is null. It copies the key, secret, token and bucket and
     * replaces this cover's parts with the other's entries, which refer to the same BosObject
     * instances; endpoint, expiration and stsId are not copied.
     */
    public void copyCoverSts(StsCredentials coverSts) {
        if (this.coverSts != null && coverSts != null) {
            this.coverSts.accessKey = coverSts.accessKey;
            this.coverSts.secretKey = coverSts.secretKey;
            this.coverSts.token = coverSts.token;
            this.coverSts.bucket = coverSts.bucket;
            this.coverSts.parts.clear();
            this.coverSts.parts.putAll(coverSts.parts);
        }
    }

    public String describeAll() {
        StringBuilder target = new StringBuilder();

        String keyPre = "video-";
        target.append(", ");
        target.append(keyPre);
        target.append("ak=");
        target.append(accessKey);

        target.append(", ");
        target.append(keyPre);
        target.append("sk=");
        target.append(secretKey);

        target.append(", ");
        target.append(keyPre);
        target.append("token=");
        target.append(token);

        // StsCredentials.describe() renders the cover part, so the object keys of its parts come
        // at the end.
        String targetKey = "cover-sts";
        if (coverSts != null) {
            target.append(", ");
            target.append(targetKey);
            target.append("=");
            target.append(coverSts.describe());
        }

        return target.toString();
    }

}
