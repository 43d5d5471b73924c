/*
 * Declares the writer side of the JSON lyrics format, using the same empty extension and support
 * check as BDLyricsFileReader.
 */
package com.baidu.ugc.ui.widget.lyrics.formats.bd;

import android.text.TextUtils;

import com.baidu.ugc.ui.widget.lyrics.formats.LyricsFileWriter;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;

/**
 * 本类为歌词文件生成器
 */
public class BDLyricsFileWriter extends LyricsFileWriter {

    @Override
    public String getSupportFileExt() {
        return "";
    }

    @Override
    public boolean isFileSupported(String content) {
        // TextUtils.isEmpty is true for null or zero-length content, so only such content is
        // reported as supported.
        return TextUtils.isEmpty(content);
    }

    @Override
    public boolean writer(LyricsInfo lyricsInfo, String savePath) throws Exception {
        return false;
    }

    @Override
    public String getLyricsContent(LyricsInfo lyricsInfo) throws Exception{
        return null;
    }
}
