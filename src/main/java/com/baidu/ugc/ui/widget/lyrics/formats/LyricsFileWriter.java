/*
 * Base of the format writers, mirroring the readers: a subclass renders the text, saves it and
 * declares which extension it serves.
 */
package com.baidu.ugc.ui.widget.lyrics.formats;

import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;

import java.nio.charset.Charset;

/**
 * Writes a LyricsInfo in one lyrics file format.
 */
public abstract class LyricsFileWriter {

    /**
     * Writes the lyrics to savePath; true when the file was written.
     */
    public abstract boolean writer(LyricsInfo lyricsInfo, String savePath) throws Exception;

    /**
     * The file text for the lyrics in this format.
     */
    public abstract String getLyricsContent(LyricsInfo lyricsInfo) throws Exception;

    public abstract boolean isFileSupported(String ext);

    public abstract String getSupportFileExt();

    /**
     * UTF-8 unless a subclass overrides it.
     */
    public Charset getDefaultCharset() {
        return Charset.forName("utf-8");
    }
}
