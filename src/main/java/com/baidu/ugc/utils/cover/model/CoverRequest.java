/*
 * Holds the parameters of a cover load. Values are collected through a chain of builder setters
 * and copied once into the request at build time. The Builder subclass first calls the base build,
 * then copies its extra fields onto the request.
 */
package com.baidu.ugc.utils.cover.model;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.nio.Buffer;
import java.util.List;

public class CoverRequest {

    /**
     * Width and height default to the editor's default size, and ratio defaults to 0.
     */
    public int width;
    public int height;
    public float ratio;
    public boolean cropped;
    public boolean muted;
    
    /**
     * List and buffer references are assigned directly from the builder, so the request shares
     * those objects with the builder.
     */
    public List<LocalAlbumInfo> albums;
    public MultiMediaData mediaData;
    public Buffer buffer;
    public long timestamp;
    public String label;
    /** Cover type asked for ("default"...), and whether the content is a video. */
    public String type;
    public boolean hasVideo;
    /** Editor state when the request was made. */
    public boolean sourceFlag;
    public boolean playing;
    public float coverOffset;

    /**
     * type, hasVideo, sourceFlag, playing and coverOffset are not set here. A request from
     * CoverRequestBuilder.build keeps null, false and 0 for them.
     */
    public CoverRequest(CoverRequestBuilder builder) {
        width = builder.width;
        height = builder.height;
        ratio = builder.ratio;
        // read from the builder but not kept in the request
        String extraInfo = builder.extraInfo;
        mediaData = builder.mediaData;
        albums = builder.albums;
        cropped = builder.cropped;
        boolean reversed = builder.reversed;
        label = builder.label;
        muted = builder.muted;
        buffer = builder.buffer;
        timestamp = builder.timestamp;
        List<MultiMediaData> mediaList = builder.mediaList;
    }

    /**
     * Each setter returns the same builder for chaining. Each build call creates a new request, so
     * one builder can produce several requests.
     */
    public static class CoverRequestBuilder {

        private int width = EditConfig.defaultWidth;
        private int height = EditConfig.defaultHeight;
        private float ratio = 0.0f;
        private boolean cropped = false;
        private MultiMediaData mediaData;
        private boolean muted = false;
        private List<LocalAlbumInfo> albums;
        private Buffer buffer;
        private long timestamp;
        private String label;
        private String extraInfo;
        private List<MultiMediaData> mediaList;
        private boolean reversed = false;

        /**
         * Overridden by Builder, which fills the extra fields after this constructor runs.
         */
        public CoverRequest build() {
            CoverRequest request = new CoverRequest(this);
            return request;
        }

        public CoverRequestBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CoverRequestBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CoverRequestBuilder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public CoverRequestBuilder setCropped(boolean cropped) {
            this.cropped = cropped;
            return this;
        }

        public CoverRequestBuilder setMediaData(MultiMediaData mediaData) {
            this.mediaData = mediaData;
            return this;
        }

        public CoverRequestBuilder setAlbums(List<LocalAlbumInfo> albums) {
            this.albums = albums;
            return this;
        }

        public CoverRequestBuilder setBuffer(Buffer buffer) {
            this.buffer = buffer;
            return this;
        }

        public CoverRequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public CoverRequestBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public CoverRequestBuilder setMediaList(List<MultiMediaData> mediaList) {
            this.mediaList = mediaList;
            return this;
        }

        public CoverRequestBuilder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }
    }

    /** The builder of the publish step: the same settings plus type and content kind. */
    public static class Builder extends CoverRequestBuilder {

        /**
         * Copied onto the request only by Builder.build.
         */
        private String type;
        private boolean hasVideo;
        private boolean sourceFlag;
        private boolean playing;
        private float coverOffset;

        /**
         * Alias for setCropped that returns Builder. Inherited setters such as setWidth return
         * CoverRequestBuilder, so call Builder setters first in a chain or keep a Builder
         * reference.
         */
        public Builder setNeedCrop(boolean needCrop) {
            setCropped(needCrop);
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /** The cover's source ("default", "smart", "manual", "form_time"), which is its type. */
        public Builder setSource(String source) {
            // Sets both type and label. A later setType changes only type:
            // setSource("smart").setType("manual") gives type manual and label smart.
            this.type = source;
            setLabel(source);
            return this;
        }

        public Builder setSourceFlag(boolean sourceFlag) {
            this.sourceFlag = sourceFlag;
            return this;
        }

        public Builder setPlaying(boolean playing) {
            this.playing = playing;
            return this;
        }

        public Builder setCoverOffset(float coverOffset) {
            this.coverOffset = coverOffset;
            return this;
        }

        /**
         * Alias for setAlbums that keeps the Builder type in the chain.
         */
        public Builder setAlbumList(List<LocalAlbumInfo> albums) {
            setAlbums(albums);
            return this;
        }

        /** Time of the frame in the media, in milliseconds. */
        public Builder setTimeMs(long timeMs) {
            setTimestamp(timeMs);
            return this;
        }

        @Override
        public CoverRequest build() {
            // The base build runs first, so the fields set below overwrite the defaults left by
            // the constructor.
            CoverRequest request = super.build();
            request.type = type;
            request.hasVideo = hasVideo;
            request.sourceFlag = sourceFlag;
            request.playing = playing;
            request.coverOffset = coverOffset;
            return request;
        }
    }
}
