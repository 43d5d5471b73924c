/*
 * Finishes a video post and, when the post asks for a local copy, saves the video to the album.
 * Before saving it can render a watermark and, for cartoon drafts, a second video built from the
 * cartoon source. finish() picks a path from the saveToLocal flag, the cartoon draft, the parent
 * directory and watermarkEnabled. renderVideo exports through VideoExporter and reports back
 * through GenFilterVideoListener: an inline listener for the first of two renders, or this task
 * itself for the last render. Export callbacks are reposted to the main handler before saving or
 * reporting progress, and each path that reaches localSaveCallback ends in finishPost.
 */
package com.baidu.ugc.post.chain;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.media.BitRateUtils;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.gles.render.GenFilterVideoListener;
import com.baidu.ugc.gles.render.VideoExporter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.localfile.task.SaveVideoTask;
import com.baidu.ugc.localfile.task.SaveVideoTask.SimpleSaveListener;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.publish.BaseVideoPostTask;
import com.baidu.ugc.publish.PostTask.OnSuccessListener;
import com.baidu.ugc.publish.PostTask.ProgressListener;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostChainTask extends BaseVideoPostTask implements GenFilterVideoListener {

    /**
     * Adds the watermark template in renderVideo and, in finish(), selects the render-first paths;
     * it starts true and nothing in this class changes it.
     */
    private boolean watermarkEnabled = true;
    /**
     * Set true only on the two-render cartoon path, so onGenFilterVideoProgress maps the second
     * render to 50–100; the single-render watermark branch sets it false, and the other branches
     * leave it unchanged.
     */
    private boolean hasFilterStage;
    /**
     * Final save listener: a failed save is routed to onSuccess, so the post finishes and the
     * current draft is deleted whether or not the album copy was written.
     */
    private SimpleSaveListener localSaveCallback = new SimpleSaveListener() {
        @Override
        public void onFailure() {
            onSuccess();
        }

        @Override
        public void onSuccess() {
            finishPost();
            DraftManager.deleteCurrentDraft();
        }
    };
    /**
     * Optional; told at the end of finishPost and skipped when null.
     */
    private OnSuccessListener successListener;

    public PostChainTask(VideoPostManagerData data, int size, ProgressListener listener) {
        super(data, size, listener);
    }

    /**
     * Builds a one-clip track config for videoPath and starts an asynchronous export to outPath;
     * results arrive through callback, not a return value. If any of the three paths is empty it
     * returns without exporting, and callback is never called.
     */
    private void renderVideo(String videoPath, String subPath, String outPath, GenFilterVideoListener callback) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(subPath) || TextUtils.isEmpty(outPath)) {
            return;
        }
        ArrayList<MultiMediaDataTrack> dataTrackList = new ArrayList<>();
        MediaTrackConfig mediaTrackConfig;
        if (watermarkEnabled) {
            // The inline template describes one watermark segment: an image sticker drawn with the
            // defaultSticker shader plus an alpha animator running from 0 to 1 between 0 and 1000.
            // Each call parses it with a new Gson instance, so no parsed config is shared between
            // renders.
            TemplateInfo templateInfo = new Gson().fromJson(
                    "{\n" +
                    "  \"trackConfig\": {\n" +
                    "    \"id\": \"water_mark\",\n" +
                    "    \"name\": \"water_mark\",\n" +
                    "    \"resourcePath\": \"\",\n" +
                    "    \"mediaTracks\": [\n" +
                    "      {\n" +
                    "        \"mediaSegments\": [\n" +
                    "          {\n" +
                    "            \"type\": \"watermark\",\n" +
                    "            \"scaleType\": \"adaptive_br\",\n" +
                    "            \"effectConfigKey\": \"effectAlpha\",\n" +
                    "            \"shaderConfigKey\": \"shaderSticker\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"shaderConfigMapDebug\": {\n" +
                    "      \"shaderSticker\": {\n" +
                    "        \"fragmentShader\": \"defaultSticker\",\n" +
                    "        \"textures\": [\n" +
                    "          {\n" +
                    "            \"type\": \"image\",\n" +
                    "            \"width\" : 145,\n" +
                    "            \"height\" : 31,\n" +
                    "            \"mipmap\" : true,\n" +
                    "            \"x\" : 17,\n" +
                    "            \"y\" : 17,\n" +
                    "            \"path\": \"icon_water_mark\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      },\n" +
                    "      \"shaderAnimator\": {\n" +
                    "        \"fragmentShader\": \"defaultAnimator\"\n" +
                    "      }\n" +
                    "    },\n" +
                    "    \"effectConfigMap\": {\n" +
                    "      \"effectAlpha\": {\n" +
                    "        \"duration\": \"1000\",\n" +
                    "        \"repeatMode\": \"once\",\n" +
                    "        \"shaderConfigKey\": \"shaderAnimator\",\n" +
                    "        \"mediaOneAEffects\": [\n" +
                    "          {\n" +
                    "            \"start\": \"0\",\n" +
                    "            \"end\": \"1000\",\n" +
                    "            \"aParams\": [\n" +
                    "              {\n" +
                    "                \"name\": \"alpha\",\n" +
                    "                \"type\": \"animator\",\n" +
                    "                \"values\": [\n" +
                    "                  0,\n" +
                    "                  1\n" +
                    "                ]\n" +
                    "              }\n" +
                    "            ]\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}", TemplateInfo.class);
            // Both helpers run on the parsed trackConfig, with the template's resourcePath, before
            // the config is used.
            TemplateInfo.packageShaderConfigMap(templateInfo.trackConfig, templateInfo.resourcePath);
            TemplateInfo.packageTransitionList(templateInfo.trackConfig, templateInfo.resourcePath);
            mediaTrackConfig = templateInfo.trackConfig;
        } else {
            // Without the watermark an empty config is used, so the video track built below is its
            // only content.
            mediaTrackConfig = new MediaTrackConfig();
        }
        final List<MediaTrack> mediaTracks = new ArrayList<>();
        HashMap<String, ShaderConfig> map = new HashMap<String, ShaderConfig>();
        // 视频媒体轨道
        List<MultiMediaData> mMultiMediaData = new ArrayList<>();
        // The source is one clip of type 1 starting at 0; end is copied from originalDuration only
        // after fillMediaInfo has run on the same object.
        MultiMediaData data = new MultiMediaData();
        data.path = videoPath;
        data.type = 1;
        data.start = 0L;
        MediaDataUtils.fillMediaInfo(data);
        data.end = data.originalDuration;
        mMultiMediaData.add(data);
        // Fills dataTrackList, mediaTracks and map from the clip; the last two then replace the
        // config's mediaTracks and shaderConfigMapDebug fields, so the config given to the
        // exporter carries the built tracks.
        MediaDataUtils.buildMediaTracks(mMultiMediaData, mediaTrackConfig, dataTrackList, mediaTracks, map, null, null);
        mediaTrackConfig.shaderConfigMapDebug = map;
        mediaTrackConfig.mediaTracks = mediaTracks;
        VideoExporter videoExporter = new VideoExporter(AppContextUtil.getGlobalContext(), dataTrackList, subPath, outPath);
        videoExporter.setTrackConfig(mediaTrackConfig);
        // A clip turned by 90 or 270 degrees in total swaps width and height for output. Example:
        // angle 90 plus rotation 0 with width 1920 and height 1080 gives 1080 by 1920 before
        // BitRateUtils adjusts it; a total of 450 also matches, since 450 % 360 is 90.
        float rotateDegrees = data.angle + data.rotation;
        int outWidth, outHeight;
        if (rotateDegrees % 360 == 90 || rotateDegrees % 360 == 270) {
            outWidth = data.height;
            outHeight = data.width;
        } else {
            outWidth = data.width;
            outHeight = data.height;
        }
        // The exporter gets the size chosen by BitRateUtils rather than the raw clip size, and the
        // bit rate is computed from that chosen size.
        BitRateUtils.Size size = BitRateUtils.getOutputSize(outWidth, outHeight);
        videoExporter.setOutputSize(size.getWidth(),size.getHeight());
        videoExporter.setBitRate(BitRateUtils.getBitRate(size.getWidth(), size.getHeight()));
        // Audio from the source is kept in the export.
        videoExporter.setKeepAudio(true);
        videoExporter.setListener(callback);
        videoExporter.start();
    }

    /**
     * The files held for the album save are cleared first. Draft removal and the update broadcast
     * happen before completeStep, and the listener is told last.
     */
    private void finishPost() {
        TaskCleaner.release();
        DraftManager.removeCurrentDraft();
        CaptureBridge.sendUpdateType(2);
        completeStep();
        if(successListener!=null){
            successListener.onSuccess();
        }
    }

    /**
     * Saves path in the background on the shared AsyncTask thread pool, so several saves can run
     * at once. An empty path returns at once and simpleSaveListener is never called; when post
     * data or its page info is missing, the task gets empty strings and upload type -1.
     */
    private void saveLocalFile(String path, SimpleSaveListener simpleSaveListener) {
        if (TextUtils.isEmpty(path)) return;
        SaveVideoTask mSaveTask;
        String tabId = "";
        String fromSource = "";
        String contentSource = "";
        int upLoadType = -1;
        if (postData != null && postData.getPageInfo() != null) {
            tabId = postData.getPageInfo().tabId;
            fromSource = postData.getPageInfo().fromSource;
            contentSource = postData.getPageInfo().contentSource;
            upLoadType = postData.getUploadVideoType();
        }
        mSaveTask = new SaveVideoTask(tabId, fromSource, contentSource, upLoadType);
        // A null listener leaves the save unobserved, as for the intermediate watermarked file.
        if (simpleSaveListener != null) {
            mSaveTask.setListener(simpleSaveListener);
        }
        mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
    }

    public void setSuccessListener(OnSuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * Runs the base finish first, then either finishes the post at once or starts the local save
     * chain, which finishes it later from a callback.
     */
    @Override
    public void finish() {
        super.finish();

        // A blank video path is handled like a post without local save. TaskCleaner.hold() is
        // taken before any save starts, and finishPost releases it.
        if (postData.isSaveToLocal() && !StringUtils.isBlank(postData.getVideoPath())) {
            TaskCleaner.hold();
            if (postData.getCartoonBean() != null) {
                final CartoonDraft cartoonBean = postData.getCartoonBean();
                String subVideoPath = null;
                // cartoonType 1 uses the normal cartoon video; any other type uses the compare
                // video.
                if (cartoonBean.cartoonType == 1) {
                    subVideoPath = cartoonBean.cartoonNormalVideoPath;
                } else {
                    subVideoPath = cartoonBean.cartoonComparePath;
                }
                final String cartoonSource = subVideoPath;
                final String parentDir = FileUtils3.getParentDirectoryPath(postData.getVideoPath());
                // Output names are parentDir, a prefix and the current time in milliseconds,
                // joined with no separator added; when no parent directory is found the main video
                // is simply saved.
                if (TextUtils.isEmpty(parentDir)) {
                    saveLocalFile(postData.getVideoPath(), localSaveCallback);
                } else {
                    if (!TextUtils.isEmpty(subVideoPath)) {
                        if (watermarkEnabled) {
                            //存在卡通视频，添加水印渲染
                            GenFilterVideoListener callback = new GenFilterVideoListener() {
                                @Override
                                public void onGenFilterVideoFail(int errCode, String errMsg) {
                                    PostChainTask.this.onGenFilterVideoFail(errCode, errMsg);
                                }

                                @Override
                                public void onGenFilterVideoProgress(final int progress) {
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Maps 0–100 to 0–50, so a progress of 60 reports 30.
                                            reportStepProgress(progress / 2);
                                        }
                                    });
                                }

                                @Override
                                public void onGenFilterVideoSuccess(final String filePath) {
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveLocalFile(filePath, null);
                                        }
                                    });
                                    // The second render gets its own watermark_ name, takes the
                                    // main video path as subPath and reports to this task, whose
                                    // success saves through localSaveCallback.
                                    String outPath = parentDir + "watermark_" + System.currentTimeMillis() + ".mp4";
                                    renderVideo(cartoonSource, postData.getVideoPath(), outPath, PostChainTask.this);
                                }

                                @Override
                                public void onGenFilterVideoAbort() {

                                }
                            };
                            // Set before the first render starts, so the second render's progress
                            // is shifted into 50–100.
                            hasFilterStage = true;
                            String outPath = parentDir + "watermark_" + System.currentTimeMillis() + ".mp4";
                            renderVideo(postData.getVideoPath(), postData.getVideoPath(), outPath, callback);
                        } else {
                            //先保存主视频
                            saveLocalFile(postData.getVideoPath(), new SimpleSaveListener() {
                                @Override
                                public void onFailure() {
                                    onSuccess();
                                }

                                @Override
                                public void onSuccess() {
                                    String outPath = parentDir + "trans_" + System.currentTimeMillis() + ".mp4";
                                    renderVideo(cartoonSource, postData.getVideoPath(), outPath, PostChainTask.this);
                                }
                            });
                        }
                    } else {
                        if (watermarkEnabled) {
                            // Only one render runs here, so its progress is reported over the full
                            // 0–100.
                            hasFilterStage = false;
                            // 渲染水印
                            String outPath = parentDir + "watermark_" + System.currentTimeMillis() + ".mp4";
                            renderVideo(postData.getVideoPath(), postData.getVideoPath(), outPath, PostChainTask.this);
                        } else {
                            saveLocalFile(postData.getVideoPath(), localSaveCallback);
                        }
                    }
                }
            } else {
                // Posts with no cartoon draft save the main video as is, even when
                // watermarkEnabled is true.
                saveLocalFile(postData.getVideoPath(), localSaveCallback);
            }
        } else {
            // No local copy was asked for, so the post finishes at once.
            finishPost();
        }
    }

    @Override
    public void onGenFilterVideoFail(int errCode, String errMsg) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                saveLocalFile(postData.getVideoPath(), localSaveCallback);
            }
        });
    }

    @Override
    public void onGenFilterVideoProgress(final int progress) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (hasFilterStage) {
                    reportStepProgress(progress / 2 + 50);
                } else {
                    reportStepProgress(progress);
                }
            }
        });
    }

    @Override
    public void onGenFilterVideoSuccess(final String filePath) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                saveLocalFile(filePath, localSaveCallback);
            }
        });
    }

    @Override
    public void onGenFilterVideoAbort() {
    }
}
