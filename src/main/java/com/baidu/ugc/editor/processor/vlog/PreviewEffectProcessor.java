/*
 * Holds the settings the main preview pass applies: image-quality switches, one time-bounded
 * sticker and a crop flag. Its setters keep the dependent values consistent with one another.
 */
package com.baidu.ugc.editor.processor.vlog;

import com.baidu.minivideo.arface.bean.Sticker;

/**
 * The main pass of the edit preview: image quality (with the defog and denoise switches of the
 * preview config) and the sticker laid over a time range of the video.
 */
public class PreviewEffectProcessor extends BaseEffectProcessor {
    private boolean imageQuality;
    private boolean defog;
    private boolean denoise;
    private Sticker sticker;
    private long stickerStart;
    private long stickerEnd;
    private boolean cropEnabled;

    /**
     * Defog and denoise are stored only when enabled is true. For example, setImageQuality(false,
     * true, true) leaves all three false, so switching on later needs the switches given again.
     */
    public void setImageQuality(boolean enabled, boolean defogSwitch, boolean denoiseSwitch) {
        imageQuality = enabled;
        defog = enabled && defogSwitch;
        denoise = enabled && denoiseSwitch;
    }

    public boolean isImageQualityOn() {
        return imageQuality;
    }

    public boolean isDefogOn() {
        return defog;
    }

    public boolean isDenoiseOn() {
        return denoise;
    }

    /** A null sticker clears it; otherwise it shows from start to end (ms). */
    public void setSticker(Sticker value, long start, long end) {
        sticker = value;
        // Clearing also zeroes the range, so getStickerStart and getStickerEnd read 0 after a null
        // sticker.
        stickerStart = sticker == null ? 0 : start;
        stickerEnd = sticker == null ? 0 : end;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public long getStickerStart() {
        return stickerStart;
    }

    public long getStickerEnd() {
        return stickerEnd;
    }

    /** Whether the sticker shows at the given play time. */
    public boolean isStickerShownAt(long time) {
        // Both ends are inclusive: with start 1000 and end 3000 the sticker shows at 1000 and at
        // 3000 and is hidden at 3001. An end before the start never shows.
        return sticker != null && time >= stickerStart && time <= stickerEnd;
    }

    /** Whether the pass crops the frame to the output ratio (the server's preview config). */
    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }
}
