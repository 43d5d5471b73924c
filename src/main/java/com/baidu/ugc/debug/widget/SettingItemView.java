/*
 * Builds a plain settings row with a left label, an optional right hint, a right arrow and a
 * bottom divider. These are set up from the SettingItemView XML attributes and can be changed
 * afterwards. The label and hint are hidden when their text is empty.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.Styleables;
import com.baidu.ugc.colors.ViewIds;

public class SettingItemView extends RelativeLayout {

    TextView leftText;
    TextView rightHint;
    View rightArrow;
    View bottomLine;


    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private String leftTextValue;
    private String rightHintValue;
    /**
     * Both default to visible when the attribute is absent.
     */
    private boolean showRightArrow = true, showBottomLine = true;

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        leftText = findViewById(ViewIds.left_text);
        rightHint = findViewById(ViewIds.right_hint);
        rightArrow = findViewById(ViewIds.right_arrow);
        bottomLine = findViewById(ViewIds.bottom_line);

        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, Styleables.SettingItemView);
        leftTextValue = typedArray.getString(Styleables.SettingItemView_left_text);
        rightHintValue = typedArray.getString(Styleables.SettingItemView_right_hint);
        showRightArrow = typedArray.getBoolean(Styleables.SettingItemView_right_arrow,
                true);
        showBottomLine = typedArray.getBoolean(Styleables.SettingItemView_bottom_line,
                true);
        typedArray.recycle();

        // bindText hides a view whose text is null or empty, so an unset left_text or right_hint
        // attribute removes that view from the layout.
        bindText(leftText, leftTextValue);
        bindText(rightHint, rightHintValue);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    private void bindText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Subclasses may override this; it runs during construction, before the subclass's fields are
     * set.
     */
    protected int getLayoutResId() {
        return LayoutIds.view_setting_item;
    }

    /**
     * Reads the displayed text, so it reflects setRightHint calls; rightHintValue keeps only the
     * XML value.
     */
    public String getRightHintValue() {
        return rightHint.getText().toString();
    }

    public void setLeftText(String text) {
        leftTextValue = text;
        bindText(leftText, leftTextValue);
    }

    public void setRightHint(String text) {
        // Unlike setLeftText, this always shows the hint, even for empty text, and leaves
        // rightHintValue unchanged.
        if (rightHint.getVisibility() == GONE) {
            rightHint.setVisibility(VISIBLE);
        }
        rightHint.setText(text);
    }

    public void setRightTextSingleLine(boolean isSingleLine) {
        rightHint.setSingleLine(isSingleLine);
    }
}
