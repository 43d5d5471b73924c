/*
 * Turns a video or audio file into timed subtitle lines through a remote speech service. An entry
 * method probes the audio format and duration on the IO pool, sizes the polling limits, then goes
 * back through SafeHandler to upload the audio and submit a "voiceword" request keyed by an MD5.
 * Once the service accepts, a single reusable PoolRequestRunnable is posted on mHandler every
 * mPoolStepTime ms to send "voicewordinquiry" queries. Polling stops when results arrive, an error
 * comes back, or mMaxPoolTime is passed. Results and failures reach SubtitleExtractCallBack
 * together with mOriginPath, and mIsCancel mutes network results and failures until a new
 * extraction starts.
 */
package com.baidu.ugc.textvideo.extractsubtitle;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.encoder.audio.MediaUtils;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.publish.upload.UploadFileTask;
import com.baidu.ugc.publish.upload.UploadManager;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;

import common.executor.ThreadPool;
import common.network.HttpCallback;
import common.network.HttpPool;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字幕提取
 */
public class SubtitleExtractManager {

    /**
     * These upload-mode values are compared against mAudioUploadType when choosing how to send the
     * audio. requestAiNet also uses them to decide whether the value is sent as audio or
     * audio_url.
     */
    public static final int UPLOAD_AUDIO_BY_BASE64 = 0;
    public static final int UPLOAD_AUDIO_BY_VOD = 1;
    // 轮询间隔, 单位:ms
    public static final int POOL_STEP_TIME = 2000;
    /**
     * This is the default cap on total polling time, in ms.
     */
    public static final int MAX_POOL_TIME = 30000;
    /**
     * Sent to the service as switch_trans. It also decides whether trans_rlt lines are copied into
     * engLine.
     */
    private boolean mIsNeedEng;
    private int mAudioUploadType;
    private Context mContext;
    private SubtitleExtractCallBack mSubtitleExtractCallBack;
    // 最大字符串数
    private int mMaxTextNum = 8;
    // 已经轮询的时间, 单位:ms
    private int mPoolTime;
    /**
     * Passed back with every success and failure. The video entry stores the video path here, not
     * the extracted audio path.
     */
    private String mOriginPath;
    /**
     * Both values start at their defaults and are rewritten only by syncTimeConfig, so values
     * sized for one file stay in place for later runs unless new settings override them.
     */
    private int mMaxPoolTime = MAX_POOL_TIME;
    private int mPoolStepTime = POOL_STEP_TIME;
    /**
     * A single instance is reused for every tick so that removeCallbacks in cancel, release and
     * the rescheduling steps always finds and drops the pending poll.
     */
    private PoolRequestRunnable mPoolRequestRunnable;
    /**
     * Handler() binds to the Looper of the thread that constructs the manager, so poll requests
     * start on that thread.
     */
    private Handler mHandler;
    /**
     * Set by cancel and release, and cleared when an extraction starts. While it is true, response
     * handlers and onError deliver nothing.
     */
    private boolean mIsCancel;
    /**
     * Both values are -1 until set, and syncTimeConfig applies them only when positive.
     */
    private float mMaxPoolTimePercent = -1;
    private int mPoolMaxTimes = -1;

    public SubtitleExtractManager(SubtitleExtractCallBack callback, Context context) {
        mSubtitleExtractCallBack = callback;
        mContext = context;
        // VOD upload is the mode chosen here.
        mAudioUploadType = UPLOAD_AUDIO_BY_VOD;
        mHandler = new Handler();
        // Starts with a placeholder MD5. The real one is set before every post.
        mPoolRequestRunnable = new PoolRequestRunnable("");
        mIsNeedEng = true;
    }

    /**
     * 取消轮询
     */
    public void cancel() {
        mIsCancel = true;
        mHandler.removeCallbacks(mPoolRequestRunnable);
        if (mSubtitleExtractCallBack != null) {
            mSubtitleExtractCallBack.onCancel();
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // Unlike cancel, release stops polling without sending onCancel.
        mIsCancel = true;
        mHandler.removeCallbacks(mPoolRequestRunnable);
    }

    /**
     * 利用视频提取字幕
     */
    public void startExtractFromVideo(String videopath) {
        mIsCancel = false;
        mOriginPath = videopath;
        // A missing file is reported straight away through onError, which can fire because
        // mIsCancel was just cleared.
        if (!FileUtils.checkFile(videopath)) {
            onError("startExtractFromVideo-videopath-notexit:" + videopath);
            return;
        }
        // Audio extraction and media probing block, so they run on the IO pool. Their results are
        // posted back through SafeHandler before the upload starts.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                // The audio is written to a path built from FileUtils.removeExtention on the video
                // path with ".aac" appended.
                String audiotmpfilepath = FileUtils.removeExtention(videopath) + ".aac";
                VideoUtils.getAudioFromVideo(videopath, audiotmpfilepath);

                final MediaUtils.AudioFormatData audioFormatData = MediaUtils.getAudioFormat(audiotmpfilepath);
                long videoDuration = MediaInfoUtil.getVideoDuration(videopath);
                // The poll limits are sized from the media duration before any request goes out.
                syncTimeConfig(videoDuration);
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        extractTextFromAudio(audiotmpfilepath, audioFormatData);
                    }
                });
            }
        });
    }


    /**
     * Same flow as the video entry without the audio-extraction step: the given file is probed and
     * uploaded as is. mIsCancel is cleared later, in the private overload.
     */
    public void extractTextFromAudio(String filepath) {
        mOriginPath = filepath;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                final MediaUtils.AudioFormatData audioFormatData = MediaUtils.getAudioFormat(filepath);
                long videoDuration = MediaInfoUtil.getVideoDuration(filepath);
                syncTimeConfig(videoDuration);
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        extractTextFromAudio(filepath, audioFormatData);
                    }
                });
            }
        });
    }

    /**
     * 利用音频提取字幕
     */
    private void extractTextFromAudio(final String filepath, final MediaUtils.AudioFormatData audioFormatData) {
        mIsCancel = false;
        if (!FileUtils.checkFile(filepath)) {
            onError("ExtractTextFromAudio-audioPath-notexit:" + filepath);
            return;
        }
        // 通过base64方式
        if (mAudioUploadType == UPLOAD_AUDIO_BY_BASE64) {
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(filepath);
                    FileInputStream inputFile;
                    try {
                        inputFile = new FileInputStream(file);
                        byte[] buffer = new byte[(int) file.length()];
                        inputFile.read(buffer);
                        inputFile.close();
                        final String encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
                        final String formatBase64 = Uri.encode(encodeBase64);
                        String audioMd5 = Md5.toMd5(formatBase64);
                        SafeHandler.getInst().post(new Runnable() {
                            @Override
                            public void run() {
                                requestAiNet(formatBase64, audioMd5, UPLOAD_AUDIO_BY_BASE64, audioFormatData);
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            BdLog.e("UploadAudioTask", "ExtractTextFromAudio-base64:" + filepath);
        } else if (mAudioUploadType == UPLOAD_AUDIO_BY_VOD) {
            // 通过vod方式
            UploadAudioFragmentTask uploadAudioFragmentTask = new UploadAudioFragmentTask(new PageInfo(),
                    filepath);
            List<UploadFileTask> uploadFileTasks = new ArrayList<>();
            uploadFileTasks.add(uploadAudioFragmentTask);

            // The callback is installed on the UploadManager singleton, replacing whatever
            // callback it had before.
            UploadManager.getInstance().setUploadCallback(new UploadManager.UploadCallback() {
                @Override
                public void onStart(UploadFileTask task) {
                    BdLog.e("UploadAudioTask", "onStart:" + task.getUrl());
                }

                @Override
                public void onProgress(UploadFileTask task, int progress) {
                    BdLog.e("UploadAudioTask", "progressValue:" + progress);
                }

                @Override
                public void onSuccess(UploadFileTask uploadTask) {
                    BdLog.e("UploadAudioTask", "onSuccess:" + uploadTask.getUrl());
                    // In this mode the MD5 of the uploaded file's URL, not of its content, becomes
                    // the key used for polling.
                    requestAiNet(uploadTask.getUrl(), Md5.toMd5(uploadTask.getUrl()),
                            UPLOAD_AUDIO_BY_VOD, audioFormatData);
                    UploadManager.getInstance().release();
                }

                @Override
                public void onFailed(UploadFileTask task) {
                    BdLog.e("UploadAudioTask", "onFailed:" + task.getUrl());
                    SubtitleExtractManager.this.onError("ExtractTextFromAudio-uploadaudio-fail:onFailed");
                    UploadManager.getInstance().release();
                }

                @Override
                public void onError(int errCode, ErrorLogInfo errorLog) {
                    SubtitleExtractManager.this.onError("ExtractTextFromAudio-uploadaudio-fail:" + errorLog.msg);

                }
            });
            UploadManager.getInstance().startAll(new PageInfo(), uploadFileTasks, 1);
            BdLog.e("UploadAudioTask", "ExtractTextFromAudio-audioPath:" + filepath);

        }
    }


    private void requestAiNet(String value, String audioMd5, int uploadMode
            , MediaUtils.AudioFormatData audioFormatData) {
        // Each new request restarts the polling time budget.
        mPoolTime = 0;
        String url = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            url = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        HashMap<String, String> params = new HashMap<>();

        // The parameters are packed into the single voiceword form field, for example
        // "audio_type=…&sample_rate=44100&channel_count=2&bit_width=16&max_sentence_len=8&audio_md5=…&switch_trans=1&audio_url=…".
        StringBuilder stringBuilder = new StringBuilder();
        if (audioFormatData != null) {
            stringBuilder.append("audio_type=").append(audioFormatData.mime).append("&");
            stringBuilder.append("sample_rate=").append(audioFormatData.sampleRate).append("&");
            stringBuilder.append("channel_count=").append(audioFormatData.channelCount).append("&");
            stringBuilder.append("bit_width=").append(audioFormatData.bitWidth).append("&");
            stringBuilder.append("max_sentence_len=").append(mMaxTextNum).append("&");
            stringBuilder.append("audio_md5=").append(audioMd5).append("&");
            stringBuilder.append("switch_trans=").append(mIsNeedEng ? 1 : 0);
        }
        if (uploadMode == UPLOAD_AUDIO_BY_VOD) {
            stringBuilder.append("&").append("audio_url=").append(value);
        } else if (uploadMode == UPLOAD_AUDIO_BY_BASE64) {
            stringBuilder.append("&").append("audio=").append(value);
        }
        params.put("voiceword", stringBuilder.toString());
        BdLog.e("UploadAudioTask", params.get("voiceword"));

        HttpPool.getInstance().submitPost(mContext, url, HttpPool.makePostParams(params), new HttpCallback() {
            @Override
            public void onload(JSONObject object) {

                // Responses that arrive after cancel or release, or when there is no callback, are
                // dropped.
                if (mSubtitleExtractCallBack != null && !mIsCancel) {
                    if (object != null) {
                        BdLog.e("ExtractTextFromAudio-requestapi:", "success:" + object);
                        // The expected shape is voiceword.data.status, and a missing level is
                        // reported as a distinct error code.
                        JSONObject voiceword = object.optJSONObject("voiceword");
                        if (voiceword == null) {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-requestapi-fail:net-error-1:" + object.toString());
                            return;
                        }
                        JSONObject data = voiceword.optJSONObject("data");
                        if (data == null) {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-requestapi-fail:net-error-2:" + object.toString());
                            return;
                        }
                        int status = data.optInt("status");
                        // A status of 0 means the job was accepted. The first inquiry is scheduled
                        // one step later.
                        if (status == 0) {
                            mPoolRequestRunnable.setAudioMd5(audioMd5);
                            // Removing before posting keeps at most one poll pending.
                            mHandler.removeCallbacks(mPoolRequestRunnable);
                            mHandler.postDelayed(mPoolRequestRunnable, mPoolStepTime);
                        } else {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-requestapi-fail:net-error-3:" + object.toString());
                        }
                    }
                }

            }

            @Override
            public void onFailed(String errormp) {
                SubtitleExtractManager.this.onError(errormp);
            }


        });

    }

    /**
     * 轮询结果
     */
    private void pollRequestResult(final String audioMd5) {

        // The step is added before the check. With the defaults (2000 ms step, 30000 ms cap),
        // inquiries go out at budgets 2000 through 30000, which is 15 requests, and the 16th tick
        // reports pool_time_out.
        mPoolTime += mPoolStepTime;
        if (mPoolTime > mMaxPoolTime) {
            onError("pool_time_out");
            return;
        }
        String url = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            url = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        HashMap<String, String> params = new HashMap<>();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("audio_md5=").append(audioMd5);
        params.put("voicewordinquiry", stringBuilder.toString());

        BdLog.e("UploadAudioTask", "voicewordinquiry:" + params.get("voicewordinquiry"));
        HttpPool.getInstance().submitPost(mContext, url, HttpPool.makePostParams(params), new HttpCallback() {
            @Override
            public void onload(JSONObject object) {

                if (mSubtitleExtractCallBack != null && !mIsCancel) {
                    if (object != null) {
                        BdLog.e("ExtractTextFromAudio-pollRequestResult:", "success:" + object);
                        JSONObject voicewordinquiry = object.optJSONObject("voicewordinquiry");
                        if (voicewordinquiry == null) {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-requestapi-fail:net-error-1:" + object.toString());
                            return;
                        }
                        JSONObject data = voicewordinquiry.optJSONObject("data");
                        if (data == null) {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-pollRequestResult-fail:net-error-2:" + object.toString());
                            return;
                        }
                        // With status 0: error_no 0 and no feature_res means the job is still
                        // running, so polling continues. A nonzero error_no fails. Otherwise
                        // feature_res holds the result. Any other status fails.
                        int status = data.optInt("status");
                        JSONObject feature_res = data.optJSONObject("feature_res");
                        int error_no = data.optInt("error_no");
                        if (status == 0) {
                            // 尚无结果时继续轮询
                            if (error_no == 0 && feature_res == null) {
                                mPoolRequestRunnable.setAudioMd5(audioMd5);
                                mHandler.removeCallbacks(mPoolRequestRunnable);
                                mHandler.postDelayed(mPoolRequestRunnable, mPoolStepTime);
                            } else if (error_no != 0) {
                                SubtitleExtractManager.this.onError("ExtractTextFromAudio-pollRequestResult-fail:net-error-3:");
                            } else {
                                List<SubTitleUnit> subTitleUnitList = new ArrayList<>();
                                JSONArray spr_rlt = feature_res.optJSONArray("spr_rlt");
                                JSONArray spt_end = feature_res.optJSONArray("spt_end");
                                JSONArray sp_energy = feature_res.optJSONArray("sp_energy");
                                JSONArray trans_rlt = feature_res.optJSONArray("trans_rlt");

                                // English lines are used only when translation was requested and
                                // trans_rlt has exactly one entry per spr_rlt line. Otherwise
                                // engLine is left unset and extraction still succeeds.
                                boolean isNeedEng = mIsNeedEng && trans_rlt != null && spr_rlt != null &&
                                        trans_rlt.length() == spr_rlt.length();

                                // spr_rlt, spt_end and sp_energy must all be present with equal
                                // lengths, one entry per subtitle line. sp_energy takes part only
                                // in this check.
                                if (spr_rlt == null || spt_end == null || sp_energy == null
                                        || spr_rlt.length() != spt_end.length()
                                        || spt_end.length() != sp_energy.length()) {
                                    SubtitleExtractManager.this.onError("ExtractTextFromAudio-pollRequestResult-fail:net-error-5:"
                                            + object.toString());
                                    return;
                                }
                                for (int i = 0; i < spr_rlt.length(); i++) {
                                    SubTitleUnit subTitleUnit = new SubTitleUnit();
                                    subTitleUnit.line = spr_rlt.optString(i);
                                    // Each spt_end element is a [start, end] pair. A missing or
                                    // shorter pair leaves the unit's default times.
                                    JSONArray time = spt_end.optJSONArray(i);
                                    if (time != null && time.length() > 1) {
                                        subTitleUnit.startTime = time.optLong(0);
                                        subTitleUnit.endTime = time.optLong(1);
                                    }
                                    if (isNeedEng) {
                                        subTitleUnit.engLine = trans_rlt.optString(i);
                                    }

                                    subTitleUnitList.add(subTitleUnit);
                                }
                                // Nothing is rescheduled on success, so polling ends here.
                                mSubtitleExtractCallBack.onSuccess(subTitleUnitList, mOriginPath);
                            }
                        } else {
                            SubtitleExtractManager.this.onError("ExtractTextFromAudio-pollRequestResult-fail:net-error-4:"
                                    + object.toString());
                        }
                    }
                }

            }

            @Override
            public void onFailed(String errormp) {
                SubtitleExtractManager.this.onError(errormp);
            }


        });

    }

    /**
     * This is an inner, non-static class, so each run calls back into this manager's
     * pollRequestResult with the MD5 set most recently.
     */
    public class PoolRequestRunnable implements Runnable {
        private String mAudioMd5;

        public PoolRequestRunnable(String audioMd5) {
            mAudioMd5 = audioMd5;
        }

        public void setAudioMd5(String audioMd5) {
            mAudioMd5 = audioMd5;
        }

        @Override
        public void run() {
            pollRequestResult(mAudioMd5);

        }
    }

    public void setMaxTextNum(int maxTextNum) {
        mMaxTextNum = maxTextNum;
    }

    public void setNeedEng(boolean isNeedEng) {
        mIsNeedEng = isNeedEng;
    }

    public interface SubtitleExtractCallBack {
        void onSuccess(List<SubTitleUnit> videoList, String data);

        void onCancel();

        void onFail(String msg, String data);

        void onProgress(int progress);
    }


    /**
     * 回调失败
     */
    private void onError(String value) {
        // Every failure gets a common prefix. For example, "pool_time_out" is delivered as
        // "ExtractTextFromAudio-requestapi-fail:pool_time_out".
        if (mSubtitleExtractCallBack != null && !mIsCancel) {
            mSubtitleExtractCallBack.onFail("ExtractTextFromAudio-requestapi-fail:" + value, mOriginPath);
        }
    }

    /**
     * 设置轮询间隔, 单位:ms
     *
     * @param poolStepTime 轮询间隔, 单位:ms
     */
    private void setPoolStepTime(int poolStepTime) {
        mPoolStepTime = poolStepTime;
    }

    /**
     * 设置最大轮询时长, 单位:ms
     *
     * @param maxPoolTime 最大轮询时长, 单位:ms
     */
    private void setMaxPoolTime(int maxPoolTime) {
        mMaxPoolTime = maxPoolTime;
    }

    /**
     * 同步时长配置
     */
    private void syncTimeConfig(long videoDuration) {
        // For example, a percent of 0.6 on a 20000 ms file gives a 12000 ms cap.
        if (mMaxPoolTimePercent > 0) {
            setMaxPoolTime((int) (videoDuration * mMaxPoolTimePercent));
        }
        if (mPoolMaxTimes > 0) {
            // The step is the cap divided by the allowed count, with a floor of POOL_STEP_TIME. A
            // 12000 cap with 10 polls gives 1200, which is raised to 2000, and the cap is then
            // widened to 10 × 2000 = 20000. A 30000 cap with 5 polls gives a 6000 step.
            int poolstime = mMaxPoolTime / mPoolMaxTimes;
            if (poolstime < POOL_STEP_TIME) {
                poolstime = POOL_STEP_TIME;
                setMaxPoolTime(mPoolMaxTimes * POOL_STEP_TIME);
            }
            setPoolStepTime(poolstime);
        }
    }

    /**
     * 设置最大轮询时间占音频时长的百分比,如0.6f 代表最大轮询时间为音频时长的60%
     *
     * @param maxPoolTimePercent 最大轮询时间占音频时长的百分比,如0.6f 代表最大轮询时间为音频时长的60%
     */
    public void setMaxPoolTimePercent(float maxPoolTimePercent) {
        // Values of 0 or below leave the cap unchanged.
        mMaxPoolTimePercent = maxPoolTimePercent;
    }

    /**
     * 设置轮询最大次数, 次数超过该值, 则停止轮询
     *
     * @param poolMaxTimes 轮询最大次数, 次数超过该值, 则停止轮询
     */
    public void setPoolMaxTimes(int poolMaxTimes) {
        // Values of 0 or below leave the step and cap unchanged.
        mPoolMaxTimes = poolMaxTimes;
    }
}
