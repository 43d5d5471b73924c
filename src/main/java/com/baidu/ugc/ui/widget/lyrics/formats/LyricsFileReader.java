/*
 * Base of the format readers: it opens a file as a stream for the subclass parser and lets callers
 * choose a reader by extension.
 */
package com.baidu.ugc.ui.widget.lyrics.formats;

import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads one lyrics file format into a LyricsInfo.
 */
public abstract class LyricsFileReader {

    /**
     * Reads the file; a missing file gives null.
     */
    public LyricsInfo readFile(File file) throws Exception {
        // A missing file gives null rather than an exception; an existing one is passed to
        // readInputStream as a stream.
        if (file == null || !file.exists()) {
            return null;
        }
        return readInputStream(new FileInputStream(file));
    }

    public abstract LyricsInfo readInputStream(InputStream in) throws Exception;

    /**
     * Whether this reader handles a file of the given extension.
     */
    public abstract boolean isFileSupported(String ext);

    public abstract String getSupportFileExt();

    /**
     * UTF-8 unless a subclass overrides it.
     */
    public Charset getDefaultCharset() {
        return Charset.forName("utf-8");
    }
}
