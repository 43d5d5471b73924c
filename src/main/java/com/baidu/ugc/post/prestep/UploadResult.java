/*
 * Plain mutable holder that PreUploadVideoStep.onSuccess fills with the finished upload's data.
 */
package com.baidu.ugc.post.prestep;

public class UploadResult {
    
    public String mTranscodJson;
    public String mUploadedVideoPath;
    public String mUploadedUrl;
    public String mUploadedBoskey;
    public String mVodMode;

    public UploadResult() {

    }
}
