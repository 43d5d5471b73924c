/*
 * Wraps one RemoteMuxerCallback, starts muxing for a VideoMuxerData and turns the muxer's
 * callbacks into a single integer state. Every state change goes through setState, which stores
 * the value and then notifies the StateListener. Errors and progress go to the PreProcessCallback.
 * The VideoMuxerData passed to startMuxing is kept, and on success the output path is written into
 * it, so whoever passed it in sees the result on the same object.
 */
package com.baidu.ugc.report.premux;

import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;

class PreMuxerStep implements RemoteMuxerCallback.UploadCallback {

    /**
     * PreProcessor.onMuxerStateChanged compares against these raw numbers, so they must keep their
     * values.
     */
    private static final int STATE_MUXER_IDLE = -1;
    private static final int STATE_MUXER_START = 0;
    private static final int STATE_MUXER_PROCESS = 1;
    private static final int STATE_MUXER_SUCCESS = 2;
    private static final int STATE_MUXER_FAIL = 3;
    private static final int STATE_MUXER_ABORT = 4;

    /**
     * Created once in the constructor with this step as its callback, so every muxer event lands
     * in the overrides below.
     */
    private RemoteMuxerCallback muxer;

    private VideoMuxerData videoData;
    private PreProcessCallback progressCallback;
    private StateListener stateListener;

    /**
     * Cleared at each start so that only the first progress callback of a run moves the state to
     * PROCESS.
     */
    private boolean progressSent = false;
    private int state = STATE_MUXER_IDLE;

    String stateName(int flag) {
        switch (flag) {
            case STATE_MUXER_IDLE: return "STATE_MUXER_IDLE";
            case STATE_MUXER_START: return "STATE_MUXER_START";
            case STATE_MUXER_PROCESS: return "STATE_MUXER_PROCESS";
            case STATE_MUXER_SUCCESS: return "STATE_MUXER_SUCCESS";
            case STATE_MUXER_FAIL: return "STATE_MUXER_FAIL";
            case STATE_MUXER_ABORT: return "STATE_MUXER_ABORT";
            default: return "STATE_MUXER_UNKNOWN";
        }
    }

    boolean isFailed(int flag) {
        return flag == STATE_MUXER_FAIL;
    }

    boolean isProcessing(int flag) {
        return flag == STATE_MUXER_START || flag == STATE_MUXER_PROCESS;
    }

    boolean isSuccess(int flag) {
        return flag == STATE_MUXER_SUCCESS;
    }

    boolean isIdle(int flag) {
        return flag == STATE_MUXER_IDLE;
    }

    int getState() {
        return state;
    }

    private void setState(int flag) {
        // Stored before the listener runs, because the listener reads getState back to decide
        // whether the muxer failed.
        state = flag;
        if (stateListener != null) {
            stateListener.onMuxerStateChanged(flag);
        }
    }

    PreMuxerStep() {
        muxer = new RemoteMuxerCallback();
        muxer.setCallback(this);
    }

    void setProgressCallback(PreProcessCallback cb) {
        progressCallback = cb;
    }

    void setStateListener(StateListener l) {
        stateListener = l;
    }

    void startMuxing(VideoMuxerData data) {
        StringBuilder muxerErrorSb = new StringBuilder();
        // The data is checked only when the source video path is not available; a usable video
        // file skips checkMuxerData.
        if (!FileUtils3.isFileAvailable(data.getVideoPath())) {
            if (!MuxerUtils.checkMuxerData(data, muxerErrorSb)) {
                ErrorCallback ec = new ErrorCallback();
                ec.reportType = 24;
                ec.needReport = true;
                ec.errorTag = "error_mixtrue";
                ec.errorMessage = "预处理合成阶段数据丢失-PreMuxerVideoStep.startPreProcessVideo"
                    + ",videopath:" + data.getVideoPath()
                    + ",photolistsize:" + ListUtils.sizeOf(data.getPhotoDataList())
                    + "checkerror:" + muxerErrorSb.toString();
                // Returns before videoData is replaced and the muxer is started, so nothing is
                // muxed for bad input.
                onMuxerFail(ec);
                return;
            }

        }

        videoData = data;
        progressSent = false;
        muxer.startMuxer(data);
    }

    void reset() {
        // Sets the field directly rather than through setState, so the listener is not told about
        // the return to IDLE.
        state = STATE_MUXER_IDLE;
    }

    void cancel() {
        muxer.cancel();
    }

    @Override
    public void onMuxerProgress(int progress) {
        // The state change fires once per run, but progress itself is forwarded on every call.
        if (!progressSent) {
            progressSent = true;
            setState(STATE_MUXER_PROCESS);
        }
        if (progressCallback != null) {
            progressCallback.onMuxerProgress(progress);
        }
    }

    @Override
    public void onMuxerStart() {
        ReportUtils.recordStep(4, "start_mixtrue");
        setState(STATE_MUXER_START);
    }

    @Override
    public void onMuxerAbort() {
        setState(STATE_MUXER_ABORT);
    }

    @Override
    public void onMuxerSuccess(String outputVideoPath) {
        ReportUtils.recordStep(4, "end_mixtrue");
        // Relies on startMuxing having stored videoData for this run.
        videoData.setVideoOutPath(outputVideoPath);
        setState(STATE_MUXER_SUCCESS);
    }

    /**
     * This is also called directly by startMuxing for invalid input. In that case onMuxerStart
     * never ran, and the state jumps straight to FAIL. The result goes out first, so the fail
     * notification shows its message.
     */
    @Override
    public void onMuxerFail(ErrorCallback ec) {
        ReportUtils.recordStepFail(4);
        if (progressCallback != null) {
            progressCallback.onResult(ec);
        }
        setState(STATE_MUXER_FAIL);
    }

    public interface StateListener {
        void onMuxerStateChanged(int state);
    }
}
