/*
 * Builds a centred horizontal row of a ProgressBar and a label in code. showLoading and
 * setLoadMoreLabel share the showingError flag, which decides whether a tap calls the retry
 * listener. Among these methods, only showLoading changes the spinner, so after setting a label
 * the caller hides it with setAnimViewVisibility.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.ugc.bridge.StringIds;

/**
 * Footer of a paged list: a spinner with "loading" while the next page loads, or a label ("no
 * more", "error"). While the error label shows, a tap asks the listener to retry.
 */
public class LoadMoreView extends LinearLayout {
    public interface LoadMoreErrorListener {
        void onRetry();
    }

    private final ProgressBar animView;
    private final TextView labelView;
    private LoadMoreErrorListener errorListener;
    private boolean showingError;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        animView = new ProgressBar(context);
        labelView = new TextView(context);
        addView(animView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole footer is the tap target, and taps outside the error state are
                // ignored.
                if (showingError && errorListener != null) {
                    errorListener.onRetry();
                }
            }
        });
    }

    public void showLoading() {
        // Leaving the error state means a tap on the loading footer cannot start a second retry.
        showingError = false;
        animView.setVisibility(VISIBLE);
        labelView.setText(StringIds.ugc_loading);
    }

    public void setAnimViewVisibility(int visibility) {
        animView.setVisibility(visibility);
    }

    /** Shows a label (a string resource); the error label makes a tap retry. */
    public void setLoadMoreLabel(int stringRes) {
        // The error state is chosen by comparing the resource id with StringIds.ugc_error_label.
        // Any other label turns retry off.
        showingError = stringRes == StringIds.ugc_error_label;
        labelView.setText(stringRes);
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setLoadMoreErrorListener(LoadMoreErrorListener listener) {
        errorListener = listener;
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }
}
