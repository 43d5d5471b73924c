/*
 * Wraps a MediaExtractor over one file, recording format and index of the last video and last
 * audio track found, and keeps one current track selected at a time. startExtracor must run first;
 * it sizes a shared direct buffer, works out a fixed video frame interval, and selects the track
 * named by the prefix. readSampleData then fills the current track's BufferInfo, giving video
 * samples synthetic timestamps spaced by that interval and audio samples their source times;
 * callers move on with advance.
 */
package com.baidu.ugc.encoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class VideoExtractor {
    public static final String TAG = "VideoExtractor";
    public static final String MIMETYPE_VIDEO_PREFIX = "video/";
    public static final String MIMETYPE_AUDIO_PREFIX = "audio/";
    public static final boolean DEBUG = false;
    private String mInPath;
    /**
     * Set by startExtracor but not read within this class.
     */
    private boolean mIsVideo;
    private ByteBuffer mByteBuffer;
    private MediaExtractor mMediaExtractor;
    private int mBufferSize = 500 * 1024;
    private long mDuration;
    private TrackInfo mAudioTrack = new TrackInfo();
    private TrackInfo mVideoTrack = new TrackInfo();
    /**
     * Begins as an empty TrackInfo with index -1, so the first selectTrack has nothing to
     * unselect.
     */
    private TrackInfo mCurTrack = new TrackInfo();
    /**
     * Stored only for callers; stays -1 until setWriteTrackIndex is called.
     */
    private int mAudioWriteTrackIndex = -1;

    public void setWriteTrackIndex(int audioWriteTrackIndex) {
        mAudioWriteTrackIndex = audioWriteTrackIndex;
    }

    public int getWriteTrackIndex() {
        return mAudioWriteTrackIndex;
    }

    // 取消当前轨道，选中新轨道
    public void selectTrack(TrackInfo currentTrackInfo) {
        // Only one extractor track is selected at a time, so the old one is dropped before the new
        // one is chosen; passing null leaves none selected.
        if (mCurTrack != null) {
            if (mCurTrack.mTrackIndex >= 0) {
                mMediaExtractor.unselectTrack(mCurTrack.mTrackIndex);
            }
        }
        mCurTrack = currentTrackInfo;
        if (mCurTrack != null) {
            if (mCurTrack.mTrackIndex >= 0) {
                mMediaExtractor.selectTrack(mCurTrack.mTrackIndex);
                mCurTrack.mediaFormat = mMediaExtractor.getTrackFormat(mCurTrack.mTrackIndex);
                try {
                    // A track without KEY_DURATION throws here and keeps the earlier mDuration.
                    mDuration = mCurTrack.mediaFormat.getLong(MediaFormat.KEY_DURATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void startExtracor(String path, String audioMimetypePrefix) throws IOException {
        mInPath = path;
        mIsVideo = MIMETYPE_VIDEO_PREFIX.equals(audioMimetypePrefix);
        mMediaExtractor = new MediaExtractor();
        mMediaExtractor.setDataSource(mInPath);
        int count = mMediaExtractor.getTrackCount();
        // The loop does not stop at a match, so a later track of the same kind replaces an earlier
        // one.
        for (int i = 0; i < count; i++) {
            MediaFormat mediaFormat = mMediaExtractor.getTrackFormat(i);
            String mimetype = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mimetype.startsWith(MIMETYPE_VIDEO_PREFIX)) {
                mVideoTrack.mediaFormat = mediaFormat;
                mVideoTrack.mTrackIndex = i;
                if (mVideoTrack.mediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int maxsize = mVideoTrack.mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    if (maxsize > 0) {
                        mBufferSize = maxsize;
                    }
                }
            } else if (mimetype.startsWith(MIMETYPE_AUDIO_PREFIX)) {
                mAudioTrack.mediaFormat = mediaFormat;
                mAudioTrack.mTrackIndex = i;
            }
        }

        // Allocated after the scan so it uses the video track's max input size; a second call
        // keeps the first buffer.
        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocateDirect(mBufferSize);
        }
        if (mVideoTrack.mediaFormat != null) {
            try {
                int framRate = mVideoTrack.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                // Frame interval in microseconds, e.g. 25 fps gives 40,000; a missing key or a
                // zero rate throws and is caught, leaving 0.
                mVideoTrack.mVideoSampleTime = 1000000 / framRate;
            } catch (Exception e) {
                Log.e(TAG, "frameRate:" + e.getMessage());
                e.printStackTrace();
            }
            // 格式中没有帧率时，用两帧的时间差作为帧间隔
            if (mVideoTrack.mVideoSampleTime <= 0) {
                // Fallback takes the gap between two sample times, skipping a leading sync sample,
                // then seeks back to the start so reading begins at the first sync sample.
                selectTrack(getVideoTrackIndex());
                mMediaExtractor.readSampleData(mByteBuffer, 0);
                if (mMediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                    mMediaExtractor.advance();
                }
                mMediaExtractor.readSampleData(mByteBuffer, 0);
                long oneSampleTime = mMediaExtractor.getSampleTime();
                mMediaExtractor.advance();
                long twoSampleTime = mMediaExtractor.getSampleTime();
                mVideoTrack.mVideoSampleTime = Math.abs(twoSampleTime - oneSampleTime);
                mMediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
        }
        if (MIMETYPE_VIDEO_PREFIX.equals(audioMimetypePrefix)) {
            selectTrack(getVideoTrackIndex());
        } else if (MIMETYPE_AUDIO_PREFIX.equals(audioMimetypePrefix)) {
            selectTrack(getAudioTrackIndex());
        }
    }


    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    public MediaCodec.BufferInfo readSampleData() {
        return readSampleData(mByteBuffer, 0);
    }

    public MediaCodec.BufferInfo readSampleData(ByteBuffer buffer, int offset) {
        // Returns null at end of data; otherwise the result is the current track's shared
        // BufferInfo, overwritten by every call, and the extractor is not advanced.
        int sampleSize = mMediaExtractor.readSampleData(buffer, offset);
        if (sampleSize < 0) {
            return null;
        }
        mCurTrack.mAudioBufferInfo.size = sampleSize;
        // Identity check: only the stored video TrackInfo gets synthetic timestamps, added before
        // use so the first video sample is stamped one interval, e.g. 40,000.
        if (mCurTrack == mVideoTrack) {//这里需要判断是否是视频
            mCurTrack.mPts += mCurTrack.mVideoSampleTime;
        } else {
            mCurTrack.mPts = mMediaExtractor.getSampleTime();
        }

        mCurTrack.mAudioBufferInfo.presentationTimeUs = mCurTrack.mPts;
        mCurTrack.mAudioBufferInfo.offset = 0;
        mCurTrack.mAudioBufferInfo.flags = mMediaExtractor.getSampleFlags();
        return mCurTrack.mAudioBufferInfo;
    }

    public long getFramTime() {
        return mCurTrack.mVideoSampleTime;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return mCurTrack.mAudioBufferInfo;
    }

    public long getDts() {
        return mMediaExtractor.getSampleTime();
    }

    public boolean advance() {
        return mMediaExtractor.advance();
    }

    /**
     * startExtracor must have run, because the extractor is released without a null check.
     */
    public void release() {
        if (mByteBuffer != null) {
            mByteBuffer.clear();
            mByteBuffer = null;
        }
        mMediaExtractor.release();
    }

    public int getSampleTrackIndex() {
        return mMediaExtractor.getSampleTrackIndex();
    }

    public long getPts() {
        return mCurTrack.mPts;
    }

    public TrackInfo getVideoTrackIndex() {
        return mVideoTrack;
    }

    public TrackInfo getAudioTrackIndex() {
        return mAudioTrack;
    }

    public void seekTo(long seekTime, int mode) {
        mMediaExtractor.seekTo(seekTime, mode);
    }

    public TrackInfo getCurrentTrack() {
        return mCurTrack;
    }

    /**
     * Duration of the last selected track that had KEY_DURATION, or 0 before any.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Returns the track of the extractor's next sample, not mCurTrack's index; it is the same as
     * getSampleTrackIndex.
     */
    public int getCurrentTrackIndex() {
        return mMediaExtractor.getSampleTrackIndex();
    }

    public MediaFormat getCurMediaFormat() {
        return mCurTrack.mediaFormat;
    }

    /**
     * Per-track state: format and index from the scan, the running timestamp, and a BufferInfo
     * reused for both audio and video samples.
     */
    public static class TrackInfo {
        public MediaFormat mediaFormat = null;
        public int mTrackIndex = -1;//轨道信息,-1为未选定，0为第一条轨道，1为第二条轨道，
        public long mPts = 0;
        public MediaCodec.BufferInfo mAudioBufferInfo = new MediaCodec.BufferInfo();
        public long mVideoSampleTime = 0;

    }
}
