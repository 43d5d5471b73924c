/*
 * Builds the subtitle and text panel in code. A header row holds close, the two tabs and confirm;
 * below it come a row with play, intelligent subtitles and clear, then the shaft, then three
 * sideways lists filled from the cover entity. Once initViews runs, the text tool is added last.
 * Every tap lands in onClick, which does nothing while editFlag is false. Otherwise it updates the
 * panel's own state (open tab, picked font and colour) and forwards the tap to the listener set
 * for it; an unset listener drops the event. The tool's confirmed line returns through
 * ToolListener and goes to the text path or the subtitle listener, depending on the open tab.
 */
package com.baidu.ugc.richstickervideo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.richstickervideo.view.shaft.VideoShaft;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;

/**
 * The subtitle and text panel of the edit screen: two tabs (1 text, 2 subtitles), the shaft with
 * their time ranges, the play button, the "intelligent subtitles" and "clear" entries, close and
 * confirm, the lists of styles, fonts and colours (from the cover entity), and the text tool that
 * opens over it. It keeps the panel's state and hands each tap to the editor's listeners.
 */
public class SubtitleEditLayout extends LinearLayout implements View.OnClickListener {
    /**
     * These ids go to selectTab and OnSubtitleEditCallback.onTabSelected. TAB_SUBTITLE is also the
     * tab the panel starts on and the one resetLayout returns to.
     */
    public static final int TAB_TEXT = 1;
    public static final int TAB_SUBTITLE = 2;

    private final VideoShaft videoShaft;
    private final TextView textTab;
    private final TextView subtitleTab;
    private final ImageView playButton;
    private final View intelligentSubtitleLayout;
    private final View clearSubtitleLayout;
    private final View closeButton;
    private final View confirmButton;
    private final LinearLayout styleList;
    private final LinearLayout fontList;
    private final LinearLayout colorList;
    /**
     * Null until initViews runs. Every other use checks for null or calls initViews first.
     */
    private SubtitleEditToolView toolView;

    /**
     * Decides where the tool's confirmed line goes; see ToolListener.
     */
    private int currentTab = TAB_SUBTITLE;
    /**
     * Set by showEditToolView and cleared by hideKeyboard. It records what the panel asked for,
     * not whether the soft keyboard is really up.
     */
    private boolean keyboardShowing;
    private boolean editFlag = true;
    /**
     * Indexes into coverEntity's font and colour lists; both start at 0.
     */
    private int currentFont;
    private int currentColor;
    /**
     * Each list entry's child index is its index into the matching list of this entity, which
     * onClick relies on.
     */
    private MediaExtData coverEntity;
    /**
     * Kept so a tool built later by initViews still receives the config.
     */
    private SubTitleConfig subtitleConfig;
    private Activity previewActivity;

    private BottomOperateBar.OnOperationClickListener operationListener;
    private OnSubtitleEditListener subtitleEditListener;
    private SubtitleEditToolView.OnTextWordsEditListener textWordsEditListener;
    private SubtitleEditToolView.OnTextWordsListener textWordsListener;
    private SubtitleEditToolView.ReportListener reportListener;
    private OnSubtitleEditCallback editCallback;
    private OnPlayControlListener playControlListener;
    private OnDoOperateListener doOperateListener;

    public SubtitleEditLayout(Context context) {
        this(context, null);
    }

    public SubtitleEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in a fixed order: header, tools row, shaft, then the style, font and
        // colour lists. initViews later appends the tool below them all.
        setOrientation(VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        textTab = new TextView(context);
        subtitleTab = new TextView(context);
        closeButton = new ImageView(context);
        confirmButton = new ImageView(context);
        tabs.addView(closeButton);
        tabs.addView(textTab);
        tabs.addView(subtitleTab);
        tabs.addView(confirmButton);
        addView(tabs);
        LinearLayout tools = new LinearLayout(context);
        playButton = new ImageView(context);
        intelligentSubtitleLayout = new TextView(context);
        clearSubtitleLayout = new TextView(context);
        tools.addView(playButton);
        tools.addView(intelligentSubtitleLayout);
        tools.addView(clearSubtitleLayout);
        addView(tools);
        videoShaft = new VideoShaft(context);
        // The shaft is 60 dp high converted to pixels. At density 3.0 that is 180 px, and the cast
        // drops any fraction.
        addView(videoShaft, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        // The normal look: a word on each tab and entry (the open tab in the brand colour), an icon on each button.
        textTab.setText(R.string.edit_text_tab);
        subtitleTab.setText(R.string.ugc_capture_subtitle);
        ((TextView) intelligentSubtitleLayout).setText(R.string.intelligent_scan);
        ((TextView) clearSubtitleLayout).setText(R.string.clear);
        // All four words share one colour state list. Only the two tabs are ever setSelected, so
        // only they change colour.
        for (TextView word : new TextView[]{textTab, subtitleTab, (TextView) intelligentSubtitleLayout, (TextView) clearSubtitleLayout}) {
            word.setTextColor(getResources().getColorStateList(R.color.ugc_tab_text_color, null));
        }
        // 12 dp of side padding on each tab; at density 2.0 that is 24 px per side.
        int gap = (int) (12 * getResources().getDisplayMetrics().density);
        textTab.setPadding(gap, 0, gap, 0);
        subtitleTab.setPadding(gap, 0, gap, 0);
        // editCallback is still null here, so this sets only the tabs' look and tells no listener.
        selectTab(currentTab);
        ((ImageView) closeButton).setImageResource(R.drawable.ic_record_topbar_close);
        ((ImageView) confirmButton).setImageResource(R.drawable.ic_record_topbar_complete);
        playButton.setImageResource(R.drawable.icon_zimu_play);
        // Built after the shaft, so the three lists sit below it in this vertical layout.
        styleList = addList(context);
        fontList = addList(context);
        colorList = addList(context);
        // Fixed views get the click handler here; list entries get theirs in addItem.
        for (View v : new View[]{textTab, subtitleTab, closeButton, confirmButton, playButton,
                intelligentSubtitleLayout, clearSubtitleLayout}) {
            v.setOnClickListener(this);
        }
    }

    /** A row that scrolls sideways, for one of the lists. */
    private LinearLayout addList(Context context) {
        // The scroll view is what joins the panel. The returned inner row is what entries are
        // added to and what onClick compares v.getParent() against.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout list = new LinearLayout(context);
        scroll.addView(list);
        addView(scroll);
        return list;
    }

    /** One entry of a list: a name on a plain tile, or a tile of the colour (name null). */
    private void addItem(LinearLayout list, String name, int color) {
        // Sizes are in dp: 40 high, at least 48 wide, with an 8 dp gap after each entry. At
        // density 2.0 that is 80 px, 96 px and 16 px.
        float density = getResources().getDisplayMetrics().density;
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER);
        // Named entries get a translucent white tile. Colour entries pass a null name, so they
        // show no text and take the colour as their background.
        item.setBackgroundColor(name == null ? color : 0x33FFFFFF);
        item.setMinWidth((int) (48 * density));
        item.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (40 * density));
        lp.rightMargin = (int) (8 * density);
        list.addView(item, lp);
    }

    /** The picked entry of a list is shown whole, the others dimmed. */
    private static void mark(LinearLayout list, int index) {
        // An index outside the list, such as -1, dims every entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    /** Builds the text tool once the listeners are set. */
    public void initViews() {
        // The tool is created at most once, but the config below is pushed on every call.
        if (toolView == null) {
            toolView = new SubtitleEditToolView(getContext());
            toolView.setVisibility(GONE);
            // The tool asks for the unit being edited through this supplier; with no callback set
            // it gets null.
            toolView.setOnSubtitleEditCallback(() -> editCallback == null ? null : editCallback.getCurrentUnit());
            toolView.setOnSubtitleEditListener(new ToolListener());
            addView(toolView);
        }
        toolView.setSubtitleConfig(subtitleConfig);
    }

    @Override
    public void onClick(View v) {
        // While false every tap is dropped, close and confirm included.
        if (!editFlag) {
            return;
        }
        if (v == textTab) {
            selectTab(TAB_TEXT);
        } else if (v == subtitleTab) {
            selectTab(TAB_SUBTITLE);
        } else if (v == closeButton) {
            if (operationListener != null) {
                operationListener.onLeftClick(v);
            }
        } else if (v == confirmButton) {
            onTextConfirmed(v);
        } else if (v.getParent() == styleList || v.getParent() == fontList || v.getParent() == colorList) {
            LinearLayout list = (LinearLayout) v.getParent();
            int index = list.indexOfChild(v);
            mark(list, index);
            if (list == styleList) {
                // A picked style is forwarded but not remembered in a field, unlike font and
                // colour.
                onStylePicked(coverEntity.styles.get(index));
            } else if (list == fontList) {
                onFontPicked(index, coverEntity.fonts.get(index));
            } else {
                onColorPicked(index, coverEntity.colors.get(index));
            }
        } else if (v == playButton) {
            if (playControlListener != null) {
                playControlListener.onPlayToggle();
            }
        } else if (v == intelligentSubtitleLayout) {
            if (doOperateListener != null) {
                doOperateListener.onIntelligentSubtitleClick();
            }
        } else if (v == clearSubtitleLayout) {
            // Forwards only while the clear entry is enabled; its enabled state is changed through
            // getClearSubtitleLayout.
            if (doOperateListener != null && clearSubtitleLayout.isEnabled()) {
                doOperateListener.onClearSubtitleClick();
            }
        }
    }

    /** Switches to the tab and tells the editor; the shaft then shows that tab's ranges. */
    public void selectTab(int tab) {
        // Tells editCallback on every call, even when the tab does not change.
        currentTab = tab;
        textTab.setSelected(tab == TAB_TEXT);
        subtitleTab.setSelected(tab == TAB_SUBTITLE);
        if (editCallback != null) {
            editCallback.onTabSelected(tab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public VideoShaft getVideoShaft() {
        return videoShaft;
    }

    public View getClearSubtitleLayout() {
        return clearSubtitleLayout;
    }

    /** The intelligent entry is offered while the video has no extracted subtitles. */
    public void setIntelligentSubtitleVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the rest of the tools row closes up.
        intelligentSubtitleLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isIntelligentSubtitleVisible() {
        return intelligentSubtitleLayout.getVisibility() == VISIBLE;
    }

    public void showEditToolView() {
        // Builds the tool on first use, so callers need not call initViews first.
        initViews();
        toolView.setVisibility(VISIBLE);
        toolView.showToolView();
        keyboardShowing = true;
    }

    public boolean isEditToolShowing() {
        return toolView != null && toolView.getVisibility() == VISIBLE;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void hideKeyboard() {
        keyboardShowing = false;
        // Hides any soft keyboard open for this panel's window; the flags are 0.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Back closes the text tool first; false when there was nothing to close. */
    public boolean handleBackPressed() {
        // Hides the tool through its own hideToolView first, then makes it GONE, then drops the
        // keyboard.
        if (isEditToolShowing()) {
            toolView.hideToolView();
            toolView.setVisibility(GONE);
            hideKeyboard();
            return true;
        }
        return false;
    }

    public int getToolsViewHeight() {
        // Returns 0 before the tool is built. getHeight also returns 0 until the tool has been
        // laid out.
        return toolView == null ? 0 : toolView.getHeight();
    }

    /** Back to the subtitle tab with the tool closed. */
    public void resetLayout() {
        if (toolView != null) {
            toolView.setVisibility(GONE);
        }
        hideKeyboard();
        // Only the tabs' look follows: the caller (startEditing) tells the controller the tab itself.
        currentTab = TAB_SUBTITLE;
        textTab.setSelected(false);
        subtitleTab.setSelected(true);
        // Also clears the shaft's selection, so no range stays picked after a reset.
        videoShaft.clearSelection();
    }

    public void onEditStart() {
        setVisibility(VISIBLE);
    }

    public void hideLayout() {
        hideKeyboard();
        // INVISIBLE keeps the panel's space in the parent; onEditStart makes it visible again.
        setVisibility(INVISIBLE);
    }

    /** While false the panel ignores taps (the preview is being dragged). */
    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public void setCurrentFont(int index) {
        // No listener is told, unlike onFontPicked. The mark is lost if setCoverEntity runs
        // afterwards, because that rebuilds every entry at full alpha, so set the entity first.
        currentFont = index;
        mark(fontList, index);
    }

    public int getCurrentFont() {
        return currentFont;
    }

    public void setCurrentColor(int index) {
        currentColor = index;
        mark(colorList, index);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /** The styles, fonts and colours the lists offer. */
    public void setCoverEntity(MediaExtData coverEntity) {
        this.coverEntity = coverEntity;
        // The lists are emptied before the null check, so a null entity leaves them empty.
        // currentFont and currentColor are not reset.
        styleList.removeAllViews();
        fontList.removeAllViews();
        colorList.removeAllViews();
        if (coverEntity == null) {
            return;
        }
        for (MediaExtData.TextStyle style : coverEntity.styles) {
            // A null style or font name shows as empty text. Only colour entries pass null, which
            // gives them their colour tile.
            addItem(styleList, style.name == null ? "" : style.name, 0);
        }
        for (MediaExtData.TextFont font : coverEntity.fonts) {
            addItem(fontList, font.name == null ? "" : font.name, 0);
        }
        for (MediaExtData.TextColor color : coverEntity.colors) {
            addItem(colorList, null, color.color);
        }
    }

    public MediaExtData getCoverEntity() {
        return coverEntity;
    }

    public void setSubtitleConfig(SubTitleConfig config) {
        subtitleConfig = config;
        if (toolView != null) {
            toolView.setSubtitleConfig(config);
        }
    }

    public void setUgcVideoPreviewActivity(Activity activity) {
        previewActivity = activity;
        // The shaft gets the same activity as the panel.
        videoShaft.setUgcVideoPreviewActivity(activity);
    }

    public void setReportListener(SubtitleEditToolView.ReportListener listener) {
        reportListener = listener;
    }

    public void setOnOperationLayoutClickListener(BottomOperateBar.OnOperationClickListener listener) {
        operationListener = listener;
    }

    public void setOnSubtitleEditListener(OnSubtitleEditListener listener) {
        subtitleEditListener = listener;
    }

    public void setOnTextWordsEditListener(SubtitleEditToolView.OnTextWordsEditListener listener) {
        textWordsEditListener = listener;
    }

    public void setOnTextWordsListener(SubtitleEditToolView.OnTextWordsListener listener) {
        textWordsListener = listener;
    }

    public void setOnSubtitleEditCallback(OnSubtitleEditCallback callback) {
        editCallback = callback;
    }

    public void setOnPlayContorlListener(OnPlayControlListener listener) {
        playControlListener = listener;
    }

    public void setOnDoOperateListener(OnDoOperateListener listener) {
        doOperateListener = listener;
    }

    /** The text typed in the tool: the editor renders it onto the selected text sticker. */
    public void onTextTyped(String text) {
        if (textWordsListener != null) {
            // Forwarded only when a words listener is set; otherwise the typed text goes nowhere.
            textWordsListener.onTextWordsChanged(text);
        }
    }

    /** The panel's confirm: the editor commits the texts and subtitles, and the text tool closes. */
    public void onTextConfirmed(View view) {
        if (textWordsEditListener != null) {
            textWordsEditListener.onConfirmClick(view);
        }
        // Runs after the listener, so the tool closes only once the commit is handed on. If the
        // tool is not open this does nothing more.
        handleBackPressed();
    }

    /** A style, font or colour picked in the tool goes to the editor. */
    public void onStylePicked(MediaExtData.TextStyle style) {
        if (subtitleEditListener != null) {
            // false tells the editor that the style came from the panel, not from a sticker.
            subtitleEditListener.onTextStyleChanged(style, false);
        }
    }

    public void onFontPicked(int index, MediaExtData.TextFont font) {
        // The index is stored before the listener runs, so the listener already sees it through
        // getCurrentFont.
        currentFont = index;
        if (subtitleEditListener != null) {
            subtitleEditListener.onFontChanged(index, font);
        }
    }

    public void onColorPicked(int index, MediaExtData.TextColor color) {
        currentColor = index;
        if (subtitleEditListener != null) {
            // The listener gets only the colour; its index stays available through
            // getCurrentColor.
            subtitleEditListener.onColorChanged(color);
        }
    }

    /** The text tool over the panel: it opens from the panel, and its confirmed line goes to the open tab's editor. */
    private class ToolListener implements SubtitleEditToolView.OnSubtitleEditListener {
        @Override
        public Condition onSubtitleEditShow() {
            // The Condition is built from the panel's position in the window and its size. For
            // example, a panel at (0, 1200) sized 1080 by 600 gives Condition(0, 1200, 1080, 600).
            int[] at = new int[2];
            getLocationInWindow(at);
            return new Condition(at[0], at[1], getWidth(), getHeight());
        }

        @Override
        public void onHideAnimationEnd() {
        }

        @Override
        public Condition onSubtitleEditHide() {
            return null;
        }

        @Override
        public void onSubtitleEditConfirm(String line, String engLine) {
            // The open tab decides the route: the text tab sends the line through onTextTyped, any
            // other tab sends it to the subtitle listener.
            if (currentTab == TAB_TEXT) {
                onTextTyped(line);
            } else if (subtitleEditListener != null) {
                subtitleEditListener.onSubtitleLineChanged(line);
            }
        }

        @Override
        public int displaySubtitleWidth() {
            // The tool sizes subtitle text against the panel's current width.
            return getWidth();
        }

        @Override
        public void onChangeLanguageTab(boolean isChinese) {
        }
    }

    public interface OnSubtitleEditListener {
        void onTextStyleChanged(MediaExtData.TextStyle style, boolean isFromSticker);

        void onEditTextChanged(String text);

        void onFontChanged(int oper, MediaExtData.TextFont font);

        void onColorChanged(MediaExtData.TextColor color);

        void onLayoutChanged();

        void onRestoreScroll();

        void onSubtitleLineChanged(String line);
    }

    /**
     * getCurrentUnit feeds the tool through initViews, and onTabSelected is called by selectTab.
     */
    public interface OnSubtitleEditCallback {
        SubTitleUnit getCurrentUnit();

        void onEditReset();

        void onTabSelected(int index);
    }

    /**
     * Set through setOnPlayContorlListener; the play button calls it on each tap.
     */
    public interface OnPlayControlListener {
        void onPlayToggle();
    }

    /**
     * Called by the intelligent-subtitle and clear entries; the clear entry calls it only while
     * enabled.
     */
    public interface OnDoOperateListener {
        void onClearSubtitleClick();

        void onIntelligentSubtitleClick();
    }
}
