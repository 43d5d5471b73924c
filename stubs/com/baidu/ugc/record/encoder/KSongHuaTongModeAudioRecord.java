// Stand-in for the karaoke-mode audio recorder (AudioRecord from the microphone fed into a MediaCodec
// AAC encoder and a muxer). It keeps the recorder's states and callbacks and writes a small file per
// recording holding its length; no sound is captured or encoded.
package com.baidu.ugc.record.encoder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KSongHuaTongModeAudioRecord {
    private String outputPath;
    private int audioSource;
    private boolean recording;
    private long startTime;
    private TextureMovieEncoder.OnEncoderStatusUpdateListener statusListener;

    /** Sets the file the next recording is written to. */
    public void prepareEncoder(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setOnEncoderStatusUpdateListener(TextureMovieEncoder.OnEncoderStatusUpdateListener l) {
        statusListener = l;
    }

    public void setAudioSource(int source) {
        audioSource = source;
    }

    /** False when no output was prepared or a recording is already running. */
    public boolean startRecording() {
        if (outputPath == null || recording) {
            return false;
        }
        recording = true;
        startTime = SystemClock.uptimeMillis();
        if (statusListener != null) {
            statusListener.onStartSuccess();
        }
        return true;
    }

    /** Writes the output file and reports stop; false when nothing was recording or the write fails. */
    public boolean stopRecording() {
        if (!recording) {
            return false;
        }
        recording = false;
        long length = SystemClock.uptimeMillis() - startTime;
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(("audio source " + audioSource + " " + length + "ms\n").getBytes("UTF-8"));
        } catch (IOException e) {
            if (statusListener != null) {
                statusListener.onError(-1, e.toString());
            }
            return false;
        }
        if (statusListener != null) {
            statusListener.onProgress(length);
            statusListener.onStopSuccess();
        }
        return true;
    }

    public boolean isRecording() {
        return recording;
    }
}
