/*
 * Both public entry points run the same join. It opens the output, walks the pieces in list order,
 * appends each piece's frames through copyFrames and reports progress after each piece. copyFrames
 * reads one ADTS header at a time and takes the frame length and sample-rate index from it. It
 * times the frame from the samples counted so far and then keeps it, skips it or stops.
 * mixtureAACFileList turns I/O errors into false with a message and removes the output;
 * appendAacList passes them on to the caller.
 */
package com.baidu.ugc.editvideo.editvideo.muxer;

import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.log.ErrorLogInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Joins AAC (ADTS) audio pieces one after another into one AAC file. Each piece keeps the frames
 * of its [start, end) window in milliseconds (start or end below 0: from the beginning / to the
 * end). ADTS frames stand alone, so the pieces are cut and joined frame by frame without
 * re-encoding; volume and speed stay with the player.
 */
public class VLogMultiAudioMixer {

    /** Progress 0..100 while the pieces are joined. */
    public interface MultiAudioMixerListener {
        void mixerProgress(int progress);
    }

    /**
     * Indexed by the 4-bit sampling-frequency field of the ADTS header; indices 13 to 15 have no
     * rate and end the copy of that piece.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Joins the pieces into outPath. False when the list is empty, a piece is missing or holds no
     * ADTS frame; the reason goes to errorLogInfo.msg when one is given.
     */
    public static boolean mixtureAACFileList(List<AudioPlayData> dataList, String outPath, String tempDir,
                                             MultiAudioMixerListener listener, ErrorLogInfo errorLogInfo) {
        try {
            return join(dataList, outPath, listener, errorLogInfo);
        } catch (IOException e) {
            if (errorLogInfo != null) {
                errorLogInfo.msg = "aac join failed: " + e.getMessage();
            }
            // The partly written output is removed, so this failure leaves no cut-off file behind.
            new File(outPath).delete();
            return false;
        }
    }

    /** Same join; I/O failures are thrown to the caller. */
    public static boolean appendAacList(List<AudioPlayData> dataList, String outPath, ErrorLogInfo errorLogInfo)
            throws IOException {
        return join(dataList, outPath, null, errorLogInfo);
    }

    private static boolean join(List<AudioPlayData> dataList, String outPath, MultiAudioMixerListener listener,
                                ErrorLogInfo errorLogInfo) throws IOException {
        if (dataList == null || dataList.isEmpty() || outPath == null) {
            fail(errorLogInfo, "no audio to join");
            return false;
        }
        File out = new File(outPath);
        // A bare file name has no parent, so no directories are made.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        long written = 0;
        // FileOutputStream truncates an existing file, so each join starts from an empty output.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        try {
            for (int i = 0; i < dataList.size(); i++) {
                AudioPlayData data = dataList.get(i);
                // Checked per piece while writing, so pieces before a bad one are already in the
                // file when false comes back; the finally block still closes the stream.
                if (data == null || data.audioPath == null || !new File(data.audioPath).isFile()) {
                    fail(errorLogInfo, "missing audio piece " + i);
                    return false;
                }
                written += copyFrames(data.audioPath, data.start, data.end, os);
                if (listener != null) {
                    // Integer progress per piece: with three pieces it reports 33, 66 and 100.
                    listener.mixerProgress((i + 1) * 100 / dataList.size());
                }
            }
        } finally {
            os.close();
        }
        // written adds up the bytes of every piece, so this fails only when no piece gave a single
        // frame.
        if (written == 0) {
            fail(errorLogInfo, "no ADTS frames");
            out.delete();
            return false;
        }
        return true;
    }

    /** Copies the ADTS frames of [startMs, endMs) and returns the bytes written. */
    static long copyFrames(String path, int startMs, int endMs, OutputStream os) throws IOException {
        long written = 0;
        long samples = 0;
        InputStream is = new BufferedInputStream(new FileInputStream(path));
        try {
            byte[] header = new byte[7];
            while (readFully(is, header, 0, 7)) {
                // The 12-bit sync word 0xFFF must open every header; anything else, such as
                // trailing tag data, ends the copy of this piece.
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF0) != 0xF0) {
                    break;
                }
                // The 13-bit frame length, header included, is made of the low 2 bits of byte 3,
                // all of byte 4 and the top 3 bits of byte 5.
                int frameLength = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
                int rateIndex = (header[2] >> 2) & 0x0F;
                // A length under 7 could not even hold the header, and a bad rate index has no
                // table entry; either one ends this piece.
                if (frameLength < 7 || rateIndex >= SAMPLE_RATES.length) {
                    break;
                }
                byte[] frame = new byte[frameLength];
                System.arraycopy(header, 0, frame, 0, 7);
                // The header goes in first so the whole frame is written with one call; a frame
                // cut short by the end of the file is dropped.
                if (!readFully(is, frame, 7, frameLength - 7)) {
                    break;
                }
                // The frame's start time comes from the samples before it, at 1024 per AAC frame.
                // At 44100 Hz, frame 43 starts at 44032*1000/44100 = 998 ms and frame 44 at 1021
                // ms, so a startMs of 1000 keeps frames from 44 on.
                long timeMs = samples * 1000L / SAMPLE_RATES[rateIndex];
                samples += 1024;
                // A startMs of zero or below keeps frames from the first one.
                if (startMs > 0 && timeMs < startMs) {
                    continue;
                }
                // An endMs not above startMs counts like a negative one and keeps frames to the
                // end of the file.
                if (endMs >= 0 && endMs > startMs && timeMs >= endMs) {
                    break;
                }
                os.write(frame);
                written += frameLength;
            }
        } finally {
            is.close();
        }
        return written;
    }

    private static boolean readFully(InputStream is, byte[] buf, int off, int len) throws IOException {
        int read = 0;
        // read may return fewer bytes than asked, so this loops until len bytes are in; reaching
        // the end of the stream first gives false.
        while (read < len) {
            int n = is.read(buf, off + read, len - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    private static void fail(ErrorLogInfo errorLogInfo, String msg) {
        if (errorLogInfo != null) {
            errorLogInfo.msg = msg;
        }
    }
}
