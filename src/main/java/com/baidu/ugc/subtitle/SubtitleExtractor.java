/*
 * Turns the speech in a video or audio file into timed subtitle units through a two-step server
 * API. A start method checks the file, then reads the audio format and duration on a pool thread.
 * For a video, it first extracts an .aac track. On the main thread it sends the audio inline as
 * Base64 or as an uploaded URL. Once the job is registered, PollTask asks for the result by audio
 * md5 every pollInterval, until units arrive, an error returns or elapsedTime passes pollTimeout.
 * After cancel or release, no result or error reaches the listener.
 */
package com.baidu.ugc.subtitle;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.media.audio.AudioWaveExtractor;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubtitleExtractor {

    private String videoPath;
    /**
     * Set by cancel, stopPolling and release, and cleared at each start; every response and
     * failure path checks it before calling the listener.
     */
    private boolean cancelled;


    /**
     * 是否翻译
     */
    private boolean switchTrans;

    /**
     * Used only by trimLine, together with maxSentenceLen, to cap how long a recognised line may
     * be.
     */
    private int lineCount;

    private boolean filterPunctuation;

    /**
     * 每句最多字数，默认值为 8
     */
    private int maxSentenceLen = 8;

    /**
     * 轮询总超时,默认 30s
     */
    private int pollTimeout = 30000;

    /**
     * 轮询间隔,默认 2s
     */
    private int pollInterval = 2000;

    /**
     * 超时时长占比，不大于0时使用 pollTimeout
     */
    private float durationRatio = -1f;

    /**
     * 轮询间隔 - 总超时被分成多少段
     */
    private int intervalDivisor = -1;

    /**
     * 轮询已经耗时
     */
    private int elapsedTime;

    /**
     * 上传音频的方式，默认值为 1
     * 0：base64，1：upload
     */
    private int uploadMode;

    private ExtractListener listener;

    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper and every poll runs on that thread; that thread must have a Looper.
     */
    private Handler handler;
    /**
     * One reused runnable: each schedule removes it before posting, so at most one poll is pending
     * at a time.
     */
    private PollTask pollTask;


    public SubtitleExtractor(ExtractListener pListener, Context context) {
        listener = pListener;
        uploadMode = 1;
        handler = new Handler();
        pollTask = new PollTask("");
        switchTrans = true;
    }

    private void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Called on the pool thread with the media duration. A ratio of 0 or less keeps the current
     * timeout, and a divisor of 0 or less keeps the current interval. Example: ratio 0.5 and
     * duration 40000 give a timeout of 20000; divisor 5 then gives an interval of 4000. With
     * divisor 20, 20000/20 = 1000 is under the 2000 floor, so the interval becomes 2000 and the
     * timeout becomes 40000, which keeps the number of polls equal to the divisor.
     */
    private void updatePollTiming(long duration) {
        if (durationRatio > 0) {
            setPollTimeout((int) (duration * durationRatio));
        }
        if (intervalDivisor > 0) {
            int interval = pollTimeout / intervalDivisor;
            if (interval < 2000) {
                interval = 2000;
                setPollTimeout(intervalDivisor * 2000);
            }
            setPollInterval(interval);
        }
    }

    /**
     * Asks the inquiry API for the job's state by audio md5. A job still running schedules another
     * poll; a finished one is parsed into units for the listener. Every other answer is reported
     * as a failure.
     */
    private void queryExtractResult(final String audioMd5) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/voicewordinquiry";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(Pair.create("audio_md5", audioMd5));
                return params;
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                reportFailure(e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // Responses that arrive after cancel or release are dropped without a callback.
                if (listener == null || cancelled || jsonObject == null) {
                    return;
                }
                Logger.errorWithTag("ExtractTextFromAudio-pollRequestResult:", "success:" + jsonObject);
                JSONObject result = jsonObject.optJSONObject("voicewordinquiry");
                JSONObject jsonData;
                if (result == null) {
                    reportFailure("ExtractTextFromAudio-requestapi-fail:net-error-1:" + jsonObject.toString());
                    return;
                }
                jsonData = result.optJSONObject("data");
                if (jsonData == null) {
                    reportFailure("ExtractTextFromAudio-pollRequestResult-fail:net-error-2:" + jsonObject.toString());
                    return;
                }

                int status = jsonData.optInt("status");
                JSONObject feature_res = jsonData.optJSONObject("feature_res");
                int errorNo = jsonData.optInt("error_no");
                // Status 0 with error_no 0 and no feature_res means the job is still running.
                // Status 0 with a non-zero error_no fails. Status 0 with error_no 0 and a
                // feature_res means the result is ready. Any other status fails.
                if (status == 0) {
                    if (errorNo == 0 && feature_res == null) {
                        //还没处理完，继续轮询
                        pollTask.setAudioMd5(audioMd5);
                        handler.removeCallbacks(pollTask);
                        handler.postDelayed(pollTask, pollInterval);
                    } else if (errorNo != 0) {
                        reportFailure("ExtractTextFromAudio-pollRequestResult-fail:net-error-3:");
                    } else {
                        List<SubTitleUnit> units = new ArrayList<>();
                        JSONArray sprRlt = feature_res.optJSONArray("spr_rlt");
                        JSONArray sptEnd = feature_res.optJSONArray("spt_end");
                        JSONArray spEnergy = feature_res.optJSONArray("sp_energy");
                        JSONArray transRlt = feature_res.optJSONArray("trans_rlt");
                        // Translations are attached only when they are switched on and there is
                        // exactly one per recognised line; otherwise engLine stays unset.
                        boolean hasTransRlt = switchTrans && transRlt != null && sprRlt != null
                                && transRlt.length() == sprRlt.length();

                        // spr_rlt, spt_end and sp_energy must all be present and equally long, one
                        // entry per sentence; sp_energy is only checked here, never read.
                        if (sprRlt == null || sptEnd == null || spEnergy == null || sprRlt.length() != sptEnd.length() || sptEnd.length() != spEnergy.length()) {
                            reportFailure("ExtractTextFromAudio-pollRequestResult-fail:net-error-5:" + jsonObject.toString());
                            return;
                        }
                        for (int i = 0; i < sprRlt.length(); i++) {
                            SubTitleUnit unit = new SubTitleUnit();
                            String line = trimLine(sprRlt.optString(i));
                            unit.line = line;
                            // Each spt_end entry is a [start, end] pair; a missing or shorter
                            // entry leaves the unit's times at their defaults.
                            JSONArray jsonArray = sptEnd.optJSONArray(i);
                            if (jsonArray != null && jsonArray.length() > 1) {
                                unit.startTime = jsonArray.optLong(0);
                                unit.endTime = jsonArray.optLong(1);
                            }
                            if (hasTransRlt && transRlt != null) {
                                String engLine = transRlt.optString(i);
                                unit.engLine = engLine;
                            }
                            units.add(unit);
                        }

                        listener.onResult(units, videoPath);
                    }
                } else {
                    reportFailure("ExtractTextFromAudio-pollRequestResult-fail:net-error-4:" + jsonObject.toString());
                }
            }
        });

    }

    /**
     * Registers the recognition job. Content type 1 sends contentValue as audio_url, and 0 sends
     * it inline as audio. The format fields, md5, sentence length and translation switch are sent
     * only when audioInfo was parsed; otherwise only the audio itself is sent.
     */
    private void submitVoiceWordRequest(final String contentValue, final String audioMd5, final int contentType, final AudioWaveExtractor.AudioInfo audioInfo) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/voiceword";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                if (audioInfo != null) {
                    params.add(Pair.create("audio_type", audioInfo.audioType));
                    params.add(Pair.create("sample_rate", String.valueOf(audioInfo.sampleRate)));
                    params.add(Pair.create("channel_count", String.valueOf(audioInfo.channelCount)));
                    params.add(Pair.create("bit_width", String.valueOf(audioInfo.bitWidth)));
                    params.add(Pair.create("max_sentence_len", String.valueOf(maxSentenceLen)));
                    params.add(Pair.create("audio_md5", String.valueOf(audioMd5)));
                    params.add(Pair.create("switch_trans", switchTrans ? "1" : "0"));
                }
                if (contentType == 1) {
                    params.add(Pair.create("audio_url", contentValue));
                } else if (contentType == 0) {
                    params.add(Pair.create("audio", contentValue));
                }
                return params;
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                reportFailure(e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (listener == null || cancelled || jsonObject == null) {
                    return;
                }
                Logger.errorWithTag("ExtractTextFromAudio-requestapi:", "success:" + jsonObject);
                JSONObject result = jsonObject.optJSONObject("voiceword");
                JSONObject jsonData;
                if (result == null) {
                    reportFailure("ExtractTextFromAudio-requestapi-fail:net-error-1:" + jsonObject.toString());
                    return;
                }
                jsonData = result.optJSONObject("data");
                if (jsonData == null) {
                    reportFailure("ExtractTextFromAudio-requestapi-fail:net-error-2:" + jsonObject.toString());
                    return;
                }

                int status = jsonData.optInt("status");
                if (status == 0) {
                    // When the job is accepted, the first poll runs after one interval;
                    // startSubmit has already set elapsedTime back to zero.
                    pollTask.setAudioMd5(audioMd5);
                    handler.removeCallbacks(pollTask);
                    handler.postDelayed(pollTask, pollInterval);
                } else {
                    reportFailure("ExtractTextFromAudio-requestapi-fail:net-error-3:" + jsonObject.toString());
                }
            }
        });
    }

    //提交语音识别任务
    private void extractFromAudio(String audioPath, final AudioWaveExtractor.AudioInfo audioInfo) {
        // A run cancelled while its audio was being prepared stops here.
        if (cancelled) {
            return;
        }
        if (!FileUtils3.isExistingOnSdCard(audioPath)) {
            reportFailure("ExtractTextFromAudio-audioPath-notexit:" + audioPath);
            return;
        }
        // Mode 0 reads and encodes the file on the pool and continues in EncodedAudioCallback.
        // Mode 1 uploads through the shared UploadManager and submits the upload result as an
        // audio_url. Any other mode does nothing.
        if (uploadMode == 0) {
            ThreadPool.getInstance().execute(new AudioBase64Reader(this, audioPath, audioInfo));
            Logger.errorWithTag("UploadAudioTask", "ExtractTextFromAudio-base64:" + audioPath);
        } else if (uploadMode == 1) {
            AudioUploadTask audioUploadTask = new AudioUploadTask(new ReportParams(), audioPath);
            List<MediaItem> items = new ArrayList<>();
            items.add(audioUploadTask);
            // The listener is set on the UploadManager singleton and replaces any earlier one; the
            // manager is released after item success or failure.
            UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
                @Override
                public void onItemFailure(MediaItem item) {
                    Logger.errorWithTag("UploadAudioTask", "onFailed:" + item.getFilePath());
                    reportFailure("ExtractTextFromAudio-uploadaudio-fail:onFailed");
                    UploadManager.getInstance().release();
                }

                @Override
                public void onItemSuccess(MediaItem item) {
                    Logger.errorWithTag("UploadAudioTask", "onSuccess:" + item.getFilePath());
                    // In this mode the md5 is of the file path, not of the audio content; polling
                    // later uses this same value as the job key.
                    startSubmit(item.getUploadResult(), HashUtils.md5(item.getFilePath()), 1, audioInfo);
                    UploadManager.getInstance().release();
                }

                @Override
                public void onItemFinished(MediaItem item) {
                    Logger.errorWithTag("UploadAudioTask", "onFinished:" + item.getFilePath());
                }

                @Override
                public void onProgress(MediaItem item, int progressValue) {
                    Logger.errorWithTag("UploadAudioTask", "progressValue:" + progressValue);
                }

                @Override
                public void onError(int what, ErrorCallback uploadError) {
                    reportFailure("ExtractTextFromAudio-uploadaudio-fail:" + uploadError.errorMsg);
                }
            });
            UploadManager.getInstance().startUpload(new ReportParams(), items, 1);
            Logger.errorWithTag("UploadAudioTask", "ExtractTextFromAudio-audioPath:" + audioPath);
        }
    }

    private void reportFailure(String errorMsg) {
        if (listener == null || cancelled) {
            return;
        }
        // Adds a prefix to every message, so a missing voiceword block arrives as
        // "ExtractTextFromAudio-requestapi-fail:ExtractTextFromAudio-requestapi-fail:net-error-1:"
        // followed by the response. The path reported is the one from the latest start.
        listener.onError("ExtractTextFromAudio-requestapi-fail:" + errorMsg, videoPath);
    }

    private void pollExtractResult(String audioMd5) {
        // elapsedTime counts intervals, not wall time. With a 2000 interval and a 30000 timeout,
        // the 15th poll reaches exactly 30000 and still queries; the 16th reaches 32000 and fails
        // with "pool_time_out".
        elapsedTime += pollInterval;
        if (elapsedTime > pollTimeout) {
            reportFailure("pool_time_out");
            return;
        }
        queryExtractResult(audioMd5);
    }

    /**
     * Both upload modes end here, and each new job starts with a fresh poll budget.
     */
    final void startSubmit(String contentValue, String audioMd5, int contentType, AudioWaveExtractor.AudioInfo audioInfo) {
        elapsedTime = 0;
        submitVoiceWordRequest(contentValue, audioMd5, contentType, audioInfo);
    }

    /**
     * run reads audioMd5 each time, so calling setAudioMd5 before reposting points the next poll
     * at the current job.
     */
    public class PollTask implements Runnable {
        private String audioMd5;

        public PollTask(String audioMd5) {
            this.audioMd5 = audioMd5;
        }


        public void setAudioMd5(String audioMd5) {
            this.audioMd5 = audioMd5;
        }

        @Override
        public void run() {
            pollExtractResult(audioMd5);
        }
    }

    public void setSwitchTrans(boolean switchTrans) {
        this.switchTrans = switchTrans;
    }

    private void setPollTimeout(int pollTimeout) {
        this.pollTimeout = pollTimeout;
    }

    public void startExtractFromVideo(final String videoPath) {
        // The flag is cleared before the file check so that a missing-file failure still reaches
        // the listener.
        cancelled = false;
        this.videoPath = videoPath;
        if (!FileUtils3.isExistingOnSdCard(videoPath)) {
            reportFailure("startExtractFromVideo-videopath-notexit:" + videoPath);
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The .aac file is written next to the video, using the video's name with its
                // extension replaced.
                String aacPath = FileUtils3.removeExtension(videoPath) + ".aac";
                MediaFileUtils.extractAudio(videoPath, aacPath);
                final AudioWaveExtractor.AudioInfo audioInfo = AudioWaveExtractor.parseAudioInfo(aacPath);
                // Timing is fixed here on the pool thread, before extractFromAudio reads it on the
                // main thread.
                updatePollTiming(MediaUtils.getDuration(videoPath));
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        extractFromAudio(aacPath, audioInfo);
                    }
                });
            }
        });
    }

    /**
     * Unlike stopPolling, this also tells the listener. Requests already in flight still complete,
     * but their callbacks find cancelled set and report nothing.
     */
    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(pollTask);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public void stopPolling() {
        cancelled = true;
        handler.removeCallbacks(pollTask);
    }

    public void setDurationRatio(float durationRatio) {
        this.durationRatio = durationRatio;
    }

    public void setMaxSentenceLen(int maxSentenceLen) {
        this.maxSentenceLen = maxSentenceLen;
    }

    public void setIntervalDivisor(int divisor) {
        intervalDivisor = divisor;
    }

    /**
     * Starts from an audio file that is already extracted (e.g. the merged audio of the clips):
     * its format is read on the pool, then it is submitted on the main thread.
     */
    public void start(final String audioPath) {
        cancelled = false;
        // The audio path is stored as videoPath, so results and errors report this path back.
        this.videoPath = audioPath;
        if (!FileUtils3.isExistingOnSdCard(audioPath)) {
            reportFailure("start-audiopath-notexit:" + audioPath);
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final AudioWaveExtractor.AudioInfo audioInfo = AudioWaveExtractor.parseAudioInfo(audioPath);
                updatePollTiming(MediaUtils.getDuration(audioPath));
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        extractFromAudio(audioPath, audioInfo);
                    }
                });
            }
        });
    }

    /** Stops polling and drops the listener: nothing is reported after this. */
    public void release() {
        stopPolling();
        listener = null;
    }

    /** The poll timeout in seconds. */
    public void setRequestTimeout(int seconds) {
        // For example, 45 gives 45000; a later start with a positive durationRatio replaces this
        // value.
        setPollTimeout(seconds * 1000);
    }

    /** The most lines a unit may span, each of maxSentenceLen characters; 0 or less: no limit. */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /** Whether punctuation is taken out of the recognised lines. */
    public void setFilterPunctuation(boolean filterPunctuation) {
        this.filterPunctuation = filterPunctuation;
    }

    /**
     * Punctuation is filtered before the length cap, so the spaces it leaves count toward the cap.
     * Example: "你好，世界。" becomes "你好 世界 " and is trimmed to "你好 世界". With lineCount 2 and
     * maxSentenceLen 8, a longer line is cut to its first 16 characters.
     */
    private String trimLine(String line) {
        if (line == null) {
            return null;
        }
        if (filterPunctuation) {
            line = line.replaceAll("\\p{P}+", " ").trim().replaceAll(" +", " ");
        }
        if (lineCount > 0 && maxSentenceLen > 0 && line.length() > lineCount * maxSentenceLen) {
            line = line.substring(0, lineCount * maxSentenceLen);
        }
        return line;
    }

    public interface ExtractListener {
        void onCancelled();

        void onResult(List<SubTitleUnit> units, String videoPath);

        void onError(String msg, String videoPath);
    }
}
