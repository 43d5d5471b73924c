/*
 * Turns text plus style, font and colour into a rendered image file and attaches it to a media
 * item. That item is then added to or updated on the multimedia source as a sticker. Each
 * attribute comes from the argument when given, otherwise from JSON stored in the media's ext map,
 * and otherwise from an editor default. The setters for edit index, sticker key, canvas size,
 * style and font must be called before addTextSticker, which reads them. loadSubtitles separately
 * turns the source's sticker segments into time-ranged subtitle units.
 */
package com.baidu.ugc.subtitle.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MediaExtData.TextColor;
import com.baidu.ugc.editvideo.data.MediaExtData.TextFont;
import com.baidu.ugc.editvideo.data.MediaExtData.TextStyle;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.color.StringIds;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextStickerEditor {
    private List<SubTitleUnit> subtitles;
    private MediaExtData.TextStyle textStyle;
    private MediaExtData.TextFont font;
    /**
     * -1 means a new sticker is added; any other value is the index of the sticker being updated.
     */
    private int editIndex = -1;
    /**
     * Passed to the media source as the sticker key; the value "cover_sticker" routes calls to the
     * cover-sticker methods.
     */
    private String text = "";
    /**
     * Used to centre new stickers; it is 0 until setCanvasSize is called.
     */
    private int canvasWidth;
    private int canvasHeight;
    private MultimediaSource mediaManager;

    public TextStickerEditor(Context context, MultimediaSource mediaManager) {
        this.mediaManager = mediaManager;
    }

    public void addText(int type, String text, MultiMediaData media, MediaExtData.TextStyle style, MediaExtData.TextFont font) {
        // No colour is passed, so the colour comes from the media's ext map or stays null.
        addTextSticker(type, text, media, style, font, null);
    }

    public void addTextSticker(int type, String stickerText, MultiMediaData media, MediaExtData.TextStyle textStyle, MediaExtData.TextFont textFont, MediaExtData.TextColor textColor) {
        if (media == null) return;
        // Empty text words fall back to the hint text.
        if (108 == type && StringUtils.isBlank(stickerText)) {
            media.setExt("text", ResUtils.getString(StringIds.ugc_capture_text_words_hint));
        }
        // Non-blank text overwrites the stored text, while blank text for other types keeps
        // whatever was stored.
        if (!StringUtils.isBlank(stickerText)) {
            media.setExt("text", stickerText);
        }
        // An explicit style is persisted. Otherwise the stored JSON is used, falling back to the
        // editor's default. A parse error only logs, leaving the style null.
        if (null != textStyle) {
            media.setExt("text_style", TextStyle.toJson(textStyle).toString());
        } else {
            try {
                String textStyleJson = media.getExt("text_style");
                if (!StringUtils.isBlank(textStyleJson)) {
                    TextStyle temp = TextStyle.fromJson((new JSONObject(textStyleJson)));
                    textStyle = temp;
                } else {
                    textStyle = this.textStyle;
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
        // Follows the same rule as style. The fallback is the editor's font field, because the
        // parameter here is named textFont.
        if (textFont != null) {
            media.setExt("text_font", TextFont.toJson(textFont).toString());
        } else {
            try {
                String textFontJson = media.getExt("text_font");
                if (!StringUtils.isBlank(textFontJson)) {
                    TextFont temp = TextFont.fromJson((new JSONObject(textFontJson)));
                    textFont = temp;
                } else {
                    textFont = font;
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }

        // Colour has no editor default, so it ends up null when neither passed nor stored.
        if (textColor != null) {
            media.setExt("text_color", TextColor.toJson(textColor).toString());
        } else {
            try {
                String textColorJson = media.getExt("text_color");
                if (!StringUtils.isBlank(textColorJson)) {
                    TextColor temp = TextColor.fromJson((new JSONObject(textColorJson)));
                    textColor = temp;
                } else {
                    textColor = null;
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }

        // An image at the temp_path recorded in the ext map is exempt from the deletion below.
        String lastPath = media.getExt("temp_path");
        String dir = CachePaths.getTextWordsDir().getAbsolutePath();
        // A timestamp name gives each render a fresh file, so the previous image can be deleted
        // separately.
        String name = System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = TextBitmapRenderer.getInstance().render(media.getExt("text"), textStyle, textFont, textColor);
        // The previous image is removed before media.path is pointed at the new one.
        if (!StringUtils.isBlank(media.path) && !media.path.equals(lastPath)) {
            FileUtils3.deleteFile(new File(media.path));
        }
        FileUtils3.savePng(dir, name, bitmap, 100);
        media.path = dir + File.separator + name;
        int oldW = media.width;
        int oldH = media.height;
        media.width = bitmap.getWidth();
        media.height = bitmap.getHeight();
        // A new sticker lasts 3000 ms from the current position and is centred on the canvas. On a
        // 720x1280 canvas, a 364x164 bitmap lands at (178, 558).
        if (editIndex == -1) {
            media.scaleType = "adaptive";
            media.type = 0;
            media.start = mediaManager.getCurrentPosition();
            media.end = mediaManager.getCurrentPosition() + 3000L;
            media.x = ((float) (canvasWidth - media.width)) / 2;
            media.y = ((float) (canvasHeight - media.height)) / 2;
            if (TextUtils.equals(text, "cover_sticker")) {
                mediaManager.addCoverSticker(media);
            } else {
                mediaManager.addSticker(media, text);
            }
        } else {
            // Keep the sticker centred where it was while its size changes.
            float centerX = media.x + oldW / 2f;
            float centerY = media.y + oldH / 2f;
            // For example, a 200x100 sticker at (100, 50) has its centre at (200, 100).
            // Re-rendered at 300x120, it moves to (50, 40).
            media.x = centerX - media.width / 2f;
            media.y = centerY - media.height / 2f;
            if (TextUtils.equals(text, "cover_sticker")) {
                mediaManager.updateCoverSticker(media);
            } else {
                mediaManager.updateSticker(editIndex, media, text);
            }
        }
        // Only the saved file is kept after this point, so the bitmap's pixels are released.
        bitmap.recycle();
    }

    /**
     * Removes only the image file; the sticker entry on the media source is untouched.
     */
    public void deleteMedia(MultiMediaData media) {
        if (media != null && !StringUtils.isBlank(media.path)) {
            FileUtils3.deleteFile(new File(media.path));
        }
    }

    public List<SubTitleUnit> getSubtitles() {
        return subtitles;
    }

    public void loadSubtitles() {
        // Segments are looked up by the current sticker key. A non-empty result replaces the list.
        // An empty result clears an existing list in place, or leaves it null if none was ever
        // built.
        List<MediaSegment> segments = mediaManager.getStickerSegments(text);
        if (!ListUtils.isEmptyList(segments)) {
            subtitles = new ArrayList<>();
            for (MediaSegment segment : segments) {
                SubTitleUnit subtitle = new SubTitleUnit();
                subtitle.startTime = segment.start;
                subtitle.endTime = segment.end;
                subtitles.add(subtitle);
            }
        } else if (subtitles != null) {
            subtitles.clear();
        }
    }

    public void setEditIndex(int editIndex) {
        this.editIndex = editIndex;
    }

    public void setFont(TextFont font) {
        this.font = font;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCanvasSize(int w, int h) {
        this.canvasWidth = w;
        this.canvasHeight = h;
    }
}
