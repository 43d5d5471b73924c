/*
 * Runs background video publishing through one shared instance. postVideo records the post data
 * and sends the host a start entity with a cover, which is made on an I/O thread when missing.
 * internalPostVideo then starts preprocessing, waits for it, or runs the upload chain once it has
 * succeeded. Preprocessing reports back through preProcessSuccess, which re-enters postVideo while
 * post data is set, and through preProcessFail; preProcessFail and a chain's onFail both mark the
 * post failed and surface an error. Progress, failure and success go to the host as
 * PublishProgressEntity JSON inside a plugin message. Fields are shared by callers, I/O-pool
 * runnables and handler runnables: reset returns them to idle, and a per-user preference key
 * holding the draft name lets initPostManager recover an unfinished post as a failed item.
 */
package com.baidu.ugc.post;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.IntRange;

import com.baidu.capture.HostProvider;
import com.baidu.capture.PluginMessenger;
import com.baidu.ugc.Application;
import com.baidu.ugc.MediaProcessorReport;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcCommonParams;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.drafs.DBUpdateCallbackAdapter;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.CheckUtils;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.LogSessionInfo;
import com.baidu.ugc.log.MuxerPublishProgressLog;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.chain.PublishChain;
import com.baidu.ugc.post.chain.UploadCoverChain;
import com.baidu.ugc.post.chain.UploadOriginalAudioChain;
import com.baidu.ugc.post.chain.UploadSampleFrameChain;
import com.baidu.ugc.post.chain.WaterMarkChain;
import com.baidu.ugc.post.data.PublishProgressEntity;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.post.prestep.OnPreProcessListener;
import com.baidu.ugc.post.prestep.PreProcessStepWrap;
import com.baidu.ugc.post.prestep.UploadResult;
import com.baidu.ugc.publish.VideoUploadLinkage;
import com.baidu.ugc.publish.upload.HttpRequestPublishModule;
import com.baidu.ugc.publish.upload.UploadManager;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.SpUtils;
import com.baidu.ugc.utils.StringUtils;

import common.executor.ThreadPool;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖的动作都是在这个类里
 * ## 后台异步发帖总流程
 * 1. preProcess开始
 * 2. postVideo开始
 * 3. 预处理失败/发帖链失败->showError
 * 4. preProcess成功->回调进度,再次进入postVideo
 * 5. 运行发帖链(抽帧,封面,发布,水印),发布成功->onSuccess
 */
public class PostVideoManager implements IChain.OnStateChangedListener,
        IChain.OnPostSuccessListener, OnPreProcessListener,
        PublishChain.PublishSuccessListener {
    /**
     * Preference key, suffixed with the user id by getPostSpKey, whose value is the current post's
     * draft name; initPostManager and retry read it, and removeSpKey deletes it.
     */
    public static final String CURRENT_POST_VIDEO_KEY = "CURRENT_POST_VIDEO_KEY";
    //页面标签-关注
    private static final String FOLLOW = "follow";
    //页面标签-首页
    private static final String INDEX = "index";
    private static final String TAG = "PostVideoManager";
    private static PostVideoManager sInstance;
    /**
     * Data of the active post; non-null means a post is active (see isPosting), and only reset
     * sets it back to null.
     */
    private VideoPostManagerData mVideoPostManagerData;
    /**
     * Muxer data handed to the preprocessing wrapper; it is set by preProcessingVideo, postVideo,
     * preProcessSuccess, retry or a restore.
     */
    private VideoMuxerData mVideoMuxerData;
    /**
     * Set by internalRetry and consumed by internalPostVideo; reset does not touch it.
     */
    private boolean isRetry = false;
    /**
     * Running progress total: notifyPreProcessProgress overwrites it, onChainFinished adds to it,
     * and abortMuxer and reset zero it.
     */
    private int mProgress;
    /**
     * Publish response saved by onPublishSuccess and read in onSuccess to build the upload linkage
     * event.
     */
    private HttpRequestPublishModule.PublishResultInfo mPublishResultInfo;
    //初始化后才可以进行下一次正式发帖
    private volatile boolean isInitializedPostManager = false;
    /**
     * FAIL makes isPublishVideo false and lets clearPostVideoFailedDraft clear the draft; retry
     * sets RETRY, which turns both effects off again.
     */
    private @PostVideoState
    @IntRange(from = PostVideoState.STATE_POST_IDLE, to = PostVideoState.STATE_POST_FAIL)
    int mCurrentPostState = PostVideoState.STATE_POST_IDLE;
    /**
     * Post data kept across a reset: preProcessingVideo parks a failed post here and
     * initPostManager parks data rebuilt from a draft. internalRestoreBackUpManagerData promotes
     * it, and postVideo discards it.
     */
    private VideoPostManagerData mBackUpLastPostVideoManagerData;
    // 统计发帖耗时使用
    private long mPostVideoStartTime;
    /**
     * notifyPublishEntity sends nothing while this is null, so each post or restore creates it
     * before its first notification.
     */
    private PublishProgressEntity mPublishProgressEntity;
    /**
     * Trace of calls during a post; doReport attaches it to an error report and empties it, and
     * reset empties it too.
     */
    private StringBuilder mLogBuilder = new StringBuilder();
    /**
     * Preprocessing step reused by every post; it calls back preProcessSuccess, preProcessFail and
     * notifyPreProcessProgress on this manager.
     */
    private PreProcessStepWrap mPreProcessStepWrap = new PreProcessStepWrap();
    /**
     * Set by preProcessSuccess; internalPostVideo copies its path, media id, key, transcode JSON
     * and vod mode into the post data before the chain runs.
     */
    private UploadResult mUploadResult;

    /**
     * 发布视频的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface PostVideoState {

        int STATE_POST_IDLE = -1;//空状态
        int STATE_POST_SUCCESS = 0;//发布成功
        int STATE_POST_FAIL = 1;//发布失败
        int STATE_POST_RETRY = 2;//发布重试
    }

    /**
     * Construction is private, so getInstance is the only source, and the preprocessing wrapper
     * reports to this manager from the start.
     */
    private PostVideoManager() {
        mPreProcessStepWrap.setOnPreProcessListener(this);
        mPreProcessStepWrap.setPercent(60);
    }

    @Override
    public void onPublishSuccess(HttpRequestPublishModule.PublishResultInfo info) {
        mPublishResultInfo = info;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static PostVideoManager getInstance() {
        if (sInstance == null) {
            synchronized (PostVideoManager.class) {
                if (sInstance == null) {
                    sInstance = new PostVideoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 步骤1 串联异步发视频的过程
     *
     * @param postData 发帖数据，没有视频合成数据时使用当前的合成数据
     */
    public void postVideo(final VideoPostManagerData postData) {
        // Null data is ignored. Preprocessing may already run from preProcessingVideo, so its
        // muxer data is kept, and the post data's copy is used only when none is set.
        if (postData == null) {
            return;
        }
        MuxerPublishProgressLog.doMuxerPublishProgressLog("postVideo", "start");
        mVideoPostManagerData = postData;
        mLogBuilder.append(",method : postVideo mVideoMuxerData = ").append(mVideoMuxerData);
        if (mVideoMuxerData == null) {
            mVideoMuxerData = postData.getVideoMuxerData();
        }
        // Starting a post discards any parked backup, so a later restore finds nothing to promote.
        mBackUpLastPostVideoManagerData = null;
        final String videoCover = mVideoPostManagerData.getVideoCover();
        // Without a cover, the start notification waits for a cover made on an I/O thread; if the
        // muxer data was cleared by then, the start is dropped.
        if (StringUtils.isEmpty(videoCover)) {
            //如果没有封面先生成封面，再通知开始发帖
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    VideoMuxerData data = mVideoMuxerData;
                    if (data == null) {
                        return;
                    }
                    //兼容封面为空的情况了
                    String cover = videoCover;
                    // A saved first-frame bitmap of the video path is taken first, and a non-empty
                    // photo list then overrides it, so with both present the first photo item
                    // wins.
                    if (!StringUtils.isEmpty(data.getVideoPath())) {
                        cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(data.getVideoPath()));
                    }
                    //有图集时取第一项作为封面，如果是视频取其第一帧
                    if (!ListUtils.isEmpty(data.getPhotoDataList())) {
                        MultiMediaData multiMediaData = data.getPhotoDataList().get(0);
                        // A type 1 item gives a saved frame of its path; any other type uses its
                        // path as the cover directly.
                        if (multiMediaData.type == 1) {
                            cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(
                                    multiMediaData.path));
                        } else {
                            cover = multiMediaData.path;
                        }
                    }
                    // This cover only feeds the progress entity; the post data's cover stays
                    // empty, and internalPostVideo generates a default one later.
                    notifyStartPosting(cover);
                }
            });
        } else {
            notifyStartPosting(videoCover);
        }
    }

    /**
     * Each call creates a new entity, so a re-entry from preProcessSuccess sends a fresh type 1
     * with the current mProgress.
     */
    private void notifyStartPosting(String videoCover) {
        mPublishProgressEntity = new PublishProgressEntity();
        mPublishProgressEntity.mVideoCover = videoCover;
        notifyPublishEntity(1, mProgress);
        //步骤2
        internalPostVideo();
    }

    /**
     * Picks the next step from the preprocessing state: idle starts it, a retry restarts it,
     * running only logs, failed restarts it, and success runs the chain.
     */
    private void internalPostVideo() {
        MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "\u9884\u5904\u7406\u7ed3\u675f\uff0c\u5f00\u59cb\u53d1\u5e03\u89c6\u9891");
        if (mPreProcessStepWrap.isPreProcessIdle()) {
            // The retry flag is cleared here as well, so the re-entry from preProcessSuccess does
            // not restart preprocessing a second time.
            if (isRetry) {
                isRetry = false;
            }
            MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "1");
            mLogBuilder.append(",internalPostVideo 1");
            // 步骤3: 如果预处理未启动，就预处理
            mPreProcessStepWrap.startPreProcessVideo(mVideoMuxerData);
        } else if (isRetry) {
            MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "2");
            mLogBuilder.append(",internalPostVideo 2");
            isRetry = false;
            // A retry restarts preprocessing even when it is running or has already succeeded.
            mPreProcessStepWrap.startPreProcessVideo(mVideoMuxerData);
        } else if (!mPreProcessStepWrap.isPreProcessDone()) {
            // Nothing starts here; the post continues when preProcessSuccess sees post data and
            // calls postVideo again.
            MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "3");
            mLogBuilder.append(",internalPostVideo 3");
        } else if (mPreProcessStepWrap.isPreProcessFail()) {
            MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "4");
            mLogBuilder.append(",internalPostVideo 4");
            mPreProcessStepWrap.startPreProcessVideo(mVideoMuxerData);
        } else {
            // 步骤4: 如果预处理完成，执行发帖链
            mPostVideoStartTime = System.currentTimeMillis();
            // The chain runs only when both post data and an upload result exist; otherwise the
            // call ends without starting anything or reporting an error.
            if (mVideoPostManagerData != null && mUploadResult != null) {
                //预处理成功更新地址
                mVideoPostManagerData.setVideoMuxerData(mVideoMuxerData);
                mVideoPostManagerData.setVideoPath(mUploadResult.mUploadedVideoPath);
                mVideoPostManagerData.setMediaId(mUploadResult.mUploadedUrl);
                mVideoPostManagerData.setBosKey(mUploadResult.mUploadedBoskey);
                mVideoPostManagerData.setTranscodeJson(mUploadResult.mTranscodJson);
                mVideoPostManagerData.setVodMode(mUploadResult.mVodMode);
                //上报下预处理后的视频时长
                UgcErrorReportManager.videoDurationErrorReport(
                        mVideoPostManagerData.getVideoPath(), 10,
                        mVideoPostManagerData.getUploadVideoType());
                // The post data's cover can still be empty because the cover from postVideo went
                // only to the progress entity.
                if (StringUtils.isEmpty(mVideoPostManagerData.getVideoCover())) {
                    //封面为空时生成默认封面
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "handleStartPostChain-coverEmpty");
                    ThreadPool.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Fields are copied to locals because a reset may null them meanwhile;
                            // if either is gone, the chain is not started.
                            VideoPostManagerData postData = mVideoPostManagerData;
                            VideoMuxerData muxerData = mVideoMuxerData;
                            if (postData == null || muxerData == null) {
                                return;
                            }
                            String cover = "";
                            // Unlike postVideo, the video path wins here, and the first photo item
                            // is used only without one; with neither, the cover stays empty and
                            // the chain still starts.
                            if (!StringUtils.isEmpty(muxerData.getVideoPath())) {
                                cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(muxerData.getVideoPath()));
                            } else {
                                MultiMediaData multiMediaData = ListUtils.getItem(muxerData.getPhotoDataList(), 0);
                                if (multiMediaData != null) {
                                    if (multiMediaData.type == 1) {
                                        cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(
                                                multiMediaData.path));
                                    } else {
                                        cover = multiMediaData.path;
                                    }
                                }
                            }
                            postData.setVideoCover(cover);
                            postData.setCoverFrom("default");
                            handleStartPostChain();
                        }
                    });
                } else {
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("internalPostVideo", "handleStartPostChain");
                    //步骤4.1: 运行发帖链
                    handleStartPostChain();
                }
            }
        }
    }

    //开始执行发布视频的链式任务
    private void handleStartPostChain() {
        // Builds the upload chain from the post data and starts it. Links are set with next:
        // sample frame to cover, cover to publish, publish to watermark. handle is called only on
        // the first link, which is the original-audio chain when KSong type 2 has an existing
        // original audio file.
        MuxerPublishProgressLog.doMuxerPublishProgressLog("handleStartPostChain", "start post");
        PostMonitor.getInstance().printCurrentStep("handle Start Post Chain");
        if (mVideoPostManagerData == null) {
            return;
        }
        //权重，当前只进度条展现，目前利用权重进行进度计算
        // 卡通水印，封面/抽帧，发布，原声
        int[] weights = new int[] { 10, 10, 20, 10 };
        // Weights add to 40 in every path. The default is 10 sample, 10 cover, 20 publish and 0
        // watermark; a cartoon bean gives watermark and publish 10 each; original audio takes 10
        // and halves sample and cover to 5 each.
        int waterMarkWeight = 0;
        int publishWeight = weights[2];
        IChain coverChain;
        IChain sampleChain;
        if (mVideoPostManagerData != null && mVideoPostManagerData.getCartoonBean() != null) {//走卡通
            waterMarkWeight = 10;
            publishWeight = 10;
        }
        WaterMarkChain waterMarkChain = new WaterMarkChain(mVideoPostManagerData, waterMarkWeight, this);
        waterMarkChain.setOnPostSuccessListener(this);
        PublishChain publishChain = new PublishChain(mVideoPostManagerData, publishWeight, this);
        publishChain.setPublishSuccessListener(this);
        publishChain.next(waterMarkChain);
        if (mVideoPostManagerData.getKSongData() != null &&
                mVideoPostManagerData.getKSongData().mKsongType == 2 &&
                PublishFileUtils.isExistFile(
                        mVideoPostManagerData.getKSongData().mOriginalAudioPath)) {
            coverChain = new UploadCoverChain(mVideoPostManagerData, weights[1] / 2, this);
            coverChain.next(publishChain);
            sampleChain = new UploadSampleFrameChain(mVideoPostManagerData, weights[1] / 2, this);
            sampleChain.next(coverChain);
            IChain originalAudioChain = new UploadOriginalAudioChain(mVideoPostManagerData, weights[3], this);
            originalAudioChain.next(sampleChain);
            originalAudioChain.handle();
        } else {
            coverChain = new UploadCoverChain(mVideoPostManagerData, weights[1], this);
            coverChain.next(publishChain);
            sampleChain = new UploadSampleFrameChain(mVideoPostManagerData, weights[1],
                    this);
            sampleChain.next(coverChain);
            // Without original audio, the sample frame chain is the first link started.
            sampleChain.handle();
        }
    }

    // 发帖链进度回调 + 水印进度回调 , +权重后的进度回调
    @Override
    public void onChainFinished(int currentProgress) {
        // A finished chain adds its amount to the stored total; for example, mProgress 60 plus a
        // reported 10 sends 70 to the host.
        mProgress += currentProgress;
        notifyPostProgress(mProgress);
    }

    //子进度的进度回调，比如水印的进度
    @Override
    public void onProgressChanged(int currentProgress, int weight) {
        // Partial progress is scaled by weight without storing it, using integer division:
        // mProgress 70, weight 20 and 55 percent give 70 + 1100 / 100 = 81.
        notifyPostProgress(mProgress + weight * currentProgress / 100);
    }

    // 发帖链发帖失败回调
    @Override
    public void onFail(String toast, IChain failedChain, ErrorLogInfo errorLogInfo, PageInfo pageInfo) {
        // The state is set to FAIL before showError, because clearPostVideoFailedDraft inside it
        // clears the draft only in that state.
        MuxerPublishProgressLog.doMuxerPublishProgressLog("handleStartPostChain", "onFail");
        PostMonitor.getInstance().printCurrentStep("publish video fail");
        mCurrentPostState = PostVideoState.STATE_POST_FAIL;
        // The special toast is used only when it is flagged and non-empty; otherwise the generic
        // failure text is shown.
        if (errorLogInfo != null && errorLogInfo.isShowSpecialToast && !TextUtils.isEmpty(
                errorLogInfo.specialToast)) {
            showError(errorLogInfo.specialToast);
        } else {
            showError(ResourceReader.getString(R.string.post_video_fail_tips));
        }
        // Unlike doReport, this report does not include the accumulated call trace.
        reportErrorLogInfo(errorLogInfo);
    }

    // 发帖链发帖成功回调
    @Override
    public void onSuccess() {
        MuxerPublishProgressLog.doMuxerPublishProgressLog("handleStartPostChain", "onSuccess");
        PostMonitor.getInstance().printCurrentStep("publish video success");
        mCurrentPostState = PostVideoState.STATE_POST_SUCCESS;
        // The start time is set just before the chain runs and zeroed after use, so the cost is
        // sent at most once per started chain.
        if (mPostVideoStartTime > 0) {
            long cost = System.currentTimeMillis() - mPostVideoStartTime;
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance()
                        .getUgcSdkReportCallback()
                        .sendSyncPublishCostTime(
                                "publish",
                                cost,
                                "\u5f02\u6b65\u53d1\u5e16,\u7528\u6237\u70b9\u51fb\u53d1\u5e03\u5f00\u59cb\uff0c\u5230\u53d1\u5e03\u6210\u529f\u8017\u65f6",
                                "perf_publish");
            }
            mPostVideoStartTime = 0;
        }
        UgcSdkCallback sdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        if (sdkCallback != null) {
            sdkCallback.saveHasShoot();
        }
        if (mPublishResultInfo != null && mPublishResultInfo.video != null && mVideoPostManagerData != null) {
            VideoUploadLinkage.send(
                    new VideoUploadLinkage.VideoUploadEvent(
                            mPublishResultInfo.video.vid, false, mPublishResultInfo.share, mPublishResultInfo.popInfoDaLiBao,
                            mPublishResultInfo.completeTask, mVideoPostManagerData.isSyncPublish(), true));
        }
        // The type 3 notification with 100 must come before reset, which nulls the entity and
        // would make notifyPublishEntity send nothing.
        notifyPublishEntity(3, 100);
        // Removing the stored draft name and its show counter stops initPostManager from
        // recovering this post.
        removeSpKey();
        reset();
        PostMonitor.getInstance().clearMonitor();
        UgcCommonParams.resetVideoType();//切换videoType类型
    }

    // 发帖进度回调
    private void notifyPostProgress(int progress) {
        // The monitor always logs the progress, but the host gets it only while post data exists,
        // so preprocessing started before postVideo is not shown.
        PostMonitor.getInstance().printCurrentProgress(progress);
        if (isPosting()) {
            if (mPublishProgressEntity != null) {
                mPublishProgressEntity.mProgress = progress;
            }
            notifyPublishEntity(4, progress);
        }
    }

    /**
     * 预处理视频
     *
     * @param muxerData
     */
    public void preProcessingVideo(final VideoMuxerData muxerData) {
        // Preprocessing ahead of the post runs on an I/O thread, so this call returns at once.
        MuxerPublishProgressLog.doMuxerPublishProgressLog("preProcessingVideo", "start pre process");
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                mLogBuilder.append(",method : preProcessingVideo mCurrentPostState : ").append(mCurrentPostState);
                // A failed post is parked as the backup before reset, and reset leaves the backup,
                // so restoreBackUpManagerData can bring it back as a failed item.
                if (mCurrentPostState == PostVideoState.STATE_POST_FAIL) {
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("preProcessingVideo", "start pre process - lastState is fail then reset");
                    //上次还没处理完，需要保留备份
                    mBackUpLastPostVideoManagerData = mVideoPostManagerData;
                    reset();
                }
                // Missing source files end the call silently, without starting preprocessing.
                boolean result = checkMuxerVideoExist(muxerData);
                mLogBuilder.append(",method : preProcessingVideo checkExist : ").append(result);
                if (!result) {
                    MuxerPublishProgressLog.doMuxerPublishProgressLog("preProcessingVideo", "start pre process - video not exist");
                    return;
                }
                // Stored first so that a later postVideo reuses this muxer data instead of the
                // post data's copy.
                mVideoMuxerData = muxerData;
                mPreProcessStepWrap.startPreProcessVideo(mVideoMuxerData);
            }
        });
    }

    /**
     * Stops running work without clearing post data: progress goes to 0, preprocessing is aborted
     * and the upload manager is released.
     */
    private void abortMuxer() {
        MuxerPublishProgressLog.doMuxerPublishProgressLog("abortMuxer", "abort");
        mProgress = 0;
        mPreProcessStepWrap.abortPreprocess();
        UploadManager.getInstance().release();//释放bos上传，强制停止bos上传
    }

    /**
     * Entity types used here are 1 start, 2 failure, 3 finished or cleared, and 4 progress;
     * nothing is sent while no entity exists, for example after reset.
     */
    private void notifyPublishEntity(int impactingEntityState, int progress) {
        if (mPublishProgressEntity == null) {
            return;
        }
        mPublishProgressEntity.mProgress = progress;
        mPublishProgressEntity.type = impactingEntityState;
        // The debug text carries the stored total mProgress, which can differ from the progress
        // sent during partial chain progress.
        mPublishProgressEntity.debugMsg = PostMonitor.getInstance().getPostStepMsg() + " current progress " + mProgress;
        if (UgcSdk.getInstance().isSyncShowHome()) {
            mPublishProgressEntity.showWhere = 1;
        } else {
            mPublishProgressEntity.showWhere = 2;
        }
        callHostListner(mPublishProgressEntity.toJson().toString());
    }

    /**
     * Sends only when the plugin receiver is available and drops the update otherwise; the entity
     * JSON travels as a string value under param, next to methodid 104.
     */
    public void callHostListner(String params) {
        LogUtils.d("publish_", "callHostListner: " + params);
        if (PluginMessenger.isReceiverAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("methodid", 104);
                jsonObject.put("param", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginMessenger.sendToReceiver(jsonObject.toString());
        }
    }

    /**
     * 异步发帖出错时附带当前log信息上报
     *
     * @param errorLogInfo
     */
    @Override
    public void doReport(ErrorLogInfo errorLogInfo) {
        // The trace is appended and then emptied, so each report carries only the calls since the
        // previous report or reset.
        errorLogInfo.msg = errorLogInfo.msg + ", PostVideoManager log : " + mLogBuilder.toString();
        mLogBuilder.delete(0, mLogBuilder.length());//每次都清空
        reportErrorLogInfo(errorLogInfo);
    }

    /**
     * Adds type, hevc and hfps flags as 1 or 0, plus page info; without muxer data the report goes
     * out with no parameters and null page info.
     */
    private void reportErrorLogInfo(ErrorLogInfo errorLogInfo) {
        List<Pair<String, String>> errorParam = new LinkedList<>();
        PageInfo pageInfo = null;
        if (mVideoMuxerData != null) {
            errorParam.add(new Pair<>("type", mVideoMuxerData.getLogType()));
            errorParam.add(new Pair<>("hevc", mVideoMuxerData.isCurrentEncodeHevcVideo() ? "1" : "0"));
            errorParam.add(new Pair<>("hfps", mVideoMuxerData.isHfps() ? "1" : "0"));
            pageInfo = new PageInfo();
            pageInfo.pageTab = mVideoMuxerData.getPageTab();
            pageInfo.pageTag = mVideoMuxerData.getPageTag();
            pageInfo.pagePreLoc = mVideoMuxerData.getPagePreLoc();
            pageInfo.pagePreTab = mVideoMuxerData.getPagePreTab();
        }
        LogUtils.e("publish_", "reportErrorLogInfo --- " + PostMonitor.getInstance().getPostStepMsg());
        UgcErrorReportManager.doErrorReport(pageInfo, errorLogInfo, errorParam);
    }

    /**
     * 预处理失败 提示吐司
     *
     * @param toast
     */
    @Override
    public void preProcessFail(String toast) {
        // showError does nothing without post data and muxer data, so a failure during early
        // preprocessing only changes the state.
        MuxerPublishProgressLog.doMuxerPublishProgressLog("preProcessFail", toast);
        mCurrentPostState = PostVideoState.STATE_POST_FAIL;
        showError(toast);
    }

    /**
     * 预处理完毕
     *
     * @param videoMuxerData
     * @param uploadResult
     */
    @Override
    public void preProcessSuccess(VideoMuxerData videoMuxerData, UploadResult uploadResult) {
        MuxerPublishProgressLog.doMuxerPublishProgressLog("preProcessSuccess", " \u9884\u5904\u7406\u6210\u529f ");
        // Preprocessing returns muxer data with its output path, and both it and the upload result
        // replace the stored ones before the draft is updated.
        mVideoMuxerData = videoMuxerData;
        mUploadResult = uploadResult;
        //把预处理后的视频地址更新到草稿
        updatePreProcessVideoPath(mVideoMuxerData.getVideoOutPath());
        LogSessionInfo.videoCoverLose(mVideoMuxerData.getVideoOutPath(), true, "preProSuc", true, null);//update muxerpath
        // If postVideo was already called, it runs again, finds preprocessing done and starts the
        // chain; otherwise the result waits for the next postVideo.
        if (isPosting()) {
            postVideo(mVideoPostManagerData);
        }
    }

    /**
     * 提供预处理相关的进度
     *
     * @param progress
     */
    @Override
    public void notifyPreProcessProgress(int progress) {
        // Preprocessing progress overwrites the total, so chain amounts accumulate on top of the
        // last preprocessing value.
        mProgress = progress;
        notifyPostProgress(mProgress);
    }

    /**
     * Runs only with muxer data and post data. It reports the duration of the output file, or of
     * the input file when there is no output, makes the draft visible, clears it when FAIL, toasts
     * and sends type 2 with 200.
     */
    private void showError(final String toast) {
        if (mVideoMuxerData == null) {
            return;
        }
        if (!isPosting()) {
            return;
        }
        UgcErrorReportManager.videoDurationErrorReport(
                mVideoMuxerData.getVideoOutPath() == null ? mVideoMuxerData.getVideoPath() :
                        mVideoMuxerData.getVideoOutPath(),
                16,
                mVideoMuxerData.getVideoUploadType());
        // 更新草稿：显示在我的草稿中
        updateDraftVisible();
        // 删除当前草稿
        clearPostVideoFailedDraft();
        // Posted to the handler; an empty text falls back to the generic failure string.
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(toast)) {
                    MToast.showToastMessage(R.string.post_video_fail_tips);
                } else {
                    MToast.showToastMessage(toast);
                }
            }
        });
        // There is no reset after a failure, so the post data stays and retry can reuse it.
        notifyPublishEntity(2, 200);
    }

    //正式发帖与后台提交
    private boolean isPosting() {
        // Stays true from postVideo until reset, including after a failure.
        return mVideoPostManagerData != null;
    }

    private boolean isPreProcessing() {
        return mPreProcessStepWrap.isPreProcessing();
    }

    //判断当前是否在发布视频
    public boolean isPublishVideo() {
        // A failed post still has post data, so it is excluded here.
        if (mCurrentPostState == PostVideoState.STATE_POST_FAIL) {
            return false;
        } else {
            return isPosting();
        }
    }

    /**
     * 用户点击关闭了关注页同步发布浮窗
     */
    public void setFollowSyncIconCloseTimes() {
        // The close is reported only when the report callback and page info exist, but
        // closePublishItem runs in every case.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mVideoPostManagerData != null && mVideoPostManagerData.getPageInfo() != null) {
            UgcSdk.getInstance()
                    .getUgcSdkReportCallback()
                    .doClickReport("async_publish_error_close",
                            FOLLOW, mVideoPostManagerData.getPageInfo().pageTag, null,
                            mVideoPostManagerData.getPageInfo().pagePreTab,
                            mVideoPostManagerData.getPageInfo().pagePreTag,
                            mVideoPostManagerData.getPageInfo().pagePreLoc, null);
        }
        closePublishItem();
    }

    /**
     * Unlike clearPostVideoFailedDraft, the current draft is cleared whatever the state, and then
     * all state is reset.
     */
    private void closePublishItem() {
        removeSpKey();
        // 更新草稿：显示在我的草稿中
        updateDraftVisible();
        // 删除当前草稿
        clearCurrentDraft();
        reset();
    }

    private void removeSpKey() {
        // The draft name under the current key is read first to remove that draft's show counter;
        // only then is the current key removed. For example, name d1 and user u remove d1u, then
        // CURRENT_POST_VIDEO_KEYu.
        SpUtils.remove(getPostSpKey(SpUtils.getString(getPostSpKey("CURRENT_POST_VIDEO_KEY"))));
        SpUtils.remove(getPostSpKey(CURRENT_POST_VIDEO_KEY));
    }

    /**
     * 用户点击关闭了首页同步发布浮窗
     */
    public void setIndexSyncIconCloseTimes() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mVideoPostManagerData != null && mVideoPostManagerData.getPageInfo() != null) {
            UgcSdk.getInstance()
                    .getUgcSdkReportCallback()
                    .doClickReport("async_publish_error_close",
                            INDEX, mVideoPostManagerData.getPageInfo().pageTag,
                            null, mVideoPostManagerData.getPageInfo().pagePreTab,
                            mVideoPostManagerData.getPageInfo().pagePreTag,
                            mVideoPostManagerData.getPageInfo().pagePreLoc, null);
        }
        closePublishItem();
    }

    /**
     * Uses the host uid, falls back to the SDK callback's id, and gives an empty string when the
     * uid is empty and no callback is set.
     */
    private String getUserId() {
        String userId = HostProvider.instance().getUID();
        if (StringUtils.isEmpty(userId)) {
            UgcSdkCallback sdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
            userId = sdkCallback == null ? "" : sdkCallback.getUserId();
        }
        return userId;
    }

    /**
     * Keys are scoped by user: key k and user 42 give k42, and an empty user id leaves the key
     * unchanged.
     */
    public String getPostSpKey(String key) {
        return key + getUserId();//区分下账号
    }

    /**
     * 从后台保护恢复中重载异步发帖现场
     *
     * @param isAbortMuxer 为true时需要终止当前的预合成
     */
    public void restoreBackUpManagerData(boolean isAbortMuxer) {
        // Aborting also stops uploads; the restore itself runs on the handler after 500 ms.
        if (isAbortMuxer) {
            abortMuxer();//强制终止当前预处理，不管处于什么状态
        }
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                internalRestoreBackUpManagerData();
            }
        }, 500);
    }

    /**
     * 初始化发帖管理，尝试恢复上次未完成的发帖
     *
     * @param where 从哪里初始化来的
     */
    public synchronized void initPostManager(String where) {
        // An empty origin only resets, which also clears the initialized flag so a later call with
        // an origin can run.
        if (TextUtils.isEmpty(where)) {
            reset();
            return;
        }
        // Later calls do nothing until reset clears the flag, for example after success, closing
        // or removal.
        if (isInitializedPostManager) {//不允许初始化两次
            return;
        }
        isInitializedPostManager = true;
        // Recovery never replaces an active post, and the flag stays set.
        if (isPosting()) {
            //有发帖链执行
            return;
        }
        String spString = SpUtils.getString(getPostSpKey(CURRENT_POST_VIDEO_KEY));
        if (!StringUtils.isEmpty(spString)) {
            // Recovery needs the draft directory under the SDK cache dir to still exist.
            String draftNamePath = "draft" + File.separator + spString;
            File file = new File(UgcSdk.getInstance().getCacheDir(), draftNamePath);
            if (file.exists()) { //缓存存在，正常恢复
                final String draftName = spString;
                UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(UgcStartDataManager.startDataToJson(false,
                        "", "", "post_manager", 2, "0"));
                UgcSdk.getInstance().setStartData(startData);
                DraftManager draftManager = DraftManager.getInstance();
                draftManager.setListener(new DBUpdateCallbackAdapter() {
                    @Override
                    public void onQueryResult(String draftBean) {
                        super.onQueryResult(draftBean);
                        // Recovery continues in this query callback; an empty result ends it
                        // without clearing any state.
                        if (TextUtils.isEmpty(draftBean)) {
                            return;
                        }
                        VideoDraftBean bean = new VideoDraftBean();
                        bean.parse(draftBean);
                        // The visibility update runs before the show limit check, so it happens
                        // even when recovery stops.
                        DraftManager.getInstance().updateDraftVisible(Application.getInstance(), bean, true);
                        if (shouldInterruptRecovery(draftName)) {
                            //当前已经达到展示次数，不再恢复
                            return;
                        }

                        // Needs a video path or album data, and a given video path must exist: an
                        // album-only draft passes, while a draft whose video file is gone fails.
                        if ((!StringUtils.isEmpty(bean.getVideoPath())
                                || !StringUtils.isEmpty(bean.getLocalAlbumData())) && (StringUtils.isEmpty(bean.getVideoPath()) || new File(bean.getVideoPath()).exists())) {
                            //恢复异步发帖管理者里的成员变量数据，用mBackUpLastPostVideoManagerData
                            mBackUpLastPostVideoManagerData = PostVideoDataGenerate.recoveryVideoPostManagerDataFromDraft(bean);
                            // Without aborting anything, the rebuilt data becomes the backup and
                            // is promoted after the delay as a failed post.
                            restoreBackUpManagerData(false);
                            SafeHandler.getInst().post(new Runnable() {
                                @Override
                                public void run() {
                                    MToast.showToastMessage(R.string.post_fail_relaod_tips);
                                }
                            });
                        }
                    }
                });
                draftManager.queryByDraftNameAndUserId(draftName, getUserId());
            } else {//异常数据，清空状态
                // The host is told finished with 0 only if an entity exists, and the draft is
                // cleared only if the state is already FAIL.
                notifyPublishEntity(3, 0);
                clearPostVideoFailedDraft();
            }
        } else {//本地没有数据
            notifyPublishEntity(3, 0);
            clearPostVideoFailedDraft();
        }
    }

    /**
     * Counts recoveries per draft and stops at the limit for the current display mode. With limit
     * 3 the stored count goes 1, 2, 3, and the fourth attempt reads 3 and interrupts; limit 0
     * interrupts at once.
     */
    private boolean shouldInterruptRecovery(String draftName) {
        int showTimes = 0;
        try {
            // A failing read leaves the count at 0.
            showTimes = SpUtils.getInt(getPostSpKey(draftName), 0);
        } catch (Exception e) {
        }
        boolean isLivePreview = UgcSdk.getInstance().isSyncShowHome();
        int saveTimes = 0;
        if (isLivePreview) {
            saveTimes = UgcSdk.getInstance().getSyncIndexShowTimes();
        } else {
            saveTimes = UgcSdk.getInstance().getSyncFollowShowTimes();
        }
        // Removing both keys at the limit means later initializations find nothing to recover.
        boolean interrupt = showTimes >= saveTimes;
        if (interrupt) {
            //该草稿已经达到显示次数上限了
            SpUtils.remove(getPostSpKey(CURRENT_POST_VIDEO_KEY));
            SpUtils.remove(getPostSpKey(draftName));
            return true;
        }
        SpUtils.putInt(getPostSpKey(draftName), ++showTimes);
        return false;
    }

    /**
     * 恢复备份的上下文
     */
    private void internalRestoreBackUpManagerData() {
        // Promotes the backup only when it has muxer data, then clears it so it is restored once.
        if (mBackUpLastPostVideoManagerData != null && mBackUpLastPostVideoManagerData.getVideoMuxerData() != null) {
            final String videoCover = mBackUpLastPostVideoManagerData.getVideoCover();
            mVideoPostManagerData = mBackUpLastPostVideoManagerData;
            mVideoMuxerData = mVideoPostManagerData.getVideoMuxerData();
            mBackUpLastPostVideoManagerData = null;
            // Same cover fallback as postVideo, starting from an empty string, but the result goes
            // to a failure notification instead of a post.
            if (StringUtils.isEmpty(videoCover)) {
                //如果没有封面先生成封面，再通知失败状态
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoMuxerData data = mVideoMuxerData;
                        if (data == null) {
                            return;
                        }
                        //兼容封面为空的情况了
                        String cover = "";
                        if (!StringUtils.isEmpty(data.getVideoPath())) {
                            cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(data.getVideoPath()));
                        }
                        //有图集时取第一项作为封面，如果是视频取其第一帧
                        if (!ListUtils.isEmpty(data.getPhotoDataList())) {
                            MultiMediaData multiMediaData = data.getPhotoDataList().get(0);
                            if (multiMediaData.type == 1) {
                                cover = PublishFileUtils.saveBitmap(PublishFileUtils.getLocalVideoBitmap(
                                        multiMediaData.path));
                            } else {
                                cover = multiMediaData.path;
                            }
                        }
                        internalNotifyFail(cover);
                    }
                });
            } else {
                internalNotifyFail(videoCover);
            }
        } else { //没有备份数据
            // Without a usable backup, everything is reset and nothing is sent, since reset nulls
            // the entity.
            reset();
        }
    }

    private void internalNotifyFail(String videoCover) {
        mPublishProgressEntity = new PublishProgressEntity();
        mPublishProgressEntity.mVideoCover = videoCover;
        // FAIL is set before notifying, so isPublishVideo reports false and
        // clearPostVideoFailedDraft can clear the draft.
        mCurrentPostState = PostVideoState.STATE_POST_FAIL;
        // 此时显示重新发布按钮，点击再走正式的逻辑
        notifyPublishEntity(2, 0);
    }

    //数据完整，重试
    public void retry() {
        // Retries the post held in mVideoPostManagerData. It stops with a login prompt (or a toast
        // when no callback exists), with a no-network toast, or silently when post data, muxer
        // data or its files are missing.
        PostMonitor.getInstance().clearMonitor();
        PostMonitor.getInstance().printCurrentStep("post video retry");
        LogSessionInfo.setReTry(true);
        if (!UgcSdk.isLogin()) {
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                UgcSdk.getInstance()
                        .getUgcSdkCallback()
                        .toLogin(UgcSdk.getInstance().getContext(), 4, "");
            } else {
                MToast.showToastMessage(R.string.ugc_need_to_login_message);
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(Application.getInstance())) {
            MToast.showToastMessage(R.string.no_net_work_upload_video_fail_tips);
            return;
        }
        if (mVideoPostManagerData == null) {
            return;
        }
        if (mVideoPostManagerData.getVideoMuxerData() == null) {
            return;
        }
        if (!checkMuxerVideoExist(mVideoPostManagerData.getVideoMuxerData())) {//视频文件可能被清理了
            MediaProcessorReport.doDebugReport("post video retry", "file not exist", null);
            return;
        }
        // RETRY replaces FAIL, so isPublishVideo reports an active post again and
        // clearPostVideoFailedDraft no longer clears the draft.
        mCurrentPostState = PostVideoState.STATE_POST_RETRY;
        mVideoMuxerData = mVideoPostManagerData.getVideoMuxerData();
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentEditDraft();
        // Without a current edit draft, the stored draft is loaded first; the retry waits for the
        // query and does not run if the query returns nothing.
        if (currentDraft == null) {
            //如果当前草稿没有恢复，优先恢复草稿再执行
            String draftName = SpUtils.getString(getPostSpKey(CURRENT_POST_VIDEO_KEY));
            DraftManager draftManager = DraftManager.getInstance();
            draftManager.setListener(new DBUpdateCallbackAdapter() {
                @Override
                public void onQueryResult(String draftBean) {
                    super.onQueryResult(draftBean);
                    if (TextUtils.isEmpty(draftBean)) {
                        return;
                    }
                    VideoDraftBean bean = new VideoDraftBean();
                    bean.parse(draftBean);
                    // Visibility 1, which updateDraftVisible sets on failure, is changed back to 0
                    // before the draft becomes the current edit draft.
                    if (bean.getVisibility() == 1) {
                        bean.setVisibility(0);
                    }
                    UgcFileManager.setDraftFilePath(bean.getDraftName());
                    DraftManager.getInstance().updateDraftBeanAndDB(bean, false);
                    DraftManager.getInstance().setCurrentEditDraft(bean);
                    internalRetry();
                }
            });
            draftManager.queryByDraftNameAndUserId(draftName, getUserId());
        } else {
            //如果草稿已经恢复，直接走重试逻辑
            internalRetry();
        }
    }

    /**
     * Null data counts as missing; otherwise an existing video path is enough, and failing that,
     * CheckUtils.checkAllFileExist decides.
     */
    private boolean checkMuxerVideoExist(VideoMuxerData muxerData) {
        if (muxerData == null) {
            return false;
        }
        if (FileUtils.isExists(muxerData.getVideoPath())) {
            return true;
        }
        return CheckUtils.checkAllFileExist(muxerData, null);
    }

    private void internalRetry() {
        if (mVideoPostManagerData != null) {
            //标记为重试
            mVideoPostManagerData.setIsRetry(1);
        }
        // With isRetry set, internalPostVideo restarts preprocessing instead of reusing an earlier
        // result.
        isRetry = true;
        postVideo(mVideoPostManagerData);
    }

    /**
     * 仅在发帖失败时清除当前草稿
     */
    public void clearPostVideoFailedDraft() {
        // Only a failed post clears the current draft; retrying, successful and idle states leave
        // it.
        if (mCurrentPostState == PostVideoState.STATE_POST_FAIL) {
            clearCurrentDraft();
        }
    }

    private void clearCurrentDraft() {
        // The draft file path and the current edit draft are cleared, and only when a current
        // draft exists.
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentEditDraft();
        if (currentDraft != null) {
            UgcFileManager
                    .setDraftFilePath(null);
            DraftManager.getInstance().setCurrentEditDraft((VideoDraftBean) null);//当前草稿清空
        }
    }

    /**
     * 重置发帖状态
     */
    private void reset() {
        // Every field goes back to idle, including the initialized flag so initPostManager can run
        // again; the backup data and isRetry are left untouched.
        isInitializedPostManager = false;
        mVideoPostManagerData = null;
        mPublishResultInfo = null;
        mVideoMuxerData = null;
        mCurrentPostState = PostVideoState.STATE_POST_IDLE;
        mProgress = 0;
        mPostVideoStartTime = 0;
        mPublishProgressEntity = null;
        mLogBuilder.delete(0, mLogBuilder.length());
        if (mPreProcessStepWrap != null) {
            mPreProcessStepWrap.reset();
        }
        mUploadResult = null;
    }

    //如果删除了当前发帖失败的草稿，需要取消发帖
    public void removeCurrentPostFailVideo(String draftName) {
        String name = SpUtils.getString(getPostSpKey(CURRENT_POST_VIDEO_KEY));
        // Only the draft stored under the current post key cancels the post, and the type 3
        // notification is sent before reset drops the entity.
        if (!TextUtils.isEmpty(name) && name.equals(draftName)) {
            clearCurrentDraft();
            notifyPublishEntity(3, 0);
            reset();
        }
    }

    private void updateDraftVisible() {
        VideoDraftBean currentEditDraft = DraftManager.getInstance().getCurrentEditDraft();
        if (currentEditDraft != null) {
            // Nothing changes without a current edit draft.
            currentEditDraft.setVisibility(1);
            DraftManager.getInstance().updateDraftBeanAndDB(
                    currentEditDraft,
                    false);
        }
    }

    private void updatePreProcessVideoPath(String videoOutPath) {//预处理后的视频地址
        VideoDraftBean draftBean = null;
        // enterFrom 1 updates the current edit draft, 2 updates its backup, and any other value
        // skips the update.
        if (UgcStartDataManager.enterFrom == 1) {
            draftBean = DraftManager.getInstance().getCurrentEditDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            draftBean = DraftManager.getInstance().getCurrentEditDraftBackUp();
        }
        if (draftBean != null) {
            draftBean.setPreProcessVideoPath(videoOutPath);
            DraftManager.getInstance().updateDraftBeanAndDB(
                    draftBean,
                    false);
        }
    }

    /**
     * Null when idle or right after reset.
     */
    public PublishProgressEntity getPublishProgressEntity() {
        return mPublishProgressEntity;
    }

    /**
     * 供外部快速释放资源和重置，退出应用清理播报
     */
    public void release() {
        // Aborts, resets, reports the monitor's step message and clears the monitor; a parked
        // backup survives.
        abortMuxer();
        reset();
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().
                    doReport(54, null, null, null,
                            null, null, "video_duration_error",
                            "1549",
                            PostMonitor.getInstance().getPostStepMsg(), null, null);
        }
        PostMonitor.getInstance().clearMonitor();
    }
}
