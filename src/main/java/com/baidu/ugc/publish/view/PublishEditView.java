/*
 * A vertical LinearLayout built in code that holds an EditText and a counter TextView; a text
 * watcher refreshes the counter after every edit. The fixed leading text is only a string prefix:
 * the setters put it in front of the field's text, getDescription returns everything, and
 * filterDescription strips the prefix again. As a result the length limit and the counter both
 * count the prefix. Call setFixHintText before setEditText or setDescription, since those two read
 * the prefix as it is at that moment.
 */
package com.baidu.ugc.publish.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The description box of the publish screen: a text field, an optional fixed text that leads every
 * description (the "fix hint", which the user cannot remove) and a counter "n/max" when a maximum
 * is set.
 */
public class PublishEditView extends LinearLayout {
    private final EditText editText;
    private final TextView counterView;
    /**
     * Empty rather than null, so concatenation and startsWith work before any prefix is set.
     */
    private String fixHintText = "";
    /**
     * Zero or below means no limit, and the counter stays hidden.
     */
    private int maxNum = -1;

    public PublishEditView(Context context) {
        this(context, null);
    }

    public PublishEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        counterView = new TextView(context);
        counterView.setVisibility(GONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(counterView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls made by this class, so the
                // counter always matches the field.
                updateCounter();
            }
        });
    }

    /** The text that leads every description; it is put in front of the field's text. */
    public void setFixHintText(String text) {
        fixHintText = text == null ? "" : text;
        // Adds the prefix only when the text does not already start with it, so setting the same
        // prefix twice does not double it; an earlier, different prefix stays in the text behind
        // the new one.
        if (!editText.getText().toString().startsWith(fixHintText)) {
            editText.setText(fixHintText + editText.getText());
        }
    }

    public String getFixHintText() {
        return fixHintText;
    }

    /** The longest description (the fixed text included); -1 for no limit. */
    public void setMaxNum(int max) {
        maxNum = max;
        // LengthFilter limits both typed and set text, so a prefix plus text longer than max is
        // cut to max characters; an empty filter array removes an earlier limit.
        editText.setFilters(max > 0 ? new InputFilter[]{new InputFilter.LengthFilter(max)} : new InputFilter[0]);
        counterView.setVisibility(max > 0 ? VISIBLE : GONE);
        updateCounter();
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    /** Replaces what the user typed; the fixed text stays in front. */
    public void setEditText(String text) {
        editText.setText(fixHintText + (text == null ? "" : text));
        // Puts the cursor at the end, after the prefix.
        editText.setSelection(editText.length());
    }

    /**
     * Shows a whole description (as saved in a draft, with its fixed text). When fromDraft, a
     * description without the fixed text gets it in front.
     */
    public void setDescription(CharSequence text, boolean fromDraft) {
        String value = text == null ? "" : text.toString();
        // When fromDraft is false the text is shown exactly as given, so a description without the
        // prefix stays without it.
        if (fromDraft && !TextUtils.isEmpty(fixHintText) && !value.startsWith(fixHintText)) {
            value = fixHintText + value;
        }
        editText.setText(value);
        editText.setSelection(editText.length());
    }

    /** The whole description, the fixed text included. */
    public CharSequence getDescription() {
        // Returns the live Editable, which keeps changing as the user types; call toString for a
        // fixed copy.
        return editText.getText();
    }

    /** The part of a description the user typed: without the leading fixed text. */
    public CharSequence filterDescription(CharSequence description) {
        if (description == null) {
            return null;
        }
        String value = description.toString();
        // With the prefix "#tag " the text "#tag hello" gives "hello"; text that does not start
        // with the prefix is returned whole.
        if (!TextUtils.isEmpty(fixHintText) && value.startsWith(fixHintText)) {
            return value.substring(fixHintText.length());
        }
        return value;
    }

    public EditText getEditText() {
        return editText;
    }

    private void updateCounter() {
        if (maxNum > 0) {
            // The count includes the prefix: a 5-character prefix plus 10 typed characters shows
            // "15/max".
            counterView.setText(editText.length() + "/" + maxNum);
        }
    }
}
