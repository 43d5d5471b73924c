/*
 * Keeps the cover choices of a video edit screen and passes each user action to one listener. The
 * frame strip turns a touch into a fraction of the shown duration, the tabs switch between a video
 * frame and an uploaded picture, and rows built from a MediaExtData let the user pick a text
 * style, font and colour. The fractions, picture path, text and font and colour indexes live in
 * fields the host reads back through getters. setVlogEditManager() must come before onShow() for
 * the strip to be filled, updateVideoInfo() before it limits the strip to one item, and
 * setCoverEntity() must come before any style, font or colour can be picked.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.R;
import com.baidu.ugc.dimens.LayoutIds;
import com.baidu.ugc.dimens.ViewIds;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;
import com.baidu.ugc.ui.adapter.rangerslider.PickCoverAdapter;

import java.util.ArrayList;
import java.util.Collections;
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
        /**
         * A fraction from 0 to 1 of the shown range, sent on every touch event while dragging.
         */
        void onPercentChanged(float percent);

        void onCoverMediaChanged(String multiPath, String audioPath);

        void onCoverTabClick(boolean isTextCover);

        void onUploadTabClick(boolean isUploadImage);

        /**
         * A position in the same units as the durations, sent when the finger lifts.
         */
        void onFrameSelected(long pos);

        void onSeek(long start);

        /**
         * This view always passes randomChanged as false.
         */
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
    /**
     * Zero or less means no single item: the strip and seeks then span the player's whole
     * timeline.
     */
    private long videoDuration;
    private int trackIndex;
    /**
     * Cover frame as a fraction of the whole video, set from outside; lastPercent is the slider
     * fraction that drags and release use. Both are kept within 0 to 1.
     */
    private float percent;
    private float lastPercent;
    private String uploadImage;
    /**
     * True while the picture tab is in use; showTab reads it to choose between the strip and the
     * change-picture button.
     */
    private boolean uploadTab;
    private boolean editing;
    private boolean textEditShowing;
    private boolean toolsShown;
    private String text;
    private int currentFont;
    private int currentColor;

    /** Frames the strip shows across the screen. */
    private static final int FRAME_COUNT = 8;
    private PreViewPickCoverCenterTab tabView;
    private RecyclerView frameStrip;
    private PickCoverAdapter frameAdapter;
    private View changeImageView;
    private View textEditLayout;
    private EditText titleView;
    private LinearLayout styleList;
    private LinearLayout fontList;
    private LinearLayout colorList;
    /** The title field is being filled from code, not typed. */
    private boolean fillingTitle;

    public PreViewPickCoverView(Context context) {
        super(context);
        initViews();
    }

    public PreViewPickCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** The panel's controls, each joined to the method that does its work. */
    private void initViews() {
        inflate(getContext(), LayoutIds.ugc_preview_view_pick_vover, this);
        tabView = (PreViewPickCoverCenterTab) findViewById(ViewIds.cover_tab_view);
        tabView.setClickListener(new PreViewPickCoverCenterTab.TabSwitchListener() {
            @Override
            public void onCoverTabSelected(boolean switchPage) {
                // a tab set from code (switchPage false) only shows itself
                if (switchPage) {
                    // The upload tab is switched off first, which shows the strip and tells the
                    // listener, and only then is the cover-tab choice reported.
                    clickUploadTab(false);
                    clickCoverTab(true);
                }
            }

            @Override
            public void onFontTabSelected(boolean switchPage) {
                if (switchPage) {
                    clickUploadTab(true);
                }
            }
        });
        frameAdapter = new PickCoverAdapter(getContext());
        frameStrip = (RecyclerView) findViewById(ViewIds.pick_cover_recycler_view);
        frameStrip.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        frameStrip.setAdapter(frameAdapter);
        frameStrip.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // a drag along the strip picks the frame under the finger; letting go selects it
                pickFrame(v.getWidth() > 0 ? event.getX() / v.getWidth() : 0f);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Uses lastPercent just set by pickFrame: 0.25 of a 60000 duration selects
                    // 15000.
                    selectFrame((long) (shownDuration() * lastPercent));
                }
                // Consuming every touch keeps the RecyclerView from scrolling itself, so the strip
                // stays fixed under the finger.
                return true;
            }
        });
        changeImageView = findViewById(R.id.change_cover);
        changeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChangeImage();
            }
        });
        textEditLayout = findViewById(R.id.cover_text_edit_layout);
        titleView = (EditText) findViewById(R.id.cover_edit_text);
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text placed by showTextEdit is skipped, so only typing reaches editText and the
                // listener.
                if (!fillingTitle) {
                    editText(s.toString());
                }
            }
        });
        styleList = (LinearLayout) findViewById(ViewIds.rich_text_style_tab_lv);
        fontList = (LinearLayout) findViewById(R.id.cover_font_list);
        colorList = (LinearLayout) findViewById(R.id.cover_color_list);
        findViewById(ViewIds.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(ViewIds.iv_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        showTab();
    }

    /** Frame strip and change-picture button for the tab in use, and the tab marked. */
    private void showTab() {
        frameStrip.setVisibility(uploadTab ? GONE : VISIBLE);
        // The change-picture button appears only on the picture tab and only once a picture is
        // set.
        changeImageView.setVisibility(uploadTab && uploadImage != null ? VISIBLE : GONE);
        if (uploadTab) {
            tabView.setSelectImageTab(false);
        } else {
            tabView.setSelectCoverTab(false);
        }
    }

    /** One item of a row (a style, font or colour) that picks its index when tapped. */
    private TextView addItem(LinearLayout row, int layout, String name, final int index, final int kind) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(layout, row, false);
        item.setText(name);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind 0 is a style, 1 a font, and any other value a colour.
                if (kind == 0) {
                    selectTextStyle(index);
                } else if (kind == 1) {
                    selectTextFont(index);
                } else {
                    selectTextColor(index);
                }
            }
        });
        row.addView(item);
        return item;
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

    /** The styles, fonts and colours the cover text can take, one item each in their rows. */
    public void setCoverEntity(MediaExtData entity) {
        coverEntity = entity;
        // Rows are rebuilt from scratch, so repeated calls do not add duplicates; a null entity
        // leaves all three empty.
        styleList.removeAllViews();
        fontList.removeAllViews();
        colorList.removeAllViews();
        for (int i = 0; entity != null && entity.textStyles != null && i < entity.textStyles.size(); i++) {
            addItem(styleList, LayoutIds.preview_pick_cover_style_item_layout, entity.textStyles.get(i).name, i, 0);
        }
        for (int i = 0; entity != null && entity.textFonts != null && i < entity.textFonts.size(); i++) {
            addItem(fontList, LayoutIds.preview_pick_cover_font_item_layout, entity.textFonts.get(i).name, i, 1);
        }
        for (int i = 0; entity != null && entity.textColors != null && i < entity.textColors.size(); i++) {
            // Colour items have no text and show their colour as the background.
            addItem(colorList, LayoutIds.preview_pick_cover_font_item_layout, null, i, 2)
                    .setBackgroundColor(entity.textColors.get(i).color);
        }
    }

    public MediaExtData getCoverEntity() {
        return coverEntity;
    }

    public void onShow() {
        setVisibility(VISIBLE);
        toolsShown = true;
        // the strip shows frames across the single item, or the whole timeline when none is set
        if (player != null) {
            // A single item is used only when both the data and a positive duration are set.
            boolean single = videoData != null && videoDuration > 0;
            MediaSegment item = new MediaSegment();
            item.end = videoDuration;
            // Thumbnail width is the screen width over FRAME_COUNT, e.g. 1080 px / 8 = 135 px; the
            // height comes from the strip's layout params.
            frameAdapter.setImageConfig(getResources().getDisplayMetrics().widthPixels / FRAME_COUNT,
                    frameStrip.getLayoutParams().height, FRAME_COUNT,
                    single ? Collections.singletonList(item) : player.getMediaSegments());
            // The single item is wrapped in a mutable ArrayList rather than passed as the
            // singleton list.
            frameAdapter.setLocalAlbumInfoData(single
                    ? new ArrayList<>(Collections.singletonList(videoData)) : player.getMediaList(),
                    shownDuration());
        }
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
        // Hiding also ends edit mode and closes the text panel, without the onEditPanelHide
        // callback that confirm and cancel send.
        editing = false;
        textEditShowing = false;
        textEditLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    public boolean isToolsShown() {
        return toolsShown;
    }

    /** The panel's height above the bottom of the screen (0 until laid out). */
    public int getToolsViewHeight() {
        // Before layout getHeight() is 0, so the measured height is used.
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
        // Example: 1.3 is stored as 1 and -0.2 as 0.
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
        // Clamping keeps the seek inside the shown range; example: 0.5 of an 8000 item seeks to
        // 4000.
        lastPercent = clamp(fraction);
        if (listener != null) {
            listener.onPercentChanged(lastPercent);
            listener.onSeek((long) (shownDuration() * lastPercent));
        }
    }

    /** The length of the shown range: the single item's, or the whole timeline's. */
    private long shownDuration() {
        // With neither an item duration nor a player this is 0, so every seek and selection goes
        // to 0.
        return videoDuration > 0 ? videoDuration : (player != null ? player.getDuration() : 0);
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
        showTab();
    }

    public void selectUploadImageTab() {
        uploadTab = true;
        showTab();
    }

    public boolean isUploadImageTab() {
        return uploadTab;
    }

    /** A tab was tapped: frame (false) or uploaded picture (true). */
    public void clickUploadTab(boolean upload) {
        // Local state and the tab display change before the listener hears of it.
        uploadTab = upload;
        showTab();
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
        // A non-null path switches to the picture tab, null back to the frame tab.
        uploadTab = path != null;
        showTab();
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
        // The index is stored unchecked here; selectTextFont checks it against the entity first.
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
        // setText calls the watcher at once, so the flag is up while afterTextChanged runs and the
        // filled text is not taken as typing.
        fillingTitle = true;
        titleView.setText(text);
        fillingTitle = false;
        textEditLayout.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onEditPanelShow();
        }
        // Sent only when a report listener is set.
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
        // A missing entity or an out-of-range index is ignored with no callback.
        MediaExtData.TextStyle style = itemAt(coverEntity == null ? null : coverEntity.textStyles, index);
        if (style != null && listener != null) {
            listener.onTextStyleSelected(style, false);
        }
    }

    public void selectTextFont(int index) {
        MediaExtData.TextFont font = itemAt(coverEntity == null ? null : coverEntity.textFonts, index);
        if (font != null) {
            // The index is stored before the callback, so the listener already sees it through
            // getCurrentFont.
            currentFont = index;
            if (listener != null) {
                listener.onTextFontSelected(index, font);
            }
        }
    }

    public void selectTextColor(int index) {
        MediaExtData.TextColor color = itemAt(coverEntity == null ? null : coverEntity.textColors, index);
        if (color != null) {
            // Like the font, the colour index is stored only when it is valid.
            currentColor = index;
            if (listener != null) {
                listener.onTextColorSelected(color);
            }
        }
    }

    /** Confirm of the text panel, or of the whole cover panel. */
    public void confirm() {
        // Read before clearing, so onEditPanelHide fires only when the text panel was open.
        boolean wasText = textEditShowing;
        textEditShowing = false;
        textEditLayout.setVisibility(GONE);
        if (wasText && listener != null) {
            listener.onEditPanelHide();
        }
        if (textWordsListener != null) {
            // Confirm goes to the text-words listener, not to the main listener.
            textWordsListener.onConfirmClick(this);
        }
    }

    public void cancel() {
        boolean wasText = textEditShowing;
        textEditShowing = false;
        textEditLayout.setVisibility(GONE);
        if (wasText && listener != null) {
            listener.onEditPanelHide();
        }
        // Cancel always reaches the main listener, whether or not the text panel was open.
        if (listener != null) {
            listener.onCancelClick(this);
        }
    }

    public void release() {
        // After release every callback and report does nothing; the views themselves are kept.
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
        // A null list or an index outside it gives null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
