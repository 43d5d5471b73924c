/*
 * Re-encodes one cut of a video file, from cutPoint for cutDuration microseconds, and passes the
 * encoded samples to a shared VideoClipper muxer on track 2. run opens the source, takes the first
 * track whose MIME starts with "video/", finds a frame rate from the format or from two sample
 * times, seeks to the sync frame at or before the cut point, then builds the codecs and runs the
 * transcode loop. Decoded frames are rendered to an OutputSurfaceWithoutFilter and drawn into the
 * encoder's InputSurface, so raw pixels never pass through Java buffers. Failures go to the
 * muxer's onError, and run ends by calling setVideoFinish and then release.
 */
package com.baidu.ugc.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.editvideo.editvideo.addfilter.InputSurface;
import com.baidu.ugc.editvideo.editvideo.clip.OutputSurfaceWithoutFilter;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.VideoClipper;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CliperVideoRunner implements Runnable {
    /**
     * Both decoder and encoder are created for this MIME type, so the output is re-encoded as AVC.
     */
    private String mMimeType = "video/avc";
    /**
     * Starting value only; initVideoCodec replaces it with EncodeConfig.getEncodeBitRate before
     * configuring the encoder.
     */
    private int mEncodeBitRate = 6000000;
    /**
     * Size of the direct sample buffer; run replaces it with the track's KEY_MAX_INPUT_SIZE when
     * that is positive.
     */
    private int mBufferSize = 500 * 1024;
    private VideoInfo mVideoInfo;
    /**
     * Allocated lazily and shared by the frame-rate estimate in run and by clipDirect, which
     * clears it before reuse.
     */
    private ByteBuffer mBuffer;
    private MediaExtractor mVideoExtractor;
    private MediaCodec videoEncoder;
    private MediaCodec videoDecoder;
    private MediaFormat videoFormat;
    /**
     * Stays -1 until run finds a video track.
     */
    private int videoTrackIndex = -1;
    private OutputSurfaceWithoutFilter outputSurface = null;
    private InputSurface inputSurface = null;
    /**
     * Stays 0 when the format has no frame rate; run then estimates it from sample times, and the
     * encoder falls back to 30 if it is still not positive.
     */
    private int videoFrameRate;
    
    private VideoClipper mVideoMuxer;
    
    public CliperVideoRunner(VideoClipper videoMuxer, VideoInfo videoInfo) {
        mVideoMuxer = videoMuxer;
        mVideoInfo = videoInfo;
    }

    /**
     * Configures and starts the encoder first, then the decoder, because the decoder renders to a
     * surface whose EGL context must already be current on the encoder's input surface.
     */
    private void initVideoCodec(int width, int height) throws IOException {
        videoDecoder = MediaCodec.createDecoderByType(mMimeType);
        videoEncoder = MediaCodec.createEncoderByType(mMimeType);
        // The decoder is configured with videoFormat, so these sizes override what the source
        // track reported.
        videoFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        videoFormat.setInteger(MediaFormat.KEY_HEIGHT, height);

        //这里做了部分处理，如果视频设置了旋转，编码出的单一avc码流是不带旋转的，因此要对宽高也进行变换
        int realwidth = mVideoInfo.width;
        int realhight = mVideoInfo.height;

        mEncodeBitRate = EncodeConfig.getEncodeBitRate(width, height);

        MediaFormat mediaFormat;
        // For rotation 90 or 270 the encoder size is swapped, e.g. 1920x1080 with rotation 90 is
        // encoded as 1080x1920.
        if (mVideoInfo.rotation == 0 || mVideoInfo.rotation == 180) {
            mediaFormat = MediaFormat.createVideoFormat(mMimeType, realwidth, realhight);
        } else {
            mediaFormat = MediaFormat.createVideoFormat(mMimeType, realhight, realwidth);
        }

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEncodeBitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate > 0 ? videoFrameRate : 30);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // One second between key frames.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        
        // createInputSurface is only valid after configure and before start, which is why these
        // calls keep this order.
        videoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // 根据编码器配置一个surface， 在encode中makeCurrentWindowSurface
        inputSurface = new InputSurface(videoEncoder.createInputSurface());
        // Makes the encoder surface's EGL context current, so the drawing done by outputSurface in
        // startVideoCodec lands on the encoder input.
        inputSurface.makeCurrent();
        videoEncoder.start();
        
        // 配置decoder 设置给decoder一个outputSurface
        outputSurface = new OutputSurfaceWithoutFilter();
        // With an output surface, releaseOutputBuffer(index, true) in startVideoCodec renders the
        // frame to it instead of handing back bytes.
        videoDecoder.configure(videoFormat, outputSurface.getSurface(), null, 0);
        videoDecoder.start();
    }

    // 具体操作
    private void startVideoCodec(MediaCodec decoder, MediaCodec encoder, MediaExtractor extractor, InputSurface inputSurface, OutputSurfaceWithoutFilter outputSurface, long src_pts_offset, long cutPoint, long cutDuration) {
        // Each pass of the loop does three non-blocking stages: feed one compressed sample to the
        // decoder, take at most one decoded frame and render it to the encoder, then drain all
        // encoder output into the muxer. It ends on encoder end-of-stream, on a muxer error, or
        // early when a frame render times out.
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        MediaCodec.BufferInfo decoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderOutputBufferInfo = new MediaCodec.BufferInfo();
        long beginPts = -1;
        long durationSum = 0;

        boolean sawOutputEOS = false;
        boolean sawInputEOS = false;
        boolean decoderDone = false;

        // isError lets a failure elsewhere in the muxer stop this loop.
        while (!sawOutputEOS && !mVideoMuxer.isError()) {
            // 输入
            if (!sawInputEOS) {
                int inputBufIndex = decoder.dequeueInputBuffer(0);
                if (inputBufIndex >= 0) {

                    ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
                    inputBuf.clear();
                    int chunkSize = extractor.readSampleData(inputBuf, 0);
                    long currentPts = extractor.getSampleTime();
                    // 超出裁剪时长即视为输入结束
                    if (currentPts - src_pts_offset - cutPoint >= cutDuration) {
                        chunkSize = -1;
                    }

                    // A negative size also means the extractor has run out of samples, so both
                    // cases send end-of-stream.
                    if (chunkSize <= 0) {
                        decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;
                    } else {

                        decoder.queueInputBuffer(inputBufIndex, 0, chunkSize, extractor.getSampleTime(), 0);

                        // The sample is consumed only after queueing; a full decoder leaves the
                        // extractor in place for the next pass.
                        extractor.advance();
                    }

                }
            }

            // 解码
            if (!decoderDone) {

                int decoderStatus = decoder.dequeueOutputBuffer(decoderOutputBufferInfo, 0);

                if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The result is ignored because frames go to the surface, not to byte buffers.
                    decoder.getOutputFormat();
                } else if (decoderStatus >= 0) {
                    // 检查是否结束
                    if ((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // The encoder takes input from a surface, so end of input is signalled
                        // here rather than with a queued buffer.
                        encoder.signalEndOfInputStream();
                        decoderDone = true;
                        // Skips the encoder drain for this pass; the next pass drains the
                        // remaining output.
                        continue;
                    }

                    // Frames decoded from the earlier sync frame up to and including cutPoint are
                    // dropped; for cutPoint 2,000,000 a frame at exactly 2,000,000 is not
                    // rendered.
                    boolean doRender = (decoderOutputBufferInfo.size != 0 && (decoderOutputBufferInfo.presentationTimeUs - src_pts_offset) > cutPoint);

                    decoder.releaseOutputBuffer(decoderStatus, doRender);
                    if (doRender) {
                        // 显示出这帧，然后取数据进行编码
                        try {
                            outputSurface.awaitNewImage();
                        } catch (Exception e) {
                            // Reports the error and leaves the loop; run still calls
                            // setVideoFinish and release afterwards.
                            mVideoMuxer.onError("outputSurface.awaitNewImage() timeOut");
                            return;
                        }

                        // drawImage takes milliseconds, e.g. 2,033,333 µs becomes 2033.
                        outputSurface.drawImage((int) (decoderOutputBufferInfo.presentationTimeUs / 1000));
                        // EGL presentation time is in nanoseconds, so microseconds are multiplied
                        // by 1000.
                        inputSurface.setPresentationTime(decoderOutputBufferInfo.presentationTimeUs * 1000);
                        inputSurface.swapBuffers();
                    }
                }
            }
            // 从编码器里面取数据
            boolean encoderOutputAvailable = true;
            while (encoderOutputAvailable) {
                // Encoder is drained, check to see if we've got a new frame of output from
                // the encoder.
                int encoderStatus = encoder.dequeueOutputBuffer(encoderOutputBufferInfo, 0);

                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    encoderOutputAvailable = false;
                    // 另外一个类型缓冲区已经改变
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();

                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = encoder.getOutputFormat();
                    // The muxer track is started from the encoder's output format, which carries
                    // the stream's codec settings.
                    mVideoMuxer.startMux(newFormat, 2);
                } else if (encoderStatus >= 0) { // 编码完成

                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];

                    boolean encodedOutputEOS = false;
                    if ((encoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encodedOutputEOS = true;
                        // Stops the inner drain; sawOutputEOS then ends the outer loop after this
                        // buffer is written.
                        encoderOutputAvailable = false;
                    }
                    if (encodedOutputEOS) {

                        sawOutputEOS = true;

                    }
                    // A non end-of-stream buffer stamped 0 is skipped and released back to the
                    // encoder before the continue.
                    if (encoderOutputBufferInfo.presentationTimeUs == 0 && !encodedOutputEOS) {
                        encoder.releaseOutputBuffer(encoderStatus, false);
                        continue;
                    }

                    // 时间戳改为从0开始的累计时长
                    if (beginPts >= 0) {
                        durationSum += encoderOutputBufferInfo.presentationTimeUs - beginPts;

                    }
                    beginPts = encoderOutputBufferInfo.presentationTimeUs;
                    encoderOutputBufferInfo.presentationTimeUs = durationSum;

                    if (encoderOutputBufferInfo.size != 0) {
                        // Limits the buffer to the encoded bytes before handing it to the muxer.
                        encodedData.position(encoderOutputBufferInfo.offset);
                        encodedData.limit(encoderOutputBufferInfo.offset + encoderOutputBufferInfo.size);
                        mVideoMuxer.writeSampleData(2, encodedData, encoderOutputBufferInfo);
                    }

                    // 用编码器 释放编码后的数据
                    encoder.releaseOutputBuffer(encoderStatus, false);

                }
            }
     
        }
    }
    
    //直接复制来重新封装—mp4
    private void clipDirect(MediaExtractor videoExtractor, long src_pts_offset, long cutPoint, long cutDuration) {
        // Copies compressed samples into the muxer without decoding, using the source track
        // format, and writes new timestamps spaced one frame apart.
        mVideoMuxer.startMux(videoFormat, 2);

        videoExtractor.getTrackFormat(videoTrackIndex);

        // Integer frame interval in microseconds, e.g. 25 fps gives 40,000; videoFrameRate must be
        // positive here.
        long frametime = 1000000 / videoFrameRate;
        //开始从编辑视频中读取视频数据
        MediaCodec.BufferInfo bufferinfo = new MediaCodec.BufferInfo();

        if (mBuffer == null) {
            mBuffer = ByteBuffer.allocateDirect(mBufferSize);
        } else {
            mBuffer.clear();
        }

        long pts = 0;

        boolean sawOutputEOS = false;
        while (!sawOutputEOS && !mVideoMuxer.isError()) {
            int chunkSize = videoExtractor.readSampleData(mBuffer, 0);
            if (chunkSize > 0) {
                bufferinfo.flags = videoExtractor.getSampleFlags();
                // The first copied sample is stamped one interval in, so at 25 fps samples get
                // 40,000, 80,000 and so on.
                bufferinfo.presentationTimeUs = pts + frametime;
                bufferinfo.size = chunkSize;
                bufferinfo.offset = 0;
                pts = bufferinfo.presentationTimeUs;

                long currentPts = videoExtractor.getSampleTime();

                // The first sample at or past the window's end stops the copy without being
                // written.
                if (currentPts - src_pts_offset - cutPoint < cutDuration) {
                    mVideoMuxer.writeSampleData(2, mBuffer, bufferinfo); //这里写入mp4文件
                    videoExtractor.advance();
                } else {
                    sawOutputEOS = true;
                }
            } else {
                sawOutputEOS = true;
            }
        }
    }
    @Override
    public void run() {
        
        try {
            // Every exception in setup or transcoding reaches the catch below, which reports it to
            // the muxer.
            mVideoExtractor = new MediaExtractor();
            mVideoExtractor.setDataSource(mVideoInfo.path);
            for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
                MediaFormat format = mVideoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // videoTrack
                if (mime.startsWith(VideoExtractor.MIMETYPE_VIDEO_PREFIX)) {
                    videoTrackIndex = i;
                    videoFormat = format;
                    // 缓冲区
                    if (videoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {

                        int maxsize = videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        if (maxsize > 0) {
                            mBufferSize = maxsize;
                        }
                    }
                    try {
                        // getInteger throws when the key is absent, so the frame rate stays 0 and
                        // is estimated below.
                        videoFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            if (videoFormat != null) {

                // 格式中没有帧率时，用两帧的时间差推算
                if (videoFrameRate <= 0) {
                    // Estimates frame rate from two sample times: a leading sync sample is
                    // skipped, e.g. times 0, 33,333 and 66,666 give 1,000,000 / 33,333 = 30.
                    if (mBuffer == null) {
                        mBuffer = ByteBuffer.allocateDirect(mBufferSize);
                    }
                    mVideoExtractor.selectTrack(videoTrackIndex);
                    mBuffer.clear();
                    mVideoExtractor.readSampleData(mBuffer, 0);
                    if (mVideoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                        mVideoExtractor.advance();
                    }
                    mBuffer.clear();
                    mVideoExtractor.readSampleData(mBuffer, 0);
                    long oneSampleTime = mVideoExtractor.getSampleTime();
                    mVideoExtractor.advance();
                    long twoSampleTime = mVideoExtractor.getSampleTime();
                    videoFrameRate = (int) (1000000 / Math.abs(twoSampleTime - oneSampleTime));
                    // Unselected so the track is selected again cleanly before seeking for the
                    // real work.
                    mVideoExtractor.unselectTrack(videoTrackIndex);
                }


                mVideoExtractor.selectTrack(videoTrackIndex);
                // Decoding must begin on a sync frame, so the extractor goes to the one before
                // cutPoint and startVideoCodec skips frames up to the cut.
                mVideoExtractor.seekTo(mVideoInfo.cutPoint, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                initVideoCodec(mVideoInfo.width, mVideoInfo.height);
                // The offset is 0, so the cut window is measured in the source's own timestamps.
                startVideoCodec(videoDecoder, videoEncoder, mVideoExtractor, inputSurface, outputSurface, 0L, mVideoInfo.cutPoint, mVideoInfo.cutDuration);
            } else {
                mVideoMuxer.startMux(videoFormat, 2);
            }
        } catch (Exception e) {
            // The message includes the source size, the found format and the exception text for
            // the muxer and the log.
            String error = "视频裁剪失败：vF:[" + mVideoInfo.width+ ", " + mVideoInfo.height + "]" + videoFormat + e.getMessage();
            mVideoMuxer.onError(error);
            BdLog.d(error);
        }
        mVideoMuxer.setVideoFinish();
        release();
    }

    /**
     * Releases the extractor, then both surfaces, then stops and releases decoder and encoder; all
     * steps share one try, so the first exception ends the sequence and is only logged.
     */
    private void release() {
        try {
            if (mVideoExtractor != null) {
                mVideoExtractor.release();
            }
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder.release();
            }
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }
        } catch (Exception e) {
            BdLog.d(e.getMessage());
        }
    }
}
