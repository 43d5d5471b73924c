/*
 * Runs a video through two steps, muxing and then upload, and reports progress, failure and
 * success to one OnPreProcessListener. startPreProcessVideo checks the input, then starts muxing,
 * or goes straight to upload when a non-empty muxed output file already exists. The two step
 * objects call back into this class. A successful mux result starts the upload, and the upload
 * result ends the run. mVideoMuxerData, the progress counters and mErrorMsg are shared across
 * these callbacks. reset and abortPreprocess clear progress and both steps' state so a later run
 * starts fresh.
 */
package com.baidu.ugc.post.prestep;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.CheckUtils;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.PostMonitor;
import com.baidu.ugc.post.UgcErrorReportManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaCodecUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as both the shared internal listener for both steps and each step's own state listener, so
 * every progress, report and state change from either step passes through here.
 */
public class PreProcessStepWrap implements InternelPreprocessListener, PreMuxerVideoStep.OnPreMuxerVideoListener, PreUploadVideoStep.OnPreUploadVideoListener {
    private PreMuxerVideoStep mPreMuxerVideoStep;
    private PreUploadVideoStep mPreUploadVideoStep;
    private PreUploadVideoData mPreUploadVideoData;
    private VideoMuxerData mVideoMuxerData;
    private OnPreProcessListener mOnPreProcessListener;
    /**
     * Set when a run starts and zeroed after the first mux success, so the cost time is sent at
     * most once per run.
     */
    private long mPreMuxerStartTime;
    private boolean isPreProcessDone;
    /**
     * Holds the special toast text from the latest report that asked for one; it is passed to
     * preProcessFail.
     */
    private String mErrorMsg = "";
    /**
     * Total progress span split evenly between the two phases; with the default 60 each phase gets
     * 30.
     */
    private int mPercent = 60;

    /**
     * Last progress value sent to the listener; it decides which half of mPercent the next
     * notifyProgress value falls into.
     */
    private int mProgress = 0;

    public PreProcessStepWrap() {
        initPreUploadStep();
        initPreMuxerStep();
    }

    private void initPreMuxerStep() {
        mPreMuxerVideoStep = new PreMuxerVideoStep();
        mPreMuxerVideoStep.setInternelPreprocessListener(this);
        mPreMuxerVideoStep.setOnPreMuxerVideoListener(this);
    }

    private void initPreUploadStep() {
        mPreUploadVideoStep = new PreUploadVideoStep();
        mPreUploadVideoStep.setInternelPreprocessListener(this);
        mPreUploadVideoStep.setOnPreUploadVideoListenenr(this);
    }

    public void startPreProcessVideo(VideoMuxerData videoMuxerData) {
        PostMonitor.getInstance().printCurrentStep("startPreProcessVideo");
        // A null input is reported and failed right away, without touching either step's state.
        if (videoMuxerData == null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.type = 24;
            errorLogInfo.doReport = true;
            errorLogInfo.name = "error_mixtrue";
            errorLogInfo.msg = "视频预处理时 VideoMuxerData 为空";
            doReport(errorLogInfo);
            if (mOnPreProcessListener != null) {
                mOnPreProcessListener.preProcessFail(mErrorMsg);
            }
            return;
        } else {
            StringBuilder sbError = new StringBuilder();
            // Fails only when the video path is missing and the check of all referenced files also
            // fails; sbError collects what that check found wrong for the log.
            if (!FileUtils.isExists(videoMuxerData.getVideoPath()) && !CheckUtils.checkAllFileExist(videoMuxerData,sbError)) {
                ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                errorLogInfo.type = 24;
                errorLogInfo.doReport = true;
                errorLogInfo.name = "error_mixtrue";
                errorLogInfo.msg = "预处理合成阶段数据丢失" + "-PreProcessStepWrap.startPreProcessVideo"
                        + ",videopath:" + videoMuxerData.getVideoPath()
                        + ",photolistsize:" + ListUtils.getCount(videoMuxerData.getPhotoDataList())
                        + ",muxerFrom:" + videoMuxerData.getMuxerFrom()
                        + ",checkerror:" + sbError.toString()
                        + ",trace:" + MediaCodecUtil.getDetailExceptionTrace(new RuntimeException());
                doReport(errorLogInfo);
                if (mOnPreProcessListener != null) {
                    mOnPreProcessListener.preProcessFail(mErrorMsg);
                }
                return;
            }
        }
        // A second call while a step is running is ignored, so the running step is not restarted.
        if (isPreProcessing()) {
            PostMonitor.getInstance().printCurrentStep("on pre processing");
            return;
        }
        isPreProcessDone = false;
        mVideoMuxerData = videoMuxerData;
        mPreMuxerStartTime = System.currentTimeMillis();
        // Muxes again when the last mux failed or there is no non-empty output file; otherwise the
        // output already exists and only the upload is run, which retries a failed upload without
        // muxing again.
        if (isPreMuxerFail() || !existMuxerOutFile(videoMuxerData)) {
            if (isPreMuxerFail()) {
                PostMonitor.getInstance().printCurrentStep("on pre muxer fail,re muxer");
            }
            mPreMuxerVideoStep.startPreProcessVideo(videoMuxerData);
        } else if (isPreUploadFail() || existMuxerOutFile(videoMuxerData)) {
            PostMonitor.getInstance().printCurrentStep("on pre upload fail,re upload");
            startPreUploadVideo();
        }
    }
    public boolean isPreProcessIdle() {
        boolean isUploadIdle = mPreUploadVideoStep.checkIsUploadIdle(mPreUploadVideoStep.getPreUploadState());
        boolean isMuxerIdle = mPreMuxerVideoStep.checkMuxerIdle(mPreMuxerVideoStep.getPreMuxerState());
        // Idle means the upload step is idle, or the muxer is idle with no usable output file yet;
        // this reads mVideoMuxerData, which is set by startPreProcessVideo.
        return isUploadIdle || (isMuxerIdle && !existMuxerOutFile(mVideoMuxerData));
    }
    public boolean isPreProcessing() {
        boolean isUploading = mPreUploadVideoStep.checkIsUploading(mPreUploadVideoStep.getPreUploadState());
        boolean isMuxering = mPreMuxerVideoStep.checkIsMuxering(mPreMuxerVideoStep.getPreMuxerState());
        return isUploading || isMuxering;
    }

    public void abortPreprocess(){
        mPreMuxerVideoStep.abortMuxer();
        reset();
    }

    public void setPercent(int percent) {
        mPercent = percent;
    }

    public void setOnPreProcessListener(OnPreProcessListener onPreProcessListener) {
        mOnPreProcessListener = onPreProcessListener;
    }

    @Override
    public void notifyProgress(int percent) {
        // Maps a step's 0–100 percent into one half of mPercent. With mPercent 60: percent 50 in
        // the first half gives 15, and percent 100 gives 30. Once mProgress reaches 30, percent 40
        // gives 30 + 12 = 42. The integer division makes an odd mPercent lose one point.
        if (mProgress < mPercent / 2) {
            double progress =(mPercent / 2) * ((double) percent / 100);
            mProgress = (int) progress;
        } else {
            double progress = (mPercent / 2) * ((double) percent / 100);
            mProgress = mPercent / 2 + (int) progress;
        }
        // Progress is not forwarded once the upload has failed, so the listener is not told of
        // progress after the failure.
        if (mOnPreProcessListener != null && !isPreUploadFail()) {
            mOnPreProcessListener.notifyPreProcessProgress(mProgress);
        }
    }

    @Override
    public void doReport(ErrorLogInfo errorLogInfo) {
        // Keeps the special toast before forwarding, so a later failure callback can show it.
        if (errorLogInfo != null && errorLogInfo.isShowSpecialToast) {
            mErrorMsg = errorLogInfo.specialToast;
        }
        if (mOnPreProcessListener != null) {
            mOnPreProcessListener.doReport(errorLogInfo);
        }
    }

    @Override
    public void notifyCurrentMuxerState(int state) {
        String muxerState = mPreMuxerVideoStep.stateToString(state);
        PostMonitor.getInstance().printCurrentStep("notifyCurrentMuxerState " + muxerState + " " + mErrorMsg);
        // muxing started
        if (state == 0) {
            List<Pair<String, String>> infos = new LinkedList<>();
            infos.add(new Pair<>("type", mVideoMuxerData.getLogType()));
            infos.add(new Pair<>("hevc", mVideoMuxerData.isCurrentEncodeHevcVideo() ? "1" : "0"));
            infos.add(new Pair<>("hfps", mVideoMuxerData.isHfps() ? "1" : "0"));
            UgcErrorReportManager.doReport(3, "视频预处理合成开始", preparePageInfo(), infos);
            UgcErrorReportManager.doDebugReport(null,"pre-mixer-start", "混合-开始", null, null);
        } else if (state == 2) {
            UgcErrorReportManager.doDebugReport(null,"pre-mixer-success", "混合-成功", null, null);
        // muxing failed
        } else if (state == 3) {
            UgcErrorReportManager.doDebugReport(null,"pre-mixer-fail", "混合-失败", null, null);
        // muxing abandoned
        } else if(state == 4){
            UgcErrorReportManager.doDebugReport(null,"pre-mixer-abort", "混合-放弃", null, null);
        }
        // Failure is checked against the muxer's current state, not the state passed in; success
        // uses the passed state and hands off to the upload.
        if (isPreMuxerFail()) {
            internalNotifyFail(mErrorMsg);
        } else if (mPreMuxerVideoStep.checkMuxerSuccess(state)) {
            if (mPreMuxerStartTime > 0) {
                long consumeTime = System.currentTimeMillis() - mPreMuxerStartTime;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().sendSyncPublishCostTime("publish", consumeTime, "异步发帖预处理视频耗时", "perf_publish");
                }
            }
            mPreMuxerStartTime = 0;
            List<Pair<String, String>> infos = new LinkedList<>();
            infos.add(new Pair<>("type", mVideoMuxerData.getLogType()));
            infos.add(new Pair<>("hevc", mVideoMuxerData.isRecordConfigEncodeHevcVideo() ? "1" : "0"));
            infos.add(new Pair<>("hfps", mVideoMuxerData.isHfps() ? "1" : "0"));
            UgcErrorReportManager.doReport(4, "视频预处理合成完成", preparePageInfo(), infos);
            startPreUploadVideo();
        }
    }

    @Override
    public void notifyCurrentUploadState(int state) {
        String uploadState = mPreUploadVideoStep.stateToString(state);
        PostMonitor.getInstance().printCurrentStep("notifyCurrentUploadState " + uploadState);
        // Both upload failure and upload success mark the run done; only success passes the muxed
        // data and the upload result to the listener.
        if (isPreUploadFail()) {
            isPreProcessDone = true;
            internalNotifyFail(mErrorMsg);
        } else if (mPreUploadVideoStep.checkIsUploadSuccess(state)) {
            isPreProcessDone = true;
            if (mOnPreProcessListener != null) {
                mOnPreProcessListener.preProcessSuccess(mVideoMuxerData, mPreUploadVideoData.getUploadResult());
            }
        }
    }

    private void startPreUploadVideo() {
        PostMonitor.getInstance().printCurrentStep("start PreUpload Video");
        PageInfo pageInfo = preparePageInfo();
        pageInfo.pagePreTag = mVideoMuxerData.getPagePreTag();
        // A new UploadResult is created for each upload attempt, and the success callback later
        // reads it back through mPreUploadVideoData.
        mPreUploadVideoData = new PreUploadVideoData.Builder(mVideoMuxerData.getVideoOutPath(), mVideoMuxerData.getVideoUploadType(), new UploadResult())
                .setPageInfo(pageInfo)
                .setVideoPattern(mVideoMuxerData.getVideoPattern())
                .setCurrentEncodeHevcVideo(mVideoMuxerData.isCurrentEncodeHevcVideo())
                .setIsHFR(mVideoMuxerData.isHfps())
                .build();
        mPreUploadVideoStep.startUplodVideo(mPreUploadVideoData);
    }
    /**
     * Clears progress so a retried run reports from zero.
     */
    private void internalNotifyFail(String errorMsg) {
        mProgress = 0;
        if (mOnPreProcessListener != null) {
            mOnPreProcessListener.preProcessFail(errorMsg);
        }
    }
    public boolean isPreProcessDone() {
        return isPreProcessDone;
    }

    public boolean isPreProcessFail() {
        return isPreMuxerFail() || isPreUploadFail();
    }

    private boolean isPreUploadFail() {
        return mPreUploadVideoStep.checkIsUploadFail(mPreUploadVideoStep.getPreUploadState());
    }

    private boolean isPreMuxerFail() {
        return mPreMuxerVideoStep.checkMuxerFail(mPreMuxerVideoStep.getPreMuxerState());
    }

    /**
     * An output file that exists but is empty counts as missing, so muxing runs again.
     */
    private boolean existMuxerOutFile(VideoMuxerData videoMuxerData) {
        return FileUtils.checkFile(videoMuxerData.getVideoOutPath()) && FileUtils.getFileSize(videoMuxerData.getVideoOutPath()) > 0;
    }

    @NonNull
    private PageInfo preparePageInfo() {
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageTab = mVideoMuxerData.getPageTab();
        pageInfo.pageTag = mVideoMuxerData.getPageTag();
        pageInfo.pagePreLoc = mVideoMuxerData.getPagePreLoc();
        pageInfo.pagePreTab = mVideoMuxerData.getPagePreTab();
        return pageInfo;
    }

    /**
     * Clears progress and both steps' state but leaves mVideoMuxerData and isPreProcessDone as
     * they are.
     */
    public void reset() {
        mProgress = 0;
        mPreMuxerVideoStep.reset();
        mPreUploadVideoStep.reset();
    }
}
