package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;

import java.util.List;

/**
 * The cover panel of the edit screen: a frame strip to pick the cover frame (a fraction of the
 * video), a tab for an uploaded picture instead, and the cover text with its style, font and
 * colour. It keeps the choices and reports each one to its listener; the controller applies them
 * to the player and the draft.
 */
public class PreViewPickCoverView extends FrameLayout {

    /** What the user does in the cover panel. */
    public interface PreViewPickCoverViewListener {
        void onPercentChanged(float percent);

        void onCoverMediaChanged(String multiPath, String audioPath);

        void onCoverTabClick(boolean isTextCover);

        void onUploadTabClick(boolean isUploadImage);

        void onFrameSelected(long pos);

        void onSeek(long start);

        void onTextStyleSelected(MediaExtData.TextStyle textStyle, boolean randomChanged);

        void onCancelClick(View view);

        void onTextFontSelected(int position, MediaExtData.TextFont textFont);

        void onTextColorSelected(MediaExtData.TextColor textColor);

        void onEditPanelShow();

        void onEditPanelHide();

        void onChangeImageClick();

        void onTextChanged(String text);
    }

    private PreViewPickCoverViewListener listener;
    private SubtitleEditToolView.OnTextWordsEditListener textWordsListener;
    private SubtitleEditToolView.ReportListener reportListener;
    private MultimediaSource player;
    private MediaExtData coverEntity;
    private MultiMediaData videoData;
    private long videoDuration;
    private int trackIndex;
    private float percent;
    private float lastPercent;
    private String uploadImage;
    private boolean uploadTab;
    private boolean editing;
    private boolean textEditShowing;
    private boolean toolsShown;
    private String text;
    private int currentFont;
    private int currentColor;

    public PreViewPickCoverView(Context context) {
        super(context);
    }

    public PreViewPickCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreViewPickCoverViewListener(PreViewPickCoverViewListener listener) {
        this.listener = listener;
    }

    public void setOnTextWordsEditListener(SubtitleEditToolView.OnTextWordsEditListener listener) {
        textWordsListener = listener;
    }

    public void setReportListener(SubtitleEditToolView.ReportListener listener) {
        reportListener = listener;
    }

    public void setVlogEditManager(MultimediaSource source) {
        player = source;
    }

    /** The styles, fonts and colours the cover text can take. */
    public void setCoverEntity(MediaExtData entity) {
        coverEntity = entity;
    }

    public MediaExtData getCoverEntity() {
        return coverEntity;
    }

    public void onShow() {
        setVisibility(VISIBLE);
        toolsShown = true;
    }

    public void enterEdit() {
        editing = true;
        onShow();
    }

    public boolean isEditing() {
        return editing;
    }

    public void hideTools() {
        toolsShown = false;
        editing = false;
        textEditShowing = false;
        setVisibility(GONE);
    }

    public boolean isToolsShown() {
        return toolsShown;
    }

    /** The panel's height above the bottom of the screen (0 until laid out). */
    public int getToolsViewHeight() {
        return getHeight() > 0 ? getHeight() : getMeasuredHeight();
    }

    // ---- frame ----

    /** The item on screen, its length and its index: the frame strip shows that item. */
    public void updateVideoInfo(MultiMediaData data, long duration, int index) {
        videoData = data;
        videoDuration = duration;
        trackIndex = index;
    }

    public MultiMediaData getVideoData() {
        return videoData;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /** Where the slider rests, as a fraction of the shown range. */
    public void setLastPercent(float percent) {
        lastPercent = clamp(percent);
    }

    public float getLastPercent() {
        return lastPercent;
    }

    /** The cover frame, as a fraction of the whole video. */
    public void setPercent(float percent) {
        this.percent = clamp(percent);
    }

    public float getPercent() {
        return percent;
    }

    /** Redraws the strip around the cover frame. */
    public void refreshFrame(float percent) {
        setPercent(percent);
        invalidate();
    }

    /**
     * The user moved the slider to a fraction of the shown range: the controller is told the
     * fraction and where to seek (that fraction of the item's length, or of the whole timeline when
     * no single item is shown).
     */
    public void pickFrame(float fraction) {
        lastPercent = clamp(fraction);
        if (listener != null) {
            listener.onPercentChanged(lastPercent);
            long duration = videoDuration > 0 ? videoDuration : (player != null ? player.getDuration() : 0);
            listener.onSeek((long) (duration * lastPercent));
        }
    }

    /** The user let go of the slider at a play position. */
    public void selectFrame(long position) {
        if (listener != null) {
            listener.onFrameSelected(position);
        }
    }

    // ---- tabs ----

    public void selectVideoFrameTab() {
        uploadTab = false;
    }

    public void selectUploadImageTab() {
        uploadTab = true;
    }

    public boolean isUploadImageTab() {
        return uploadTab;
    }

    /** A tab was tapped: frame (false) or uploaded picture (true). */
    public void clickUploadTab(boolean upload) {
        uploadTab = upload;
        if (listener != null) {
            listener.onUploadTabClick(upload);
        }
    }

    public void clickCoverTab(boolean textCover) {
        if (listener != null) {
            listener.onCoverTabClick(textCover);
        }
    }

    public void setUploadImage(String path) {
        uploadImage = path;
        uploadTab = path != null;
    }

    public String getUploadImage() {
        return uploadImage;
    }

    public void clickChangeImage() {
        if (listener != null) {
            listener.onChangeImageClick();
        }
    }

    // ---- text ----

    public void setCurrentFont(int index) {
        currentFont = index;
    }

    public int getCurrentFont() {
        return currentFont;
    }

    public void setCurrentColor(int index) {
        currentColor = index;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void showTextEdit(String text) {
        this.text = text;
        textEditShowing = true;
        if (listener != null) {
            listener.onEditPanelShow();
        }
        report("display", "cover_text_edit");
    }

    public boolean isTextEditShowing() {
        return textEditShowing;
    }

    public String getText() {
        return text;
    }

    /** The user typed into the cover text. */
    public void editText(String value) {
        text = value;
        if (listener != null) {
            listener.onTextChanged(value);
        }
    }

    public void selectTextStyle(int index) {
        MediaExtData.TextStyle style = itemAt(coverEntity == null ? null : coverEntity.textStyles, index);
        if (style != null && listener != null) {
            listener.onTextStyleSelected(style, false);
        }
    }

    public void selectTextFont(int index) {
        MediaExtData.TextFont font = itemAt(coverEntity == null ? null : coverEntity.textFonts, index);
        if (font != null) {
            currentFont = index;
            if (listener != null) {
                listener.onTextFontSelected(index, font);
            }
        }
    }

    public void selectTextColor(int index) {
        MediaExtData.TextColor color = itemAt(coverEntity == null ? null : coverEntity.textColors, index);
        if (color != null) {
            currentColor = index;
            if (listener != null) {
                listener.onTextColorSelected(color);
            }
        }
    }

    /** Confirm of the text panel, or of the whole cover panel. */
    public void confirm() {
        boolean wasText = textEditShowing;
        textEditShowing = false;
        if (wasText && listener != null) {
            listener.onEditPanelHide();
        }
        if (textWordsListener != null) {
            textWordsListener.onConfirmClick(this);
        }
    }

    public void cancel() {
        boolean wasText = textEditShowing;
        textEditShowing = false;
        if (wasText && listener != null) {
            listener.onEditPanelHide();
        }
        if (listener != null) {
            listener.onCancelClick(this);
        }
    }

    public void release() {
        listener = null;
        textWordsListener = null;
        reportListener = null;
        player = null;
    }

    private void report(String action, String value) {
        if (reportListener != null) {
            reportListener.onReport(action, value, null);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private static <T> T itemAt(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
