/*
 * Captures microphone audio on a background thread at urgent-audio priority and turns each buffer
 * read into a volume level for the listener. startRecording spawns a fresh RecordThread, and
 * stopRecording raises both the shared volatile flag and that thread's own flag, so the loop exits
 * after its current read. When the thread ends, its finally block takes the capture object's
 * monitor. It hands its recorder to releaseResources only if it is still the current thread; a
 * thread that a later start has replaced releases only its own recorder. Callbacks run on the
 * record thread.
 */
package com.baidu.ugc.record.audio;

import android.media.AudioRecord;
import android.os.Process;

import com.baidu.ugc.record.core.AudioRecorder;
import com.baidu.ugc.record.listener.AudioListener;
import com.baidu.ugc.record.utils.AudioVolumeUtils;

import java.nio.ByteBuffer;

public class AudioCapture {
    private RecordThread recordThread;
    private AudioRecorder recorder;
    private boolean recording;
    private AudioListener callback;
    /**
     * Read by the record loop on another thread, hence volatile; startRecording and
     * releaseResources reset it to false.
     */
    private volatile boolean stopRequested = false;

    /**
     * Runs only from the current thread's finally block while holding the monitor, so it cannot
     * clear state that belongs to a newer thread.
     */
    private void releaseResources() {
        stopRequested = false;
        recording = false;
        if (recorder != null) {
            recorder.release();
        }
        if (recordThread != null) {
            recordThread = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setCallback(AudioListener callback) {
        this.callback = callback;
    }

    public synchronized void startRecording() {
        recording = true;
        stopRequested = false;
        recordThread = new RecordThread();
        recordThread.start();
    }

    public synchronized void stopRecording() {
        stopRequested = true;
        if (recordThread != null) {
            // The per-thread flag keeps this thread stopping even if a later startRecording resets
            // the shared stopRequested to false.
            recordThread.stopped = true;
        }
        recording = false;
    }

    private class RecordThread extends Thread {
        private volatile boolean stopped;
        private AudioRecorder threadRecorder;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                threadRecorder = new AudioRecorder(-100);
                // If AudioRecord was not created, this reports a fatal error and returns; the
                // finally block still releases the recorder.
                if (threadRecorder.getAudioRecord() == null) {
                    if (callback != null) {
                        callback.onError("failed to initialize AudioRecord",
                                true);
                    }
                    return;
                }
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(AudioRecorder.BUFFER_SIZE);
                threadRecorder.startRecording();
                // Reading happens only if the recorder actually entered the recording state;
                // otherwise the thread falls straight through to cleanup.
                if (threadRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    while (!stopRequested && !stopped) {
                        byteBuffer.clear();
                        int readResult = threadRecorder.read(byteBuffer,
                                AudioRecorder.BUFFER_SIZE);
                        // 有声音数据时才回调
                        if (readResult > 0) {
                            double volume = AudioVolumeUtils.getVolume(byteBuffer, readResult);
                            // Silent buffers (volume 0) produce no callback.
                            if (callback != null && volume > 0) {
                                callback.onVolumeChanged(volume);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError("failed to initialize AudioRecord", true);
                }
            } finally {
                synchronized (AudioCapture.this) {
                    // A thread that startRecording has replaced must not reset the flags or
                    // release the recorder of the newer capture.
                    if (recordThread == this) {
                        recorder = threadRecorder;
                        releaseResources();
                    } else if (threadRecorder != null) {
                        threadRecorder.release();
                    }
                }
            }
        }
    }
}
