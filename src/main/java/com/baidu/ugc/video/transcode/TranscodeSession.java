/*
 * Runs one transcode of a source file to an output file using a default set of encoder options,
 * and can block the calling thread until it ends. run() cancels any earlier transcoder and marks
 * the session running. Unless probing the source fails, it then builds a MediaTranscoder in
 * automatic mode that starts once it is prepared. The session is that transcoder's error and
 * completion listener, and those callbacks set the state to failed or succeeded, which ends the
 * polling in transcodeBlocking().
 */
package com.baidu.ugc.video.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.utils.MediaUtils;

import java.util.HashMap;
import java.util.Map;

public class TranscodeSession implements MediaTranscoder.ErrorListener, MediaTranscoder.CompletionListener, MediaTranscoder.InfoListener {
    private MediaTranscoder.ErrorListener errorListener;
    private MediaTranscoder.CompletionListener completionListener;
    private String outputPath;
    private MediaTranscoder transcoder;
    /**
     * Copied into the transcoder in HashMap iteration order, not in the order the options were
     * set.
     */
    private Map<String, String> params = new HashMap<>();
    private String sourcePath;
    private volatile int state = STATE_IDLE;
    private int maxSize;

    /**
     * Defaults: video bitrate 520000 and audio bitrate 160000 bits per second, 25 frames per
     * second, and a longest side of at most 640 pixels.
     */
    public TranscodeSession(Context context) {
        setVideoCodec("libx264");
        setAudioCodec("aac");
        setMaxSize(640);
        setFrameRate(25);
        setVideoBitrate(520000);
        setAudioBitrate(160000);
        setAudioSampleRate(44100);
        setAudioChannels(2);
    }

    private boolean startTranscode() {
        // Catches a cancel() from another thread that lands after run() set the running state.
        if (state == STATE_CANCELLED) {
            return false;
        }
        // With a positive maxSize the source must be probed successfully. Otherwise the error
        // listener gets (0, 1) directly, not through this class's onError, so the state stays
        // running until run() marks it cancelled.
        if (maxSize > 0 && !probeAndScale()) {
            if (errorListener != null) {
                errorListener.onError(0, 1);
            }
            return false;
        }
        transcoder = new MediaTranscoder();
        transcoder.setPreparedListener(new MediaTranscoder.PreparedListener() {
            @Override
            public void onPrepared() {
                transcoder.start();
            }
        });
        transcoder.setErrorListener(this);
        transcoder.setCompletionListener(this);
        transcoder.setInfoListener(this);
        for (Map.Entry<String, String> item : params.entrySet()) {
            transcoder.setOption(item.getKey(), item.getValue());
        }
        transcoder.setSourcePath(sourcePath);
        transcoder.setOutputPath(outputPath);
        transcoder.setMode(MediaTranscoder.MODE_AUTO);
        transcoder.prepare();
        return true;
    }

    private void setAudioCodec(String codecName) {
        params.put("acodec", codecName);
        params.put("strict", "-2");
    }

    private void setVideoCodec(String codecName) {
        params.put("vcodec", codecName);
    }

    /**
     * Returns false and leaves the size option unset when no nonzero width and height can be found
     * or any step of the read throws.
     */
    private boolean probeAndScale() {
        int width = 0;
        int height = 0;

        if (maxSize == 0)
            return false;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // the retriever is released in the finally block on every path
        try {
            mediaMetadataRetriever.setDataSource(sourcePath);
            // Takes the dimensions from the decoded frame first; the metadata is read only when no
            // frame came back or the frame has a zero side.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            if (width == 0 || height == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (!TextUtils.isEmpty(orientation)) {
                        // For a rotation of 90 or 270 the stored width and height are swapped, so
                        // the size describes the video as displayed; e.g. a stored 1920 by 1080
                        // video rotated 90 becomes 1080 wide and 1920 high.
                        if ("90".equals(orientation) || "270".equals(orientation)) {
                            width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        } else {
                            width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Throwable th) {
            // Any failure, including a non-numeric metadata value, leaves width or height at 0,
            // and the check below turns that into false.
            th.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (width == 0 || height == 0) {
            return false;
        }

        // Scales the longer side down to maxSize and the other side in proportion, with integer
        // division rounding down: 1920x1080 with maxSize 640 gives 640x360, and 720x1280 gives
        // 360x640.
        if (width > maxSize || height > maxSize) {
            if (width > height) {
                height = height * maxSize / width;
                width = maxSize;
            } else {
                width = width * maxSize / height;
                height = maxSize;
            }
        }
        setSize(width, height);
        return true;
    }

    /**
     * Polls every 100 ms until the state leaves running; an interrupt ends the wait early and
     * reports cancelled.
     */
    private int waitForState() {
        while (state == STATE_RUNNING) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return STATE_CANCELLED;
            }
        }
        return state;
    }

    @Override
    public boolean onError(int what, int ext) {
        // Set first so that a thread blocked in waitForState() returns failed; when an error
        // listener is set, its answer is returned and the report below is skipped.
        state = STATE_FAILED;
        if (errorListener != null) {
            return errorListener.onError(what, ext);
        }
        if(CaptureEnvironment.getInstance().getReportClient()!=null){
            CaptureEnvironment.getInstance().getReportClient().doReport(20,null,null,null,null,null,null,"2what : "+what,"2ext : "+ext,null,null);
        }

        return false;
    }

    @Override
    public boolean onInfo(int what, int ext, Object object) {
        return false;
    }

    public void setAudioBitrate(int bitsPerSecond) {
        params.put("b:a", "" + bitsPerSecond);
    }

    public void setAudioChannels(int channels) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setErrorListener(MediaTranscoder.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setVideoBitrate(int bitsPerSecond) {
        params.put("b:v", String.valueOf(bitsPerSecond));
    }

    public void setFrameRate(int frameRate) {
        params.put("r", String.valueOf(frameRate));
    }

    public void setSize(int width, int height) {
        params.put("s", width + "x" + height);
    }

    @Override
    public void onCompletion() {
        // Ends the blocking wait with the succeeded state.
        state = STATE_SUCCEED;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public void run() {
        // Stops and releases any transcoder from an earlier run, then overwrites cancel()'s
        // cancelled state with running before the new start.
        cancel();
        state = STATE_RUNNING;
        if (!startTranscode()) {
            state = STATE_CANCELLED;
            if(CaptureEnvironment.getInstance().getReportClient()!=null){
                CaptureEnvironment.getInstance().getReportClient().doReport(30,null,null,null,null,null,null,"1532","压缩启动失败 datasource:"+sourcePath+"文件时长"+ MediaUtils.getDuration(sourcePath)+"videoParams:"+params,null,null);
            }
        }
    }

    /**
     * Returns STATE_SUCCEED or STATE_FAILED from the callbacks, or 5, the private cancelled value,
     * when the start failed or the wait was interrupted; anything thrown is reported and returned
     * as STATE_FAILED.
     */
    public int transcodeBlocking() {
        try {
            run();
            return waitForState();
        } catch (Throwable throwable) {
            if(CaptureEnvironment.getInstance().getReportClient()!=null){
                CaptureEnvironment.getInstance().getReportClient().doReport(19,null,null,null,null,null,null,"1501","datasource:"+sourcePath+"videoParams:"+params+throwable.toString(),null,null);
            }
            return STATE_FAILED;
        }
    }

    public void cancel() {
        if (transcoder != null) {
            transcoder.stop();
            transcoder.release();
        }
        state = STATE_CANCELLED;
    }

    public static final int STATE_RUNNING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_SUCCEED = 4;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CANCELLED = 5;
}
