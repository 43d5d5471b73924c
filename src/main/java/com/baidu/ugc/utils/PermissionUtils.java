/*
 * Probes the microphone by recording one minimum-size buffer of 44.1 kHz mono 16-bit PCM; any
 * failure, from the buffer-size query to the read, answers false. The finally block always stops
 * and releases the recorder, which frees the microphone for later users.
 */
package com.baidu.ugc.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Checks a permission by using it, for systems whose permission answer cannot be trusted.
 */
public class PermissionUtils {

    /** True when the microphone can be opened and records. */
    @SuppressWarnings("MissingPermission")
    public static boolean hasRecordPermission() {
        // Android guarantees 44100 Hz on every device, so the rate itself cannot be the reason the
        // probe fails.
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the configuration is unsupported or
        // cannot be queried.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            // read returns a byte count or a negative error code; only a positive count counts as
            // a granted microphone.
            return record.read(buffer, 0, bufferSize) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    // stop throws IllegalStateException if recording never started; that exception
                    // is swallowed so that release still runs.
                    record.stop();
                } catch (Exception ignored) {
                    // not started
                }
                record.release();
            }
        }
    }
}
