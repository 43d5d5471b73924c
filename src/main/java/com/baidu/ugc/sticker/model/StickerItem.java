/*
 * Carries one sticker's loaded data: its id, where its file or frame folder lies, and for animated
 * stickers the frame count, rate and suffix.
 */
package com.baidu.ugc.sticker.model;

import java.io.File;

/**
 * One sticker of the sticker panel as loaded from its resource folder: its id, the file or frame
 * folder that holds it, and for animated stickers the frame count, rate and file suffix.
 */
public class StickerItem {
    public String id;
    public File file;
    public int frameCount;
    public int frameFps;
    public String frameSuffix;

    /** The path of the sticker's file (or frame folder); null when it has none. */
    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
