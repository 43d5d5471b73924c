/*
 * Decodes the first audio track of a media file with the platform MediaCodec decoder and writes
 * the resulting PCM bytes to a temporary file, optionally converting sample width and channel
 * count on the way. A MediaExtractor feeds compressed samples into the codec's input buffers while
 * the same loop drains decoded output, so input and output advance together until the codec
 * reports end of stream. Progress goes to the inherited listener, and the extractor, codec and
 * file stream are released whether decoding finishes or throws.
 */
package com.baidu.ugc.encoder.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.ugc.utils.BdLog;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 采用Android硬解码器将音频解码为PCM原始数据的辅助类
 */
public class AndroidAudioDecoder extends AudioDecoder {

    /**
     * The path is kept by the superclass and read back as mEncodeFile when decoding.
     */
    public AndroidAudioDecoder(String encodeFile) {
        super(encodeFile);
    }

    /**
     * startTime and endTime are in milliseconds, multiplied by 1000 to match the extractor's
     * microsecond timestamps. An endTime of -1 decodes to the end of the track. Returns null on
     * missing arguments or when no audio track exists.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public RawAudioInfo decodeToFile(String tempRawFile, boolean isEncoderNeedPcm, MediaUtils.AudioFormatData srcAudioFormat, MediaUtils.AudioFormatData dstAudioFormat,
                                     long startTime, long endTime, long presentationTimeUsOffset) throws Exception {
        if (TextUtils.isEmpty(tempRawFile) || srcAudioFormat == null || dstAudioFormat == null) {
            return null;
        }
        long timeStart = System.currentTimeMillis();
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mEncodeFile);
        MediaFormat mediaFormat = null;
        // Only the first track whose MIME type starts with "audio/" is selected; later audio
        // tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                mediaFormat = format;
                break;
            }
        }
        BdLog.d("AndroidAudioDecoder", "startTime:" + startTime + ",endTime:" + endTime);
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before the requested time, so
        // decoded output can begin slightly earlier than startTime.
        if (startTime > 0) {
            extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        // The output file is not opened yet here, so only the extractor needs releasing.
        if (mediaFormat == null) {
            BdLog.d("not a valid file with audio track..");
            extractor.release();
            return null;
        }
        BdLog.d("mediaFormat " + mediaFormat);
        RawAudioInfo rawAudioInfo = new RawAudioInfo();
        // The returned info describes the destination format, even when isEncoderNeedPcm skips
        // conversion below.
        rawAudioInfo.channel = dstAudioFormat.channelCount;
        rawAudioInfo.sampleRate = dstAudioFormat.sampleRate;
        rawAudioInfo.bitWidth = dstAudioFormat.bitWidth;
        rawAudioInfo.tempRawFile = tempRawFile;
        FileOutputStream encodeOutputStream = new FileOutputStream(rawAudioInfo.tempRawFile);
        MediaCodec decoder = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();

        ByteBuffer[] codecInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = decoder.getOutputBuffers();
        // Kept as a double so the progress division further down yields a fraction rather than an
        // integer quotient.
        double durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        // start decoding
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // total size of the decoded data before any format conversion
        int decodedTotalSize = 0;
        boolean sawOutputEOS = false;
        boolean sawInputEOS = false;
        try {
            while (!sawOutputEOS) {
                if (!sawInputEOS) {
                    // Waits at most 5000 microseconds; a negative index means no input buffer is
                    // free, and the loop still goes on to drain output.
                    int inputBufIndex = decoder.dequeueInputBuffer(5000L);
                    if (inputBufIndex >= 0) {
                        ByteBuffer buffer = codecInputBuffers[inputBufIndex];
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer carrying only the end-of-stream flag is queued.
                        if (sampleSize < 0) {
                            BdLog.d("saw input EOS.");
                            decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();
                            // Example: endTime 3000 gives 3,000,000 µs; with an offset of 500,000,
                            // a sample at 2,500,000 µs reaches the limit and ends input instead of
                            // being queued.
                            if (endTime != -1 && presentationTimeUs + presentationTimeUsOffset >= endTime * 1000) {
                                decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawInputEOS = true;
                            } else {
                                decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                                extractor.advance();
                            }
                        }
                    }
                }

                // decode to PCM
                int res = decoder.dequeueOutputBuffer(info, 5000L);
                if (res >= 0) {
                    int outputBufIndex = res;
                    // Simply ignore codec config buffers.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        BdLog.d("audio encoder: codec config buffer");
                        decoder.releaseOutputBuffer(outputBufIndex, false);
                        continue;
                    }
                    // Empty buffers, such as a bare end-of-stream buffer, write nothing but are
                    // still released below.
                    if (info.size != 0 && outputBufIndex >= 0 && codecOutputBuffers.length > outputBufIndex) {
                        ByteBuffer outBuf = codecOutputBuffers[outputBufIndex];
                        outBuf.position(info.offset);
                        outBuf.limit(info.offset + info.size);
                        byte[] data = new byte[info.size];
                        outBuf.get(data);
                        // Counts bytes before any conversion, and this total becomes
                        // rawAudioInfo.size.
                        decodedTotalSize += data.length;

                        byte[] dstDataTemp = null;
                        byte[] dstData = null;
                        if (!isEncoderNeedPcm) {
                            if (dstAudioFormat.isConvertBit()) {
                                dstDataTemp = MediaUtils.convertByteWidth(dstAudioFormat.bitWidth / 8, srcAudioFormat.bitWidth / 8, data);
                            }
                            // When the width was already converted, the channel step works on the
                            // new data and so uses the destination width; otherwise it uses the
                            // source width on the raw data.
                            if (dstAudioFormat.isConvertChannel()) {
                                dstData = MediaUtils.convertChannelCount(dstAudioFormat.channelCount, srcAudioFormat.channelCount, (dstDataTemp == null ? srcAudioFormat.bitWidth : dstAudioFormat.bitWidth) / 8, dstDataTemp == null ? data : dstDataTemp);
                            }
                        }
                        // Falls back to whichever buffer exists, the width-converted one or the
                        // unconverted decoded bytes.
                        if (dstData == null) {
                            dstData = dstDataTemp == null ? data : dstDataTemp;
                        }
                        encodeOutputStream.write(dstData);
                        if (mOnAudioDecoderListener != null) {
                            // The listener receives the unconverted bytes; progress is timestamp
                            // over track duration, for example 1.5 s into a 6 s track gives 0.25.
                            mOnAudioDecoderListener.onDecode(data, info.presentationTimeUs / durationUs);
                        }
                        BdLog.d(mEncodeFile + " presentationTimeUs : " + info.presentationTimeUs);
                    }
                    // The codec reuses this buffer only after it is returned, so every dequeued
                    // output index must reach this release.
                    decoder.releaseOutputBuffer(outputBufIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        BdLog.d("saw output EOS.");
                        sawOutputEOS = true;
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The cached array must be refreshed, or later indexes would point into stale
                    // buffers.
                    codecOutputBuffers = decoder.getOutputBuffers();
                    BdLog.d("output buffers have changed.");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = decoder.getOutputFormat();
                    BdLog.d("output format has changed to " + outFormat);
                }
            }
            rawAudioInfo.size = decodedTotalSize;
            if (mOnAudioDecoderListener != null) {
                // A null buffer with progress 1.0 marks completion for the listener.
                mOnAudioDecoderListener.onDecode(null, 1.0);
            }
            BdLog.d("decode " + tempRawFile + " cost " + (System.currentTimeMillis() - timeStart) + " milliseconds !");
        } finally {
            // Runs on exceptions too, releasing resources while the exception still propagates to
            // the caller.
            encodeOutputStream.close();
            decoder.stop();
            decoder.release();
            extractor.release();
        }
        return rawAudioInfo;
    }

}
