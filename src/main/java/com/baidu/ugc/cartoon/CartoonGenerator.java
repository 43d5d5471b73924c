/*
 * Drives AI cartoon conversion of a recorded video, either as a single cartoon image from its
 * first frame or as a cartoon video made on the server. A video job uploads the file (or reuses
 * remoteVideoId), asks the server to start conversion, then polls it through CartoonPollTask on
 * handler until the percent reaches 100, and finally downloads the combined video into outputDir.
 * Each stage funnels into the notify* methods, which update the matching draft, push a status
 * string to CaptureBridge through toJsonParams, post listener callbacks to the main thread and
 * report statistics. The setters must be called before startVideoCartoon or startImageCartoon,
 * because those read videoPath, outputDir, draftName and the other fields directly.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.CaptureState;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.DraftVerifier;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.publish2.VideoUploadTask;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * AI动漫生成类
 */

public class CartoonGenerator {
    private static CartoonGenerator instance;
    /**
     * Set by cancel() and cleared only by startVideoCartoon(); while it is true, the notify*
     * methods skip draft and bridge updates but still call listeners and report events.
     */
    private boolean cancelled;
    /**
     * Besides the values above, every toJsonParams call writes its status argument here through
     * setTaskType, so the field also holds 0, 1 or 3 after progress, reset or failure updates.
     */
    private int taskType = -1;      //-1没有任务，1图片，2视频
    /**
     * Created with the no-argument constructor, so it posts to the Looper of whichever thread
     * first calls getInstance; that thread is where polling requests are started.
     */
    private Handler handler = new Handler();
    /**
     * Single reusable poll runnable; removeCallbacks(pollTask) before each post keeps at most one
     * poll pending.
     */
    private CartoonPollTask pollTask = new CartoonPollTask();
    /**
     * Server media id of the uploaded source video; when it is non-blank, startVideoCartoon and
     * resumeCartoon skip the upload.
     */
    private String remoteVideoId;
    private List<CartoonListener> listeners = new ArrayList<>();
    /**
     * Time of the last queue tip, used to throttle tips to one per 20 seconds while the server
     * reports 0 percent.
     */
    private long lastTipTime;
    /**
     * Package-private along with videoPath because ImageUploadTask and PicDownloadTask read them
     * directly to find the frame and name the saved PNGs.
     */
    String outputDir;
    String videoPath;
    private String coverPath;
    private int sourceMode;
    private int videoType;
    private String draftName;
    private String extra;
    /**
     * Chooses the report page type in reportEvent and forces acg_act to "fold" in success and
     * failure reports.
     */
    private boolean floatMode = true;
    /**
     * Last overall video progress (0 to 100); it is sent again by notifyImageReady and reset to 0
     * by start, resume and cancel.
     */
    private int progress;

    private CartoonGenerator() {
    }

    /**
     * Entry type 2 works on the backup draft rather than the current one, and every draft read and
     * write in this class goes through here.
     */
    private VideoDraftBean getDraft() {
        if (UgcConfig.entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        } else {
            return DraftManager.getInstance().getCurrentDraft();
        }
    }

    /**
     * Lazily creates the one shared instance, checking again inside the class lock so that two
     * racing first calls build only one.
     */
    public static CartoonGenerator getInstance() {
        if (instance == null) {
            synchronized (CartoonGenerator.class) {
                if (instance == null) {
                    instance = new CartoonGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * 查询视频动漫处理进度， 动漫处理会排队
     */
    private void queryCartoonProgress(final String mediaId) {
        // Status query for a queued job; the server answers under the "getAnimeVideoRes" key.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("media_id", mediaId));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getAnimeVideoRes";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure ends the video job at once; no further poll is scheduled.
                notifyFail(2, -1, "poolRequestStatusFail:" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Any missing object along this path throws and lands in the catch below as a
                    // parser error.
                    JSONObject resObj = jsonObject.optJSONObject("getAnimeVideoRes");
                    int errno = resObj.optInt("status", -1);
                    if (errno == 0) {
                        JSONObject data = resObj.optJSONObject("data");
                        int serverProgress = data.optInt("percent");
                        // At 100 percent polling stops and the combined result video is
                        // downloaded; only the combined URL decides success, the anime-only URL is
                        // just passed on.
                        if (serverProgress == 100) {
                            handler.removeCallbacks(pollTask);
                            JSONObject resultInfo = data.optJSONObject("result_info");
                            final String cartoonVideoUrl = resultInfo.optString("anime_video_url");
                            final String cartoonVideoMediaId = resultInfo.optString("anime_media_id");
                            final String combineVideoUrl = resultInfo.optString("combine_video_url");
                            final String combineVideoMediaId = resultInfo.optString("combine_media_id");
                            if (!StringUtils.isBlank(combineVideoUrl)) {
                                LogUtils.logInfo("startDownLoadcartoonCombineVideo");
                                // Saves into outputDir under the source video's base name, e.g.
                                // videoPath "/a/b/rec.mp4" gives a file named "rec".
                                DownloadRequest request = new DownloadRequest(combineVideoUrl, new File(outputDir), FileUtils3.getFileNameWithoutExtension(videoPath));
                                DownloadManager.getInstance().start(request, new DownloadTaskListener() {
                                    @Override
                                    public void onStart(File file, int code, int contentLength) {

                                    }

                                    @Override
                                    public void onProgress(int progress, int length) {
                                        // Maps download progress onto 80–100 of the overall bar,
                                        // e.g. 512 of 1024 bytes gives 50, then 50 × 0.2 + 80 =
                                        // 90.
                                        int scaleProgress = (int) (progress * 100.0f / length);
                                        int realProgress = (int) (scaleProgress * 0.2f + 80.0f);
                                        notifyProgress(2, realProgress);
                                    }

                                    @Override
                                    public void onComplete(File file) {
                                        // A null file produces neither progress nor a result, so
                                        // listeners get no final callback for this case.
                                        if (file == null) {
                                            return;
                                        }
                                        notifyProgress(2, 100);
                                        LogUtils.logInfo("endDownLoadcartoonCombineVideo");
                                        // Only the combined video exists locally, so the anime
                                        // video path is passed as an empty string.
                                        notifyVideoReady("", cartoonVideoMediaId, cartoonVideoUrl, file.getAbsolutePath(), combineVideoMediaId, combineVideoUrl);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        notifyFail(2, -1, "img download fail");
                                    }
                                });
                            } else {
                                notifyFail(2, -1, "poolRequestStatusonResponse:no video url");
                            }

                        } else {
                            // Zero percent means the job is still queued; the tip is shown at most
                            // once per 20 seconds.
                            if (serverProgress == 0) {
                                if (System.currentTimeMillis() - lastTipTime > 20 * 1000) {
                                    lastTipTime = System.currentTimeMillis();
                                    notifyTip("", StringResources.produce_queue_tips);
                                }
                            }
                            // Maps server percent onto 50–79 of the overall bar, e.g. 40 gives 40
                            // × 0.3 + 50 = 62.
                            int realProgress = (int) (serverProgress * 0.3f + 50.0f);
                            notifyProgress(2, realProgress);
                            //查询的服务器时间间隔
                            int poolStep = data.optInt("request_interval") * 1000;
                            LogUtils.logInfo("serverprogress:" + serverProgress + ",poolStep:" + poolStep);
                            // A missing or non-positive interval falls back to polling every 3
                            // seconds.
                            if (poolStep <= 0) {
                                poolStep = 3 * 1000;
                            }
                            handler.removeCallbacks(pollTask);
                            handler.postDelayed(pollTask, poolStep);

                        }

                    } else {
                        // A non-zero status shows the server's message as a tip and fails the job
                        // with that status as the error code.
                        String errmsg = resObj.optString("msg");
                        notifyTip(errmsg, -1);
                        notifyFail(2, errno, "poolRequestStatusonResponse:" + errmsg);
                    }
                } catch (Exception e) {
                    notifyFail(2, -1, "poolRequestStatusParserError");
                    Logger.logThrowable(e);
                }
            }
        });
    }

    /**
     * Reports a failure of the given type (1 image, 2 video); only video failures mark the draft
     * status 3 and send status 3 with full progress to the bridge.
     */
    final void notifyFail(final int type, final int errorCode, final String errorMsg) {
        if (!cancelled) {
            if (type == 2) {
                updateDraftStatus(3);
                CaptureBridge.sendRawParam(toJsonParams(coverPath, 100, 3, true));
            }
        }
        LogUtils.logInfo("onFail,errorCode" + errorCode + ",type:" + type + ",errorMsg:" + errorMsg);
        if (!ListUtils.isEmptyList(listeners)) {
            // Listener callbacks run on the main thread via MainHandler, iterating the listener
            // list as it stands when the runnable runs.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonListener listener : listeners) {
                        listener.onFail(type, errorCode, errorMsg);
                    }
                }
            });

        }
        List<AbstractMap.SimpleEntry<String, String>> args = new ArrayList<>();
        // Reports "fold" when the draft's cartoon data is packed up or float mode is on, otherwise
        // "normal".
        if ((getCartoonData() != null && getCartoonData().packedUp) || floatMode) {
            args.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "fold"));
        } else {
            args.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "normal"));
        }

        reportEvent("notice", "fail", args);
    }

    /**
     * Publishes a finished image; unless the job was cancelled, it remembers the cartoon path as
     * the cover used by later bridge updates and writes both paths into the draft.
     */
    final void notifyImageReady(final Bitmap cartoonBitmap,
                                final String cartoonPath,
                                final Bitmap originalBitmap,
                                final String originalPath) {
        if (!cancelled) {
            this.coverPath = cartoonPath;
            // taskType here is the field's current value, so produceStatus records whatever status
            // was last sent to the bridge.
            updateDraftCover(cartoonPath, originalPath, taskType);
            CaptureBridge.sendRawParam(toJsonParams(cartoonPath, progress, taskType, true));
        }
        LogUtils.logInfo("onGetCartoonImg,imagePath:" + cartoonPath + "," + originalPath);
        if (!ListUtils.isEmptyList(listeners)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonListener listener : listeners) {
                        listener.onImageReady(cartoonBitmap, cartoonPath, originalBitmap, originalPath);
                    }
                }
            });
        }
    }

    /**
     * Publishes the finished video: unless cancelled, it stores every path, id and URL in the
     * draft with produceStatus 2, signs the combined file and sends status 2 at 100 percent.
     */
    private void notifyVideoReady(String cartoonVideoPath,
                                  String cartoonVideoMediaId,
                                  String cartoonVideoUrl,
                                  String combineVideoPath,
                                  String combineVideoMediaId,
                                  String combineVideoUrl
    ) {
        if (!cancelled) {
            updateDraftCartoonData(cartoonVideoPath, cartoonVideoMediaId, cartoonVideoUrl, combineVideoPath, combineVideoMediaId, combineVideoUrl, 2);
            DraftVerifier draftVerifier = new DraftVerifier();
            // Only the combined video path is hashed; the first two arguments are passed as empty
            // strings.
            draftVerifier.saveSignHashes("", "", combineVideoPath);
            CaptureBridge.sendRawParam(toJsonParams(coverPath, 100, 2, true));
        }
        LogUtils.logInfo("onGetCartoonVideo,cartoonVideoPath:" + cartoonVideoPath
                + ",cartoonVideoMediaId:" + cartoonVideoMediaId + ",cartoonVideoUrl:" + cartoonVideoUrl
                + ",combineVideoPath:" + combineVideoPath + ",combineVideoMediaId:" + combineVideoMediaId);
        if (!ListUtils.isEmptyList(listeners)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonListener listener : listeners) {
                        listener.onVideoReady(cartoonVideoPath, cartoonVideoMediaId, cartoonVideoUrl, combineVideoPath, combineVideoMediaId, combineVideoUrl);
                    }
                }
            });
        }
        List<AbstractMap.SimpleEntry<String, String>> args = new ArrayList<>();
        if ((getCartoonData() != null && getCartoonData().packedUp) || floatMode) {
            args.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "fold"));
        } else {
            args.add(new AbstractMap.SimpleEntry<String, String>("acg_act", "normal"));
        }

        reportEvent("notice", "success", args);
    }

    /**
     * 动漫化失败时，保存原图
     */
    final void saveOriginalImage(Bitmap bitmap) {
        // Fallback used when image conversion fails: the original frame is saved as "<video base
        // name>_img.png" and reported as both the cartoon and the original image.
        String fileName = FileUtils3.getFileNameWithoutExtension(videoPath) + "_img.png";
        String originSavePath = FileUtils3.savePng(outputDir, fileName, bitmap, 100);
        notifyImageReady(bitmap, originSavePath, bitmap, originSavePath);
    }

    /**
     * Only video progress (type 2) is stored and pushed to the bridge and the draft; image
     * progress just reaches listeners.
     */
    private void notifyProgress(final int type, final int progress) {
        if (!cancelled) {
            if (type == 2) {
                this.progress = progress;
                // The bridge receives status 1 (in progress), which through toJsonParams also sets
                // taskType to 1.
                CaptureBridge.sendRawParam(toJsonParams(coverPath, progress, 1, true));
                updateDraftStatus(1);
            }
        }
        LogUtils.logInfo("onProgress,type:" + type + ",progress" + progress);
        if (!ListUtils.isEmptyList(listeners)) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (CartoonListener listener : listeners) {
                        listener.onProgress(type, progress);
                    }
                }
            });
        }
    }

    /**
     * Posts the tip to every listener on the main thread; the type is either -1 for a server
     * message or a string resource id.
     */
    private void notifyTip(final String tip, final int type) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (CartoonListener listener : listeners) {
                    listener.onTip(tip, type);
                }
            }
        });
    }

    /**
     * 使用上传到服务器的视频Id去请求生成动漫视频
     */
    private void requestCartoonVideo(final String mediaId) {
        // Asks the server to convert the uploaded video; on success the first status poll is
        // scheduled after the server's interval.
        LogUtils.logInfo("requestAiNet mediaId:" + mediaId);
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("media_id", mediaId));
                // Sends the local video's duration as reported by MediaUtils, truncated to a whole
                // number.
                params.add(Pair.create("duration", String.valueOf((long) MediaUtils.getDuration(videoPath))));
                return params;
            }

            @Override
            public String getApiName() {

                return "camera/uploadVideo2Anime";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                notifyFail(2, -1, "requestAiNetFail:" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject resObj = jsonObject.optJSONObject("uploadVideo2Anime");
                    int errno = resObj.optInt("status", -1);
                    if (errno == 0) {
                        JSONObject data = resObj.optJSONObject("data");
                        //查询的服务器时间间隔
                        int poolStep = data.optInt("request_interval") * 1000;
                        // Same 3-second fallback as in polling when the interval is absent or not
                        // positive.
                        if (poolStep <= 0) {
                            poolStep = 3 * 1000;
                        }
                        // The media id must be set before posting because CartoonPollTask reads it
                        // when it runs.
                        pollTask.setMediaId(mediaId);
                        handler.postDelayed(pollTask, poolStep);
                    } else {
                        String errmsg = resObj.optString("msg");
                        notifyTip(errmsg, -1);
                        notifyFail(2, errno, "requestAiNetonResponse:" + errmsg);

                    }
                } catch (Exception e) {
                    notifyFail(2, -1, "requestAiNetParsererror");
                    Logger.logThrowable(e);
                }
            }
        });
    }

    /**
     * 更新草稿封面
     */
    private void updateDraftCover(String cartoonCoverPath, String firstFramePath, int taskType) {
        // Writes the image result into the draft, but only when the draft is the one this job
        // belongs to (same name) and already has cartoon data.
        VideoDraftBean draftBean = getDraft();
        if (draftBean != null
                && TextUtils.equals(draftBean.getDraftName(), draftName)
                && !TextUtils.isEmpty(draftBean.getCartoonData())) {
            if (draftBean != null) {
                CartoonDraft cartoonDraft = new CartoonDraft();
                cartoonDraft.parseJson(draftBean.getCartoonData());
                //动漫化图片的结果
                cartoonDraft.originVideoCartoonCPath = cartoonCoverPath;
                cartoonDraft.originVideoCPath = firstFramePath;
                cartoonDraft.produceStatus = taskType;
                // The draft cover becomes the original first frame, not the cartoon image.
                draftBean.setCoverPath(firstFramePath);
                draftBean.setCartoonData(cartoonDraft.toJson());
                //绑定草稿map
                CartoonDraftManager.getInstance().saveCurrentDraft(draftBean.getDraftName());
                DraftManager.getInstance().saveDraftWithMode(draftBean, true);
            }
        }
    }

    /**
     * 存在的视频草稿，更新动漫化视频结果
     */
    private void updateDraftCartoonData(String cartoonNormalVideoPath,
                                        String cartoonNormalVideoMediaId,
                                        String cartoonNormalVideoUrl,
                                        String cartoonComparePath,
                                        String cartoonCompareMediaId,
                                        String cartoonCompareUrl,
                                        int taskType) {
        // Writes the video result into the owning draft under the same name and cartoon-data
        // checks used for the cover.
        VideoDraftBean draftBean = getDraft();
        if (draftBean != null
                && TextUtils.equals(draftBean.getDraftName(), draftName)
                && !TextUtils.isEmpty(draftBean.getCartoonData())) {
            // The draft is read again and that copy is updated, while the name bound in the
            // cartoon draft map comes from the first read.
            VideoDraftBean latestDraftBean = getDraft();
            if (latestDraftBean != null) {
                CartoonDraft cartoonDraft = new CartoonDraft();
                cartoonDraft.parseJson(latestDraftBean.getCartoonData());
                cartoonDraft.cartoonComparePath = cartoonComparePath;
                cartoonDraft.cartoonCompareUrl = cartoonCompareUrl;
                cartoonDraft.cartoonCompareMediaId = cartoonCompareMediaId;
                cartoonDraft.cartoonNormalVideoMediaId = cartoonNormalVideoMediaId;
                cartoonDraft.cartoonNormalVideoPath = cartoonNormalVideoPath;
                cartoonDraft.cartoonNormalVideoUrl = cartoonNormalVideoUrl;
                cartoonDraft.produceStatus = taskType;
                latestDraftBean.setCartoonData(cartoonDraft.toJson());
                //绑定草稿map
                CartoonDraftManager.getInstance().saveCurrentDraft(draftBean.getDraftName());
                DraftManager.getInstance().saveDraftWithMode(latestDraftBean, true);
                //视频录屏下也需要更新data
                if (UgcConfig.entryType == 2) {
                    VideoDraftBean backupDraftBean = DraftManager.getInstance().getCurrentDraft();
                    backupDraftBean.setCartoonData(cartoonDraft.toJson());
                    DraftManager.getInstance().saveDraftWithMode(backupDraftBean, true);
                }
            }
        }
    }

    /**
     * 用户取消动漫生成，通知服务器停止处理
     */
    private void cancelCartoonVideo(final String mediaId) {
        // A blank id sends nothing; otherwise the cancel request is sent without waiting for or
        // handling the result.
        if (StringUtils.isBlank(mediaId)) {
            return;
        }

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("media_id", mediaId));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/cancelAnimeVideo";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
            }
        });
    }

    /**
     * 获取草稿动漫信息
     */
    private CartoonDraft getCartoonData() {
        // Returns null when there is no draft or its cartoon data is null or blank, so callers
        // must check before use.
        VideoDraftBean bean = getDraft();
        CartoonDraft cartoonDraft = null;
        if (bean != null) {
            if (bean.getCartoonData() != null && !StringUtils.isBlank(bean.getCartoonData())) {
                cartoonDraft = new CartoonDraft();
                cartoonDraft.parseJson(bean.getCartoonData());
            }
        }
        return cartoonDraft;
    }

    /**
     * Sends two zero-progress updates, first status 0 and then status 1, which leaves taskType at
     * 1.
     */
    public void resetProgress() {
        CaptureBridge.sendRawParam(toJsonParams(coverPath, 0, 0, true));
        CaptureBridge.sendRawParam(toJsonParams(coverPath, 0, 1, true));
    }

    //===================================interface======================================

    public interface CartoonListener {
        /**
         * Every callback is posted on the main thread; type is 1 for image work and 2 for video
         * work, and progress is the overall 0–100 value.
         */
        void onProgress(int type, int progress);

        void onTip(String tip, int type);

        void onFail(int type, int errorCode, String errorMsg);

        void onImageReady(Bitmap cartoonBitmap, String cartoonPath, Bitmap originalBitmap, String originalPath);

        void onVideoReady(String cartoonVideoPath,
                          String cartoonVideoMediaId,
                          String cartoonVideoUrl,
                          String combineVideoPath,
                          String combineVideoMediaId,
                          String combineVideoUrl);
    }

    /**
     * Reads taskType, which bridge updates also overwrite, so the answer reflects the last status
     * sent.
     */
    public boolean isVideoType() {
        return taskType == 2;
    }

    public boolean isImageType() {
        return taskType == 1;
    }


    //==============================getter and setter==========================================

    public void release() {
        // Stops the job and then drops every listener, so callbacks that were already posted find
        // an empty list.
        cancel();
        listeners.clear();
    }

    public void removeListener(CartoonListener l) {
        listeners.remove(l);
    }

    /**
     * Restarts after an interruption: with a known remote id it jumps straight to 50 percent and
     * asks for conversion again, otherwise it runs the full upload path.
     */
    public void resumeCartoon() {
        progress = 0;
        lastTipTime = System.currentTimeMillis();
        if (!StringUtils.isBlank(remoteVideoId)) {
            notifyProgress(2, 50);
            requestCartoonVideo(remoteVideoId);
        } else {
            startVideoCartoon();
        }
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setRemoteVideoId(String remoteVideoId) {
        this.remoteVideoId = remoteVideoId;
    }

    public void setSourceMode(int sourceMode) {
        this.sourceMode = sourceMode;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFloatMode(boolean floatMode) {
        this.floatMode = floatMode;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * 开始动漫图片生成
     */
    public void startImageCartoon() {
        // A missing source video fails an image job at once; otherwise frame extraction and the
        // network call run on the thread pool.
        if (!FileUtils3.fileExists(videoPath)) {
            notifyFail(1, -1, "video not exit");
            return;
        }
        ThreadPool.getInstance().execute(new ImageUploadTask(this));
    }

    /**
     * 开始视频生成
     */
    public void startVideoCartoon() {
        // Resets the cancel flag, progress and tip timer for a new video job, then either uploads
        // the source video or reuses remoteVideoId.
        lastTipTime = System.currentTimeMillis();
        cancelled = false;
        progress = 0;
        DraftVerifier draftVerifier = new DraftVerifier();
        // Records the preview match state for the source file before anything is uploaded.
        draftVerifier.updatePreviewMatchState(videoPath);
        if (StringUtils.isBlank(remoteVideoId)) {
            //上传文件
            VideoUploadTask mediaItem = new VideoUploadTask(new ReportParams(), videoPath);
            List<MediaItem> items = new ArrayList<>();
            items.add(mediaItem);
            UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
                @Override
                public void onProgress(MediaItem item, int progressValue) {
                    LogUtils.logInfo("uploadVideoTaskprogressValue:" + progressValue);
                    // Maps upload progress onto 5–50 of the overall bar, e.g. 50 percent gives 50
                    // × 0.45 + 5 = 27.
                    notifyProgress(2, (int) (progressValue * 0.45f + 5.0f));
                }

                @Override
                public void onItemFailure(MediaItem item) {
                    LogUtils.logInfo("uploadVideoTaskonFailed:" + item.getSourcePath());
                    // The upload manager is released on every failure path before the job is
                    // marked failed.
                    UploadManager.getInstance().release();
                    notifyFail(2, -1, "uploadvideofail:taskfail");
                }

                @Override
                public void onError(int errNo, ErrorCallback errCb) {
                    UploadManager.getInstance().release();
                    notifyFail(2, errNo, "uploadvideofail" + (errCb != null ? errCb.message : "nomsg"));
                }

                @Override
                public void onItemFinished(MediaItem item) {
                }

                public void onTaskStart(MediaItem mediaItem) {
                    LogUtils.logInfo("uploadVideoTaskonStart:" + mediaItem.getSourcePath());
                }

                @Override
                public void onItemSuccess(MediaItem item) {
                    notifyProgress(2, 50);
                    if (item instanceof VideoUploadTask) {
                        if (item != null) {
                            VideoUploadTask videoItem = (VideoUploadTask) item;
                            if (!StringUtils.isBlank(videoItem.getMediaId())) {
                                String remoteUrl = videoItem.getMediaId();
                                // Keeps only the text after the last "/", e.g. "x/y/123" gives
                                // "123"; with no slash, lastIndexOf returns -1 and the whole
                                // string is kept.
                                String mediaId = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
                                //草稿记录上传视频mediaId
                                remoteVideoId = mediaId;
                                CartoonDraft cartoonDraft = getCartoonData();
                                VideoDraftBean draftBean = getDraft();
                                if (cartoonDraft != null && draftBean != null) {
                                    cartoonDraft.originVideoMediaId = remoteVideoId;
                                    draftBean.setCartoonData(cartoonDraft.toJson());
                                    // Stores the uploaded id in the draft so a later resume can
                                    // skip the upload; unlike the other draft writes this one
                                    // passes false.
                                    DraftManager.getInstance().saveDraftWithMode(draftBean, false);
                                }
                                requestCartoonVideo(mediaId);
                            } else {
                                notifyFail(2, -1, "uploadvideofail");
                            }
                        } else {
                            notifyFail(2, -1, "uploadvideofail");
                        }
                    }
                    // Releases the upload manager after each success, whether or not a media id
                    // came back.
                    UploadManager.getInstance().release();
                }
            });
            //重置进度
            resetProgress();
            // Status 0 marks the draft as waiting before the upload begins.
            updateDraftStatus(0);
            // The upload runs asynchronously, and its progress and result arrive through the
            // listener set above.
            UploadManager.getInstance().startUpload(new ReportParams(), items, 1);
            LogUtils.logInfo("startGenerateCartoonVideo-videoPath:" + videoPath);
            notifyProgress(2, 5);
        } else {
            //视频已上传，直接请求动漫化
            resetProgress();
            // The upload stage counts as finished, so the bar starts at 50 percent.
            notifyProgress(2, 50);
            requestCartoonVideo(remoteVideoId);
        }
    }

    /**
     * 取消动漫生成
     */
    public void cancel() {
        // Marks the job cancelled and clears its progress, tip timer and remote id so the next
        // start uploads again.
        cancelled = true;
        progress = 0;
        lastTipTime = 0;
        setTaskType(-1);
        remoteVideoId = "";
        if (taskType == 1) {
            cancelCartoonVideo("");
        }
        // Drops any pending status poll, so no more results arrive from the server for this job.
        handler.removeCallbacks(pollTask);
        // Sends status -1 with no cover and the hidden state, which also sets taskType to -1.
        CaptureBridge.sendRawParam(toJsonParams("", 0, -1, false));

    }

    /**
     * 动漫视频处理中，更新草稿状态为正在处理状态
     */
    public void updateDraftStatus(int taskType) {
        // Stores a produce status (0 waiting, 1 processing, 2 done, 3 failed, as used in this
        // class) in the owning draft.
        VideoDraftBean draftBean = getDraft();
        //首先判断是否需要存草稿
        if (draftBean != null
                && TextUtils.equals(draftBean.getDraftName(), draftName)
                && !TextUtils.isEmpty(draftBean.getCartoonData())) {
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.parseJson(draftBean.getCartoonData());
            // Saves only when the status actually changes, so repeated progress updates do not
            // rewrite the draft each time.
            if (cartoonDraft.produceStatus != taskType) {
                cartoonDraft.produceStatus = taskType;
                draftBean.setCartoonData(cartoonDraft.toJson());
                //绑定草稿map
                CartoonDraftManager.getInstance().saveCurrentDraft(draftBean.getDraftName());
                // Changing status also sets the draft's visibility to 1.
                draftBean.setVisibility(1);
                DraftManager.getInstance().saveDraftWithMode(draftBean, true);
            }
        }
    }


    public void addListener(CartoonListener l) {
        listeners.add(l);
    }


    //===============================统计相关=====================================================

    //动漫化页面日志统计
    public void reportEvent(String action,
                            String opType,
                            List<AbstractMap.SimpleEntry<String, String>> args
    ) {
        // Sends nothing when no report callback is registered; the page type depends on floatMode.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            String cmType = floatMode ? "video_acg_float" : "video_acg_making";
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(action, opType, cmType, "", null, "", "", UgcSdk.getInstance().getStartData().mPreLoc, args);
        }
    }


    //==========================================================================================

    private class CartoonPollTask implements Runnable {
        /**
         * Media id of the job being polled, set in requestCartoonVideo before the first post.
         */
        private String mediaId;

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        public void run() {
            // Runs on handler's thread and only starts the asynchronous query; the next poll is
            // scheduled from the response.
            queryCartoonProgress(mediaId);
        }
    }


    /**
     * One DraftItem is reused for every bridge update, so every call returns the same object,
     * overwritten with the latest values.
     */
    private DraftItem requestParams;

    /**
     * @param taskType        -1 任务取消 1 图片 2 视频
     * @param progress        进度
     * @param visibleState  切换荣期是否可见 true可见 false不可见
     * @param coverPath  原封面
     */
    public DraftItem buildRequestParams(String coverPath, int progress, int taskType, boolean visibleState) {
        // Fills the shared item with the given cover, progress and status, plus the current video
        // path, source mode, draft name, video type, extra data and user id.
        if (requestParams == null) {
            requestParams = new DraftItem();
        }
        DraftItem item = requestParams;
        item.thumbUrl = coverPath;
        item.progress = progress;
        // Side effect: the status given here becomes the generator's taskType and updates the
        // capture state flag.
        setTaskType(taskType);
        item.progressState = taskType;
        item.visibleState = visibleState;
        item.videoPath = videoPath;
        item.draftComeFrom = sourceMode;
        item.draftName = draftName;
        item.uploadVideoType = videoType;
        item.musicJsonData = extra;
        // Reads the user id from the SDK callback at the time of each call.
        item.uid = UgcSdk.getInstance().getUgcSdkCallback().getUserId();
        return item;
    }

    /**
     * Produces the string pushed to CaptureBridge by the item's toString(), and so carries the
     * same taskType side effect.
     */
    public String toJsonParams(String coverPath, int progress, int taskType, boolean visibleState) {
        return buildRequestParams(coverPath, progress, taskType, visibleState).toString();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The capture state flag is true only while taskType is 1.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
        CaptureState.getInstance().setFlagA(taskType == 1);
    }

}
