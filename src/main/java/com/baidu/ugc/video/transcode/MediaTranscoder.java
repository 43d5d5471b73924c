/*
 * Wraps a transcoding backend that is created by reflection and drives it through prepare, start,
 * stop and release. prepare() picks a stage and creates the backend with that stage as its
 * constructor argument. attachListeners() then registers callbacks and hands over the source,
 * output and options before prepareAsync() is called. The backend's callbacks are passed on to
 * this class's own listener interfaces. In automatic mode an error in the primary stage deletes
 * the partial output, releases the backend and runs prepare() again in the fallback stage; mode
 * and stage are the state that prepare() and those callbacks share.
 */
package com.baidu.ugc.video.transcode;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.ugc.transcoder.IMediaTranscoderInterface;
import com.baidu.ugc.utils.ClassLoaderUtil;
import com.baidu.ugc.utils.Logger;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaTranscoder {
    private static final String TAG = "MMediaTranscoderInterface";
    /**
     * Insertion-ordered, so options reach the backend in the order setOption() first added each
     * key; setting a key again replaces its value but keeps its position.
     */
    private Map<String, String> options = new LinkedHashMap<>();
    private String outputPath;
    private String sourcePath;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private PreparedListener preparedListener;
    private TerminalListener terminalListener;
    private IMediaTranscoderInterface transcoder;
    /**
     * mode is fixed by setMode(); stage starts equal to it and changes as prepare() and the error
     * callback move between stages.
     */
    private int mode = MODE_AUTO;
    private volatile int stage = STAGE_AUTO;

    /**
     * Must run after the backend is created and before prepareAsync(), since the source, output
     * and every option are handed over here; it does nothing if no backend exists.
     */
    private void attachListeners() {
        if (transcoder == null) {
            return;
        }
        transcoder.setOnPreparedListener(new IMediaTranscoderInterface.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaTranscoderInterface transcoderInterface) {
                Logger.errorWithTag(TAG, "onPrepared");
                // A backend prepared after an automatic fallback is started directly, and the
                // caller's PreparedListener is not told; in every other case the caller decides
                // when to start.
                if (mode == MODE_AUTO && stage == STAGE_FALLBACK) {
                    start();
                } else if (preparedListener != null) {
                    preparedListener.onPrepared();
                }

            }
        });
        transcoder.setOnErrorListener(new IMediaTranscoderInterface.OnErrorListener() {
            @Override
            public boolean onError(IMediaTranscoderInterface transcoderInterface, int what, int ext) {
                Logger.errorWithTag(TAG, "onError");
                // Deletes a partially written output file before any retry, so the fallback stage
                // begins with no file at that path.
                if (!TextUtils.isEmpty(outputPath)) {
                    File outputFile = new File(outputPath);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                }
                // in automatic mode a failed primary stage retries with the fallback stage
                if (mode == MODE_AUTO && stage == STAGE_PRIMARY) {
                    try {
                        Logger.errorWithTag(TAG, "release");
                        // The stage is switched only after the failed backend is released;
                        // prepare() then replaces the transcoder field with a new backend and
                        // attaches these callbacks again.
                        transcoder.release();
                        stage = STAGE_FALLBACK;
                        prepare();
                    } catch (Throwable throwable) {
                        // If the release or the fallback prepare throws, the error is reported
                        // with what set to 1 and the original ext.
                        if (errorListener != null) {
                            errorListener.onError(1, ext);
                        }
                    }
                } else if (errorListener != null) {
                    errorListener.onError(what, ext);
                }

                // Always tells the backend the error was handled, whatever the listener returned.
                return true;
            }
        });
        transcoder.setOnCompletionListener(new IMediaTranscoderInterface.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaTranscoderInterface transcoderInterface) {
                Logger.errorWithTag(TAG, "onCompletion");
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        transcoder.setOnInfoListener(new IMediaTranscoderInterface.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaTranscoderInterface transcoderInterface, int what, int ext, Object obj) {
                Logger.errorWithTag(TAG, "onInfo");
                if (infoListener != null) {
                    // The caller's listener decides the return value; without one, info events
                    // count as handled.
                    return infoListener.onInfo(what, ext, obj);
                }
                return true;
            }
        });
        transcoder.setOnTerminalListener(new IMediaTranscoderInterface.OnTerminalListener() {
            @Override
            public void onTerminal(IMediaTranscoderInterface transcoderInterface) {
                Logger.errorWithTag(TAG, "onTerminal");
                if (terminalListener != null) {
                    terminalListener.onTerminal();
                }
            }
        });
        Logger.errorWithTag(TAG, "setDataSource");
        transcoder.setDataSource(sourcePath);
        Logger.errorWithTag(TAG, "setOutputFile");
        transcoder.setOutputFile(outputPath);
        for (Map.Entry<String, String> item : options.entrySet()) {
            Logger.errorWithTag(TAG, "setOption");
            transcoder.setOption(item.getKey(), item.getValue());
        }
    }

    private boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void prepare() {
        System.currentTimeMillis();
        // Example: after setMode(MODE_AUTO) the stage is STAGE_AUTO; on API 18 or later it becomes
        // STAGE_PRIMARY and the recursive call builds the primary backend, and below that it
        // becomes STAGE_FALLBACK.
        switch (stage) {
            case STAGE_AUTO:
                if (isApiSupported()) {
                    stage = STAGE_PRIMARY;
                } else {
                    stage = STAGE_FALLBACK;
                }
                // Recurses at most once, because stage is no longer STAGE_AUTO when it re-enters.
                prepare();
                break;
            case STAGE_FALLBACK:
                stage = STAGE_FALLBACK;
                transcoder = (IMediaTranscoderInterface) ClassLoaderUtil
                        .newInstanceWithArgs("com.baidu.ugc.api.ffmpeg.MMediaTranscoderInterface", new Class[]{int.class}, new Object[]{stage});
                if (transcoder != null) {
                    attachListeners();
                    Logger.errorWithTag(TAG, "prepareAsync");
                    transcoder.prepareAsync();
                } else {
                    if (errorListener != null) {
                        // A backend that cannot be created is reported as what 0 with ext -1001
                        // here and -1000 in the primary stage, so the two cases can be told apart.
                        errorListener.onError(0, -1001);
                    }
                }
                break;
            case STAGE_PRIMARY:
                // An explicitly chosen primary stage on an API level below 18 is reported as error
                // (0, 0), and no backend is created.
                if (isApiSupported()) {
                    stage = STAGE_PRIMARY;
                } else {
                    if (errorListener != null) {
                        errorListener.onError(0, 0);
                    }
                    return;
                }
                transcoder = (IMediaTranscoderInterface) ClassLoaderUtil
                        .newInstanceWithArgs("com.baidu.ugc.api.ffmpeg.MMediaTranscoderInterface", new Class[]{int.class}, new Object[]{stage});
                if (transcoder != null) {
                    attachListeners();
                    Logger.errorWithTag(TAG, "prepareAsync");
                    transcoder.prepareAsync();
                } else {
                    if (errorListener != null) {
                        errorListener.onError(0, -1000);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The field still refers to the released backend afterwards; only prepare() replaces it.
     */
    public void release() {
        if (transcoder != null) {
            Logger.errorWithTag(TAG, "release");
            transcoder.release();
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Mode and stage share their numbering: MODE_AUTO equals STAGE_AUTO (2), so passing it lets
     * prepare() choose the stage. Passing 0 or 1 forces the primary or fallback stage, and because
     * mode is then not automatic, there is no retry on error.
     */
    public void setMode(int mode) {
        this.mode = mode;
        stage = mode;
    }

    /**
     * Without a backend, because prepare() has not run or creation failed, start() and stop() do
     * nothing.
     */
    public void start() {
        if (transcoder != null) {
            Logger.errorWithTag(TAG, "start");
            transcoder.start();
        }
    }

    public void stop() {
        if (transcoder != null) {
            Logger.errorWithTag(TAG, "stop");
            transcoder.stop();
        }
    }

    public static final int MODE_AUTO = 2;
    // the primary stage needs API 18, the fallback stage has no such requirement
    private static final int STAGE_PRIMARY = 0;
    private static final int STAGE_FALLBACK = 1;
    private static final int STAGE_AUTO = 2;

    public interface PreparedListener {
        void onPrepared();
    }

    public interface ErrorListener {
        boolean onError(int what, int ext);
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface InfoListener {
        boolean onInfo(int what, int ext, Object object);
    }

    public interface TerminalListener {
        void onTerminal();
    }
}
