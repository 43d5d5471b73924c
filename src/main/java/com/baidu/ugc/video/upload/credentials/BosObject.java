/*
 * Holds the url, object key and bucket of one uploaded object.
 */
package com.baidu.ugc.video.upload.credentials;

/**
 * bos上传完整信息
 */
public class BosObject {
    public String url;
    public String objectKey;
    public String bucket;
}
