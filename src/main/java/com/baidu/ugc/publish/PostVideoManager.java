/*
 * Runs one video post at a time through a single shared manager. A PreProcessor first prepares and
 * uploads the media, then a chain of upload and publish tasks finishes the post, and state and
 * progress changes are sent to the host as JSON. preProcessVideo or startPostVideo start the work.
 * Preprocessor and chain callbacks (startUpload, onFail, onProgress, onProgressUpdate, onEvent,
 * onSuccess) lead into internalPostVideo, failure handling or final cleanup. postData, muxerData,
 * preProcessData, progress and publishStatus are shared by these callbacks and cleared together by
 * resetState. An interrupted post's draft name is kept in per-user preferences, so resumeDraftPost
 * can reload it up to a per-draft retry limit, restoreDraftPost shows it as failed, and
 * retryPublish starts it again.
 */
package com.baidu.ugc.publish;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.capture.CaptureUserHolder;
import com.baidu.capture.PluginMessenger;
import com.baidu.ugc.CaptureState;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.SessionIdHolder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.bridge.CaptureBridge;
import com.baidu.ugc.bridge.StringIds;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.event.DraftDeletedEvent;
import com.baidu.ugc.log.EmLog;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.post.chain.PostChainTask;
import com.baidu.ugc.post.chain.PublishChain;
import com.baidu.ugc.post.chain.UploadCoverChain;
import com.baidu.ugc.post.chain.UploadOriginalAudioChain;
import com.baidu.ugc.post.chain.UploadSampleFrameChain;
import com.baidu.ugc.post.data.PublishStatus;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.report.premux.PreProcessListener;
import com.baidu.ugc.report.premux.PreProcessor;
import com.baidu.ugc.report.premux.UploadResult;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.cover.CoverCallback;
import com.baidu.ugc.utils.cover.generator.CoverGenerator;
import com.baidu.ugc.utils.cover.model.CoverRequest;
import com.baidu.ugc.utils.cover.model.CoverResult;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布管理器
 *
 */
public class PostVideoManager implements PostTask.ProgressListener, PostTask.OnSuccessListener, PreProcessListener,
        PublishChain.PublishCallback {
    /**
     * Created lazily in getInstance; all the posting state below belongs to this one object.
     */
    private static PostVideoManager instance;
    /**
     * Set by retryPost so that internalPostVideo restarts preprocessing even when the preprocessor
     * is neither ready nor failed; whichever branch sees it set also clears it.
     */
    private boolean retryPending = false;
    /**
     * Guard for resumeDraftPost: set on its first call with a non-empty name and cleared only by
     * resetState, so later calls return at once.
     */
    private volatile boolean postingStarted = false;
    /**
     * The post being worked on; non-null here gates notifyProgress, handlePostFailure, isPostReady
     * and the CaptureState flag.
     */
    private VideoPostManagerData postData;
    /**
     * 待恢复发布的数据
     */
    private VideoPostManagerData pendingPostData;
    /**
     * Muxer data the preprocessor works on; startUpload replaces it with the preprocessor's
     * result, and startPostVideo takes it from the post data only when it is still null.
     */
    private VideoMuxerData muxerData;
    /**
     * Publish response stored by onPublishReady and read in onSuccess to build the info sent
     * through CaptureBridge.
     */
    private PublishRequest.PublishResult preProcessInfo;
    /**
     * True once startPostVideo has run for the current post; canUpload then allows upload even
     * when the host's auto-upload status is off.
     */
    private boolean postRequested = false;
    /**
     * 当前的发帖状态
     */
    private int postState = -1;

    /**
     * 当前准备上传的进度
     */
    private int progress;
    /**
     * 发布开始时间
     */
    private long startTime;

    /**
     * Trace of the branches taken during this post; onResult appends it to the error log and
     * empties it, and resetState empties it too.
     */
    private StringBuilder logBuilder = new StringBuilder();

    /**
     * Status sent to the host by updatePostStatus; while it is null updatePostStatus does nothing,
     * so it has to exist before a status update and resetState drops it.
     */
    private PublishStatus publishStatus;
    /**
     * Its ready, finished and failure flags choose the branch taken in internalPostVideo.
     */
    private PreProcessor videoMuxer;
    /**
     * Output from startUpload; internalPostVideo copies its fields into postData right before
     * publishing.
     */
    private UploadResult preProcessData;

    /**
     * Makes this manager the preprocessor's listener and gives preprocessing 60 progress points;
     * the weights in startPostChain add the other 40.
     */
    private PostVideoManager() {
        videoMuxer = new PreProcessor();
        videoMuxer.setListener(this);
        videoMuxer.setTotalProgress(60);
    }


    /**
     * Ready when the video file already exists, or failing that when MuxerUtils.checkMuxerData
     * accepts the data; null is never ready.
     */
    private boolean isVideoReady(VideoMuxerData muxerData) {
        if (muxerData == null) {
            return false;
        }
        return FileUtils3.fileExists(muxerData.getVideoPath()) || MuxerUtils.checkMuxerData(muxerData, null);
    }

    /**
     * Clears the cache session id and detaches the current draft, doing nothing when there is no
     * current draft.
     */
    private void clearCurrentDraft() {
        if (DraftManager.getInstance().getCurrentDraft() != null) {
            CachePaths.setSessionId(null);
            DraftManager.getInstance().assignCurrentDraft(null);
        }
    }

    /**
     * 发布终止后，清除数据
     */
    private void cleanupAfterPost() {
        // Visibility is saved before clearCurrentDraft runs, because afterwards there is no
        // current draft for restoreDraftVisibility to save.
        clearPostCache();
        restoreDraftVisibility();
        clearCurrentDraft();
        resetState();
    }


    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock keeps two racing threads from each building one.
     */
    public static PostVideoManager getInstance() {
        if (instance == null) {
            synchronized (PostVideoManager.class) {
                if (instance == null) {
                    instance = new PostVideoManager();
                }
            }
        }
        return instance;
    }


    /**
     * Uses the CaptureUserHolder id unless it is blank, then the SDK callback's id, and returns an
     * empty string when there is no SDK callback.
     */
    private String getUserId() {
        String uid = CaptureUserHolder.getInstance().getUserId();
        if (!StringUtils.isBlank(uid)) {
            return uid;
        }
        UgcSdkCallback sdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        if (sdkCallback != null) {
            return sdkCallback.getUserId();
        }
        return "";
    }


    // 用 userId 增加其他业务 key
    public String buildUserKey(String key) {
        // For example "CURRENT_POST_VIDEO_KEY" with user id "42" gives "CURRENT_POST_VIDEO_KEY42",
        // which keeps each user's preference entries apart.
        return key + getUserId();
    }


    public PublishStatus getPublishStatus() {
        return publishStatus;
    }

    public VideoMuxerData getMuxerData() {
        return muxerData;
    }



    /**
     * Builds the post task chain for postData and starts it; with no post data it does nothing.
     */
    private void startPostChain() {
        EmLog.i("handleStartPostChain", "start post");
        PostMonitor.getInstance().logStep("handle Start Post Chain");
        if (postData == null) {
            return;
        }

        // Progress weights: with a cartoon bean the category task and the publish task get 10
        // each, otherwise 0 and 20, so the pair always totals 20.
        int handleCartoonProgress = 0;
        int handleVideoProgress = 20;
        if (postData != null && postData.getCartoonBean() != null) {
            handleCartoonProgress = 10;
            handleVideoProgress = 10;
        }
        // Tail of the chain; this manager is its success listener, so onSuccess does the final
        // cleanup.
        PostChainTask checkCategoryTask = new PostChainTask(postData, handleCartoonProgress, this);
        checkCategoryTask.setSuccessListener(this);

        // Publish task, linked in front of the category task, with this manager also set as its
        // PublishChain callback.
        PublishChain publishVideoTask = new PublishChain(postData, handleVideoProgress, this);
        publishVideoTask.setCallback(this);
        publishVideoTask.setNextTask(checkCategoryTask);

        // Chains are built back to front. For a KSong of type 2 whose original audio file exists
        // the order is original audio (10), sample frame (5), cover (5), publish, category;
        // otherwise it is sample frame (10), cover (10), publish, category. The upload steps total
        // 20 in both branches, so the chain covers 40 points.
        if (postData.getKSongData() != null && postData.getKSongData().mKsongType == 2
                && MediaFiles.fileExists(postData.getKSongData().mOriginalAudioPath)) {
            UploadCoverChain uploadCoverChain = new UploadCoverChain(postData, 5, this);
            uploadCoverChain.setNextTask(publishVideoTask);

            UploadSampleFrameChain compressVideoChain = new UploadSampleFrameChain(postData, 5, this);
            compressVideoChain.setNextTask(uploadCoverChain);

            UploadOriginalAudioChain originalAudioChain = new UploadOriginalAudioChain(postData, 10, this);
            originalAudioChain.setNextTask(compressVideoChain);
            // finish() is called only on the head of the chain; the other tasks are linked behind
            // it with setNextTask.
            originalAudioChain.finish();
        } else {
            UploadCoverChain uploadCoverChain = new UploadCoverChain(postData, 10, this);
            uploadCoverChain.setNextTask(publishVideoTask);

            UploadSampleFrameChain compressVideoChain = new UploadSampleFrameChain(postData, 10, this);
            compressVideoChain.setNextTask(uploadCoverChain);
            compressVideoChain.finish();
        }

    }


    /**
     * Failure report from a chain task: shows the task's own message only when it asks for that
     * and the message is non-empty, otherwise the default fail text, then reports the error.
     */
    @Override
    public void onEvent(String taskName, PostTask task, ErrorCallback errorCallback, ReportParams params) {
        EmLog.i("handleStartPostChain", "onFail");
        PostMonitor.getInstance().logStep("publish video fail");

        // State 1 is set before handlePostFailure so that its clearDraftIfFailed call sees the
        // failure and detaches the current draft.
        setPostState(1);

        if (errorCallback != null && errorCallback.useMessage && !TextUtils.isEmpty(errorCallback.message)) {
            handlePostFailure(errorCallback.message);
        } else {
            handlePostFailure(ResUtils.getString(StringIds.post_video_fail_tips));
        }

        reportErrorLog(errorCallback);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Replaces the stored progress with an absolute value, which onStepProgress then uses as
        // its base.
        this.progress = progress;
        notifyProgress(progress);
    }

    /**
     * Shows a restored post as failed: a new status with the cover path, postState 1 and status 2
     * at progress 0, the same state and status code a failure leaves; retryPublish is what starts
     * it again.
     */
    private void publishWithCover(String path) {
        publishStatus = new PublishStatus();
        publishStatus.path = path;
        setPostState(1);
        updatePostStatus(2, 0);
    }


    /**
     * With muxerData it adds type and the hevc and hfps flags as "1" or "0" and fills page info;
     * without it the report goes out with null params and an empty list.
     */
    private void reportErrorLog(ErrorCallback errorCallback) {

        LinkedList<Pair<String, Object>> list = new LinkedList<>();

        ReportParams params = null;
        if (muxerData != null) {
            list.add(new Pair<>("type", muxerData.getLogType()));
            String hevc;
            hevc = muxerData.isCurrentEncodeHevcVideo() ? "1" : "0";
            list.add(new Pair<>("hevc", hevc));
            String hfps = muxerData.isHfps() ? "1" : "0";
            list.add(new Pair<>("hfps", hfps));
            params = new ReportParams();
            params.pageTab = muxerData.getPageTab();
            params.pageTag = muxerData.getPageTag();
            params.pagePreLoc = muxerData.getPagePreLoc();
            params.pagePreTab = muxerData.getPagePreTab();
        }
        LogUtils.logError("publish_", "reportErrorLogInfo --- " + PostMonitor.getInstance().getLog());
        ReportUtil.reportIfNeeded(params, errorCallback, list);
    }


    /**
     * Clears everything tied to one post and resets the preprocessor; pendingPostData,
     * retryPending and the EventBus registration are left as they are, so a queued restore
     * survives.
     */
    private void resetState() {
        postingStarted = false;
        postData = null;
        preProcessInfo = null;
        muxerData = null;
        postRequested = false;
        // Goes through setPostState so the CaptureState flag is recomputed; postData is already
        // null here, so the flag ends false.
        setPostState(-1);

        progress = 0;
        startTime = 0L;
        publishStatus = null;
        logBuilder.delete(0, logBuilder.length());
        if (videoMuxer != null) {
            videoMuxer.reset();
        }
        preProcessData = null;
    }

    /**
     * 恢复失败状态
     */
    public synchronized void resumeDraftPost(final String name) {
        if (TextUtils.isEmpty(name)) {
            resetState();
            return;
        }
        // Only the first call after a reset gets past here; the flag is set before the postData
        // check, so even a call that finds a post already held blocks later ones.
        if (postingStarted) {
            return;
        }
        postingStarted = true;
        if (hasPostData()) {
            return;
        }

        // Name of the draft saved for the interrupted post, stored per user.
        final String draftName = PreferenceUtils.getString(buildUserKey("CURRENT_POST_VIDEO_KEY"));
        if (!StringUtils.isBlank(draftName)) {
            String draftPath = "draft" + File.separator + draftName;
            File dirFile = new File(UgcSdk.getInstance().getCacheDir(), draftPath);
            // The draft directory is gone: send status 3 at progress 0 and detach the current
            // draft if the last post failed.
            if (!dirFile.exists()) {
                updatePostStatus(3, 0);
                clearDraftIfFailed();
                return;
            }
            UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(UgcConfig
                    .buildCaptureConfig(false, "", "",
                            "post_manager", 2, "0"));
            UgcSdk.getInstance().setStartData(startData);
            DraftManager draftManager = DraftManager.getInstance();
            draftManager.setListener(new DraftCallbackAdapter() {
                @Override
                public void onDraftJsonLoaded(String draftJson) {
                    super.onDraftJsonLoaded(draftJson);
                    if (TextUtils.isEmpty(draftJson)) {
                        return;
                    }
                    VideoDraftBean draft = new VideoDraftBean();
                    draft.parse(draftJson);
                    // publishDraft runs for any non-empty draft JSON, before the retry check
                    // below.
                    DraftManager.getInstance().publishDraft(AppContext.getContext(), draft, true);
                    // shouldStopRetry runs first, so the attempt is counted even when the later
                    // checks fail. The post resumes only when the limit is not reached, the draft
                    // has a video path or local album data, and any video path it has points to an
                    // existing file; it then waits in pendingPostData until scheduleNextPost
                    // restores it 500 ms later.
                    if (!shouldStopRetry(draftName) && (!StringUtils.isBlank(draft.getVideoPath())
                            || !StringUtils.isBlank(draft.getLocalAlbumData()))
                            && (StringUtils.isBlank(draft.getVideoPath()) || new File(draft.getVideoPath()).exists())) {
                        pendingPostData = DraftPublishHelper.toPostManagerData(draft);
                        scheduleNextPost(false);
                        PluginMessenger.sendMethodResult(116, "");
                    }
                }
            });
            draftManager.queryDraftByName(draftName, getUserId());
        } else {
            updatePostStatus(3, 0);
            clearDraftIfFailed();
        }
    }

    /**
     * Detaches the current draft only while postState is 1, the failed state.
     */
    public void clearDraftIfFailed() {
        if (postState == 1) {
            clearCurrentDraft();
        }
    }

    private boolean hasPostData() {
        return postData != null;
    }

    /**
     * False after a failure even though postData is still held; otherwise true whenever a post is
     * held.
     */
    public boolean isPostReady() {
        if (postState == 1) {
            return false;
        }
        return hasPostData();
    }


    /**
     * Entry point for a new post, and also re-entered after preprocessing succeeds and on retry; a
     * null argument is ignored.
     */
    public void startPostVideo(VideoPostManagerData data) {
        if (data == null) {
            return;
        }
        // Checked first because this runs again for the same post, and clearPostCache unregisters
        // at the end of a post.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        postRequested = true;
        EmLog.i("postVideo", "start");
        setPostData(data);
        logBuilder.append(",method : postVideo mVideoMuxerData = ").append(muxerData);
        // A muxerData already set, for example by preProcessVideo or startUpload, takes priority
        // over the one in the post data.
        if (muxerData == null) {
            muxerData = postData.getVideoMuxerData();
        }
        // Any queued restore is dropped, since a live post now takes over.
        pendingPostData = null;
        final String cover = postData.getVideoCover();
        // With no cover one is made on a pool thread: a frame from the video path, replaced by the
        // first photo item when there is one (a frame when its type is 1, otherwise its own path).
        // startInternalPost then runs on that pool thread.
        if (StringUtils.isBlank(cover)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // muxerData is read once into a local; if it was cleared before the task ran,
                    // the post is not started.
                    VideoMuxerData mData = muxerData;
                    if (mData == null) {
                        return;
                    }
                    String tempCover = cover;
                    if (!StringUtils.isBlank(mData.getVideoPath())) {
                        Bitmap bitmap = MediaFiles.getVideoFrame(mData.getVideoPath());
                        tempCover = MediaFiles.saveBitmap(bitmap);
                    }
                    if (!ListUtils.isEmptyList(mData.getPhotoDataList())) {
                        MultiMediaData mediaData = mData.getPhotoDataList().get(0);
                        if (mediaData.type == 1) {
                            Bitmap bitmap = MediaFiles.getVideoFrame(mediaData.path);
                            tempCover = MediaFiles.saveBitmap(bitmap);
                        } else {
                            tempCover = mediaData.path;
                        }
                    }
                    startInternalPost(tempCover);
                }
            });
        } else {
            startInternalPost(cover);
        }
    }


    /**
     * Chooses the next step from the preprocessor's state. It restarts preprocessing when the
     * preprocessor is ready to upload, when a retry is pending, or when it finished with a
     * failure. It waits while preprocessing runs, because startUpload calls startPostVideo again.
     * Otherwise it publishes with the preprocessed result.
     */
    private void internalPostVideo() {
        EmLog.i("internalPostVideo", "预处理结束，开始发布视频");
        if (videoMuxer.isReadyToUpload()) {
            if (retryPending) {
                retryPending = false;
            }
            EmLog.i("internalPostVideo", "1");
            logBuilder.append(",internalPostVideo 1");
            videoMuxer.startPreProcess(muxerData);
        } else if (retryPending) {
            EmLog.i("internalPostVideo", "2");
            logBuilder.append(",internalPostVideo 2");
            retryPending = false;
            videoMuxer.startPreProcess(muxerData);
        } else if (!videoMuxer.isFinished()) {
            EmLog.i("internalPostVideo", "3");
            logBuilder.append(",internalPostVideo 3");
        } else if (videoMuxer.hasFailure()) {
            EmLog.i("internalPostVideo", "4");
            logBuilder.append(",internalPostVideo 4");
            videoMuxer.startPreProcess(muxerData);
        } else {
            // Start of the cost measured in onSuccess.
            startTime = System.currentTimeMillis();
            // Without post data or preprocessing output nothing is published.
            if (postData != null && preProcessData != null) {
                ReportUtils.markStep(4, "start_publish");

                postData.setVideoMuxerData(muxerData);
                postData.setVideoPath(preProcessData.videoPath);
                postData.setMediaId(preProcessData.mediaId);
                postData.setBosKey(preProcessData.bosKey);
                postData.setTranscodeJson(preProcessData.resultUrl);
                postData.setVodMode(preProcessData.extraInfo);

                ReportUtil.checkVideoDuration(postData.getVideoPath(), 10,
                        postData.getUploadVideoType());
                // With a cover the chain starts at once. Otherwise a default cover is generated
                // first, and the chain starts only when it returns a non-empty path, so a null
                // result or a cover error leaves the post here.
                if (!StringUtils.isBlank(postData.getVideoCover())) {
                    EmLog.i("internalPostVideo", "handleStartPostChain");
                    startPostChain();
                } else {
                    EmLog.i("internalPostVideo", "handleStartPostChain-coverEmpty");
                    MultiMediaData mediaData = null;
                    // The cover source is the output video when it has a path, else the first
                    // photo item; with neither, mediaData stays null.
                    if (!StringUtils.isBlank(muxerData.getVideoPath())) {
                        mediaData = new MultiMediaData();
                        mediaData.width = muxerData.getOutWidth();
                        mediaData.height = muxerData.getOutHeight();
                        mediaData.type = 1;
                        mediaData.path = muxerData.getVideoPath();
                    } else if (!ListUtils.isEmptyList(muxerData.getPhotoDataList())) {
                        mediaData = muxerData.getPhotoDataList().get(0);
                    }

                    CoverRequest.Builder builder = new CoverRequest.Builder();
                    builder.setNeedCrop(false);
                    builder.setRatio(muxerData.getVideoRatio());
                    // Counts as having video when there is exactly one photo item or a video path.
                    if (ListUtils.sizeOf(muxerData.getPhotoDataList()) == 1 || !TextUtils.isEmpty(muxerData.getVideoPath())) {
                        builder.setHasVideo(true);
                    } else {
                        builder.setHasVideo(false);
                    }

                    builder.setMediaData(mediaData);
                    builder.setType("default");
                    CoverRequest request = builder.build();
                    new CoverGenerator().generate(request, new CoverCallback() {
                        @Override
                        public void onCoverResult(String taskId, CoverResult result) {
                            if (result == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(result.path)) {
                                postData.setVideoCover(result.path);
                                postData.setCoverFrom("default");
                                startPostChain();
                            }
                        }

                        @Override
                        public void onCoverError(String taskId, String msg) {
                            EmLog.i("internalPostVideo", "handleStartPostChain-coverEmpty-null");
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts preprocessing on a pool thread ahead of the post, and does nothing more when the
     * video is not ready.
     */
    public void preProcessVideo(final VideoMuxerData videoMuxerData) {
        EmLog.i("preProcessingVideo", "start pre process");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                logBuilder.append(",method : preProcessingVideo mCurrentPostState : ").append(postState);
                if (postState == 1) {
                    EmLog.i("preProcessingVideo", "start pre process - lastState is fail then reset");
                    // Saved before resetState clears postData, so the failed post can still be
                    // brought back through scheduleNextPost.
                    pendingPostData = postData;
                    resetState();
                }
                boolean checkExist = isVideoReady(videoMuxerData);
                logBuilder.append(",method : preProcessingVideo checkExist : ").append(checkExist);
                if (!checkExist) {
                    EmLog.i("preProcessingVideo", "start pre process - video not exist");
                    return;
                }

                // The ready data becomes the shared muxerData that later steps of the post read.
                muxerData = videoMuxerData;
                videoMuxer.startPreProcess(muxerData);
            }
        });
    }

    /**
     * Cancels preprocessing and uploads, drops the post, and sends the video_duration_error report
     * with the monitor log before the monitor is reset.
     */
    public void onVideoDurationError() {
        abortMuxer();
        resetState();
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doReport(54, null, null, null, null,
                            null, "video_duration_error", "1549",
                            PostMonitor.getInstance().getLog(), null, null);
        }
        PostMonitor.getInstance().reset();
    }

    /**
     * Each change recomputes the CaptureState flag, which is true only while a post is held and
     * the state is not 1. For example, state 2 with postData set gives true, and state 1 gives
     * false.
     */
    private void setPostState(int postState) {
        this.postState = postState;
        CaptureState.getInstance().setFlagB(this.postState != 1 && hasPostData());
    }

    /**
     * Keeps the same flag in step when the post itself changes.
     */
    private void setPostData(VideoPostManagerData data) {
        this.postData = data;
        CaptureState.getInstance().setFlagB(postState != 1 && hasPostData());
    }

    /**
     * Sends status 1 with the current progress before any decision, so the host sees the post
     * start even while preprocessing is still running.
     */
    private void startInternalPost(String path) {
        publishStatus = new PublishStatus();
        publishStatus.path = path;
        updatePostStatus(1, progress);

        internalPostVideo();
    }

    /**
     * Adds this manager's trace to the error log, then empties the trace so the same entries are
     * not sent again.
     */
    @Override
    public void onResult(ErrorCallback errorCallback) {
        errorCallback.log = errorCallback.log + ", PostVideoManager log : " + logBuilder.toString();
        logBuilder.delete(0, logBuilder.length());
        reportErrorLog(errorCallback);
    }

    /**
     * Counts attempts per draft in preferences, under the draft name plus user id, against a limit
     * taken from the home or follow show times. With a limit of 3 the first three calls return
     * false and store 1, 2 and 3; the fourth call sees 3, removes both keys and returns true. A
     * failed read counts as 0.
     */
    private boolean shouldStopRetry(String draftName) {
        int retry = 0;
        try {
            retry = PreferenceUtils.getInt(buildUserKey(draftName), 0);
        } catch (Exception e) {
        }

        int maxRetryCount;
        if (UgcSdk.getInstance().isSyncShowHome()) {
            maxRetryCount = UgcSdk.getInstance().getSyncIndexShowTimes();
        } else {
            maxRetryCount = UgcSdk.getInstance().getSyncFollowShowTimes();
        }

        boolean shouldAbandon = retry >= maxRetryCount;
        if (shouldAbandon) {
            PreferenceUtils.removePreference(buildUserKey("CURRENT_POST_VIDEO_KEY"));
            PreferenceUtils.removePreference(buildUserKey(draftName));
            return true;
        }
        PreferenceUtils.putInt(buildUserKey(draftName), retry + 1);
        return shouldAbandon;
    }

    /**
     * Removes the saved draft's retry counter (the same key shouldStopRetry uses) and the saved
     * draft name, then stops receiving draft-deleted events.
     */
    private void clearPostCache() {
        String oldKey = PreferenceUtils.getString(buildUserKey("CURRENT_POST_VIDEO_KEY"));
        PreferenceUtils.removePreference(buildUserKey(oldKey));
        PreferenceUtils.removePreference(buildUserKey("CURRENT_POST_VIDEO_KEY"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes pendingPostData the current post and shows it as failed through publishWithCover; with
     * nothing usable queued it only resets.
     */
    private void restoreDraftPost() {
        if (pendingPostData == null || pendingPostData.getVideoMuxerData() == null) {
            resetState();
        } else {
            final String videoCover = pendingPostData.getVideoCover();
            setPostData(pendingPostData);
            // Set before the cover task is queued, because that task reads muxerData.
            muxerData = pendingPostData.getVideoMuxerData();
            pendingPostData = null;
            if (StringUtils.isBlank(videoCover)) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoMuxerData mData = muxerData;
                        if (mData == null) {
                            return;
                        }
                        // Same cover choice as in startPostVideo, starting from an empty path.
                        String tempCover = "";
                        if (!StringUtils.isBlank(mData.getVideoPath())) {
                            Bitmap bitmap = MediaFiles.getVideoFrame(mData.getVideoPath());
                            tempCover = MediaFiles.saveBitmap(bitmap);
                        }
                        if (!ListUtils.isEmptyList(mData.getPhotoDataList())) {
                            MultiMediaData mediaData = mData.getPhotoDataList().get(0);
                            if (mediaData.type == 1) {
                                Bitmap bitmap = MediaFiles.getVideoFrame(mediaData.path);
                                tempCover = MediaFiles.saveBitmap(bitmap);
                            } else {
                                tempCover = mediaData.path;
                            }
                        }
                        publishWithCover(tempCover);
                    }
                });
            } else {
                publishWithCover(videoCover);
            }
        }
    }

    /**
     * Reports progress inside a step without storing it. For example, progress 60, maxProgress 10
     * and stepProgress 50 give 60 + 10 * 50 / 100 = 65 (integer division).
     */
    @Override
    public void onStepProgress(int stepProgress, int maxProgress) {
        notifyProgress(progress + maxProgress * stepProgress / 100);
    }

    /**
     * Optionally cancels preprocessing and uploads, then restores the queued post on the main
     * handler 500 ms later.
     */
    public void scheduleNextPost(boolean abort) {
        if (abort) {
            abortMuxer();
        }

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreDraftPost();
            }
        }, 500);
    }

    /**
     * Adds an increment to the stored total, unlike onProgressUpdate, which replaces it.
     */
    @Override
    public void onProgress(int step) {
        progress += step;
        notifyProgress(progress);
    }

    /**
     * Sent as status 4 only while a post is held.
     */
    private void notifyProgress(int progress) {
        PostMonitor.getInstance().logProgress(progress);
        if (hasPostData()) {
            if (publishStatus != null) {
                publishStatus.progress = progress;
            }
            updatePostStatus(4, progress);
        }
    }


    /**
     * Codes sent here: 1 when a post starts, 4 for progress, 3 at the end (100 on success, 0 when
     * the post is dropped), and 2 on failure or restore. showMode is 1 when the SDK shows on home,
     * otherwise 2. debugInfo carries the stored progress, which can differ from the argument.
     */
    private void updatePostStatus(int status, int progress) {
        if (publishStatus == null) {
            return;
        }
        publishStatus.progress = progress;
        publishStatus.state = status;
        publishStatus.debugInfo = PostMonitor.getInstance().getLog() + " current progress " + this.progress;
        if (UgcSdk.getInstance().isSyncShowHome()) {
            publishStatus.showMode = 1;
        } else {
            publishStatus.showMode = 2;
        }
        callHostListener(publishStatus.toJson().toString());
    }

    /**
     * Chain finished: reports the publish, then clears all state for the next post.
     */
    @Override
    public void onSuccess() {
        EmLog.i("handleStartPostChain", "onSuccess");
        PostMonitor.getInstance().logStep("publish video success");
        setPostState(0);

        // Zero means internalPostVideo never recorded a start; the field is cleared so the cost is
        // sent only once.
        if (startTime > 0) {
            long costTime = System.currentTimeMillis() - startTime;
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                String desc = "异步发帖,用户点击发布开始，到发布成功耗时";
                UgcSdk.getInstance().getUgcSdkReportCallback().sendSyncPublishCostTime("publish",
                        costTime, desc, "perf_publish");
            }
            startTime = 0;
        }
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            UgcSdk.getInstance().getUgcSdkCallback().saveHasShoot();
        }
        // Publish info goes to CaptureBridge only when onPublishReady delivered a result with
        // video info and a post is held.
        if (preProcessInfo != null) {
            PublishRequest.VideoInfo videoInfo = preProcessInfo.videoInfo;
            if (videoInfo != null && postData != null) {
                CaptureBridge.PublishInfo publishInfo = new CaptureBridge.PublishInfo(videoInfo.vid, false,
                        preProcessInfo.shareInfo, preProcessInfo.popInfo, preProcessInfo.completeTask,
                        postData.isSyncPublish(), true);
                CaptureBridge.sendPublishInfo(publishInfo);
            }
        }
        // Sent before resetState, which nulls publishStatus and would turn updatePostStatus into a
        // no-op.
        updatePostStatus(3, 100);
        clearPostCache();
        resetState();
        PostMonitor.getInstance().reset();
        SessionIdHolder.resetSessionId();
    }

    /**
     * Allowed when the host allows auto upload, when there is no host callback, or once the user
     * has asked to post.
     */
    @Override
    public boolean canUpload() {
        boolean canPubed = false;
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            canPubed = UgcSdk.getInstance().getUgcSdkCallback().getAutoUploadStatus();
        } else {
            canPubed = true;
        }
        return canPubed || postRequested;
    }

    /**
     * User closed the failure notice on the index page: the click is reported with "index" when
     * page info exists, then the post is dropped.
     */
    public void closeIndexPublishError() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (postData != null && postData.getPageInfo() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("async_publish_error_close",
                        "index", postData.getPageInfo().source,
                        null, postData.getPageInfo().tab, postData.getPageInfo().tag,
                        postData.getPageInfo().preLoc, null);
            }
        }
        cleanupAfterPost();
    }

    /**
     * Restarts a failed post. It needs a login (otherwise the login page or a toast), a network
     * (otherwise a toast), and post data whose video is still ready (otherwise only an event is
     * reported).
     */
    public void retryPublish() {
        PostMonitor.getInstance().reset();
        PostMonitor.getInstance().logStep("post video retry");
        TaskCleaner.setCancelled(true);
        if (!UgcSdk.isLogin()) {
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                UgcSdk.getInstance().getUgcSdkCallback().toLogin(AppContext.getContext(), 4, "");
            } else {
                ToastUtils.showToast(StringIds.ugc_need_to_login_message);
            }
            return;
        }
        if (!NetworkUtils.isConnected(AppContext.getContext())) {
            ToastUtils.showToast(StringIds.no_net_work_upload_video_fail_tips);
            return;
        }
        if (postData != null && postData.getVideoMuxerData() != null) {
            if (isVideoReady(postData.getVideoMuxerData())) {
                ReportUtils.endStep(4);
                ReportUtils.resetStep(4);
                // State 2 marks a retry in progress and turns the CaptureState flag back on.
                setPostState(2);
                // 重试
                muxerData = postData.getVideoMuxerData();
                // With no current draft, the saved draft is loaded first: visibility 1 becomes 0,
                // it gets its own session id, and it is saved and made current before the retry.
                // The retry happens only if the draft JSON is non-empty.
                if (DraftManager.getInstance().getCurrentDraft() == null) {
                    String draftName = PreferenceUtils.getString(buildUserKey(
                            "CURRENT_POST_VIDEO_KEY"));
                    DraftManager draftManager = DraftManager.getInstance();
                    draftManager.setListener(new DraftCallbackAdapter() {
                        @Override
                        public void onDraftJsonLoaded(String draftJson) {
                            super.onDraftJsonLoaded(draftJson);
                            if (TextUtils.isEmpty(draftJson)) {
                                return;
                            }
                            VideoDraftBean videoDraftBean = new VideoDraftBean();
                            videoDraftBean.parse(draftJson);
                            if (videoDraftBean.getVisibility() == 1) {
                                videoDraftBean.setVisibility(0);
                            }
                            CachePaths.setSessionId(videoDraftBean.getDraftName());
                            DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                            DraftManager.getInstance().assignCurrentDraft(videoDraftBean);
                            retryPost();
                        }
                    });
                    draftManager.queryDraftByName(draftName, getUserId());
                } else {
                    retryPost();
                }

            } else {
                ReportHelper.reportEvent("post video retry", "file not exist", null);
            }
        }
    }

    /**
     * retryPending is set before startPostVideo because, with a cover present, startPostVideo
     * reaches internalPostVideo on this thread, which then restarts preprocessing instead of
     * waiting.
     */
    private void retryPost() {
        if (postData != null) {
            postData.setIsRetry(1);
        }
        retryPending = true;
        startPostVideo(postData);
    }

    /**
     * Preprocessing succeeded: keeps its muxer data and output, records the output path on the
     * draft, reports success, and if a post is held calls startPostVideo again, which leads to
     * internalPostVideo for the publish step.
     */
    @Override
    public void startUpload(VideoMuxerData videoMuxerData, UploadResult uploadData) {
        EmLog.i("preProcessSuccess", " 预处理成功 ");
        ReportUtils.markStep(4, "end_upload");
        this.muxerData = videoMuxerData;
        this.preProcessData = uploadData;
        updatePreProcessPath(videoMuxerData.getVideoOutPath());
        TaskCleaner.reportResult(muxerData.getVideoOutPath(), true, "preProSuc", true, null);
        if (hasPostData()) {
            startPostVideo(postData);
        }
    }

    /**
     * Preprocessing failed: state 1 is set before handlePostFailure so the current draft is
     * detached there.
     */
    @Override
    public void onFail(String msg) {
        EmLog.i("preProcessFail", msg);
        setPostState(1);
        handlePostFailure(msg);
        ReportUtils.endStep(4);
    }

    @Override
    public void onPublishReady(PublishRequest.PublishResult preProcessInfo) {
        this.preProcessInfo = preProcessInfo;
    }

    /**
     * Zeroes progress along with cancelling preprocessing and all upload tasks, so a following
     * post counts from 0.
     */
    private void abortMuxer() {
        EmLog.i("abortMuxer", "abort");
        progress = 0;
        videoMuxer.cancel();
        UploadManager.getInstance().cancelTasks();
    }

    /**
     * Does nothing without muxerData, and acts only while a post is held.
     */
    private void handlePostFailure(final String message) {

        if (muxerData == null) {
            return;
        }
        if (hasPostData()) {
            String videoPath = muxerData.getVideoOutPath() != null
                    ? muxerData.getVideoOutPath() : muxerData.getVideoPath();
            ReportUtil.checkVideoDuration(videoPath, 16,
                    muxerData.getVideoUploadType());
            // Visibility is saved before clearDraftIfFailed detaches the draft; callers set state
            // 1 beforehand so that the detach happens.
            restoreDraftVisibility();
            clearDraftIfFailed();
            // Posted to the main handler so the toast is shown on the main thread, whichever
            // thread reported the failure.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(StringIds.post_video_fail_tips);
                    } else {
                        ToastUtils.showToast(message);
                    }
                }
            });
            // The failure status is sent with progress 200.
            updatePostStatus(2, 200);
        }

    }

    /**
     * Marks the current draft with visibility 1 and saves it; retryPublish sets it back to 0 when
     * it reloads that draft.
     */
    private void restoreDraftVisibility() {
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
        if (currentDraft != null) {
            currentDraft.setVisibility(1);
            DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
        }
    }

    /**
     * Entry type 1 records the path on the current draft, 2 on the backup draft, and any other
     * value records nothing.
     */
    private void updatePreProcessPath(String path) {
        int entry = UgcConfig.entryType;
        VideoDraftBean currentDraft = null;
        if (entry == 1) {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        } else if (entry == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        }
        if (currentDraft != null) {
            currentDraft.setPreProcessVideoPath(path);
            DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
        }
    }


    /**
     * Same as closeIndexPublishError, except the click is reported with "follow".
     */
    public void closeAsyncPublishError() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (postData != null && postData.getPageInfo() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "async_publish_error_close", "follow", postData.getPageInfo().source,
                        null, postData.getPageInfo().tab, postData.getPageInfo().tag,
                        postData.getPageInfo().preLoc, null);
            }
        }
        cleanupAfterPost();

    }

    /**
     * Delivered on the main thread once startPostVideo has registered this manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DraftDeletedEvent event) {
        onDraftDeleted(event.draftName);
    }

    /**
     * Drops the post only when the deleted draft is the one saved for it; status 3 at 0 is sent
     * before resetState nulls publishStatus.
     */
    public void onDraftDeleted(String draftId) {
        String currentDraftName = PreferenceUtils
                .getString(buildUserKey("CURRENT_POST_VIDEO_KEY"));
        if (!TextUtils.isEmpty(currentDraftName) && currentDraftName.equals(draftId)) {
            clearCurrentDraft();
            updatePostStatus(3, 0);
            resetState();
        }
    }


    /**
     * Wraps the status in JSON with methodid 104 and the status string as param, and sends it only
     * when the plugin receiver is available; otherwise the update is only logged.
     */
    public void callHostListener(String result) {
        LogUtils.logDebug("publish_", "callHostListner: " + result);
        if (PluginMessenger.isReceiverAvailable()) {
            JSONObject json = new JSONObject();
            try {
                json.put("methodid", 104);
                json.put("param", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginMessenger.sendToReceiver(json.toString());
        }
    }
}
