/*
 * Holds everything one upload attempt needs: the file path, the upload type, the UploadResult to
 * fill in, page info for logging, the video pattern, and the HEVC and high-frame-rate flags. It is
 * built only through the nested Builder. The constructor takes the path, type and result. The
 * optional fields stay at null, 0 or false unless their setters are called before build.
 */
package com.baidu.ugc.post.prestep;

import com.baidu.ugc.log.PageInfo;

/**
 * The path, type, result, page info and pattern are final once built; the two flags are plain
 * fields with getters only.
 */
class PreUploadVideoData {
    private final String mUploadVideoPath;
    private final int mUploadType;
    private final UploadResult mUploadResult;
    private final PageInfo mPageInfo;
    private final int mVideoPattern;
    private boolean mCurrentEncodeHevcVideo; // whether the video is encoded as hevc
    private boolean isHfps;
    private PreUploadVideoData(Builder builder) {
        mUploadVideoPath = builder.mUploadVideoPath;
        mUploadType = builder.mUploadType;
        mUploadResult = builder.mUploadResult;
        mPageInfo = builder.mPageInfo;
        mVideoPattern = builder.mVideoPattern;
        mCurrentEncodeHevcVideo = builder.mCurrentEncodeHevcVideo;
        isHfps = builder.isHFR;
    }

    public String getUploadVideoPath() {
        return mUploadVideoPath;
    }

    public int getUploadType() {
        return mUploadType;
    }

    public UploadResult getUploadResult() {
        return mUploadResult;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public int getVideoPattern() {
        return mVideoPattern;
    }
    public boolean isCurrentEncodeHevcVideo() {
        return mCurrentEncodeHevcVideo;
    }
    public boolean isHfps() {
        return isHfps;
    }

    static class Builder {
        private String mUploadVideoPath;
        private int mUploadType;
        private UploadResult mUploadResult;
        private PageInfo mPageInfo;
        private int mVideoPattern;
        private boolean mCurrentEncodeHevcVideo;
        private boolean isHFR;
        /**
         * Path, upload type and result are fixed here. Each setter returns the same builder so
         * calls can be chained, and build copies the current values into a new instance.
         */
        public Builder(String uploadVideoPath, int uploadType, UploadResult uploadResult) {
            mUploadVideoPath = uploadVideoPath;
            mUploadType = uploadType;
            mUploadResult = uploadResult;
        }

        public Builder setPageInfo(PageInfo pageInfo) {
            mPageInfo = pageInfo;
            return this;
        }

        public Builder setVideoPattern(int videoPattern) {
            mVideoPattern = videoPattern;
            return this;
        }

        public Builder setCurrentEncodeHevcVideo(boolean isCurrentEncodeHevcVideo) {
            mCurrentEncodeHevcVideo = isCurrentEncodeHevcVideo;
            return this;
        }
        public Builder setIsHFR(boolean isHFR) {
            this.isHFR = isHFR;
            return this;
        }

        /**
         * Each call creates a separate instance from the builder's values at that moment.
         */
        public PreUploadVideoData build() {
            return new PreUploadVideoData(this);
        }

    }
}
