/*
 * Records audio one segment at a time and keeps a history of finished segments for playback and
 * undo. startRecording builds a new recorder for the given output path, applies any stored audio
 * source, prepares it, and passes its encoder callbacks to the registered listener. When that
 * listener is an OnStateChangedListenerImpl, its onStopSuccess appends the static output path and
 * an AudioPlayData for it to two static lists. deleteLastPath removes the newest segment and clear
 * empties the history. Because the lists and the output path are static, every manager instance
 * shares them.
 */
package com.baidu.ugc.record;

import android.text.TextUtils;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.record.encoder.KSongHuaTongModeAudioRecord;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KSongHuaTongModeAudioRecordManager {

    private KSongHuaTongModeAudioRecord mAudioRecord;

    private OnStateChangedListenerImpl mListener;

    private Integer mAudioSource;

    /**
     * Static, so shared across all instances; kept parallel with audioPlayDataList because both
     * are appended, trimmed and cleared together.
     */
    private static List<String> audioRecordPathList = new ArrayList<>();
    private static List<AudioPlayData> audioPlayDataList = new ArrayList<>();
    /**
     * Set by the latest startRecording and read later by onStopSuccess, so it names whichever
     * start ran last.
     */
    private static String outputFile;

    /**
     * Each call makes a fresh recorder; the stored audio source is applied before prepareEncoder
     * so the encoder is set up with it.
     */
    public boolean startRecording(String outputDir) {
        outputFile = outputDir;
        mAudioRecord = new KSongHuaTongModeAudioRecord();
        if (null != mAudioSource) {
            mAudioRecord.setAudioSource(mAudioSource);
        }
        mAudioRecord.prepareEncoder(outputDir);
        // Each callback reads mListener when it fires, so a listener set after start still
        // receives later events.
        mAudioRecord.setOnEncoderStatusUpdateListener(new TextureMovieEncoder.OnEncoderStatusUpdateListener() {
            @Override
            public void onStartSuccess() {
                if (null != mListener) {
                    mListener.onStartSuccess();
                }
            }

            @Override
            public void onStopSuccess() {
                if (null != mListener) {
                    mListener.onStopSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (null != mListener) {
                    mListener.onError(errorCode, msg);
                }
            }

            @Override
            public void onProgress(long progress) {
                if (null != mListener) {
                    mListener.onProgress(progress);
                }
            }
        });
        return mAudioRecord.startRecording();
    }

    /**
     * Returns true when nothing has been started, so callers can stop without checking first.
     */
    public boolean stopRecording() {
        boolean success = true;
        if (null != mAudioRecord) {
            success = mAudioRecord.stopRecording();
        }
        return success;
    }

    public boolean isRecording() {
        boolean isRecording = false;
        if (null != mAudioRecord) {
            isRecording = mAudioRecord.isRecording();
        }
        return isRecording;
    }

    public void setOnStateChangedListener(OnStateChangedListenerImpl listener) {
        mListener = listener;
    }

    public List<String> getAudioRecordPathList() {
        return audioRecordPathList;
    }

    public List<AudioPlayData> getAudioPlayDataList() {
        return audioPlayDataList;
    }

    /**
     * Drops the newest path and deletes its file, ignoring the result of delete, then drops the
     * newest play entry; the listener is notified even when both lists were already empty.
     */
    public void deleteLastPath() {
        String path;
        if (!ListUtils.isEmpty(audioRecordPathList)) {
            path = audioRecordPathList.remove(audioRecordPathList.size() - 1);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                file.delete();
            }
        }
        if (!ListUtils.isEmpty(audioPlayDataList)) {
            audioPlayDataList.remove(audioPlayDataList.size() - 1);
        }
        if (null != mListener) {
            mListener.deleteAudioRecord();
        }
    }

    /**
     * Applies to the current recorder, if any, and to every recorder created by later starts.
     */
    public void setAudioSource(int aduidoSource) {
        mAudioSource = aduidoSource;
        if (null != mAudioRecord) {
            mAudioRecord.setAudioSource(aduidoSource);
        }
    }

    /**
     * Empties only the in-memory history; recorded files stay on disk.
     */
    public void clear() {
        if (!ListUtils.isEmpty(audioRecordPathList)) {
            audioRecordPathList.clear();
        }
        if (!ListUtils.isEmpty(audioPlayDataList)) {
            audioPlayDataList.clear();
        }
    }

    /**
     * Every callback is empty except onStopSuccess, which records the finished segment; a subclass
     * overriding onStopSuccess must call super to keep the history filled.
     */
    public static class OnStateChangedListenerImpl implements RecordManager.OnStateChangedListener {

        @Override
        public void onInitSuccess() {

        }

        @Override
        public void onCameraSizeChange(int cameraWidth, int cameraHeight) {

        }

        @Override
        public void onCameraBeforeOpen() {

        }

        @Override
        public void onCameraOpenResult(boolean result) {

        }

        @Override
        public void onBeforeAr() {

        }

        @Override
        public void onCheckFaceState(int stateCode) {

        }

        @Override
        public void onCapture(ICaptureResult iCaptureResult) {
        }

        @Override
        public void onStartSuccess() {

        }

        @Override
        public void onStopSuccess() {
            if (!TextUtils.isEmpty(outputFile)) {
                audioRecordPathList.add(outputFile);
                // The duration is read back from the written file, so this relies on the encoder
                // having finished the file before reporting stop success.
                audioPlayDataList.add(new AudioPlayData(outputFile, 0, MediaInfoUtil.getVideoDuration(outputFile), 0f));
            }
        }

        /**
         * Not declared by RecordManager.OnStateChangedListener; deleteLastPath calls it after
         * trimming both lists.
         */
        public void deleteAudioRecord() {

        }

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onProgress(long progress) {

        }
    }
}
