/*
 * Keeps the encoder settings and callbacks, builds a TextureMovieEncoder for each recording, and
 * feeds it one frame at a time. startRecord only creates the encoder and copies the current
 * settings into it, so setters called afterwards do not reach that encoder. The real start happens
 * inside onRecord, called once per rendered frame: when the encoder's status check passes, it
 * creates the output folder and starts encoding with the configured size, bitrate, fps and the
 * surface texture's timestamp. After that, every mVideoSkipSize-th frame is handed to the record
 * frame listener, and stopRecord ends the encoding and returns the path.
 */
package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.record.listener.IOnRecordFrameListener;
import com.baidu.ugc.record.listener.OnAudioVolumeCallback;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.utils.BdLog;

import java.io.File;

/**
 * 录制视频
 *
 */
public class VideoRecorder implements IVideoRecorder, OnSpeedCallback {

    private static final String TAG = "VideoRecorder";

    private int sMovieEncodeWidthConf = RecordConstants.VIDEO_CONSTANT_WIDTH;
    private int sMovieEncodeHeightConf = RecordConstants.VIDEO_CONSTANT_HEIGHT;
    /**
     * Target length of the shorter side, used by setRecordSize. Zero until setResoltion is called
     * or setRecordSize fills in a default.
     */
    private int mResltion;
    private int mBitRate = RecordConstants.DEFAULT_BIT_RATE_GTE_API18;
    /**
     * Divisor for mFrameId in onRecord. setSpeed sets it to 2 near 3x speed and to 1 otherwise.
     */
    private int mVideoSkipSize = 1;
    private float mSpeed = 1.0f;
    private float mRotation = 0.0f;
    private String mRecordPath;

    //选择麦克风类型
    private int mAudioSource = -100;
    // 开启伴奏模式
    private boolean mKSongMode = false;

    /**
     * Counts every onRecord call, including frames before encoding starts.
     */
    private int mFrameId;
    private TextureMovieEncoder mMovieEncoder;
    private TextureMovieEncoder.OnStartRecordingFrameAvailableListener mOnStartRecordingFrameAvailableListener;
    private TextureMovieEncoder.OnEncoderStatusUpdateListener mOnEncoderStatusUpdateListener;
    private TextureMovieEncoder.OnEncoderProgress mOnEncoderProgressLinstener;
    private SurfaceTexture mSurfaceTexture;

    private IOnRecordFrameListener mRecordFrameListener;

    /**
     * This value and mFps are only read when EncoderConfig is built in onRecord.
     */
    private int mTimeoutUsec = 10000;
    private int mFps = 30;

    private OnAudioVolumeCallback mVolumeCallback;
    private boolean mNeedVolume;

    // 是否使用hevc编码
    private boolean mRecordHevcVideo;

    /**
     * 不设草稿箱配置的时候，直接配置resoltion，否则会跟草稿箱的尺寸冲突
     *
     * @param resoltion resoltion
     */
    public void setResoltion(int resoltion) {
        mResltion = resoltion;
    }

    @Override
    public void setRecordSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, and the earlier size is kept.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (mResltion <= 0) {
            mResltion = RecordConstants.VIDEO_CONSTANT_WIDTH;
        }
        sMovieEncodeWidthConf = videoWidth;
        sMovieEncodeHeightConf = videoHeight;

        int width = sMovieEncodeWidthConf;
        int height = sMovieEncodeHeightConf;
        // Scales the longer side to match mResltion on the shorter side, then rounds it down to a
        // multiple of 16. Example: 720x1280 with mResltion 544 gives 544 * 1280 / 720 = 967, and
        // 967 - 967 % 16 = 960, so the result is 544x960. A square input keeps its own size, and
        // mResltion is not applied.
        if (sMovieEncodeHeightConf > sMovieEncodeWidthConf) {
            int encodeWidth = mResltion;
            width = encodeWidth;
            height = encodeWidth * sMovieEncodeHeightConf / sMovieEncodeWidthConf - encodeWidth * sMovieEncodeHeightConf / sMovieEncodeWidthConf % 16;
        } else if (sMovieEncodeHeightConf < sMovieEncodeWidthConf) {
            int encodeHeight = mResltion;
            height = encodeHeight;
            width = encodeHeight * sMovieEncodeWidthConf / sMovieEncodeHeightConf - encodeHeight * sMovieEncodeWidthConf / sMovieEncodeHeightConf % 16;
        }

        sMovieEncodeWidthConf = width;
        sMovieEncodeHeightConf = height;

    }

    @Override
    public void setDraftSize(int videoWidth, int videoHeight) {
        // 设置草稿箱尺寸，只接受 544x960、960x544 及默认录制尺寸
        if ((videoWidth == 544 || videoWidth == 960)
                && (videoHeight == 544 || videoHeight == 960)
                || (videoWidth == RecordConstants.VIDEO_CONSTANT_WIDTH || videoWidth == RecordConstants.VIDEO_CONSTANT_HEIGHT)
                && (videoHeight == RecordConstants.VIDEO_CONSTANT_HEIGHT || videoHeight == RecordConstants.VIDEO_CONSTANT_WIDTH)) {
            sMovieEncodeWidthConf = videoWidth;
            sMovieEncodeHeightConf = videoHeight;
        }
    }

    @Override
    public void setOnStartRecordingFrameAvailableListener(
            TextureMovieEncoder.OnStartRecordingFrameAvailableListener listener) {
        mOnStartRecordingFrameAvailableListener = listener;
    }

    @Override
    public void setOnEncoderStatusUpdateListener(TextureMovieEncoder.OnEncoderStatusUpdateListener listener) {
        mOnEncoderStatusUpdateListener = listener;
    }

    @Override
    public void setOnEncoderProgressListener(TextureMovieEncoder.OnEncoderProgress listener) {
        mOnEncoderProgressLinstener = listener;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setRecordFrameListener(IOnRecordFrameListener listener) {
        mRecordFrameListener = listener;
    }

    @Override
    public void startRecord(String videoPath) {
        mRecordPath = videoPath;
        try {
            // Each call makes a fresh encoder. An exception is only logged, which can leave a
            // partly configured encoder in place.
            mMovieEncoder = new TextureMovieEncoder();
            mMovieEncoder.setSpeed(mSpeed);
            mMovieEncoder.setAudioSource(mAudioSource);
            // The encoder's own rotation is left untouched at 0.
            if (mRotation != 0) {
                mMovieEncoder.setRotation(mRotation);
            }
            mMovieEncoder.setOnStartRecordingFrameAvailableListener(mOnStartRecordingFrameAvailableListener);
            mMovieEncoder.setOnEncoderStatusUpdateListener(mOnEncoderStatusUpdateListener);
            mMovieEncoder.setOnEncoderProgress(mOnEncoderProgressLinstener);
            mMovieEncoder.setOnAudioVolumeCallback(mVolumeCallback);
            mMovieEncoder.setNeedVolume(mNeedVolume);
            mMovieEncoder.setKSongMode(mKSongMode);
            mMovieEncoder.setRecordConfigRecordHevcVideo(mRecordHevcVideo);
        } catch (Throwable e) {
            BdLog.d(TAG, e.toString());
        }
    }

    @Override
    public String stopRecord() {
        if (null != mMovieEncoder) {
            // The encoder reference is kept after stopping, so hasStop keeps asking it. The
            // returned path is null if startRecord was never called.
            mMovieEncoder.stopRecording();
            mMovieEncoder.setOnStartRecordingFrameAvailableListener(null);
        }
        return mRecordPath;
    }

    @Override
    public void setRotation(float degrees) {
        mRotation = degrees;
    }

    @Override
    public float getRotation() {
        return mRotation;
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public boolean hasStop() {
        // Reports stopped when no encoder has been created.
        return null == mMovieEncoder || mMovieEncoder.hasStop();
    }

    @Override
    public void onRecord() {
        mFrameId++;
        try {
            // The folder is created and EncoderConfig built only on frames where this status check
            // passes. mSurfaceTexture must already be set by then, because its timestamp becomes
            // the start time.
            if (null != mMovieEncoder && mMovieEncoder.checkRecordingStatus(2)) {
                File videoFile = new File(mRecordPath);
                if (!videoFile.getParentFile().exists()) {
                    videoFile.getParentFile().mkdirs();
                }
                // 旋转90/270度时交换保存的宽高
                int encodeWidth = sMovieEncodeWidthConf;
                int encodeHeight = sMovieEncodeHeightConf;
                if (mRotation == 90.0f || mRotation == 270.0f) {
                    // This swaps local copies only, so the stored fields keep their values and
                    // every start at 90 or 270 gets the same swapped size.
                    encodeWidth = sMovieEncodeHeightConf;
                    encodeHeight = sMovieEncodeWidthConf;
                }

                mMovieEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                        videoFile, encodeWidth, encodeHeight, mBitRate, mFps, null,
                        mSurfaceTexture.getTimestamp(), mTimeoutUsec));
            }
            // Example: at 3x speed the skip size is 2, so only even frame ids reach the listener;
            // at any other speed every frame does.
            if (null != mMovieEncoder
                    && mFrameId % mVideoSkipSize == 0
                    && mRecordFrameListener != null) {
                mRecordFrameListener.onRecord(mMovieEncoder, mSurfaceTexture);
            }
        } catch (Throwable e) {
            BdLog.d(TAG, e.toString());
        }
    }

    @Override
    public int getVideoWidth() {
        // Returns the configured size without the 90 or 270 degree swap that onRecord applies.
        return sMovieEncodeWidthConf;
    }

    @Override
    public int getVideoHeight() {
        return sMovieEncodeHeightConf;
    }

    @Override
    public String getVideoPath() {
        return mRecordPath;
    }

    @Override
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        //用近似比较避免3、2两个参数的精度问题
        if (Math.abs(mSpeed - 3.0f) < 0.01f) {
            mVideoSkipSize = 2;
        } else if (Math.abs(mSpeed - 2.0f) < 0.01f) {
            mVideoSkipSize = 1;
        } else {
            mVideoSkipSize = 1;
        }
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    /**
     * 编码使用h264还是hevc
     * @param isUseHevcVideo
     */
    public void setRecordConfigRecordHevcVideo(boolean isUseHevcVideo){
        mRecordHevcVideo = isUseHevcVideo;
    }

    public void setFPS(int fps){
        mFps = fps;
    }

    public void setTimeoutUsec(int timeoutUsec) {
        mTimeoutUsec = timeoutUsec;
    }

    public boolean isRecording() {
        // Returns false until startRecord has created an encoder.
        if (mMovieEncoder != null) {
            return mMovieEncoder.checkRecordingStatus(1);
        }
        return false;
    }

    public void setAudioSource(int source){
        mAudioSource = source;
    }
    public void setOnAudioVolumeCallback(OnAudioVolumeCallback callback){
        mVolumeCallback = callback;
    }

    public void setNeedVolume(boolean needVolume){mNeedVolume = needVolume;}
    public void setKsongMode(boolean mode){
        mKSongMode = mode;
    }
}
