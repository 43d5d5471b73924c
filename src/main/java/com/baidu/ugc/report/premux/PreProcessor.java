/*
 * Runs the pre-publish pipeline: it muxes the video with PreMuxerStep and, once the muxer reports
 * success, builds a PreUploadTask and hands it to PreUploadVideoStep. Both steps call back into
 * this class, the muxer through onMuxerStateChanged and the uploader through onStateChanged. Those
 * handlers chain the next step, send reports and notify the PreProcessListener. The steps' own
 * state values are the shared source of truth, and hasFailure, isInProgress and isReadyToUpload
 * read them back rather than keeping copies. startPreProcess uses those states and the existing
 * output file to decide whether to mux again or go straight to upload.
 */
package com.baidu.ugc.report.premux;

import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.publish.PostMonitor;
import com.baidu.ugc.publish.ReportUtil;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;

import java.util.LinkedList;

public class PreProcessor implements
    PreProcessCallback,
    PreMuxerStep.StateListener,
    PreUploadVideoStep.StateCallback {

    private PreUploadVideoStep uploader;
    private PreMuxerStep muxerStep;

    private PreProcessListener listener;

    private boolean finished;
    private PreUploadTask uploadTask;
    private VideoMuxerData muxerData;
    private long startTime;

    /**
     * Only onResult assigns this, so a failure notification carries the latest fail message seen,
     * which may come from an earlier result.
     */
    private String lastMessage = "";

    /**
     * Progress budget shared by the two mapping phases in onMuxerProgress; setTotalProgress
     * changes it.
     */
    private int totalProgress = 60;
    private int currentProgress = 0;

    /**
     * The output counts as valid only if the out path exists and the file is non-empty.
     */
    private boolean isOutputValid(VideoMuxerData data) {
        return FileUtils3.fileExists(data.getVideoOutPath())
            && FileUtils3.getFileLength(data.getVideoOutPath()) > 0;
    }

    public PreProcessor() {
        initUploader();
        initMuxer();
    }

    private void initMuxer() {
        muxerStep = new PreMuxerStep();
        muxerStep.setProgressCallback(this);
        muxerStep.setStateListener(this);
    }

    private void initUploader() {
        uploader = new PreUploadVideoStep();
        uploader.setUploadListener(this);
        uploader.setStateListener(this);
    }

    private void failWithMessage(String message) {
        // Progress is zeroed so the next run starts its mapping from the first half again.
        currentProgress = 0;
        if (listener != null) {
            listener.onFail(message);
        }
    }

    private boolean isMuxerFailed() {
        return muxerStep.isFailed(muxerStep.getState());
    }

    private boolean isUploadFailed() {
        return uploader.isFailed(uploader.getState());
    }

    @Override
    public void onResult(ErrorCallback ec) {
        // A result without a fail message leaves lastMessage as it was.
        if (ec != null && ec.hasFailMessage) {
            lastMessage = ec.failMessage;
        }
        if (listener != null) {
            listener.onResult(ec);
        }
    }

    private ReportParams buildReportInfo() {
        ReportParams param = new ReportParams();
        // pagePreTag is not copied here; startUpload sets it on its own copy, so the muxer start
        // and end reports go out without it.
        param.pageTab = muxerData.getPageTab();
        param.pageTag = muxerData.getPageTag();
        param.pagePreLoc = muxerData.getPagePreLoc();
        param.pagePreTab = muxerData.getPagePreTab();
        return param;
    }

    private void startUpload() {
        // With no listener the upload proceeds; a listener can only veto it.
        if (listener != null && !listener.canUpload()) {
            return;
        }
        PostMonitor.getInstance().logStep("start PreUpload Video");
        ReportUtils.recordStep(4, "start_upload");

        ReportParams reportData = buildReportInfo();
        reportData.pagePreTag = muxerData.getPagePreTag();

        PreUploadTask.Builder builder = new PreUploadTask.Builder(muxerData.getVideoOutPath(),
            muxerData.getVideoUploadType(), new UploadResult());
        builder.setReportData(reportData);
        builder.setPattern(muxerData.getVideoPattern());
        builder.setHevc(muxerData.isCurrentEncodeHevcVideo());
        builder.setHfps(muxerData.isHfps());
        // The task marks muxing as skippable when MuxerUtils says this data does not need it.
        builder.setSkipMuxer(!MuxerUtils.needMuxer(muxerData));

        uploadTask = builder.build();

        uploader.start(uploadTask);
    }

    @Override
    public void onMuxerStateChanged(int state) {
        PostMonitor.getInstance().logStep("notifyCurrentMuxerState "
            + muxerStep.stateName(state) + " " + lastMessage);
        // The raw values are the muxer step's start, success, fail and abort states; a progress
        // state is only logged.
        if (state == 0) {
            LinkedList<Pair<String, Object>> extParams = new LinkedList<Pair<String, Object>>();
            extParams.add(new Pair<String, Object>("type", muxerData.getLogType()));
            extParams.add(
                new Pair<String, Object>("hevc", muxerData.isCurrentEncodeHevcVideo() ? "1" : "0"));
            extParams
                .add(new Pair<String, Object>("hfps", muxerData.isHfps() ? "1" : "0"));
            ReportUtil.reportWithCode(3, "视频预处理合成开始", buildReportInfo(),
                    extParams);

            ReportUtil.reportStatus(null, "pre-mixer-start", "混合-开始", null, null);
        } else if (state == 2) {
            ReportUtil.reportStatus(null, "pre-mixer-success", "混合-成功", null, null);
        } else if (state == 3) {
            ReportUtil.reportStatus(null, "pre-mixer-fail", "混合-失败", null, null);
        } else if (state == 4) {
            ReportUtil.reportStatus(null, "pre-mixer-abort", "混合-放弃", null, null);
        }

        // The state is read back from the step, which setState has already updated, rather than
        // taken from the argument.
        if (isMuxerFailed()) {
            failWithMessage(lastMessage);
            return;
        }

        if (muxerStep.isSuccess(state)) {
            // startTime is zeroed after the first success, so the cost is sent once per
            // startPreProcess call.
            if (startTime > 0) {
                long diff = System.currentTimeMillis() - startTime;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().sendSyncPublishCostTime("publish", diff,
                            "异步发帖预处理视频耗时", "perf_publish");
                }
            }
            startTime = 0;
            LinkedList<Pair<String, Object>> extParams = new LinkedList<Pair<String, Object>>();
            extParams.add(new Pair<String, Object>("type", muxerData.getLogType()));
            extParams.add(
                new Pair<String, Object>("hevc", muxerData.isCurrentEncodeHevcVideo() ? "1" : "0"));
            extParams
                .add(new Pair<String, Object>("hfps", muxerData.isHfps() ? "1" : "0"));
            ReportUtil.reportWithCode(4, "视频预处理合成完成", buildReportInfo(),
                extParams);
            // Success leads straight to the upload; the muxer step has already written the output
            // path into muxerData.
            startUpload();
        }
    }

    @Override
    public void onStateChanged(int state) {
        PostMonitor.getInstance().logStep("notifyCurrentUploadState " + uploader.getStateName(state));
        if (isUploadFailed()) {
            finished = true;
            failWithMessage(lastMessage);
            return;
        }

        // On the upload step's success, muxerData and the task's UploadResult are handed to the
        // listener, which is asked to start the upload.
        if (uploader.isSucceeded(state)) {
            finished = true;
            if (listener != null) {
                listener.startUpload(muxerData, uploadTask.getCallback());
            }
        }
    }

    @Override
    public void onMuxerProgress(int progress) {
        // Maps 0..100 onto two halves of totalProgress. With 60, progress 50 gives 15 and 100
        // gives 30; once 30 is reached, later calls add to it, so progress 20 gives 36.
        if (currentProgress < (totalProgress / 2)) {
            currentProgress = (int) ((totalProgress / 2) * (((double) progress) / 100));
        } else {
            currentProgress =
                (totalProgress / 2) + (int) ((totalProgress / 2) * (((double) progress) / 100));
        }

        // Updates stop once the upload step has failed.
        if (listener != null && !isUploadFailed()) {
            listener.onProgressUpdate(currentProgress);
        }
    }

    public void cancel() {
        // Only the muxer is cancelled; reset then clears progress and resets both steps.
        muxerStep.cancel();
        reset();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean hasFailure() {
        return isMuxerFailed() || isUploadFailed();
    }

    /**
     * 上传空闲，或合成空闲且没有有效的合成输出时返回 true
     */
    public boolean isReadyToUpload() {
        return uploader.isIdle(uploader.getState())
            || (muxerStep.isIdle(muxerStep.getState()) && !isOutputValid(muxerData));
    }

    /**
     * 判断当前是否正在处理 muxer 或者上传
     */
    public boolean isInProgress() {
        return uploader.isUploading(uploader.getState()) || muxerStep.isProcessing(muxerStep.getState());
    }

    public void reset() {
        currentProgress = 0;
        muxerStep.reset();
        uploader.reset();
    }

    public void setListener(PreProcessListener l) {
        listener = l;
    }

    public void setTotalProgress(int total) {
        totalProgress = total;
    }

    public void startPreProcess(VideoMuxerData data) {
        PostMonitor.getInstance().logStep("startPreProcessVideo");
        if (data == null) {
            ErrorCallback ec = new ErrorCallback();
            ec.reportType = 24;
            ec.needReport = true;
            ec.errorTag = "error_mixtrue";
            ec.errorMessage = "视频预处理时 VideoMuxerData 为空";
            onResult(ec);
            if (listener != null) {
                listener.onFail(lastMessage);
            }
            return;
        }
        StringBuilder muxerErrorSb = new StringBuilder();
        if (!FileUtils3.isFileAvailable(data.getVideoPath())) {
            if (!MuxerUtils.checkMuxerData(data, muxerErrorSb)) {
                ErrorCallback ec = new ErrorCallback();
                ec.reportType = 24;
                ec.needReport = true;
                ec.errorTag = "error_mixtrue";
                ec.errorMessage = "预处理合成阶段数据丢失-PreProcessStepWrap.startPreProcessVideo"
                    + ",videopath:" + data.getVideoPath()
                    + ",photolistsize:" + ListUtils.sizeOf(data.getPhotoDataList())
                    + ",muxerFrom:" + data.getMuxerFrom() + ",checkerror:"
                    + muxerErrorSb.toString() + ",trace:"
                    + ErrorUtils.getStackTrace(new RuntimeException());
                onResult(ec);
                if (listener != null) {
                    listener.onFail(lastMessage);
                }
                return;
            }
        }
        // Validation runs before this check, so bad input is rejected even while a run is going; a
        // valid call made during a run is dropped.
        if (isInProgress()) {
            PostMonitor.getInstance().logStep("on pre processing");
            return;
        }
        finished = false;
        muxerData = data;
        // Stored before either branch so the muxer-success handler can report the elapsed cost.
        startTime = System.currentTimeMillis();

        // A failed muxer or a missing or empty output means muxing again; otherwise the existing
        // output is uploaded without muxing.
        if (isMuxerFailed() || !isOutputValid(data)) {
            if (isMuxerFailed()) {
                PostMonitor.getInstance().logStep("on pre muxer fail,re muxer");
            }
            muxerStep.startMuxing(data);

        } else if (isUploadFailed() || isOutputValid(data)) {
            PostMonitor.getInstance().logStep("on pre upload fail,re upload");
            startUpload();
        }
    }
}
