// Stand-in for the transcoder engine (com.baidu.media.transcoder.MediaTranscoderInterface, native): it
// keeps the options it is given but does not re-encode. prepareAsync checks the source and answers
// onPrepared; start copies the source file to the output file on a worker thread, reports progress
// through onInfo (MEDIA_INFO_PROGRESS, percent) up to 100, then onCompletion; stop during the copy ends
// it with onTerminal; a missing source or a failed copy answers onError. Callbacks come on worker threads.
package com.baidu.media.transcoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaTranscoderInterface implements IMediaTranscoder {
    private final int mode;
    private final Map<String, String> options = new LinkedHashMap<>();
    private String dataSource;
    private String outputFile;
    private int logLevel;
    private volatile long totalSize;
    private volatile long position;
    private volatile boolean paused;
    private volatile boolean stopped;
    private Thread worker;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnTerminalListener terminalListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public MediaTranscoderInterface() {
        this(-1);
    }

    public MediaTranscoderInterface(int mode) {
        this.mode = mode;
    }

    public String getSDKVersion() {
        return SDKVersion.VERSION;
    }

    public String getCoreVersion() {
        return "copy-stand-in";
    }

    /** 0: the engine is usable. */
    public int probe() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public synchronized void setOption(String optChar, String optArg) {
        options.put(optChar, optArg);
    }

    /** An option given as "name=value" (or a bare name). */
    public synchronized void setOption(String op) {
        if (op == null) {
            return;
        }
        int eq = op.indexOf('=');
        options.put(eq < 0 ? op : op.substring(0, eq), eq < 0 ? "" : op.substring(eq + 1));
    }

    public synchronized Map<String, String> getOptions() {
        return new LinkedHashMap<>(options);
    }

    public synchronized void setDataSource(String filePath) {
        dataSource = filePath;
    }

    public synchronized void setOutputFile(String filePath) {
        outputFile = filePath;
    }

    public void setNativeLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public synchronized void prepareAsync() {
        final String source = dataSource;
        final String output = outputFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (source == null || output == null || !new File(source).isFile()) {
                    error(MEDIA_ERROR_IO, MEDIA_ERROR_EXTRA_NO_SOURCE);
                    return;
                }
                totalSize = new File(source).length();
                position = 0;
                OnPreparedListener l = preparedListener;
                if (l != null) {
                    l.onPrepared(MediaTranscoderInterface.this);
                }
            }
        }, "transcoder-prepare").start();
    }

    /** Starts the copy, or resumes it after pause(). */
    public synchronized void start() {
        paused = false;
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        final String source = dataSource;
        final String output = outputFile;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(source, output);
            }
        }, "transcoder");
        worker.start();
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        stopped = true;
        paused = false;
    }

    public void release() {
        stop();
        synchronized (this) {
            preparedListener = null;
            completionListener = null;
            terminalListener = null;
            errorListener = null;
            infoListener = null;
        }
    }

    public synchronized void reset() {
        stop();
        dataSource = null;
        outputFile = null;
        options.clear();
        totalSize = 0;
        position = 0;
    }

    public int getTotalSize() {
        return (int) Math.min(Integer.MAX_VALUE, totalSize);
    }

    public int getCurrentPosition() {
        return (int) Math.min(Integer.MAX_VALUE, position);
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public synchronized void setOnTerminalListener(OnTerminalListener listener) {
        terminalListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public synchronized void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    private void copy(String source, String output) {
        if (source == null || output == null || !new File(source).isFile()) {
            error(MEDIA_ERROR_IO, MEDIA_ERROR_EXTRA_NO_SOURCE);
            return;
        }
        File out = new File(output);
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        totalSize = new File(source).length();
        position = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                while (paused && !stopped) {
                    Thread.sleep(20);
                }
                if (stopped) {
                    break;
                }
                os.write(buf, 0, n);
                position += n;
                int percent = totalSize == 0 ? 100 : (int) (position * 100 / totalSize);
                if (percent != reported && percent < 100) {
                    reported = percent;
                    info(MEDIA_INFO_PROGRESS, percent);
                }
            }
        } catch (IOException e) {
            error(MEDIA_ERROR_IO, MEDIA_ERROR_EXTRA_COPY);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stopped = true;
        }
        if (stopped) {
            OnTerminalListener l = terminalListener;
            if (l != null) {
                l.onTerminal(this);
            }
            return;
        }
        info(MEDIA_INFO_PROGRESS, 100);
        OnCompletionListener l = completionListener;
        if (l != null) {
            l.onCompletion(this);
        }
    }

    private void info(int what, int extra) {
        OnInfoListener l = infoListener;
        if (l != null) {
            l.onInfo(this, what, extra, null);
        }
    }

    private void error(int what, int extra) {
        OnErrorListener l = errorListener;
        if (l != null) {
            l.onError(this, what, extra);
        }
    }
}
