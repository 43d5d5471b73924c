/*
 * Stacks a ProgressBar above a TextView, centred and built in code; the text can be set from a
 * string resource or a CharSequence and read back.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, laid over a screen while it works ("publishing ..."). */
public class LoadingFloatView extends LinearLayout {
    private final TextView textView;

    public LoadingFloatView(Context context) {
        this(context, null);
    }

    public LoadingFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The spinner is not kept in a field, so after construction only the text can be changed.
        addView(new ProgressBar(context));
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
