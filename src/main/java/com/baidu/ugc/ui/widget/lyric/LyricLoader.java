/*
 * Picks a lyrics reader by file extension and runs it either on the calling thread or on the IO
 * pool, posting the result to the main thread. A generation counter is raised by load and cancel
 * and compared in the posted runnable, so only the latest load reports.
 */
package com.baidu.ugc.ui.widget.lyric;

import com.baidu.ugc.ui.widget.lyrics.formats.LyricsFileReader;
import com.baidu.ugc.ui.widget.lyrics.formats.bd.BDLyricsFileReader;
import com.baidu.ugc.ui.widget.lyrics.formats.lrc.LrcLyricsFileReader;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;

/**
 * Reads a lyric file off the main thread and hands the result back on the main thread. The reader
 * is chosen by the file's extension: the downloaded k-song lyric files have none (the JSON format
 * of BDLyricsFileReader), ".lrc" files are plain LRC.
 */
public class LyricLoader {

    public interface OnLoadListener {
        void onLoaded();

        void onError(String message);
    }

    public interface ResultCallback {
        void onResult(LyricsInfo lyricsInfo);
    }

    /**
     * Order matters: the first reader whose isFileSupported accepts the extension is used.
     */
    private static final LyricsFileReader[] READERS = {new BDLyricsFileReader(), new LrcLyricsFileReader()};

    /** Counts loads, so that the result of an older load that finishes late is dropped. */
    private int generation;

    public static LyricsFileReader getReader(File file) {
        String name = file.getName();
        // The extension is the text after the last dot, so a name with no dot, or one ending in a
        // dot, gives an empty extension.
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        for (LyricsFileReader reader : READERS) {
            if (reader.isFileSupported(ext)) {
                return reader;
            }
        }
        // With no matching reader the result is null, which read turns into an exception.
        return null;
    }

    /**
     * Reads the file now, on the calling thread.
     */
    public static LyricsInfo read(File file) throws Exception {
        // A missing file fails before any reader is chosen.
        if (file == null || !file.exists()) {
            throw new java.io.FileNotFoundException(String.valueOf(file));
        }
        LyricsFileReader reader = getReader(file);
        if (reader == null) {
            throw new IllegalArgumentException("unsupported lyric file: " + file.getName());
        }
        return reader.readFile(file);
    }

    /**
     * Reads the file on the IO pool; callback gets the lyrics and then listener.onLoaded(), or
     * listener.onError(message), on the main thread.
     */
    public void load(final File file, final ResultCallback callback, final OnLoadListener listener) {
        // Each call takes a new number; an older load still running finds a mismatch when its
        // result arrives and reports nothing.
        final int current = ++generation;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                LyricsInfo info = null;
                String error = null;
                try {
                    info = read(file);
                } catch (Exception e) {
                    // Falls back to toString for exceptions without a message.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final LyricsInfo result = info;
                final String message = error;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // After cancel or a newer load, neither callback nor listener is called.
                        if (current != generation) {
                            return;
                        }
                        if (result != null) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } else if (listener != null) {
                            listener.onError(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the result of a load still running.
     */
    public void cancel() {
        // The read itself keeps running; only its delivery is skipped.
        generation++;
    }
}
