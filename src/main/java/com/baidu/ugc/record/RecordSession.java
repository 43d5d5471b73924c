package com.baidu.ugc.record;

import android.text.TextUtils;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.record.core.AudioRecorder;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制session，对外时完整的操作
 */

public class RecordSession {
    /**
     * Static, so every RecordSession shares one segment history. It stays index-aligned with
     * audioPlayList until clear or undo.
     */
    private static List<String> recordedPaths = new ArrayList<>();
    private static List<AudioPlayData> audioPlayList = new ArrayList<>();

    private AudioRecorder recorder;
    /** Microphone source of the next segment; -1 for the default microphone. */
    private int audioSource = -1;
    private RecordCallbackAdapter listener;
    /** The recorder that stop() was called on, until its segment has ended. */
    private volatile AudioRecorder stopRequested;
    /**
     * Static so the static RecordCallbackAdapter can add this path to the lists when recording
     * ends.
     */
    private static String currentPath;

    public void clear() {
        if (!ListUtils.isEmptyList(recordedPaths)) {
            recordedPaths.clear();
        }

        if (!ListUtils.isEmptyList(audioPlayList)) {
            audioPlayList.clear();
        }
    }

    /**
     * Drops the newest segment: its file, its path and its matching play entry. Does nothing to
     * the lists when they are empty, but onUndo still fires.
     */
    public void undo() {
        // 先干掉文件，再干掉数据结构
        if (!ListUtils.isEmptyList(recordedPaths)) {
            String lastPath = recordedPaths.remove(recordedPaths.size() - 1);
            if (!TextUtils.isEmpty(lastPath)) {
                (new File(lastPath)).delete();
            }
        }

        if (!ListUtils.isEmptyList(audioPlayList)) {
            audioPlayList.remove(audioPlayList.size() - 1);
        }

        if (listener != null) {
            listener.onUndo();
        }
    }

    /**
     * 获得录制片段列表，用于加载到预览列表使用
     */
    public List<AudioPlayData> getAudioPlayList() {
        // Returns the live shared list, not a copy, so changes by the caller affect the session.
        return audioPlayList;
    }


    public List<String> getRecordedPaths() {
        return recordedPaths;
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }


    public void seekTo(int milliseconds) {
        if (recorder != null) {
            recorder.seekTo(milliseconds);
        }
    }

    public void setListener(RecordCallbackAdapter listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier recorder. The path is only added to the segment lists when onRecordEnd
     * runs on an adapter.
     */
    public boolean startRecord(final String filePath) {
        currentPath = filePath;

        if (isRecording()) {
            recorder.stop();
        }
        final AudioRecorder segmentRecorder = new AudioRecorder(audioSource);
        recorder = segmentRecorder;
        recorder.setOutputPath(filePath);
        recorder.setCallback(new FrameSink.RecordCallback() {
            @Override
            public void onProgress(long milseconds) {
                if (listener != null) {
                    listener.onRecordProgress(milseconds);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRecordStart();
                }
            }

            @Override
            public void onFinish() {
                currentPath = filePath;
                if (listener != null) {
                    listener.onRecordEnd();
                }
                tellStopped(segmentRecorder);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
                // A segment that fails once stopped ends without onFinish; its stop is told all the same.
                tellStopped(segmentRecorder);
            }
        });

        return recorder.start();
    }

    /** Tells the stop on the main looper once the recorder that stop() was called on has ended. */
    private void tellStopped(AudioRecorder segmentRecorder) {
        final RecordCallbackAdapter told = listener;
        if (stopRequested != segmentRecorder) {
            return;
        }
        stopRequested = null;
        if (told != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    told.onStop();
                }
            });
        }
    }

    public boolean isIdle() {
        // True when nothing has started yet.
        return recorder == null || recorder.isIdle();
    }

    /**
     * 回调适配器，录制结束时记录当前片段
     */
    public static class RecordCallbackAdapter implements RecordCallback {
        @Override
        public void onRecordEnd() {
            if (!TextUtils.isEmpty(currentPath)) {
                recordedPaths.add(currentPath);
                // Each segment is added with start 0, full duration from the file, and a float
                // argument of 0.
                audioPlayList.add(new AudioPlayData(currentPath, 0, MediaUtils.getDuration(currentPath), 0f));
            }
            onComplete();
        }

        @Override
        public void onRecordProgress(long duration) {
            onProgress(duration);
        }

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecordFailed(int errorCode) {

        }

        /**
         * Not declared in RecordEventListener; undo calls it directly.
         */
        public void onUndo() {

        }

        /** Recording progress of the current segment, in milliseconds. */
        public void onProgress(long duration) {
        }

        /** A segment ended and was added to the session. */
        public void onComplete() {
        }

        /** The session was asked to stop recording. */
        public void onStop() {
        }

        @Override
        public void onFileSaved(boolean success, String filePath) {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCaptureResult(ICaptureResult result) {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onCaptureInterval(int saveInterval, int captureInterval) {

        }

        @Override
        public void onCameraOpened(boolean success) {

        }

        @Override
        public void onCameraClosed(boolean success) {

        }
    }

    public void setCallback(RecordCallbackAdapter listener) {
        setListener(listener);
    }

    /** Records a new segment into filePath (see startRecord). */
    public boolean start(String filePath) {
        return startRecord(filePath);
    }

    /**
     * Stops the current segment; it is added to the session once its file is closed. False when
     * nothing was recording. The stop is told once the segment has ended, on the main looper after
     * the caller's own stop handling (the shoot button's flip), as a camera segment's end is.
     */
    public boolean stop() {
        stopRequested = recorder;
        boolean stopped = recorder != null && recorder.stop();
        if (!stopped) {
            stopRequested = null;
        }
        return stopped;
    }

    /** Forgets all segments (their files stay). */
    public void reset() {
        clear();
        currentPath = null;
    }

    /** The microphone source (MediaRecorder.AudioSource) of the next segment. */
    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    /** A copy of the recorded segments' paths, oldest first. */
    public List<String> getSegmentPaths() {
        return new ArrayList<>(recordedPaths);
    }

    public List<File> getSegmentFiles() {
        List<File> files = new ArrayList<>();
        for (String path : recordedPaths) {
            files.add(new File(path));
        }
        return files;
    }

    /** What a recording session reports: its segments' start, progress, end and failures. */
    public interface RecordCallback {
        void onRecordEnd();

        void onRecordProgress(long duration);

        void onRecordStart();

        void onRecordFailed(int errorCode);

        void onFileSaved(boolean success, String filePath);

        void onError(int errorCode, String errorMsg);

        void onPaused();

        void onCaptureResult(ICaptureResult result);

        void onPrepared();

        void onResumed();

        void onCaptureInterval(int saveInterval, int captureInterval);

        void onCameraOpened(boolean success);

        void onCameraClosed(boolean success);
    }
}
