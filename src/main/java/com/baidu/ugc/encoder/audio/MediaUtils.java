/*
 * Inspects audio files and reshapes raw PCM. getAudioFormat reads the first 4 KB once and picks a
 * parser by the leading bytes (RIFF/WAVE, then an ADTS sync word, else MediaExtractor); only the
 * WAV path fills dataOffset and dataLength. Both converters go through readSample and writeSample,
 * which move each sample to and from a left-aligned signed 32-bit int, so any supported width
 * converts to any other.
 */
package com.baidu.ugc.encoder.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The format of an audio file (mime, sample rate, channels, bit width) and conversions of raw
 * little-endian PCM between bit widths and channel counts.
 */
public class MediaUtils {

    public static final String MIME_WAV = "audio/wav";

    public static class AudioFormatData {
        public String mime;
        public int sampleRate;
        public int channelCount;
        /**
         * Defaults to 16; the ADTS and extractor paths also set 16 without reading it from the
         * stream.
         */
        public int bitWidth = 16;
        /** PCM data offset in the file, for a WAV file; -1 when the file must be decoded. */
        public long dataOffset = -1;
        public long dataLength;
        private boolean convertBit;
        private boolean convertChannel;

        public boolean isConvertBit() {
            return convertBit;
        }

        public void setConvertBit(boolean convertBit) {
            this.convertBit = convertBit;
        }

        public boolean isConvertChannel() {
            return convertChannel;
        }

        public void setConvertChannel(boolean convertChannel) {
            this.convertChannel = convertChannel;
        }

        @Override
        public String toString() {
            return "AudioFormatData{mime=" + mime + ", sampleRate=" + sampleRate + ", channelCount="
                    + channelCount + ", bitWidth=" + bitWidth + "}";
        }
    }

    /**
     * The format of the first audio track of the file; null when the file is missing or has no
     * audio. A WAV (RIFF) file is read from its header; an ADTS AAC stream from its first frame
     * header; anything else through the platform's MediaExtractor.
     */
    public static AudioFormatData getAudioFormat(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        // Only these bytes are searched, so a WAV whose fmt or data chunk header starts beyond
        // 4096 gives null.
        byte[] head = new byte[4096];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // n can be below 4096 for a short file; every header check below is bounded by it.
            n = readFully(in, head);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E') {
            return parseWav(head, n);
        }
        // ADTS sync: 12 set bits, and the 0xF6 mask also requires the two layer bits to be zero.
        if (n >= 7 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xF6) == 0xF0) {
            return parseAdts(head);
        }
        return fromExtractor(path);
    }

    private static AudioFormatData parseWav(byte[] b, int n) {
        AudioFormatData data = null;
        int pos = 12;
        // Walks RIFF chunks after the 12-byte RIFF header; each has a 4-byte id and a
        // little-endian 32-bit size, and an odd size is followed by one pad byte, hence size & 1.
        while (pos + 8 <= n) {
            int size = le32(b, pos + 4);
            if (b[pos] == 'f' && b[pos + 1] == 'm' && b[pos + 2] == 't' && b[pos + 3] == ' ') {
                // Channels, sample rate and bits per sample sit at offsets 10, 12 and 22 of the
                // chunk, so 24 bytes must be present.
                if (pos + 24 > n) {
                    return null;
                }
                data = new AudioFormatData();
                data.mime = MIME_WAV;
                data.channelCount = le16(b, pos + 10);
                data.sampleRate = le32(b, pos + 12);
                data.bitWidth = le16(b, pos + 22);
            } else if (b[pos] == 'd' && b[pos + 1] == 'a' && b[pos + 2] == 't' && b[pos + 3] == 'a') {
                // dataOffset points past the 8-byte chunk header and the size is read as unsigned;
                // a data chunk met before any fmt chunk returns null.
                if (data != null) {
                    data.dataOffset = pos + 8;
                    data.dataLength = size & 0xFFFFFFFFL;
                }
                return data;
            }
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    private static AudioFormatData parseAdts(byte[] b) {
        // The 4-bit sampling frequency index; b[2] = 0x50 gives (0x50 >> 2) & 0x0F = 4, which is
        // 44100. Indexes 13 to 15 are outside the table and give null.
        int rateIndex = (b[2] >> 2) & 0x0F;
        if (rateIndex >= ADTS_RATES.length) {
            return null;
        }
        AudioFormatData data = new AudioFormatData();
        data.mime = MediaFormat.MIMETYPE_AUDIO_AAC;
        data.sampleRate = ADTS_RATES[rateIndex];
        // The 3-bit channel configuration spans the last bit of b[2] and the top two bits of b[3];
        // b[3] = 0x80 gives 2. Masking after the signed shift keeps negative bytes correct.
        data.channelCount = ((b[2] & 0x01) << 2) | ((b[3] >> 6) & 0x03);
        data.bitWidth = 16;
        return data;
    }

    private static AudioFormatData fromExtractor(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Takes the first track whose mime starts with audio/; missing rate or channel keys
            // become 0, and any exception ends in null.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    AudioFormatData data = new AudioFormatData();
                    data.mime = mime;
                    data.sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                            ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
                    data.channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                            ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    data.bitWidth = 16;
                    return data;
                }
            }
        } catch (Exception e) {
            // not a media file
        } finally {
            // Released on every path, including the early return.
            extractor.release();
        }
        return null;
    }

    /**
     * Converts little-endian signed PCM (8-bit unsigned) from srcBytes to dstBytes per sample,
     * keeping the top bits.
     */
    public static byte[] convertByteWidth(int dstBytes, int srcBytes, byte[] data) {
        if (data == null || dstBytes == srcBytes || dstBytes <= 0 || srcBytes <= 0) {
            return data;
        }
        // Integer division drops a trailing partial sample; going from 16-bit to 8-bit keeps only
        // each sample's high byte, re-centred as unsigned.
        int samples = data.length / srcBytes;
        byte[] out = new byte[samples * dstBytes];
        for (int i = 0; i < samples; i++) {
            int v = readSample(data, i * srcBytes, srcBytes);
            writeSample(out, i * dstBytes, dstBytes, v);
        }
        return out;
    }

    /**
     * Converts interleaved PCM from srcChannels to dstChannels: to fewer channels the kept
     * channels take the mean of the source channels, to more they repeat the mean.
     */
    public static byte[] convertChannelCount(int dstChannels, int srcChannels, int bytesPerSample, byte[] data) {
        if (data == null || dstChannels == srcChannels || dstChannels <= 0 || srcChannels <= 0
                || bytesPerSample <= 0) {
            return data;
        }
        // A trailing partial frame is dropped.
        int frames = data.length / (srcChannels * bytesPerSample);
        byte[] out = new byte[frames * dstChannels * bytesPerSample];
        for (int f = 0; f < frames; f++) {
            // long, since adding several left-aligned 32-bit samples overflows int; stereo L =
            // 1000, R = 3000 (as 16-bit) gives 2000 in every output channel.
            long sum = 0;
            for (int c = 0; c < srcChannels; c++) {
                sum += readSample(data, (f * srcChannels + c) * bytesPerSample, bytesPerSample);
            }
            int mean = (int) (sum / srcChannels);
            for (int c = 0; c < dstChannels; c++) {
                writeSample(out, (f * dstChannels + c) * bytesPerSample, bytesPerSample, mean);
            }
        }
        return out;
    }

    /** A sample scaled to a signed 32-bit value. */
    static int readSample(byte[] b, int off, int bytes) {
        if (bytes == 1) {
            // 8-bit PCM is unsigned around 128: 0x80 reads as 0 and 0xFF as 127 << 24.
            return ((b[off] & 0xFF) - 128) << 24;
        }
        int v = 0;
        for (int i = 0; i < bytes && i < 4; i++) {
            v |= (b[off + i] & 0xFF) << (8 * i);
        }
        // Shifts the little-endian value up so its top byte lands in bits 24 to 31 and carries the
        // sign; bytes 0x00, 0x80 read as 0x80000000.
        return v << (8 * (4 - Math.min(bytes, 4)));
    }

    static void writeSample(byte[] b, int off, int bytes, int v) {
        if (bytes == 1) {
            b[off] = (byte) ((v >> 24) + 128);
            return;
        }
        // The arithmetic shift undoes readSample's left alignment, dropping the low bits of a
        // wider source.
        int shifted = v >> (8 * (4 - Math.min(bytes, 4)));
        for (int i = 0; i < bytes && i < 4; i++) {
            b[off + i] = (byte) (shifted >> (8 * i));
        }
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
    }

    private static int le32(byte[] b, int off) {
        return le16(b, off) | (le16(b, off + 2) << 16);
    }

    static int readFully(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        // Keeps reading until the buffer is full or the stream ends, since one read may return
        // fewer bytes; the count actually read is returned.
        while (total < buf.length) {
            int r = in.read(buf, total, buf.length - total);
            if (r < 0) {
                break;
            }
            total += r;
        }
        return total;
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
