/*
 * Runs one pre-upload of a recorded video: start checks the network and the file, then builds a
 * single VideoUploadTask and hands it to the UploadManager singleton with this step registered as
 * its listener. Upload callbacks drive a state machine from IDLE to START to PROCESS and then
 * SUCCESS or FAIL, and every setState call is passed on to the StateCallback. Problem reports go
 * to the PreProcessCallback through onResult, while a successful upload writes its path, media id,
 * bos key and request data into the task's callback object before the state turns to SUCCESS.
 */
package com.baidu.ugc.report.premux;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.publish2.VideoUploadTask;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.log.ErrorLogInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PreUploadVideoStep implements com.baidu.ugc.publish2.UploadManager.UploadListener {

    private PreUploadTask mUploadData;

    private PreProcessCallback mUploadListener;

    /**
     * Created lazily and shared by startUpload and validateVideo, which overwrite its fields each
     * time, so a receiver of onResult that keeps the object will see it change on the next report.
     */
    private ErrorLogInfo reportInfo;

    public final static int STATE_UPLOAD_IDLE = -1;
    public final static int STATE_UPLOAD_START = 0;
    public final static int STATE_UPLOAD_PROCESS = 1;
    public final static int STATE_UPLOAD_SUCCESS = 2;
    public final static int STATE_UPLOAD_FAIL = 3;
    private int state = STATE_UPLOAD_IDLE;

    /**
     * Set just before the upload starts and used only by the debug log in onSuccess, which divides
     * elapsed milliseconds by 1000, so 12500 ms logs 12.
     */
    private long startTimeMillis = 0;

    private StateCallback stateListener;

    /**
     * Cleared by start, so in each run only the first onProgress moves the state to PROCESS.
     */
    private boolean hasMuxer = false;  // 是否有过进度回调

    public interface StateCallback {
        void onStateChanged(int state);
    }

    private void dispatchReport(ErrorLogInfo reportInfo) {
        if (this.mUploadListener != null) {
            this.mUploadListener.onResult(reportInfo);
        }
    }

    /**
     * Notifies the listener on every call, even when the new state equals the current one.
     */
    private void setState(int state) {
        this.state = state;
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(state);
        }
    }

    int getState() {
        return state;
    }

    /**
     * Returns to idle without notifying stateListener and keeps mUploadData from the last run.
     */
    void reset() {
        state = STATE_UPLOAD_IDLE;
    }

    void setUploadListener(PreProcessCallback uploadListener) {
        this.mUploadListener = uploadListener;
    }

    void setStateListener(StateCallback stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * validateVideo returns true when the input is unusable; then the reason has already gone to
     * onResult, the state becomes FAIL, and mUploadData keeps its previous value.
     */
    void start(PreUploadTask uploadData){
        if (validateVideo(uploadData)){
            setState(STATE_UPLOAD_FAIL);
            return;
        }
        hasMuxer = false;
        mUploadData = uploadData;
        startUpload();
    }

    /**
     * 启动上传任务
     */
    private void startUpload() {
        // Both start reports are sent only when the SDK has a report callback; without one the
        // upload still starts.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (reportInfo == null) {
                reportInfo = new ErrorLogInfo();
            }
            reportInfo.type = 55;
            reportInfo.needReport = true;
            reportInfo.subType = "pre_upload";
            reportInfo.message = "pre upload video start";
            dispatchReport(reportInfo);
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mUploadData != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null,
                    null, "time_duration_error",
                    "1544", "PreUploadVideoStep ："+"视频时长"+ MediaUtils.getVideoDuration(mUploadData.getPath()), null, null);
        }
        // Only reachable when startUpload runs without start, because start always sets
        // mUploadData after validation.
        if (mUploadData == null) {
            return;
        }

        startTimeMillis = System.currentTimeMillis();

        // Registered before startUpload so the callbacks for this upload reach this step.
        UploadManager.getInstance().setListener(this);
        List<MediaItem> uploadTasks = new ArrayList<>();
        VideoUploadTask videoUploadTask = new VideoUploadTask(mUploadData.getReportData(), mUploadData.getPath());
        videoUploadTask.setMode(mUploadData.getPattern());
        videoUploadTask.setUploadType(mUploadData.getType());
        // The boolean HEVC and high-frame-rate flags are passed as 1 or 0.
        videoUploadTask.setHevcEnabled(mUploadData.isHevc() ? 1 : 0);
        videoUploadTask.setHighFps(mUploadData.isHfps() ? 1 : 0);
        videoUploadTask.setSkipMuxer(mUploadData.isSkipMuxer());
        // Without SDK start data none of these four concurrency and network setters is called.
        if (UgcSdk.getInstance().getStartData() != null) {
            videoUploadTask.setConcurrentUpload(UgcSdk.getInstance().getStartData().isPublishConcurrentUpload);
            videoUploadTask.setConcurrentSize(UgcSdk.getInstance().getStartData().mPublishConcurrentSize);
            videoUploadTask.setConcurrentSizeByCpu(UgcSdk.getInstance().getStartData().mPublishConcurrentSizeByCpu);
            videoUploadTask.setBadNetworkUploadStrategy(UgcSdk.getInstance().getStartData().mOpenBadNetworkUploadStrategy);
        }
        uploadTasks.add(videoUploadTask);
        UploadManager.getInstance().setVideoPattern(mUploadData.getPattern());
        UploadManager.getInstance().startUpload(mUploadData.getReportData(), uploadTasks, 1);
        UploadManager.getInstance().videoStartTime = System.currentTimeMillis();
    }

    /**
     * 是否是异常
     */
    private boolean validateVideo(PreUploadTask uploadData){
        // Checks stop at the first failure in this order: network, null task, blank path, missing
        // or empty file. With no network the v_no_net report is sent even when uploadData is null.
        // A return of true means the video must not be uploaded.
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            if (reportInfo == null) {
                reportInfo = new ErrorLogInfo();
            }
            reportInfo.type = 24;
            reportInfo.needReport = true;
            reportInfo.subType = "v_no_net";
            reportInfo.message = "pre upload video but not network";
            dispatchReport(reportInfo);
            return true;
        }

        if (uploadData == null) {
            if (reportInfo == null) {
                reportInfo = new ErrorLogInfo();
            }
            reportInfo.type = 24;
            reportInfo.needReport = true;
            reportInfo.subType = "error_mixtrue";
            reportInfo.message = "预上传视频 mVideoMuxerData == null";
            dispatchReport(reportInfo);
            return true;
        }
        if (StringUtils.isBlank(uploadData.getPath())) {
            if (reportInfo == null) {
                reportInfo = new ErrorLogInfo();
            }
            reportInfo.type = 24;
            reportInfo.needReport = true;
            reportInfo.subType = "error_mixtrue";
            reportInfo.message = "预上传视频 startUploadVideo 视频路径为空";
            dispatchReport(reportInfo);
            return true;
        }
        File file = new File(uploadData.getPath());
        // File.length() returns 0 for a file that does not exist, so both cases fail here and the
        // message then shows size 0.
        if (!file.exists() || file.length() <= 0) {
            if (reportInfo == null) {
                reportInfo = new ErrorLogInfo();
            }
            reportInfo.type = 24;
            reportInfo.needReport = true;
            reportInfo.subType = "error_mixtrue";
            reportInfo.message = "预上传视频 startUploadVideo 视频 文件 " + file.getPath()
                    + " 不存在, File size " + file.length();
            dispatchReport(reportInfo);
            return true;
        }
        return false;
    }

    /**
     * These helpers test the state passed in rather than the field, so callers pass getState() or
     * a value received from onStateChanged.
     */
    boolean isIdle(int state){
        return state == PreUploadVideoStep.STATE_UPLOAD_IDLE;
    }
    boolean isUploading(int state){
        return state == PreUploadVideoStep.STATE_UPLOAD_START || state == PreUploadVideoStep.STATE_UPLOAD_PROCESS;
    }
    boolean isSucceeded(int state){
        return state == PreUploadVideoStep.STATE_UPLOAD_SUCCESS;
    }
    boolean isFailed(int state){
        return state == PreUploadVideoStep.STATE_UPLOAD_FAIL;
    }
    /**
     * Any value outside the five constants, such as 7, maps to STATE_UPLOAD_UNKNOWN.
     */
    String getStateName(int state){
        switch (state) {
            case PreUploadVideoStep.STATE_UPLOAD_IDLE:
                return "STATE_UPLOAD_IDLE";
            case PreUploadVideoStep.STATE_UPLOAD_START:
                return "STATE_UPLOAD_START";
            case PreUploadVideoStep.STATE_UPLOAD_PROCESS:
                return "STATE_UPLOAD_PROCESS";
            case PreUploadVideoStep.STATE_UPLOAD_SUCCESS:
                return "STATE_UPLOAD_SUCCESS";
            case PreUploadVideoStep.STATE_UPLOAD_FAIL:
                return "STATE_UPLOAD_FAIL";
        }
        return "STATE_UPLOAD_UNKNOWN"; // 未知
    }

    @Override
    public void onProgress(MediaItem task, int progress) { // 进度
        // Every progress value is forwarded, while the state change below happens only on the
        // first call of a run.
        if (mUploadListener != null) {
            mUploadListener.onMuxerProgress(progress);
        }
        if (!hasMuxer) {
            hasMuxer = true;
            setState(PreUploadVideoStep.STATE_UPLOAD_PROCESS);
        }
    }

    @Override
    public void onError(int errno, ErrorCallback error) { // 失败
        // An error object that is not an ErrorLogInfo is passed on as null, so onFail builds its
        // own info for codes 101 and 103.
        onFail(errno, error instanceof ErrorLogInfo ? (ErrorLogInfo) error : null);
    }

    public void onFail(int errno, ErrorLogInfo errorLogInfo) {
        // Codes 101 and 103 always send a report, building one when none was given; code 100
        // reports only a given info with a non-zero type; any other code reports nothing. Every
        // path ends in STATE_UPLOAD_FAIL.
        if (errno == 101) {
            if (errorLogInfo == null) {
                errorLogInfo = new ErrorLogInfo();
                errorLogInfo.type = 24;
                errorLogInfo.needReport = true;
                errorLogInfo.errorCode = "1502";
                errorLogInfo.subType = "transcoder";
                errorLogInfo.message = "视频上传前压缩失败 + (errorLogInfo != null ? errorLogInfo.toString() :";
            }
            errorLogInfo.needReport = true;
            dispatchReport(errorLogInfo);
        } else if (errno == 103) {
            if (errorLogInfo == null) {
                errorLogInfo = new ErrorLogInfo();
                errorLogInfo.type = 24;
                errorLogInfo.needReport = true;
                errorLogInfo.errorCode = "v_vodToken";
                errorLogInfo.subType = "1511";
                errorLogInfo.message = " errorLogInfo != null ? errorLogInfo.toString() :";
            }
            errorLogInfo.needReport = true;
            dispatchReport(errorLogInfo);
        } else if (errno == 100) {
            if (errorLogInfo != null && errorLogInfo.type != 0) {
                errorLogInfo.needReport = true;
                dispatchReport(errorLogInfo);
            }
        }
        setState(PreUploadVideoStep.STATE_UPLOAD_FAIL);
    }

    @Override
    public void onFailed(MediaItem task) { // 取消
        // Sets FAIL without sending any report to onResult.
        setState(PreUploadVideoStep.STATE_UPLOAD_FAIL);
    }

    @Override
    public void onSuccess(MediaItem task) { // 成功
        if (UgcSdk.sDEBUG) {
            LogUtils.logDebug("UploadVideoChain",
                    "Upload video cost time " + (System.currentTimeMillis() - startTimeMillis) / 1000);
        }
        // The output file path is preferred, with the source path used when it is null.
        String videoPath = task.getFilePath() != null ? task.getFilePath() : task.getSourcePath();
        // Rejected when any of the path, media id and bos key is blank. All three must be
        // present for the result to count as a success.
        if (StringUtils.isBlank(videoPath) || StringUtils.isBlank(task.getMediaId()) || StringUtils.isBlank(task.getBosKey())) {
            String mediaId = task.getMediaId();
            String jsonString = task.getBosKey();
            // A new ErrorLogInfo is built here, so this report leaves the shared reportInfo
            // unchanged.
            ErrorLogInfo rl = new ErrorLogInfo();
            rl.needReport = true;
            rl.type = 24;
            rl.subType = "publish";
            rl.message = " 视频上传成功，发布数据缺失 ： mUploadedVideoPath:" + videoPath
                    + " , mMediaId : " + mediaId + " , mBosKey" + jsonString;
            dispatchReport(rl);
            setState(PreUploadVideoStep.STATE_UPLOAD_FAIL);
            return;
        }

        // 成功了再放进来
        mUploadData.getCallback().videoPath = videoPath;
        mUploadData.getCallback().mediaId = task.getMediaId();
        mUploadData.getCallback().bosKey = task.getBosKey();
        // resultUrl and extraInfo are written only for a VideoUploadTask; for other MediaItem
        // types they keep what they held before.
        if (task instanceof VideoUploadTask) {
            mUploadData.getCallback().resultUrl = ((VideoUploadTask) task).getRequestJson();
            mUploadData.getCallback().extraInfo = ((VideoUploadTask) task).getFileName();
        }
        // The state changes only after the result fields are written, so a StateCallback reacting
        // to SUCCESS can read them.
        setState(PreUploadVideoStep.STATE_UPLOAD_SUCCESS);
    }

    @Override
    public void onStart(MediaItem task) { // 开始
        setState(PreUploadVideoStep.STATE_UPLOAD_START);
    }
}
