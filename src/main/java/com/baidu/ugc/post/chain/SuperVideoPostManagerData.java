/*
 * Serializable holder of the values the upload flow reads: report page info, the local video path,
 * and the upload type. The upload type stays -1 until it is set. LocalFileScanner reads all three
 * through these getters.
 */
package com.baidu.ugc.post.chain;

import com.baidu.ugc.report.ReportParams;

import java.io.Serializable;

/**
 * 上传视频逻辑里面用到的参数
 */
public class SuperVideoPostManagerData implements Serializable {
    protected ReportParams mPageInfo;
    protected String mVideoPath;
    /**
     * 上传类型，默认 -1
     */
    protected int mUploadVideoType = -1;

    public ReportParams getPageInfo() {
        return mPageInfo;
    }

    public int getUploadVideoType() {
        return mUploadVideoType;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setPageInfo(ReportParams pageInfo) {
        mPageInfo = pageInfo;
    }

    public void setUploadVideoType(int uploadVideoType) {
        this.mUploadVideoType = uploadVideoType;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }
}
