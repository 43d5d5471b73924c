/*
 * Builds a peak waveform in two stages. extractWaveform picks a readable file, reads its format,
 * and passes a PcmSink either to readWav (when the format has a data offset) or to decode
 * (MediaCodec); both push timed chunks of interleaved 16-bit PCM. The sink drops frames before the
 * window, stops the read at its end, and keeps one running peak per slot. It writes that peak to
 * the list when the next slot begins, and once more after the read.
 */
package com.baidu.ugc.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.baidu.ugc.encoder.audio.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an audio file's format and its waveform: the peak of each time slot of the decoded PCM.
 * A WAV file is read directly; other formats are decoded with the platform's MediaCodec.
 */
public class AudioWaveExtractor {

    public static class AudioInfo {
        /** The container or codec, e.g. "aac", "wav", "mpeg". */
        public String audioType;
        public int sampleRate;
        public int channelCount;
        public int bitWidth;
    }

    /** Receives decoded interleaved 16-bit PCM with the time of its first frame in us. */
    interface PcmSink {
        /** @return false to stop decoding */
        boolean onPcm(short[] pcm, int length, long timeUs);
    }

    /** The format of the file, or null when it cannot be read as audio. */
    public static AudioInfo parseAudioInfo(String path) {
        MediaUtils.AudioFormatData format = MediaUtils.getAudioFormat(path);
        if (format == null) {
            return null;
        }
        AudioInfo info = new AudioInfo();
        // A null mime becomes empty and the "audio/" prefix is cut, so "audio/mpeg" gives "mpeg"
        // and "audio/mp4a-latm" ends as "aac".
        String mime = format.mime == null ? "" : format.mime;
        info.audioType = mime.startsWith("audio/") ? mime.substring("audio/".length()) : mime;
        if ("mp4a-latm".equals(info.audioType)) {
            info.audioType = "aac";
        }
        info.sampleRate = format.sampleRate;
        info.channelCount = format.channelCount;
        info.bitWidth = format.bitWidth;
        return info;
    }

    /**
     * The waveform of the whole file at 100 slots a second; null when the file cannot be decoded
     * (so a non-null result shows the file is playable audio).
     */
    public static short[] extract(String path) {
        List<Short> out = new ArrayList<Short>();
        // 10000 us slots over the whole file from 0, so a 3-second file yields about 300 peaks.
        if (!extractWaveform(path, null, 0, 0, out, 10000)) {
            return null;
        }
        short[] result = new short[out.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = out.get(i);
        }
        return result;
    }

    /**
     * Adds to out the peak amplitude of each slot of intervalUs microseconds, from startMs for
     * durationMs (0: to the end). The first of path and fallbackPath that names a file is read.
     *
     * @return whether the audio could be decoded
     */
    public static boolean extractWaveform(String path, String fallbackPath, long startMs, long durationMs,
                                          final List<Short> out, long intervalUs) {
        String file = pickFile(path, fallbackPath);
        // A missing file, no output list or a nonpositive slot length fails before any read.
        if (file == null || out == null || intervalUs <= 0) {
            return false;
        }
        // Negative starts count as 0, and durationMs of 0 or less means no end. Example: startMs
        // 1000 with durationMs 2000 keeps frames with 1,000,000 <= t < 3,000,000 us.
        final long startUs = Math.max(0, startMs) * 1000;
        final long endUs = durationMs > 0 ? startUs + durationMs * 1000 : Long.MAX_VALUE;
        final long slotUs = intervalUs;
        // One-element arrays let the anonymous sink update them; slot -1 means no slot has begun,
        // so the first frame opens a slot without writing anything.
        final long[] slot = {-1};
        final int[] peak = {0};
        MediaUtils.AudioFormatData format = MediaUtils.getAudioFormat(file);
        // Without a sample rate and channel count, frame times and the frame split cannot be
        // computed.
        if (format == null || format.sampleRate <= 0 || format.channelCount <= 0) {
            return false;
        }
        final int channels = format.channelCount;
        // At 44100 Hz a frame lasts about 22.68 us.
        final double usPerFrame = 1000000.0 / format.sampleRate;
        PcmSink peaks = new PcmSink() {
            @Override
            public boolean onPcm(short[] pcm, int length, long timeUs) {
                // A trailing partial frame in the chunk is ignored.
                int frames = length / channels;
                for (int f = 0; f < frames; f++) {
                    long t = timeUs + (long) (f * usPerFrame);
                    if (t < startUs) {
                        continue;
                    }
                    if (t >= endUs) {
                        // Returning false asks the reader to stop; readWav and decode still report
                        // success.
                        return false;
                    }
                    // With a 1 s start and 10 ms slots, a frame at 1,025,000 us lands in slot 2. A
                    // slot with no frames adds nothing, so list indices count only slots that held
                    // audio.
                    long s = (t - startUs) / slotUs;
                    if (s != slot[0]) {
                        if (slot[0] >= 0) {
                            // The peak is capped at 32767 because the absolute value of -32768
                            // does not fit in a short.
                            out.add((short) Math.min(peak[0], Short.MAX_VALUE));
                        }
                        slot[0] = s;
                        peak[0] = 0;
                    }
                    for (int c = 0; c < channels; c++) {
                        int v = Math.abs((int) pcm[f * channels + c]);
                        if (v > peak[0]) {
                            peak[0] = v;
                        }
                    }
                }
                return true;
            }
        };
        // Whether the read ran to its end or the sink stopped it, the last open slot is flushed
        // below; a failed read adds nothing more.
        boolean ok = format.dataOffset >= 0 ? readWav(file, format, peaks) : decode(file, startUs, peaks);
        if (ok && slot[0] >= 0) {
            out.add((short) Math.min(peak[0], Short.MAX_VALUE));
        }
        return ok;
    }

    private static String pickFile(String path, String fallbackPath) {
        // Only an existing regular file counts; a directory or a missing path falls through to
        // fallbackPath.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        if (!TextUtils.isEmpty(fallbackPath) && new File(fallbackPath).isFile()) {
            return fallbackPath;
        }
        return null;
    }

    private static boolean readWav(String file, MediaUtils.AudioFormatData format, PcmSink sink) {
        // Bytes per sample, e.g. 2 for 16-bit; a bit width under 8 fails.
        int bytes = format.bitWidth / 8;
        if (bytes <= 0) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The data is bounded by both its stated length and the real file length, so a
            // truncated file ends early.
            long end = Math.min(raf.length(), format.dataOffset + format.dataLength);
            raf.seek(format.dataOffset);
            int frameBytes = bytes * format.channelCount;
            byte[] buf = new byte[frameBytes * 4096];
            long frame = 0;
            long pos = format.dataOffset;
            double usPerFrame = 1000000.0 / format.sampleRate;
            while (pos < end) {
                int want = (int) Math.min(buf.length, end - pos);
                // Reads whole frames only. Stereo 16-bit frames take 4 bytes, so 4098 remaining
                // bytes are read as 4096, and the 2 left over end the loop.
                want -= want % frameBytes;
                if (want <= 0) {
                    break;
                }
                raf.readFully(buf, 0, want);
                pos += want;
                // The converted buffer is read as 2-byte little-endian samples; the shifted high
                // byte keeps the sign.
                byte[] pcm16 = MediaUtils.convertByteWidth(2, bytes, bytes == 2 ? buf : java.util.Arrays.copyOf(buf, want));
                int samples = want / bytes;
                short[] shorts = new short[samples];
                for (int i = 0; i < samples; i++) {
                    shorts[i] = (short) ((pcm16[2 * i] & 0xFF) | (pcm16[2 * i + 1] << 8));
                }
                // Chunk times start at 0 at the data start; startUs is applied by the sink, which
                // skips early frames.
                if (!sink.onPcm(shorts, samples, (long) (frame * usPerFrame))) {
                    break;
                }
                // samples counts per-channel values, so 8192 stereo samples move the frame clock
                // 4096 frames.
                frame += samples / format.channelCount;
            }
            // A read stopped early by the sink still counts as success; only an I/O error fails.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static boolean decode(String file, long startUs, PcmSink sink) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file);
            MediaFormat format = null;
            // The first track whose mime starts with audio/ is decoded; a file with no such track
            // fails.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            if (startUs > 0) {
                // Seeking to the previous sync point lands at or before startUs, and the sink
                // drops the frames before it.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int idleAfterInput = 0;
            // Once end of input is queued, each empty 10 ms output poll counts; 100 of them end
            // the loop even without an end-of-stream buffer.
            while (idleAfterInput < 100) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out < 0 && inputDone) {
                    idleAfterInput++;
                }
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    boolean more = true;
                    if (buffer != null && info.size > 0) {
                        // Output is read from info.offset as little-endian 16-bit samples, two
                        // bytes each.
                        short[] pcm = new short[info.size / 2];
                        buffer.position(info.offset);
                        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
                        more = sink.onPcm(pcm, pcm.length, info.presentationTimeUs);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if (!more || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // stop may throw if the codec never started; release still runs, and the extractor is
            // released in every case.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                    // already stopped
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
