/*
 * Declares the decode step of the audio pipeline: a subclass is built with the source path,
 * optionally given a listener, then asked through decodeToFile to write PCM for a time range and
 * describe the format it wrote. The listener is the only feedback during a decode.
 */
package com.baidu.ugc.encoder.audio;

/**
 * Decodes the audio track of a file to raw PCM in a temp file, converting it to the wanted sample
 * width and channel count; listeners see the decoded bytes and the progress (1.0 at the end).
 */
public abstract class AudioDecoder {

    /** What a decode produced: the raw file, its byte count and the PCM format it holds. */
    public static class RawAudioInfo {
        public String tempRawFile;
        public int size;
        public int sampleRate;
        public int channel;
        public int bitWidth;
    }

    /** Gets each decoded buffer with the progress (0..1); a null buffer with 1.0 marks the end. */
    public interface OnAudioDecoderListener {
        /**
         * Declared to throw IOException, so a listener can write the bytes straight to a stream.
         */
        void onDecode(byte[] decodedBytes, double progress) throws java.io.IOException;
    }

    protected final String mEncodeFile;
    /**
     * Null until setOnAudioDecoderListener is called; not final, so it can be replaced between
     * decodes.
     */
    protected OnAudioDecoderListener mOnAudioDecoderListener;

    public AudioDecoder(String encodeFile) {
        mEncodeFile = encodeFile;
    }

    public String getEncodeFile() {
        return mEncodeFile;
    }

    public void setOnAudioDecoderListener(OnAudioDecoderListener listener) {
        mOnAudioDecoderListener = listener;
    }

    /**
     * Decodes [startTime, endTime] (ms; endTime -1 for the whole file) into tempRawFile; returns
     * null when there is nothing to decode.
     */
    public abstract RawAudioInfo decodeToFile(String tempRawFile, boolean isEncoderNeedPcm,
                                              MediaUtils.AudioFormatData srcAudioFormat,
                                              MediaUtils.AudioFormatData dstAudioFormat,
                                              long startTime, long endTime, long presentationTimeUsOffset)
            throws Exception;
}
