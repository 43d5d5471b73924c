/*
 * A bottom panel for editing a subtitle in one or two languages. A single EditText feeds whichever
 * language tab is selected. A TextWatcher measures each edit with a StaticLayout at the display
 * width, trims text past the line limit, and copies the result into the Chinese or English display
 * TextView. showToolView attaches the view to the activity's decor view, loads the current
 * SubTitleUnit from the callback, runs the enter animation and opens the keyboard. A global layout
 * listener on the decor view lifts the panel above the keyboard and calls hideToolView when the
 * keyboard closes. Close and confirm report text through
 * OnSubtitleEditListener.onSubtitleEditConfirm.
 */
package com.baidu.ugc.textvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.textvideo.animation.EditEnterAnimationRunnable;
import com.baidu.ugc.textvideo.animation.EditExitAnimationRunnable;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.MToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SubtitleEditToolView extends FrameLayout implements View.OnClickListener, EditExitAnimationRunnable.OnHideAnimationEndListener {

    /**
     * Line limits used by the TextWatcher. The single-language limit applies while
     * tv_single_subtitle is visible, the Chinese limit to the Chinese tab in two-language mode,
     * and the English limit to the English tab.
     */
    private static final int DEFAULT_MAX_ORIGINAL_INPUT_LINE = 3;
    private static final int DEFAULT_MAX_CHINESE_LINE = 2;
    private static final int DEFAULT_MAX_ENGLISH_LINE = 3;
    private View mSubtitleDisplayerContainer;
    private TextView mTvChineseDisplay;
    private TextView mTvEnglishDisplay;
    private View mSubtitleDisplayLayout;
    private View mCloseView;
    private View mConfirmView;
    private TextView mTvSingleLanguage;
    private View mDoubleLanguageView;
    private TextView mChineseSubtitle;
    private TextView mEnglishSubtitle;
    private EditText mEditInputSubtitle;
    private ImageView mImgClearText;
    private OnSubtitleEditCallback mOnSubtitleEditCallback;

    /**
     * Subtracted from mTextDisplayWidth when text is measured. The constructor sets it to 0 and
     * nothing in this class changes it, so measuring uses the full display width.
     */
    private int mPaddingLeftRight;
    //显示字幕组件宽度
    private int mTextDisplayWidth;
    private int mMaxChineseLine = DEFAULT_MAX_CHINESE_LINE;
    private int mMaxEnglishLine = DEFAULT_MAX_ENGLISH_LINE;

    private int mMaxSingLanguageLine = DEFAULT_MAX_ORIGINAL_INPUT_LINE;

    private boolean mFirstShowKeybord = true;

    private OnSubtitleEditListener mOnSubtitleEditListener;

    /**
     * Read only by showToolView to choose which input widgets are visible. Any value other than
     * SINGLE_LANGUAGE gets the two-language layout.
     */
    @IntRange(from = 1, to = 2)
    private int mSubtitleType = SubtitleType.SINGLE_LANGUAGE;
    private SubTitleConfig mSubTitleConfig;
    /**
     * Created lazily by the TextWatcher from the SubTitleConfig default text sizes, once a config
     * is set; until then the display TextViews' own paints are used. They are never rebuilt, so a
     * config set after the first edit does not change the measuring size.
     */
    private TextPaint mChinesePaint;
    private TextPaint mEnglishPaint;

    public SubtitleEditToolView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 创建字幕面板
     * @param context Context
     * @param attrs AttributeSet
     */
    public SubtitleEditToolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SubtitleEditToolView
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public SubtitleEditToolView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as the root, so the findViewById calls below resolve into the
        // inflated children.
        inflate(context, R.layout.layout_subtitle_edit_tool_view, this);

        mPaddingLeftRight = 0;
        mSubtitleDisplayLayout = findViewById(R.id.layout_subtitle_display);
        mSubtitleDisplayerContainer = findViewById(R.id.layout_subtitle_display_container);
        mTvChineseDisplay = (TextView) findViewById(R.id.tv_chinese_display);
        mTvChineseDisplay.setHint(R.string.input_chinese_subtitle_hint);
        mTvEnglishDisplay = (TextView) findViewById(R.id.tv_english_display);
        mTvEnglishDisplay.setHint(R.string.input_english_subtitle_hint);
        mCloseView = findViewById(R.id.layout_close);
        mConfirmView = findViewById(R.id.layout_confirm);
        mTvSingleLanguage = (TextView) findViewById(R.id.tv_single_subtitle);
        mDoubleLanguageView = findViewById(R.id.layout_double_language);
        mChineseSubtitle = (TextView) findViewById(R.id.tv_chinese_subtitle);
        mEnglishSubtitle = (TextView) findViewById(R.id.tv_english_subtitle);
        mEditInputSubtitle = (EditText) findViewById(R.id.edit_subtitle_input);
        mImgClearText = (ImageView) findViewById(R.id.img_clear_text);

        mCloseView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        mEnglishSubtitle.setOnClickListener(this);
        mChineseSubtitle.setOnClickListener(this);

        // Registered on the decor view at construction and removed in onDetachedFromWindow, so
        // keyboard tracking starts before the panel is first shown.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }

        mEditInputSubtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                String text = editable.toString();
                // The Chinese branch runs when the Chinese tab is selected or in single-language
                // mode. Single-language mode uses mMaxSingLanguageLine in place of
                // mMaxChineseLine.
                if (mChineseSubtitle.isSelected() || mTvSingleLanguage.getVisibility() == VISIBLE) {
                    final int maxChineseLine = mTvSingleLanguage.getVisibility() == VISIBLE ? mMaxSingLanguageLine : mMaxChineseLine;
                    if (mChinesePaint == null && mSubTitleConfig != null) {
                        mChinesePaint = new TextPaint();
                        mChinesePaint.setTextSize(mSubTitleConfig.mDefaultChsTextSize);
                    }
                    // Wraps the text at mTextDisplayWidth minus padding. That width stays 0 until
                    // the posted runnable below or setSubtitleDisplayWidth sets it.
                    StaticLayout llChineseDisplay = new StaticLayout(text,
                            mChinesePaint == null ? mTvChineseDisplay.getPaint() : mChinesePaint,
                            mTextDisplayWidth - mPaddingLeftRight, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);

                    // getLineStart(max) is the offset of the first character on the first line
                    // over the limit; subtracting 1 also drops the last character of the last
                    // allowed line. Example: max 2 with lines starting at 0, 10 and 20 in a
                    // 25-character text gives substring(0, 19), which keeps 19 characters.
                    if (llChineseDisplay.getLineCount() > maxChineseLine) {
                        text = text.substring(0, llChineseDisplay.getLineStart(maxChineseLine) - 1);
                        // setText runs this watcher again on the shortened text before returning;
                        // the outer call then continues with the trimmed text.
                        mEditInputSubtitle.setText(text);
                        int length = mEditInputSubtitle.getText() != null ? mEditInputSubtitle.getText().length() : 0;
                        // Moves the cursor to the end, because setText resets the selection.
                        mEditInputSubtitle.setSelection(length);
                    }
                    setChineseSubtitle(text);
                }
                // Measured separately against the English limit and paint, using the same trimming
                // rule as the Chinese branch.
                if (mEnglishSubtitle.isSelected()) {
                    if (mEnglishPaint == null && mSubTitleConfig != null) {
                        mEnglishPaint = new TextPaint();
                        mEnglishPaint.setTextSize(mSubTitleConfig.mDefaultEngTextSize);
                    }
                    StaticLayout llEnglishDisplay = new StaticLayout(text,
                            mEnglishPaint == null ? mTvEnglishDisplay.getPaint() : mEnglishPaint,
                            mTextDisplayWidth - mPaddingLeftRight, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
                    if (llEnglishDisplay.getLineCount() > mMaxEnglishLine) {
                        text = text.substring(0, llEnglishDisplay.getLineStart(mMaxEnglishLine) - 1);
                        mEditInputSubtitle.setText(text);
                        int length = mEditInputSubtitle.getText() != null ? mEditInputSubtitle.getText().length() : 0;
                        mEditInputSubtitle.setSelection(length);
                    }
                    setEnglishSubtitle(text);
                }
            }
        });
        mImgClearText.setOnClickListener(this);
        // Reads the container width after the first layout pass. setSubtitleDisplayWidth may later
        // overwrite it with the listener's width.
        mSubtitleDisplayerContainer.post(new Runnable() {
            @Override
            public void run() {
                mTextDisplayWidth = mSubtitleDisplayerContainer.getWidth();
            }
        });
    }

    /**
     * setOnSubtitleEditListener
     * @param onSubtitleEditListener OnSubtitleEditListener
     */
    public void setOnSubtitleEditListener(OnSubtitleEditListener onSubtitleEditListener) {
        this.mOnSubtitleEditListener = onSubtitleEditListener;
    }

    /**
     * 设置编辑字幕回调
     * @param onSubtitleEditCallback OnSubtitleEditCallback
     */
    public void setOnSubtitleEditCallback(OnSubtitleEditCallback onSubtitleEditCallback) {
        this.mOnSubtitleEditCallback = onSubtitleEditCallback;
    }

    /**
     * initKeyboardsHeight is true while the keyboard is taken to be open. mKeyboardsHeight keeps
     * the height measured when the keyboard opened, so showToolView can reuse it as the bottom
     * margin.
     */
    private boolean initKeyboardsHeight;
    private boolean initSubtitleDisplayWidth;
    private int mKeyboardsHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getContext() instanceof Activity) {
                // Keyboard height is the decor view height minus the visible frame height. It
                // counts as shown above a third of the screen. Example: decor 2400 and visible
                // 1500 give 900, which is over 800, so the keyboard is shown. On notched screens
                // r.top is also subtracted: with r.top 100 the height becomes 800.
                Rect r = new Rect();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();
                int keyboardHeight = screenHeight - (r.height());
                boolean show = keyboardHeight > screenHeight / 3;
                if (DeviceUtils.hasNotchInScreen(getContext())) {
                    keyboardHeight = keyboardHeight - r.top;
                }
                // Acts only on transitions. When the keyboard opens, the panel's bottom margin is
                // set to the keyboard height so it sits above the keyboard. When the keyboard
                // closes, hideToolView runs, so dismissing the keyboard by any means closes the
                // panel. Repeated callbacks in the same state do nothing.
                if (show && !initKeyboardsHeight) {
                    initKeyboardsHeight = true;
                    mKeyboardsHeight = keyboardHeight;
                    if (getLayoutParams() instanceof LayoutParams) {
                        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                        layoutParams.bottomMargin = mKeyboardsHeight;
                        setLayoutParams(layoutParams);
                    }
                } else if (initKeyboardsHeight && !show) {
                    initKeyboardsHeight = false;
                    hideToolView();
                }
            }
        }
    };
    /**
     * 展示字幕编辑面板
     */
    public void showToolView() {
        // Adds itself to the decor view only when it has no parent, with full size and gravity
        // BOTTOM. If the keyboard is still marked open, the last measured height is applied as the
        // bottom margin.
        if (getContext() instanceof Activity && getParent() == null) {
            if (((Activity) getContext()).getWindow().getDecorView() instanceof FrameLayout) {
                FrameLayout parent = ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.BOTTOM;
                if (initKeyboardsHeight) {
                    layoutParams.bottomMargin = mKeyboardsHeight;
                }
                parent.addView(this, layoutParams);
            }
        }
        setVisibility(VISIBLE);
        // Loads both languages from the unit being edited. The setters ignore null fields and keep
        // the previous text.
        if (mOnSubtitleEditCallback != null) {
            SubTitleUnit subtitleUnit = mOnSubtitleEditCallback.getSubtitleUnit();
            if (subtitleUnit != null) {
                setChineseSubtitle(subtitleUnit.line);
                setEnglishSubtitle(subtitleUnit.engLine);
            }
        }
        // 展示字幕面板
        if (mOnSubtitleEditListener != null) {
            // Runs the enter animation with the Condition supplied by the listener. Sizing the
            // display width also depends on the listener, so it happens only here.
            new EditEnterAnimationRunnable(mOnSubtitleEditListener.onSubtitleEditShow(), mSubtitleDisplayLayout).run();
            setSubtitleDisplayWidth();
        }
        // 显示对应字幕输入框
        if (mSubtitleType == SubtitleType.SINGLE_LANGUAGE) {
            mTvSingleLanguage.setVisibility(VISIBLE);
            mDoubleLanguageView.setVisibility(GONE);
            mTvEnglishDisplay.setVisibility(GONE);
        } else {
            mTvSingleLanguage.setVisibility(GONE);
            mDoubleLanguageView.setVisibility(VISIBLE);
            mTvEnglishDisplay.setVisibility(VISIBLE);
        }
        // Every show selects the Chinese tab. Its setText on the input runs the TextWatcher, which
        // re-measures the current Chinese text.
        applyChineseSubtitle();
        // 显示键盘
        showKeyboard(getContext(), mEditInputSubtitle);
    }

    /**
     * Applies the listener's width to both the container and the measuring width once per
     * attachment. onDetachedFromWindow clears the flag.
     */
    private void setSubtitleDisplayWidth() {
        if (!initSubtitleDisplayWidth && mOnSubtitleEditListener != null &&
                mSubtitleDisplayerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitleDisplayerContainer.getLayoutParams();
            layoutParams.width = mOnSubtitleEditListener.displaySubtitleWidth();
            mSubtitleDisplayerContainer.setLayoutParams(layoutParams);
            mTextDisplayWidth = mOnSubtitleEditListener.displaySubtitleWidth();
            initSubtitleDisplayWidth = true;
        }
    }

    /**
     * With a listener, the exit animation reports back to onHideAnimationEnd through this view;
     * without one, the view hides at once. The display then shows the unit's stored text again for
     * each language whose stored text is non-empty.
     */
    public void hideToolView() {
        if (mOnSubtitleEditListener != null) {
            // 隐藏字幕面板动画
            new EditExitAnimationRunnable(mOnSubtitleEditListener.onSubtitleEditHide(), mSubtitleDisplayLayout, this).run();
        } else {
            onHideAnimationEnd();
        }
        if (mOnSubtitleEditCallback != null) {
            SubTitleUnit subtitleUnit = mOnSubtitleEditCallback.getSubtitleUnit();
            if (subtitleUnit != null && !TextUtils.isEmpty(subtitleUnit.line)) {
                setChineseSubtitle(subtitleUnit.line);
            }
            if (subtitleUnit != null && !TextUtils.isEmpty(subtitleUnit.engLine)) {
                setEnglishSubtitle(subtitleUnit.engLine);
            }
        }
    }

    /**
     * Notifies the listener before hiding, so the listener runs while the view is still visible.
     */
    @Override
    public void onHideAnimationEnd() {
        if (mOnSubtitleEditListener != null) {
            mOnSubtitleEditListener.onHideAnimationEnd();
        }
        // 隐藏动画执行完成后隐藏
        setVisibility(GONE);
    }

    /**
     * 隐藏键盘
     * @param context Context
     * @param view View
     */
    private void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        mFirstShowKeybord = false;
    }

    /**
     * 显示键盘
     * @param context Context
     * @param givenFocusView View
     */
    private void showKeyboard(Context context, View givenFocusView) {
        // Focus is requested first so the input method has a focused view to attach to.
        givenFocusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(givenFocusView, 0);
    }

    /**
     * Null is ignored but an empty string is accepted; clearText relies on this to blank the
     * display.
     */
    public void setChineseSubtitle(String chineseSubtitle) {
        if (chineseSubtitle == null) {
            return;
        }
        mTvChineseDisplay.setText(chineseSubtitle);
        mChineseOriginalText = chineseSubtitle;
    }

    private String mChineseOriginalText;
    private String mEnglishOriginalText;

    public void setEnglishSubtitle(String englishSubtitle) {
        if (englishSubtitle == null) {
            return;
        }
        mTvEnglishDisplay.setText(englishSubtitle);
        mEnglishOriginalText = englishSubtitle;
    }

    public void setSubtitleType(int subtitleType) {
        this.mSubtitleType = subtitleType;
    }

    /**
     * Removes the decor listener registered in the constructor. It also resets the width flag so
     * the next showToolView applies the listener's width again. The keyboard state flag is left as
     * is.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        initSubtitleDisplayWidth = false;
    }

    @Override
    public void onClick(View view) {
        // Close discards edits. It reports the unit's stored lines back through
        // onSubtitleEditConfirm and then hides the keyboard, which closes the panel.
        if (view == mCloseView) {
            hideKeyboard(getContext(), mEditInputSubtitle);
            // 取消设置字幕，设置回原有字幕
            if (mOnSubtitleEditCallback != null) {
                SubTitleUnit subtitleUnit = mOnSubtitleEditCallback.getSubtitleUnit();
                if (mOnSubtitleEditListener != null && subtitleUnit != null) {
                    mOnSubtitleEditListener.onSubtitleEditConfirm(subtitleUnit.line, subtitleUnit.engLine);
                }
            }
        } else if (view == mConfirmView) {
            // 检查中文，设置字幕
            if (TextUtils.isEmpty(mTvChineseDisplay.getText().toString())) {
                MToast.showToastMessage(R.string.no_chinese_subtitle_tip);
            } else {
                if (mOnSubtitleEditListener != null) {
                    mOnSubtitleEditListener.onSubtitleEditConfirm(mTvChineseDisplay.getText().toString(), mTvEnglishDisplay.getText().toString());
                }
                hideKeyboard(getContext(), mEditInputSubtitle);
            }
        } else if (view == mImgClearText) {
            // Clearing the input runs the TextWatcher, which blanks the display text of the
            // selected language.
            mEditInputSubtitle.setText("");
        } else if (view == mEnglishSubtitle) {
            applyEnglishSubtitle();
        } else if (view == mChineseSubtitle) {
            applyChineseSubtitle();
        }
    }

    // 应用中文字幕
    private void applyChineseSubtitle() {
        // The selected state drives which TextWatcher branch runs, so it is set before setText
        // copies the display text into the input. setText re-measures that text. The sizes of 15
        // and 18 are in sp, the TextView default unit.
        mEnglishSubtitle.setSelected(false);
        mEnglishSubtitle.setTextSize(15);
        mChineseSubtitle.setSelected(true);
        mChineseSubtitle.setTextSize(18);
        mChineseSubtitle.setLines(mMaxChineseLine);
        mEditInputSubtitle.setText(mTvChineseDisplay.getText());
        mEditInputSubtitle.setSelection(mEditInputSubtitle.getText().length());
        mEditInputSubtitle.setHint(R.string.subtitle_input_chinese_hint);
        if (mOnSubtitleEditListener != null) {
            mOnSubtitleEditListener.onChangeLanguageTab(true);
        }
    }

    // 应用英文字幕
    private void applyEnglishSubtitle() {
        // Mirror of applyChineseSubtitle for the English tab. It uses the English line limit and
        // hint and reports false to onChangeLanguageTab.
        mEnglishSubtitle.setSelected(true);
        mEnglishSubtitle.setTextSize(18);
        mChineseSubtitle.setSelected(false);
        mChineseSubtitle.setTextSize(15);
        mEnglishSubtitle.setLines(mMaxEnglishLine);
        mEditInputSubtitle.setText(mTvEnglishDisplay.getText());
        mEditInputSubtitle.setSelection(mEditInputSubtitle.getText().length());
        mEditInputSubtitle.setHint(R.string.subtitle_input_english_hint);
        if (mOnSubtitleEditListener != null) {
            mOnSubtitleEditListener.onChangeLanguageTab(false);
        }
    }

    /**
     * clearText
     */
    public void clearText() {
        // Empties both displays. The input's setText also runs the TextWatcher for the selected
        // tab, which writes the empty string to that display again.
        setChineseSubtitle("");
        setEnglishSubtitle("");
        mEditInputSubtitle.setText("");
    }

    /**
     * Setters for the line limits. They are read on the next edit or tab switch, not applied to
     * text already shown.
     */
    public void setMaxChineseLine(int maxChineseLine) {
        mMaxChineseLine = maxChineseLine;
    }

    public void setMaxEnglishLine(int maxEnglishLine) {
        mMaxEnglishLine = maxEnglishLine;
    }

    public void setMaxSingLanguageLine(int maxSingLanguageLine) {
        mMaxSingLanguageLine = maxSingLanguageLine;
    }

    /**
     * Source-only constants for setSubtitleType; the values match the IntRange on mSubtitleType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubtitleType {
        /**
         * 单语言
         */
        int SINGLE_LANGUAGE = 1;
        /**
         * 双语言
         */
        int DOUBLE_LANGUAGE = 2;
    }

    /**
     * OnSubtitleEditListener
     */
    public interface OnSubtitleEditListener {
        /**
         * onSubtitleEditShow and onSubtitleEditHide supply the Conditions for the enter and exit
         * animations. displaySubtitleWidth is called twice per sizing, once for the layout and
         * once for measuring.
         */
        Condition onSubtitleEditShow();

        void onHideAnimationEnd();

        Condition onSubtitleEditHide();

        void onSubtitleEditConfirm(String chineseSubtitle, String englishSubtitle);

        int displaySubtitleWidth();

        void onChangeLanguageTab(boolean isChinese);
    }

    /**
     * Supplies the subtitle unit being edited. It is read on show, on hide and on close, and may
     * return null.
     */
    public interface OnSubtitleEditCallback {
        SubTitleUnit getSubtitleUnit();
    }

    /**
     * The config must be set before the first edit to affect measuring, because the paints are
     * built from it only once.
     */
    public void setSubtitleConfig(SubTitleConfig subTitleConfig) {
        mSubTitleConfig = subTitleConfig;
    }

    /**
     * Returns the top of the window's visible display frame, or 0 for a null activity.
     */
    private static int getBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusHeight = frame.top;

        return statusHeight;
    }

    /** Confirm of a text-words edit panel (subtitle text, cover text). */
    public interface OnTextWordsEditListener {
        void onConfirmClick(View view);
    }

    /** Text typed into a text-words edit panel. */
    public interface OnTextWordsListener {
        void onTextWordsChanged(String text);
    }

    /** Report events raised by the edit panels: action or page, and their extra values. */
    public interface ReportListener {
        /**
         * The two strings are passed as they stand; params carries extra key-value pairs as simple
         * entries.
         */
        void onReport(String first, String second, java.util.List<java.util.AbstractMap.SimpleEntry<String, String>> params);
    }
}
