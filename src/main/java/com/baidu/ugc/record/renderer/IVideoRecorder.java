package com.baidu.ugc.record.renderer;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.record.listener.IOnRecordFrameListener;

/**
 * 视频录制接口
 *
 */
public interface IVideoRecorder {

    /**
     * 设置录制的尺寸
     *
     * @param videoWidth  videoWidth
     * @param videoHeight videoHeight
     */
    void setRecordSize(int videoWidth, int videoHeight);

    /**
     * 设置草稿箱的尺寸
     *
     * @param videoWidth  videoWidth
     * @param videoHeight videoHeight
     */
    void setDraftSize(int videoWidth, int videoHeight);

    /**
     * 开始录制
     *
     * @param videoPath videoPath
     */
    void startRecord(String videoPath);

    /**
     * 设置录屏状态更新的回调
     *
     * @param listener listener
     */
    void setOnEncoderStatusUpdateListener(final TextureMovieEncoder.OnEncoderStatusUpdateListener listener);

    /**
     * 设置录屏进度更新回调
     *
     * @param listener listener
     */
    void setOnEncoderProgressListener(final TextureMovieEncoder.OnEncoderProgress listener);

    /**
     * 设置开始录屏的回调
     *
     * @param listener listener
     */
    void setOnStartRecordingFrameAvailableListener(final TextureMovieEncoder.OnStartRecordingFrameAvailableListener listener);

    /**
     * 设置 surfaceTexture
     *
     * @param surfaceTexture surfaceTexture
     */
    void setSurfaceTexture(final SurfaceTexture surfaceTexture);

    /**
     * 设置 surfaceHolder
     *
     * @param surfaceHolder surfaceHolder
     */
    void setSurfaceHolder(final SurfaceHolder surfaceHolder);

    /**
     * 设置录屏回调监听
     *
     * @param listener listener
     */
    void setRecordFrameListener(IOnRecordFrameListener listener);

    /**
     * 结束视频录制
     *
     * @return 生成的视频地址
     */
    String stopRecord();

    /**
     * True when no encoder was ever started or the encoder reports it has stopped, so it reads
     * true both before the first recording and after stopping.
     */
    boolean hasStop();

    /**
     * Called once per rendered frame; starts the encoder when it is ready and passes frames on to
     * the frame listener.
     */
    void onRecord();

    String getVideoPath();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Rotation in degrees; 90 and 270 swap the saved width and height when recording starts.
     */
    void setRotation(float degrees);

    float getRotation();

    float getSpeed();
}
