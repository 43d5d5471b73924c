/*
 * Runs a singleton pipeline that turns a local video into a cartoon-styled cover image and a
 * cartoon-styled video through the MVideo service. The cover path grabs the first frame, shrinks
 * and base64-encodes it, and sends it to camera/getAnimePic, falling back to the plain frame when
 * the request or its parsing fails. The video path uploads the file (or reuses a known media id),
 * asks camera/uploadVideo2Anime to start work, then polls camera/getAnimeVideoRes on a Handler
 * until the server reports 100 percent and downloads the combined video. Each stage maps its own
 * 0–100 into a slice of one overall progress, publishes a progress bean through
 * PluginListenerManager, updates the cartoon JSON in the active draft and notifies registered
 * callbacks. The save directory, video path and draft fields must be set before starting, and the
 * mIsStop flag set by stopAll makes late generation and poll responses drop out.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.PluginListenerManager;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.cartoon.bean.CartoonProgressBean;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.publish.upload.UploadFileFragmentTask;
import com.baidu.ugc.publish.upload.UploadFileTask;
import com.baidu.ugc.publish.upload.UploadManager;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.StringUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one job at a time: media id, progress, state and the poll runnable are single fields, so
 * starting a new video job overwrites what a running one uses.
 */
public class CartoonStyleGenerater {

    /**
     * Created lazily by getInstance.
     */
    private static CartoonStyleGenerater mInstance;

    /**
     * Directory where the cover PNGs and the downloaded combined video are written.
     */
    private String mSaveDir;
    /**
     * Source video; its base name prefixes every saved file, and its duration is sent with the
     * generation request.
     */
    private String mVideoPath;
    /**
     * Server media id of the uploaded source video; when non-empty, starting or retrying skips the
     * upload and goes straight to the generation request at 50 percent. stopAll resets it to
     * empty.
     */
    private String mCurrentVideoMediaId;
    /**
     * Path of the cover image last produced, passed as the thumbnail in every progress bean
     * published afterwards.
     */
    private String cartoonLocalPath;
    private int mDraftFrom;
    private String mDraftName;
    /**
     * Reused for every publish; getCartoonProgressBean overwrites all its fields each time.
     */
    private CartoonProgressBean mCartoonProgressBean;
    /**
     * Last state published through getCartoonProgressBean: -1 after stopAll, 0 and 1 during start
     * and progress, 2 when the video is ready, 3 after a video failure. isProductioning and
     * isProductionFinishing read it.
     */
    private int currentProgressState = -1;
    private int mVideoUploadType;
    private String mMusicJsonData;
    /**
     * Created with the no-argument constructor, so it runs the poll runnable on the looper of the
     * thread that first calls getInstance.
     */
    private Handler mHandler = new Handler();
    /**
     * One shared runnable, so only one media id is polled and removeCallbacks can cancel the
     * pending poll.
     */
    private PoolRequestRunnable mPoolRequestRunnable = new PoolRequestRunnable();
    /**
     * Last overall video progress, 0 to 100, stored only while not stopped.
     */
    private int mCurrentProgress;

    /**
     * Type codes passed to every callback so listeners can tell cover events from video events.
     */
    public static final int IMG_TYPE = 1;//cover image
    public static final int VIDEO_TYPE = 2;//video
    /**
     * Start of the current job, reset each time the queue tip is shown so the tip repeats at most
     * once per SHOW_QUEUE_WATING_TIME.
     */
    private long mStartGenerateTime;

    /**
     * The four weights add up to 1.0; the offsets 5, 50 and 80 used in the code are their running
     * sums times 100, so each stage fills its own band of the overall 0 to 100.
     */
    private static final float PREPARE_PROGRESS = 0.05f;//0%~5% preparation
    private static final float UPLOAD_PROGRESS = 0.45f;//5%~50% upload
    private static final float CREATE_PROGRESS = 0.3f;//50%~80% server generation
    private static final float DOWNLOAD_PROGRESS = 0.2f;//80%~100% download
    /**
     * Milliseconds the server may report 0 percent before the queue tip is shown.
     */
    private static final int SHOW_QUEUE_WATING_TIME = 20 * 1000;


    /**
     * Listener for both jobs; each method is invoked from a runnable posted through SafeHandler.
     */
    public interface CartoonStyleGeneraterCallBack {
        /**
         * For VIDEO_TYPE, progress is the overall value, already mapped into 0 to 100.
         */
        public void onProgress(int type, int progress);

        public void onFail(int type, int errorCode, String msg);

        public void onShowToastTip(String msg, int resId);

        /**
         * For a fallback cover both bitmaps and both paths are the same plain frame; a missing
         * first frame gives nulls and empty paths.
         */
        public void onGetCartoonImg(Bitmap cartoonBitmap, String cartoonLocalPath, Bitmap originCartoonCoverBitmap, String originCoverLocalPath);

        /**
         * In this class the cartoon video path is passed empty because only the combined video is
         * downloaded.
         */
        public void onGetCartoonVideo(String cartoonVideoPath, String cartoonVideoMediaId, String cartoonVideoUrl, String combineVideoPath, String combineVideoMediaId, String combineVideoUrl);
    }

    ;

    /**
     * Iterated inside posted runnables; release clears it.
     */
    private List<CartoonStyleGeneraterCallBack> mCartoonStyleGeneraterCallBacks = new ArrayList<CartoonStyleGeneraterCallBack>();
    /**
     * Set by stopAll and cleared by each start; while true, generation and poll responses are
     * dropped, and the post methods skip draft and state updates but still notify listeners.
     */
    private boolean mIsStop;
    /**
     * Default poll delay in milliseconds, used when the server gives no positive request_interval.
     */
    private static final int POOL_STEP = 3000;

    private CartoonStyleGenerater() {
    }

    /**
     * Creates the instance on the first call under the class lock and returns that same instance
     * afterwards.
     */
    public static CartoonStyleGenerater getInstance() {
        if (mInstance == null) {
            synchronized (CartoonStyleGenerater.class) {
                if (mInstance == null) {
                    mInstance = new CartoonStyleGenerater();
                }
            }
        }
        return mInstance;
    }

    public void setSaveDir(String mSaveDir) {
        this.mSaveDir = mSaveDir;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setCurrentVideoMediaId(String currentVideoMediaId) {
        mCurrentVideoMediaId = currentVideoMediaId;
    }

    /**
     * Draft name to match: the draft update methods change a draft only when its name equals this.
     */
    public void setDraftName(String draftName) {
        this.mDraftName = draftName;
    }

    /**
     * Copied into the progress bean as draftComeFrom.
     */
    public void setDraftFrom(int draftFrom) {
        this.mDraftFrom = draftFrom;
    }

    /**
     * Copied into the progress bean as uploadVideoType.
     */
    public void setVideoUploadType(int videoUploadType) {
        this.mVideoUploadType = videoUploadType;
    }

    /**
     * Copied into the progress bean as musicJsonData.
     */
    public void setMusicJsonData(String musicJsonData) {
        this.mMusicJsonData = musicJsonData;
    }

    /**
     * Restarts the video job: resets progress and timer, clears the stop flag, then either reuses
     * the stored media id or uploads again. Unlike startGenerateCartoonVideo, its media-id branch
     * does not republish the initial float window states.
     */
    public void retryGetCartoonVideo() {
        mCurrentProgress = 0;
        mStartGenerateTime = System.currentTimeMillis();
        mIsStop = false;
        if (!StringUtils.isEmpty(mCurrentVideoMediaId)) { //already uploaded, request generation directly
            // The upload counts as done, so progress jumps to the end of the upload band.
            postProgress(VIDEO_TYPE, 50);
            requestAiNet(mCurrentVideoMediaId);
        } else { //upload the video first
            startGenerateCartoonVideo();
        }
    }

    /**
     * Generates the cartoon cover image.
     */
    public void startGenerateCartoonImg() {
        // A missing file fails the cover job at once without touching the draft, since postFail
        // updates state only for VIDEO_TYPE.
        if (!FileUtils.isExists(mVideoPath)) {
            postFail(IMG_TYPE, -1, "video not exit");
            return;
        }
        // Frame extraction, scaling and encoding run on the IO pool; the network call then hands
        // its result back through MVideoCallback.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                // Frame at time 0; if none can be read, listeners get nulls and empty paths and no
                // request is sent.
                Bitmap originCoverBitmap = MediaInfoUtil.getFrameFromVideo(mVideoPath, 0);
                if (originCoverBitmap == null) {
                    postGetCartoonImg(null, "", null, "");
                    return;
                }
                float ratio = 1.0f;
                // 284800 is a pixel-count budget for the uploaded cover, so each side is divided by
                // the square root of the area ratio. For 1280x720 (921600 pixels), ratio is about
                // 1.80, giving 711x400, about 284400 pixels, within the budget.
                if (originCoverBitmap.getWidth() * originCoverBitmap.getHeight() > 284800) {
                    ratio = (float) Math.sqrt(originCoverBitmap.getWidth() * originCoverBitmap.getHeight() * 1.0 / 284800);
                }
                // With ratio 1.0 the size is unchanged and createScaledBitmap can return the
                // source itself, which is why the recycle below checks identity, keeping the
                // original cover usable.
                Bitmap tempBitmap = Bitmap.createScaledBitmap(originCoverBitmap, (int) (originCoverBitmap.getWidth() / ratio), (int) (originCoverBitmap.getHeight() / ratio), true);
                // JPEG at quality 50 keeps the request body small; the result becomes the pic_src
                // parameter.
                final String base64Cover = BitmapUtils.bitmapToBase64(tempBitmap, Bitmap.CompressFormat.JPEG, 50);
                if (tempBitmap != null && tempBitmap != originCoverBitmap && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                    tempBitmap = null;
                }
                // Kept unrecycled because it is saved as the original cover on success and used as
                // the fallback cover on failure.
                final Bitmap cover = originCoverBitmap;
                //request the cartoon picture for the base64 cover
                MVideoRequest request = new MVideoRequest() {
                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                        list.add(Pair.create("pic_src", base64Cover));
                        return list;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/getAnimePic";
                    }
                };
                MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response, or one without "getAnimePic", is reported as a failure
                        // with the plain cover.
                        if (response != null) {
                            try {
                                JSONObject getNoteData = response.optJSONObject("getAnimePic");
                                if (getNoteData != null) {
                                    // Status 0 means success; any other status, or -1 when the
                                    // field is missing, falls back to the plain cover with that
                                    // code.
                                    int status = getNoteData.optInt("status", -1);
                                    if (status == 0) {
                                        // A missing data object throws on the next line and is
                                        // caught below as a parse error.
                                        JSONObject resultObj = getNoteData.optJSONObject("data");
                                        final String picData = resultObj.optString("pic_data");
                                        if (!StringUtils.isEmpty(picData)) {
                                            // Decoding and saving the PNGs are moved back to the
                                            // IO pool instead of running in the network callback.
                                            ThreadPool.io().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap cartoonBitmap = BitmapUtils.base64ToBitmap(picData);
                                                    // Both images are saved as PNG at quality 100 in the
                                                    // save directory, named from the video's base name
                                                    // plus a suffix.
                                                    String cartoonImgPath = FileUtils.saveBitmap2PNG(mSaveDir, FileUtils.getFileNameWithOutExtention(mVideoPath) + "_cartoonimg.png", cartoonBitmap, 100);
                                                    String originCoverPath = FileUtils.saveBitmap2PNG(mSaveDir, FileUtils.getFileNameWithOutExtention(mVideoPath) + "_originimg.png", cover, 100);
                                                    postGetCartoonImg(cartoonBitmap, cartoonImgPath, cover, originCoverPath);
                                                }
                                            });
                                        } else {
                                            postFail(IMG_TYPE, status, "no pic url");
                                            postNormalCover(cover);
                                        }
                                    } else {
                                        String errorMsg = getNoteData.optString("msg");
                                        postFail(IMG_TYPE, status, errorMsg);
                                        postNormalCover(cover);
                                    }
                                } else {
                                    postFail(IMG_TYPE, -1, "parse data error");
                                    postNormalCover(cover);
                                }
                            } catch (Exception e) {
                                postFail(IMG_TYPE, -1, "parse data error");
                                postNormalCover(cover);
                            }
                        } else {
                            postFail(IMG_TYPE, -1, "parse data error");
                            postNormalCover(cover);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Network failures also fall back to the plain cover after reporting the
                        // error.
                        postFail(IMG_TYPE, -1, "neterror:" + e.getMessage());
                        postNormalCover(cover);
                    }
                });

            }
        });
    }

    /**
     * Generates the cartoon video.
     */
    public void startGenerateCartoonVideo() {
        // Reset before anything asynchronous starts, so a stop flag or progress left from an
        // earlier job does not suppress this one.
        mStartGenerateTime = System.currentTimeMillis();
        mIsStop = false;
        mCurrentProgress = 0;
        VideoMarkManager videoMarkManager = new VideoMarkManager();
        videoMarkManager.checkCartoonOriginalVideo(mVideoPath);
        if (!StringUtils.isEmpty(mCurrentVideoMediaId)) {  //already uploaded, request generation with the media id
            // Republishes states 0 then 1 so the float window shows this job as running before the
            // 50 percent update.
            initFloatWindowState();
            postProgress(VIDEO_TYPE, 50);
            requestAiNet(mCurrentVideoMediaId);
        } else {
            // One fragment upload task for the source file, with MIME type video/mp4v-es.
            UploadFileFragmentTask task = new UploadFileFragmentTask(new PageInfo(), mVideoPath, false, "video/mp4v-es");
            List<UploadFileTask> list = new ArrayList<UploadFileTask>();
            list.add(task);
            // The callback is registered before startAll so no upload event is missed.
            UploadManager.getInstance().setUploadCallback(new UploadManager.UploadCallback() {
                @Override
                public void onStart(UploadFileTask task) {
                    LogUtils.i("uploadVideoTaskonStart:" + task.getUrl());
                }

                @Override
                public void onSuccess(UploadFileTask task) {
                    // Progress reaches 50 as soon as the upload reports success, even if no media
                    // id can be taken from it below.
                    postProgress(VIDEO_TYPE, 50);
                    if (task instanceof UploadFileFragmentTask) {
                        if (task != null) {
                            UploadFileFragmentTask fragmentTask = (UploadFileFragmentTask) task;
                            if (!StringUtils.isEmpty(fragmentTask.getLocation())) {
                                final String uriPath = fragmentTask.getLocation();
                                // The media id is the text after the last slash: a location ending
                                // in /abc123 gives abc123, and a location with no slash is used
                                // whole.
                                String locationMediaId = uriPath.substring(uriPath.lastIndexOf("/") + 1);
                                mCurrentVideoMediaId = locationMediaId;
                                // Stores the id as originVideoMediaId in the draft's cartoon data,
                                // but only when the draft already has cartoon data.
                                CartoonBean cartoonBean = getCartoonBean();
                                VideoDraftBean draft = getDraftBean();
                                if (cartoonBean != null && draft != null) {
                                    cartoonBean.originVideoMediaId = mCurrentVideoMediaId;
                                    draft.setCartoonData(cartoonBean.toJsonString());
                                    DraftManager.getInstance().saveDraftWithMode(draft, false);
                                }
                                requestAiNet(locationMediaId);
                            } else {
                                postFail(VIDEO_TYPE, -1, "uploadvideofail");
                            }
                        } else {
                            postFail(VIDEO_TYPE, -1, "uploadvideofail");
                        }
                    }
                    // release is called on success, failure and error alike.
                    UploadManager.getInstance().release();
                }

                @Override
                public void onProgress(UploadFileTask task, int progressValue) {
                    LogUtils.i("uploadVideoTaskprogressValue:" + progressValue);
                    // Maps upload percent into 5 to 50: 40 percent gives 40 * 0.45 + 5 = 23.
                    postProgress(VIDEO_TYPE, (int) (progressValue * UPLOAD_PROGRESS + 5.0f));
                }

                @Override
                public void onFailed(UploadFileTask task) {
                    LogUtils.i("uploadVideoTaskonFailed:" + task.getUrl());
                    UploadManager.getInstance().release();
                    postFail(VIDEO_TYPE, -1, "uploadvideofail:taskfail");

                }

                @Override
                public void onError(int code, ErrorLogInfo logInfo) {
                    UploadManager.getInstance().release();
                    postFail(VIDEO_TYPE, code, "uploadvideofail" + ((logInfo != null) ? logInfo.msg : "nomsg"));
                }
            });
            // Order: the float window states are published, the draft is marked 0, and only then
            // does the upload start, followed by the 5 percent progress that marks the draft 1.
            initFloatWindowState();
            updateCartoonDraftStatus(0);
            UploadManager.getInstance().startAll(new PageInfo(), list, 1);
            LogUtils.i("startGenerateCartoonVideo-videoPath:" + mVideoPath);
            postProgress(VIDEO_TYPE, 5);
        }
    }


    /**
     * Stops the current video job: sets the stop flag, clears progress, timer, state and media id,
     * cancels the pending poll and publishes a hidden bean with state -1. Generation and poll
     * responses already in flight return early when they arrive.
     */
    public void stopAll() {
        mIsStop = true;
        mCurrentProgress = 0;
        mStartGenerateTime = 0;
        currentProgressState = -1;
        mCurrentVideoMediaId = "";
        if (currentProgressState == 1) {
            cancelRequest(mCurrentVideoMediaId);
        }
        // Removes the queued poll so no new status request is scheduled.
        mHandler.removeCallbacks(mPoolRequestRunnable);
        // visibleState false with state -1 hides the job; this call also sets currentProgressState
        // to -1.
        String cartoonProgressStr = getCartoonProgressBeanStr("", 0, -1, false);
        PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
    }

    /**
     * Stops the job and drops all listeners, which must be added again before reuse.
     */
    public void release() {
        stopAll();
        mCartoonStyleGeneraterCallBacks.clear();
    }

    /**
     * Duplicates are not checked, so a listener added twice receives every event twice.
     */
    public void addCartoonStyleGeneraterCallBack(CartoonStyleGeneraterCallBack back) {
        mCartoonStyleGeneraterCallBacks.add(back);
    }

    /**
     * Removes one occurrence of the listener.
     */
    public void removeCartoonStyleGeneraterCallBack(CartoonStyleGeneraterCallBack back) {
        mCartoonStyleGeneraterCallBacks.remove(back);
    }

    /**
     * True while the last published state is 1, which covers upload, generation and download.
     */
    public boolean isProductioning() {
        if (currentProgressState == 1) {
            return true;
        }
        return false;
    }

    /**
     * True once a successful video result has published state 2, until another state is published.
     */
    public boolean isProductionFinishing() {
        if (currentProgressState == 2) {
            return true;
        }
        return false;
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Asks the server to start cartoon generation for an uploaded media id, sending the source
     * duration cast to a long. On status 0 it schedules the first status poll; otherwise it shows
     * the server message and fails the video job.
     */
    private void requestAiNet(final String mediaId) {
        LogUtils.i("requestAiNet mediaId:" + mediaId);
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                list.add(Pair.create("media_id", mediaId));
                // The duration is read from the local file when the request parameters are built.
                list.add(Pair.create("duration", String.valueOf((long) MediaInfoUtil.getVideoDuration(mVideoPath))));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/uploadVideo2Anime";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A job stopped while the request was in flight ends here without posting
                    // anything.
                    if (mIsStop) {
                        return;
                    }
                    JSONObject getNoteData = response.optJSONObject("uploadVideo2Anime");
                    int status = getNoteData.optInt("status", -1);
                    if (status == 0) {
                        JSONObject resultObj = getNoteData.optJSONObject("data");
                        int poolStep;
                        // request_interval is in seconds, so 4 gives a 4000 ms delay, while a
                        // missing, zero or negative value falls back to POOL_STEP.
                        if ((poolStep = resultObj.optInt("request_interval") * 1000) <= 0) {
                            poolStep = POOL_STEP;
                        }
                        // The shared runnable carries the media id to poll.
                        mPoolRequestRunnable.setMediaId(mediaId);
                        mHandler.postDelayed(mPoolRequestRunnable, poolStep);
                    } else {
                        String errorMsg = getNoteData.optString("msg");
                        postShowToastTip(errorMsg, -1);
                        postFail(VIDEO_TYPE, status, "requestAiNetonResponse:" + errorMsg);
                    }
                } catch (Exception e) {
                    // A null response or missing nodes throw and end up here as a parse error.
                    postFail(VIDEO_TYPE, -1, "requestAiNetParsererror");
                }
            }

            @Override
            public void onFailure(Exception e) {
                postFail(VIDEO_TYPE, -1, "requestAiNetFail:" + e.getMessage());
            }
        });
    }


    /**
     * Performs one status poll. Below 100 percent it maps the server percent into the 50 to 80
     * band and reschedules itself; at 100 it stops polling and downloads the combined video, whose
     * completion ends the job. Any non-zero status, parse error or network failure ends polling
     * with a failure.
     */
    private void poolRequestStatus(final String mediaId) {
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                list.add(Pair.create("media_id", mediaId));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/getAnimeVideoRes";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (mIsStop) {
                        return;
                    }
                    JSONObject downloadNoteData = response.optJSONObject("getAnimeVideoRes");
                    int status = downloadNoteData.optInt("status", -1);
                    if (status == 0) {
                        JSONObject resultObj = downloadNoteData.optJSONObject("data");
                        int percent = resultObj.optInt("percent");
                        if (percent == 100) {
                            // Stops polling before the download so no further status call runs
                            // alongside it.
                            mHandler.removeCallbacks(mPoolRequestRunnable);
                            JSONObject resultInfoData = resultObj.optJSONObject("result_info");
                            final String cartoonVideoUrl = resultInfoData.optString("anime_video_url");
                            final String cartoonVideoMediaId = resultInfoData.optString("anime_media_id");
                            final String combineVideoUrl = resultInfoData.optString("combine_video_url");
                            final String combineVideoMediaId = resultInfoData.optString("combine_media_id");
                            // Only the combined video URL is required; without it the job fails
                            // even when the plain cartoon URL is present.
                            if (!StringUtils.isEmpty(combineVideoUrl)) {//download the combined video
                                LogUtils.i("startDownLoadcartoonCombineVideo");
                                // Saved in the save directory under the video's base name with the
                                // _cartoonCombine.mp4 suffix.
                                DownloadManager.getInstance().download(combineVideoUrl, mSaveDir, FileUtils.getFileNameWithOutExtention(mVideoPath) + "_cartoonCombine.mp4", new DownloadCallback() {

                                    @Override
                                    public void onProgress(long total, long current, int percent) {
                                        // Maps download percent into 80 to 100: 50 percent gives
                                        // 50 * 0.2 + 80 = 90.
                                        postProgress(VIDEO_TYPE, (int) (percent * DOWNLOAD_PROGRESS + 80.0f));

                                    }

                                    @Override
                                    public void onCompleted(String videoPath) {
                                        super.onCompleted(videoPath);
                                        postProgress(VIDEO_TYPE, 100);
                                        LogUtils.i("endDownLoadcartoonCombineVideo");
                                        // The plain cartoon video is not downloaded, so its local
                                        // path is empty; its media id and URL are passed through.
                                        postGetCartoonVideo("", cartoonVideoMediaId, cartoonVideoUrl, videoPath, combineVideoMediaId, combineVideoUrl);
                                    }


                                    @Override
                                    public void onFailed(DownloadException e) {
                                        super.onFailed(e);
                                        postFail(VIDEO_TYPE, -1, "img download fail");
                                    }

                                    // A pause only logs; it neither fails the job nor resumes
                                    // polling.
                                    @Override
                                    public void onDownloadPaused() {
                                        super.onDownloadPaused();
                                        LogUtils.i("img download paused");
                                    }

                                    @Override
                                    public void onDownloadCanceled() {
                                        super.onDownloadCanceled();
                                        postFail(VIDEO_TYPE, -1, "img download canceled");
                                    }
                                });
                            } else {
                                postFail(VIDEO_TYPE, -1, "poolRequestStatusonResponse:no video url");
                            }
                        } else {
                            // Percent 0 is treated as waiting in the queue; after 20 s of it the
                            // tip is shown and the timer restarts, so the tip repeats at most
                            // every 20 s.
                            if (percent == 0) {
                                if (System.currentTimeMillis() - mStartGenerateTime > SHOW_QUEUE_WATING_TIME) {
                                    mStartGenerateTime = System.currentTimeMillis();
                                    postShowToastTip("", R.string.produce_queue_tips);
                                }
                            }
                            // Maps server percent into 50 to 80: 60 percent gives 60 * 0.3 + 50 =
                            // 68.
                            postProgress(VIDEO_TYPE, (int) (percent * CREATE_PROGRESS + 50.0f));
                            int poolStep;
                            if ((poolStep = resultObj.optInt("request_interval") * 1000) <= 0) {
                                poolStep = POOL_STEP;
                            }
                            LogUtils.i("serverprogress:" + percent + ",poolStep:" + poolStep);
                            // Removing first keeps a single pending poll even if another one was
                            // queued.
                            mHandler.removeCallbacks(mPoolRequestRunnable);
                            mHandler.postDelayed(mPoolRequestRunnable, poolStep);
                        }
                    } else {
                        String errorMsg = downloadNoteData.optString("msg");
                        postShowToastTip(errorMsg, -1);
                        postFail(VIDEO_TYPE, status, "poolRequestStatusonResponse:" + errorMsg);
                    }
                } catch (Exception e) {
                    postFail(VIDEO_TYPE, -1, "poolRequestStatusParserError");
                }
            }

            @Override
            public void onFailure(Exception e) {
                postFail(VIDEO_TYPE, -1, "poolRequestStatusFail:" + e.getMessage());
            }
        });
    }


    /**
     * Sends a cancel call for a media id and ignores the reply; an empty id sends nothing.
     */
    private void cancelRequest(final String mediaId) {
        if (StringUtils.isEmpty(mediaId)) {
            return;
        }
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                list.add(Pair.create("media_id", mediaId));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/cancelAnimeVideo";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Runs one status poll for whatever media id was set last, so changing the id changes the
     * target of the next poll.
     */
    private class PoolRequestRunnable implements Runnable {
        private String mMediaId;

        public PoolRequestRunnable() {
        }

        public void setMediaId(String mediaId) {
            mMediaId = mediaId;
        }

        @Override
        public void run() {
            poolRequestStatus(mMediaId);
        }
    }

    /**
     * Fallback when cartooning fails: saves the plain frame with the _img.png suffix and reports
     * it as both cartoon and original, so listeners still get a usable cover.
     */
    private void postNormalCover(Bitmap bitmap) {
        String imagePath = FileUtils.saveBitmap2PNG(mSaveDir, FileUtils.getFileNameWithOutExtention(mVideoPath) + "_img.png", bitmap, 100);
        postGetCartoonImg(bitmap, imagePath, bitmap, imagePath);
    }

    /**
     * Unless stopped, records the cartoon path as the thumbnail, writes both paths into the draft
     * and republishes the current progress and state with the new thumbnail; listeners are
     * notified even when stopped.
     */
    private void postGetCartoonImg(final Bitmap cartoonBitmap, final String cartoonLocalPath, final Bitmap originCartoonCoverBitmap, final String originCoverLocalPath) {
        if (!mIsStop) {
            this.cartoonLocalPath = cartoonLocalPath;
            // Passes the current state, so the draft's produce status becomes whatever state was
            // last published.
            updateCartoonImgInfo(cartoonLocalPath, originCoverLocalPath, currentProgressState);
            String cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, mCurrentProgress, currentProgressState, true);
            PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
        }
        LogUtils.i("onGetCartoonImg,imagePath:" + cartoonLocalPath + "," + originCoverLocalPath);
        if (!ListUtils.isEmpty(mCartoonStyleGeneraterCallBacks)) {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonStyleGeneraterCallBack callBack : mCartoonStyleGeneraterCallBacks) {
                        callBack.onGetCartoonImg(cartoonBitmap, cartoonLocalPath, originCartoonCoverBitmap, originCoverLocalPath);
                    }
                }
            });
        }
    }

    /**
     * Publishes state 0 and then state 1 at progress 0, both visible, leaving currentProgressState
     * at 1.
     */
    public void initFloatWindowState() {
        String cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, 0, 0, true);
        PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
        cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, 0, 1, true);
        PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
    }


    /**
     * Unless stopped, stores the result in the draft with status 2 and publishes state 2 at 100
     * percent; it then notifies listeners and sends a success report.
     */
    private void postGetCartoonVideo(String cartoonVideoPath, String cartoonVideoMediaId, String cartoonVideoUrl, String combineVideoPath, String combineVideoMediaId, String combineVideoUrl) {
        if (!mIsStop) {
            updateCartoonVideoInfo(cartoonVideoPath, cartoonVideoMediaId, cartoonVideoUrl, combineVideoPath, combineVideoMediaId, combineVideoUrl, 2);
            VideoMarkManager videoMarkManager = new VideoMarkManager();
            videoMarkManager.updateCartoonVideoSignInfo("", "", combineVideoPath);
            String cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, 100, 2, true);
            PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
        }
        LogUtils.i("onGetCartoonVideo,cartoonVideoPath:" + cartoonVideoPath + ",cartoonVideoMediaId:" + cartoonVideoMediaId +
                ",cartoonVideoUrl:" + cartoonVideoUrl + ",combineVideoPath:" + combineVideoPath + ",combineVideoMediaId:" + combineVideoMediaId);
        if (!ListUtils.isEmpty(mCartoonStyleGeneraterCallBacks)) {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonStyleGeneraterCallBack callBack : mCartoonStyleGeneraterCallBacks) {
                        callBack.onGetCartoonVideo(cartoonVideoPath, cartoonVideoMediaId, cartoonVideoUrl, combineVideoPath, combineVideoMediaId, combineVideoUrl);
                    }
                }
            });
        }

        List<AbstractMap.SimpleEntry<String, String>> others = new ArrayList<>();
        // Reported as fold when either the draft's cartoon data or the isPackUp flag says packed
        // up; normal requires both to be false.
        if ((getCartoonBean() != null && getCartoonBean().cartoonIsPackUp) || isPackUp) {
            others.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "fold"));
        } else {
            others.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "normal"));
        }
        doReport("notice", "success", others);
    }

    /**
     * Only video failures touch the draft and the float window, marking status 3 at progress 100;
     * cover failures only notify and report.
     */
    private void postFail(final int type, final int errorCode, final String errorMsg) {
        if (!mIsStop) {
            if (type == VIDEO_TYPE) {
                updateCartoonDraftStatus(3);
                String cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, 100, 3, true);
                PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
            }
        }
        LogUtils.i("onFail,errorCode" + errorCode + ",type:" + type + ",errorMsg:" + errorMsg);
        if (!ListUtils.isEmpty(mCartoonStyleGeneraterCallBacks)) {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonStyleGeneraterCallBack callBack : mCartoonStyleGeneraterCallBacks) {
                        callBack.onFail(type, errorCode, errorMsg);
                    }
                }
            });
        }
        List<AbstractMap.SimpleEntry<String, String>> others = new ArrayList<>();
        if ((getCartoonBean() != null && getCartoonBean().cartoonIsPackUp) || isPackUp) {
            others.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "fold"));
        } else {
            others.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "normal"));
        }
        // Each failure, whether cover or video, sends a fail report.
        doReport("notice", "fail", others);

    }

    /**
     * Only video progress is stored and published; each call also marks the draft status 1, which
     * rewrites the draft only when its stored status is not already 1.
     */
    private void postProgress(final int type, final int progress) {
        if (!mIsStop) {
            if (type == VIDEO_TYPE) {
                mCurrentProgress = progress;
                String cartoonProgressStr = getCartoonProgressBeanStr(cartoonLocalPath, progress, 1, true);
                PluginListenerManager.updateCartoonProduceState(cartoonProgressStr);
                updateCartoonDraftStatus(1);
            }

        }
        LogUtils.i("onProgress,type:" + type + ",progress" + progress);
        if (!ListUtils.isEmpty(mCartoonStyleGeneraterCallBacks)) {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonStyleGeneraterCallBack callBack : mCartoonStyleGeneraterCallBacks) {
                        callBack.onProgress(type, progress);
                    }
                }
            });
        }
    }

    /**
     * Has no stop check, so tips are delivered even after stopAll. Callers pass either a server
     * message with resId -1 or an empty message with a string resource id.
     */
    private void postShowToastTip(final String msg, final int resId) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                for (CartoonStyleGeneraterCallBack callBack : mCartoonStyleGeneraterCallBacks) {
                    callBack.onShowToastTip(msg, resId);
                }
            }
        });
    }

    /**
     * Builds the bean and serializes it with toString, which is the form PluginListenerManager
     * receives.
     */
    public String getCartoonProgressBeanStr(String thumbUrl, int progress, int progressState, boolean visibleState) {
        CartoonProgressBean cartoonProgressBean = getCartoonProgressBean(thumbUrl, progress, progressState, visibleState);
        return cartoonProgressBean.toString();
    }

    /**
     * Fills the one shared bean with the arguments plus the stored video, draft, upload and music
     * fields and the current user id. It also sets currentProgressState as a side effect, so each
     * publish changes what isProductioning reports.
     */
    public CartoonProgressBean getCartoonProgressBean(String thumbUrl, int progress, int progressState, boolean visibleState) {
        if (mCartoonProgressBean == null) {
            mCartoonProgressBean = new CartoonProgressBean();
        }
        mCartoonProgressBean.thumbUrl = thumbUrl;
        mCartoonProgressBean.progress = progress;
        mCartoonProgressBean.progressState = progressState;
        currentProgressState = progressState;
        mCartoonProgressBean.visibleState = visibleState;
        mCartoonProgressBean.videoPath = mVideoPath;
        mCartoonProgressBean.draftComeFrom = mDraftFrom;
        mCartoonProgressBean.draftName = mDraftName;
        mCartoonProgressBean.uploadVideoType = mVideoUploadType;
        mCartoonProgressBean.musicJsonData = mMusicJsonData;
        // Read on every build, so the SDK callback must be set before any progress is published.
        mCartoonProgressBean.uid = UgcSdk.getInstance().getUgcSdkCallback().getUserId();
        return mCartoonProgressBean;
    }

    /**
     * Writes a new produce status into the draft's cartoon JSON only when the draft matches
     * mDraftName, already has cartoon data, and the status differs. It saves through
     * CartoonDraftManager, then marks the draft visible and saves it with DraftManager.
     */
    public void updateCartoonDraftStatus(int status) {
        VideoDraftBean tempDraftBean = getDraftBean();
        if (tempDraftBean != null) {
            if (TextUtils.equals(tempDraftBean.getDraftName(), mDraftName)) {
                if (!TextUtils.isEmpty(tempDraftBean.getCartoonData())) {
                    CartoonBean cartoonBean = new CartoonBean();
                    cartoonBean.parse(tempDraftBean.getCartoonData());
                    if (cartoonBean.cartoonProduceStatus != status) {
                        cartoonBean.cartoonProduceStatus = status;
                        tempDraftBean.setCartoonData(cartoonBean.toJsonString());
                        CartoonDraftManager.getInstance().saveCurrentDraft(tempDraftBean.getDraftName());
                        tempDraftBean.setVisibility(1);
                        DraftManager.getInstance().saveDraftWithMode(tempDraftBean, true);
                    }
                }
            }
        }
    }

    /**
     * Stores both cover paths and the status in the cartoon JSON and sets the original cover as
     * the draft cover. It uses the same name and non-empty-data checks as
     * updateCartoonDraftStatus, but saves even when nothing changed.
     */
    private void updateCartoonImgInfo(String originCartoonCoverPath, String originCoverPath, int cartoonProduceStatus) {
        VideoDraftBean tempDraftBean = getDraftBean();
        if (tempDraftBean != null) {
            if (TextUtils.equals(tempDraftBean.getDraftName(), mDraftName)) {
                if (!TextUtils.isEmpty(tempDraftBean.getCartoonData())) {
                    CartoonBean cartoonBean = new CartoonBean();
                    cartoonBean.parse(tempDraftBean.getCartoonData());
                    cartoonBean.originVideoCartoonCoverPath = originCartoonCoverPath;
                    cartoonBean.originVideoCoverPath = originCoverPath;
                    cartoonBean.cartoonProduceStatus = cartoonProduceStatus;
                    tempDraftBean.setCoverPath(originCoverPath);
                    tempDraftBean.setCartoonData(cartoonBean.toJsonString());
                    CartoonDraftManager.getInstance().saveCurrentDraft(tempDraftBean.getDraftName());
                    DraftManager.getInstance().saveDraftWithMode(tempDraftBean, true);
                }
            }
        }
    }

    /**
     * Normal mode holds the plain cartoon video and compare mode holds the combined one. The name
     * and non-empty-data checks match the other draft updates.
     */
    private void updateCartoonVideoInfo(String cartoonNormalModeVideoPath, String cartoonNormalModeVideoMediaId, String cartoonNormalModeVideoUrl,
                                        String cartoonCompareModeVideoPath, String cartoonCompareModeVideoMediaId, String cartoonCompareModeVideoUrl, int cartoonProduceStatus) {
        VideoDraftBean tempDraftBean = getDraftBean();
        if (tempDraftBean != null) {
            if (TextUtils.equals(tempDraftBean.getDraftName(), mDraftName)) {
                if (!TextUtils.isEmpty(tempDraftBean.getCartoonData())) {
                    VideoDraftBean currentDraftBean = getDraftBean();
                    if (currentDraftBean != null) {
                        CartoonBean cartoonBean = new CartoonBean();
                        cartoonBean.parse(currentDraftBean.getCartoonData());
                        cartoonBean.cartoonCompareModeVideoPath = cartoonCompareModeVideoPath;
                        cartoonBean.cartoonCompareModeVideoUrl = cartoonCompareModeVideoUrl;
                        cartoonBean.cartoonCompareModeVideoMediaId = cartoonCompareModeVideoMediaId;

                        cartoonBean.cartoonNormalModeVideoMediaId = cartoonNormalModeVideoMediaId;
                        cartoonBean.cartoonNormalModeVideoPath = cartoonNormalModeVideoPath;
                        cartoonBean.cartoonNormalModeVideoUrl = cartoonNormalModeVideoUrl;

                        cartoonBean.cartoonProduceStatus = cartoonProduceStatus;

                        currentDraftBean.setCartoonData(cartoonBean.toJsonString());
                        CartoonDraftManager.getInstance().saveCurrentDraft(tempDraftBean.getDraftName());
                        DraftManager.getInstance().saveDraftWithMode(currentDraftBean, true);
                        // With enterFrom 2, getDraftBean returns the backup draft, so the same
                        // JSON is also written into the current draft here.
                        if (UgcStartDataManager.enterFrom == 2) {
                            VideoDraftBean currentEditBean = DraftManager.getInstance().getCurrentDraft();
                            currentEditBean.setCartoonData(cartoonBean.toJsonString());
                            DraftManager.getInstance().saveDraftWithMode(currentEditBean, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Defaults to true, so reports say fold and use the float page name until setPackUp(false) is
     * called.
     */
    private boolean isPackUp = true;

    /**
     * enterFrom 2 selects the backup draft and any other value the current draft; callers check
     * the result for null.
     */
    private VideoDraftBean getDraftBean() {
        if (UgcStartDataManager.enterFrom == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return DraftManager.getInstance().getCurrentDraft();
    }

    public void setPackUp(boolean state) {
        isPackUp = state;
    }

    /**
     * Returns null when there is no draft or its cartoon data is null or empty; otherwise returns
     * a fresh bean parsed from that JSON, so changes to it are not saved unless written back.
     */
    private CartoonBean getCartoonBean() {
        VideoDraftBean draftBean = getDraftBean();
        CartoonBean cartoonBean = null;
        if (draftBean != null && !(draftBean.getCartoonData() == null) && !StringUtils.isEmpty(draftBean.getCartoonData())) {
            cartoonBean = new CartoonBean();
            cartoonBean.parse(draftBean.getCartoonData());
        }
        return cartoonBean;
    }

    /**
     * Sends an event only when a report callback is set; the page name depends on isPackUp alone,
     * while the fold or normal detail comes from others.
     */
    public void doReport(String key, String action, List<AbstractMap.SimpleEntry<String, String>> others) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(key, action, isPackUp ? "video_acg_float" : "video_acg_making",
                    "", null, "",
                    "", UgcSdk.getInstance().getStartData().mPreLoc, others);
        }
    }

    /**
     * Sets the thumbnail used by later progress publishes without publishing anything itself.
     */
    public void setCartoonLocalPath(String cartoonLocalPath) {
        this.cartoonLocalPath = cartoonLocalPath;
    }


}
