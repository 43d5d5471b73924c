/*
 * Every field except the filled-in upload target is only stored here, for callers to read.
 */
package com.baidu.ugc.publish.upload;

import android.text.TextUtils;

import com.baidu.ugc.log.PageInfo;

import java.io.File;

/**
 * Uploads the published video into the upload that the token answer created (its bucket and key);
 * the task's url is then the answer's media id.
 */
public class UploadVideoTask extends SessionUploadTask {
    private int mVideoPattern;
    private boolean mCurrentEncodeHevcVideo;
    private boolean mIsHfps;
    private int mIsPublishConcurrentUpload;
    private int mPublishConcurrentSize;
    private String mVodMode;
    private String mTranscodJson;

    public UploadVideoTask(PageInfo pageInfo, String fileName) {
        super(pageInfo, fileName, "video");
    }

    @Override
    protected boolean innerUpload(File file) {
        // Only empty fields are taken from the answer, so a bucket, key or url set earlier wins
        // over it.
        if (mStsUploadInfo != null) {
            if (TextUtils.isEmpty(mBucketName)) {
                mBucketName = mStsUploadInfo.uploadBucket;
            }
            if (TextUtils.isEmpty(mBosKey)) {
                mBosKey = mStsUploadInfo.uploadKey;
            }
            if (TextUtils.isEmpty(mUrl)) {
                // The url is filled before the upload runs, so it holds the media id even if the
                // upload then fails.
                mUrl = mStsUploadInfo.uploadMediaId;
            }
        }
        // Without a bucket and key there is no session and no single-object retry; the task simply
        // ends as failed.
        if (TextUtils.isEmpty(mBucketName) || TextUtils.isEmpty(mBosKey)) {
            return false;
        }
        return super.innerUpload(file);
    }

    public void setVideoPattern(int videoPattern) {
        mVideoPattern = videoPattern;
    }

    public int getVideoPattern() {
        return mVideoPattern;
    }

    public void setCurrentEncodeHevcVideo(boolean hevc) {
        mCurrentEncodeHevcVideo = hevc;
    }

    public boolean isCurrentEncodeHevcVideo() {
        return mCurrentEncodeHevcVideo;
    }

    public void setIsHfps(boolean hfps) {
        mIsHfps = hfps;
    }

    public void setIsPublishConcurrentUpload(int concurrent) {
        mIsPublishConcurrentUpload = concurrent;
    }

    public void setPublishConcurrentSize(int size) {
        mPublishConcurrentSize = size;
    }

    public void setVodMode(String vodMode) {
        mVodMode = vodMode;
    }

    public String getVodMode() {
        return mVodMode;
    }

    public void setTranscodJson(String transcodJson) {
        mTranscodJson = transcodJson;
    }

    public String getTranscodJson() {
        return mTranscodJson;
    }
}
