/*
 * Validates a pre-upload video request, starts one video upload through the shared UploadManager,
 * and turns that manager's callbacks into a small upload state value. startUplodVideo first checks
 * the network, the data, the path and the file, and reports any problem to the internal listener.
 * It then builds a single UploadVideoTask and registers this object as the manager's callback.
 * onStart, onProgress, onSuccess, onFailed and onError each end by storing a state and forwarding
 * it to the outer listener. Listeners should be set before startUplodVideo, or the early states
 * and error reports are dropped.
 */
package com.baidu.ugc.post.prestep;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.publish.upload.UploadFileTask;
import com.baidu.ugc.publish.upload.UploadManager;
import com.baidu.ugc.publish.upload.UploadVideoTask;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

class PreUploadVideoStep implements UploadManager.UploadCallback {
    private static final String TAG = "UploadVideoChain";
    /**
     * Holds the most recent state from internalNotifyState; the range -1 to 3 matches the
     * PreUploadVideoState constants, from IDLE (-1) through START, PROCESS and SUCCESS to FAIL
     * (3).
     */
    @IntRange(from = -1, to = 3)
    private int mPreUploadState = PreUploadVideoState.STATE_UPLOAD_IDLE;
    /**
     * Assigned only after uploadVideoCheck passes; onSuccess writes the finished upload's path,
     * URL and key into its UploadResult.
     */
    private PreUploadVideoData mPreUploadVideoData;
    private OnPreUploadVideoListener mOnPreUploadVideoListener;
    private InternelPreprocessListener mInternelPreprocessListener;
    /**
     * Created lazily and reused by the validation and start reports, so each report overwrites the
     * fields it sets on the same instance.
     */
    private ErrorLogInfo mErrorLogInfo;
    /**
     * Used only by the debug log in onSuccess to measure upload time.
     */
    private long mStartUploadVideoTime = 0;
    /**
     * Ensures STATE_UPLOAD_PROCESS is announced once per upload even though onProgress fires many
     * times; cleared at each new start.
     */
    private boolean isNotifyProgressState = false;

    public interface OnPreUploadVideoListener {
        void notifyCurrentUploadState(@PreUploadVideoState int state);
    }

    void setOnPreUploadVideoListenenr(OnPreUploadVideoListener listener) {
        mOnPreUploadVideoListener = listener;
    }

    void setInternelPreprocessListener(InternelPreprocessListener listener) {
        mInternelPreprocessListener = listener;
    }

    /**
     * On a failed check, only the FAIL state is sent and the previous data and progress flag are
     * left untouched; otherwise the progress flag is cleared before the upload is started so the
     * first progress event of this run is announced.
     */
    void startUplodVideo(PreUploadVideoData videoData) {
        if (uploadVideoCheck(videoData)) {
            internalNotifyState(PreUploadVideoState.STATE_UPLOAD_FAIL);
        } else {
            isNotifyProgressState = false;
            mPreUploadVideoData = videoData;
            startUploadVideo();
        }
    }

    /**
     * Returns true when the request must not start, so a true result means failure. The network is
     * checked before the data, so with no network a null request is reported as a network error.
     */
    private boolean uploadVideoCheck(PreUploadVideoData videoData) {
        if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
            if (mErrorLogInfo == null) {
                mErrorLogInfo = new ErrorLogInfo();
            }
            mErrorLogInfo.type = 24;
            mErrorLogInfo.doReport = true;
            mErrorLogInfo.name = "v_no_net";
            mErrorLogInfo.msg = "pre upload video but not network";
            internalNotifyErrorInfo(mErrorLogInfo);
            return true;
        } else if (videoData == null) {
            if (mErrorLogInfo == null) {
                mErrorLogInfo = new ErrorLogInfo();
            }
            mErrorLogInfo.type = 24;
            mErrorLogInfo.doReport = true;
            mErrorLogInfo.name = "error_mixtrue";
            mErrorLogInfo.msg = "预上传视频 mVideoMuxerData == null";
            //notify error
            internalNotifyErrorInfo(mErrorLogInfo);
            return true;
        }

        // The null check above must come first, because getUploadVideoPath is called on videoData
        // here.
        if (StringUtils.isEmpty(videoData.getUploadVideoPath())) {
            if (mErrorLogInfo == null) {
                mErrorLogInfo = new ErrorLogInfo();
            }
            mErrorLogInfo.type = 24;
            mErrorLogInfo.doReport = true;
            mErrorLogInfo.name = "error_mixtrue";
            mErrorLogInfo.msg = "预上传视频 startUploadVideo 视频路径为空";
            internalNotifyErrorInfo(mErrorLogInfo);
            return true;
        }
        File file = new File(videoData.getUploadVideoPath());
        // A zero-length file is treated the same as a missing one; for example, an empty file of
        // size 0 is rejected and its path and size appear in the message.
        if (!file.exists() || file.length() <= 0) {
            if (mErrorLogInfo == null) {
                mErrorLogInfo = new ErrorLogInfo();
            }
            mErrorLogInfo.type = 24;
            mErrorLogInfo.doReport = true;
            mErrorLogInfo.name = "error_mixtrue";
            mErrorLogInfo.msg = "预上传视频 startUploadVideo 视频 文件 " + file.getPath() + " 不存在, File size " + file.length();
            internalNotifyErrorInfo(mErrorLogInfo);
            return true;
        }

        return false;
    }


    /**
     * Sends a start report and a duration report when a report callback exists, then hands one
     * task to the UploadManager; callers reach it only after validation has stored non-null data.
     */
    private void startUploadVideo() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (mErrorLogInfo == null) {
                mErrorLogInfo = new ErrorLogInfo();
            }
            mErrorLogInfo.type = 55;
            mErrorLogInfo.doReport = true;
            mErrorLogInfo.name = "pre_upload";
            mErrorLogInfo.msg = "pre upload video start";
            internalNotifyErrorInfo(mErrorLogInfo);
        }

        // The duration is read from the file each time this runs, and only when a report callback
        // is installed.
        if (UgcSdk.getInstance().getUgcSdkReportCallback()!=null&&mPreUploadVideoData!=null){
            // 上报视频时长
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54,null,null,null,null
                    ,null, "time_duration_error","1544","PreUploadVideoStep ：视频时长"+MediaInfoUtil.getVideoDuration(mPreUploadVideoData.getUploadVideoPath()),null,null);
        }

        // Guards the task building below, which reads every upload option from the stored data.
        if (mPreUploadVideoData == null){
            return;
        }
        mStartUploadVideoTime = System.currentTimeMillis();
        // Registered before startAll, so callbacks fired as soon as the upload starts already
        // reach this object.
        UploadManager.getInstance().setUploadCallback(this);
        List<UploadFileTask> uploadList = new ArrayList<>();
        UploadVideoTask uploadVideoTask = new UploadVideoTask(mPreUploadVideoData.getPageInfo(), mPreUploadVideoData.getUploadVideoPath());
        uploadVideoTask.setVideoPattern(mPreUploadVideoData.getVideoPattern());
        uploadVideoTask.setUploadVideoType(mPreUploadVideoData.getUploadType());
        uploadVideoTask.setCurrentEncodeHevcVideo(mPreUploadVideoData.isCurrentEncodeHevcVideo());
        uploadVideoTask.setIsHfps(mPreUploadVideoData.isHfps());
        // The concurrency options are copied only when start data exists; otherwise the task keeps
        // its own defaults.
        if (UgcSdk.getInstance().getStartData()!=null){
            uploadVideoTask.setIsPublishConcurrentUpload(UgcSdk.getInstance().getStartData().isPublishConcurrentUpload);
            uploadVideoTask.setPublishConcurrentSize(UgcSdk.getInstance().getStartData().mPublishConcurrentSize);
        }
        uploadList.add(uploadVideoTask);
        UploadManager.getInstance().setVideoPattern(mPreUploadVideoData.getVideoPattern());
        // The list always holds exactly the one video task built above.
        UploadManager.getInstance().startAll(
                mPreUploadVideoData.getPageInfo(),
                uploadList,
                1);
        // 设置上传任务开始的时间
        UploadManager.getInstance().mPublishTaskStartTime = System.currentTimeMillis();
    }


    @Override
    public void onError(int errorType, ErrorLogInfo errorLogInfo) {
        // For types 101 and 103, a default report is built only when none is supplied, and a
        // supplied report is forced to be reported. For type 100, a report is sent only if one is
        // supplied with a non-zero type. Any other type sends no report. Every branch ends in the
        // FAIL state.
        if (errorType == 101) {
            if (errorLogInfo == null) {
                errorLogInfo = new ErrorLogInfo();
                errorLogInfo.type = 24;
                errorLogInfo.doReport = true;
                errorLogInfo.code = "1502";
                errorLogInfo.name = "transcoder";
                errorLogInfo.msg = "视频上传前压缩失败 + (errorLogInfo != null ? errorLogInfo.toString() :";
            }
            errorLogInfo.doReport = true;
            internalNotifyErrorInfo(errorLogInfo);
        } else if (errorType == 103) {
            if (errorLogInfo == null) {
                errorLogInfo = new ErrorLogInfo();
                errorLogInfo.type = 24;
                errorLogInfo.doReport = true;
                errorLogInfo.code = "1511";
                errorLogInfo.name = "v_vodToken";
                errorLogInfo.msg = " errorLogInfo != null ? errorLogInfo.toString() :";
            }
            errorLogInfo.doReport = true;
            internalNotifyErrorInfo(errorLogInfo);
        } else if (errorType == 100) {
            if (errorLogInfo != null && errorLogInfo.type != 0) {
                errorLogInfo.doReport = true;
                internalNotifyErrorInfo(errorLogInfo);
            }
        }
        // Reached for every error type, so the outer listener always sees FAIL after an error.
        internalNotifyState(PreUploadVideoState.STATE_UPLOAD_FAIL);
    }

    @Override
    public void onProgress(UploadFileTask taskParam, int progress) {
        // Every progress value is forwarded; only the state change below is limited to the first
        // call.
        if (mInternelPreprocessListener != null) {
            mInternelPreprocessListener.notifyProgress(progress);
        }
        if (!isNotifyProgressState) {
            isNotifyProgressState = true;
            internalNotifyState(PreUploadVideoState.STATE_UPLOAD_PROCESS);
        }
    }

    @Override
    public void onStart(UploadFileTask task) {
        internalNotifyState(PreUploadVideoState.STATE_UPLOAD_START);
    }

    @Override
    public void onSuccess(UploadFileTask task) {
        // Integer division gives whole seconds; for example, 2500 ms is logged as 2.
        if (UgcSdk.sDEBUG) {
            LogUtils.d(TAG, "Upload video cost time " + ((System.currentTimeMillis() - mStartUploadVideoTime) / 1000));
        }
        String uploadedPath;
        // Which local path counts as uploaded depends on whether compression was skipped: the
        // original file name if it was, the compressed file name if not.
        if (task.isJumpCompress()) {
            uploadedPath = task.getFileName();
        } else {
            uploadedPath = task.getCompressFileName();
        }
        // Upload data is rejected only when all three values are empty; for example, an empty path
        // with a non-empty URL still passes and is stored as is.
        if (StringUtils.isEmpty(uploadedPath) && StringUtils.isEmpty(task.getUrl()) && StringUtils.isEmpty(task.getBosKey())) {
            String mediaId = task.getUrl();
            String boskey = task.getBosKey();
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.doReport = true;
            errorLogInfo.type = 24;
            errorLogInfo.name = "publish";
            errorLogInfo.msg = " 视频上传成功，发布数据缺失 ： mUploadedVideoPath:" + uploadedPath + " , mMediaId : " + mediaId + " , mBosKey" + boskey;
            internalNotifyErrorInfo(errorLogInfo);
            internalNotifyState(PreUploadVideoState.STATE_UPLOAD_FAIL);
            return;
        }
        // Relies on mPreUploadVideoData, which startUplodVideo set before the upload began.
        mPreUploadVideoData.getUploadResult().mUploadedVideoPath = uploadedPath;
        mPreUploadVideoData.getUploadResult().mUploadedUrl = task.getUrl();
        mPreUploadVideoData.getUploadResult().mUploadedBoskey = task.getBosKey();
        // The transcode JSON and VOD mode exist only on video tasks, so other task types leave
        // those result fields unchanged.
        if (task instanceof UploadVideoTask) {
            UploadVideoTask videoTask = (UploadVideoTask) task;
            mPreUploadVideoData.getUploadResult().mTranscodJson = videoTask.getTranscodJson();
            mPreUploadVideoData.getUploadResult().mVodMode = videoTask.getVodMode();

        }
        internalNotifyState(PreUploadVideoState.STATE_UPLOAD_SUCCESS);
    }

    @Override
    public void onFailed(UploadFileTask task) {
        internalNotifyState(PreUploadVideoState.STATE_UPLOAD_FAIL);
    }

    private void internalNotifyErrorInfo(ErrorLogInfo info) {
        if (mInternelPreprocessListener != null) {
            mInternelPreprocessListener.doReport(info);
        }
    }

    private void internalNotifyState(@PreUploadVideoState int state) {
        // The state is stored before the listener is called, so a listener that calls
        // getPreUploadState sees the new value.
        mPreUploadState = state;
        if (mOnPreUploadVideoListener != null) {
            mOnPreUploadVideoListener.notifyCurrentUploadState(state);
        }
    }

    int getPreUploadState() {
        return mPreUploadState;
    }

    /**
     * Only the stored state is reset; the listener is not notified, and the data, progress flag
     * and error info keep their values.
     */
    void reset() {
        mPreUploadState = PreUploadVideoState.STATE_UPLOAD_IDLE;
    }

    boolean checkIsUploadSuccess(int uploadState) {
        return uploadState == PreUploadVideoState.STATE_UPLOAD_SUCCESS;
    }

    /**
     * Both START (0) and PROCESS (1) count as uploading; SUCCESS (2), FAIL (3) and IDLE (-1) do
     * not.
     */
    boolean checkIsUploading(int uploadState) {
        return uploadState == PreUploadVideoState.STATE_UPLOAD_START || uploadState == PreUploadVideoState.STATE_UPLOAD_PROCESS;
    }

    boolean checkIsUploadFail(int uploadState) {
        return uploadState == PreUploadVideoState.STATE_UPLOAD_FAIL;
    }

    boolean checkIsUploadIdle(int uploadState) {
        return uploadState == PreUploadVideoState.STATE_UPLOAD_IDLE;
    }

    /**
     * Any value outside the five constants, such as 7, maps to "STATE_UPLOAD_UNKNOWN".
     */
    String stateToString(int state) {
        switch (state) {
            case PreUploadVideoState.STATE_UPLOAD_IDLE:
                return "STATE_UPLOAD_IDLE";
            case PreUploadVideoState.STATE_UPLOAD_START:
                return "STATE_UPLOAD_START";
            case PreUploadVideoState.STATE_UPLOAD_PROCESS:
                return "STATE_UPLOAD_PROCESS";
            case PreUploadVideoState.STATE_UPLOAD_SUCCESS:
                return "STATE_UPLOAD_SUCCESS";
            case PreUploadVideoState.STATE_UPLOAD_FAIL:
                return "STATE_UPLOAD_FAIL";
            default:
                return "STATE_UPLOAD_UNKNOWN";
        }
    }

    /**
     * Source-only int constants that let lint check the state arguments; the values are plain ints
     * at runtime.
     */
    @IntDef({
            PreUploadVideoState.STATE_UPLOAD_START,
            PreUploadVideoState.STATE_UPLOAD_IDLE,
            PreUploadVideoState.STATE_UPLOAD_PROCESS,
            PreUploadVideoState.STATE_UPLOAD_SUCCESS,
            PreUploadVideoState.STATE_UPLOAD_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface PreUploadVideoState {
        int STATE_UPLOAD_START = 0;

        int STATE_UPLOAD_IDLE = -1;

        int STATE_UPLOAD_PROCESS = 1;

        int STATE_UPLOAD_SUCCESS = 2;

        int STATE_UPLOAD_FAIL = 3;
    }
}
