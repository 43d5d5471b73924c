/*
 * Creates four equal-width TextView buttons in code and routes their taps to one callback, while
 * keeping three flags: saving, pendingAction and cartoon. A download tap sets saving only when the
 * callback reports that saving started, and disables the download button; onSaveFailed,
 * onConvertFinished and resetState clear it again. Style taps made while saving set pendingAction,
 * which the screen reads through hasPendingAction. refresh applies the flags to the buttons again
 * after outside changes.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar under a single photo's preview: cartoon on/off, anime style, download (save the frame)
 * and close. A download in progress keeps the bar saving until its result; a style tap made
 * meanwhile is remembered as a pending action, so the screen stays open after the save.
 */
public class PhotoPreviewBelowToolsView extends LinearLayout {

    public interface OnToolsClickListener {
        void onCartoonClick();

        void onDismissClick();

        /** True when saving has started (false: e.g. waiting for a permission). */
        boolean onDownloadClick();

        void onAcgClick();

        void onCloseClick();
    }

    private final TextView cartoonView;
    private final TextView acgView;
    private final TextView downloadView;
    private final TextView closeView;
    private OnToolsClickListener callBack;
    /**
     * True from an accepted download tap until onSaveFailed, onConvertFinished or resetState.
     */
    private boolean saving;
    /**
     * Cleared whenever a new save starts, so it only reflects style taps made during the current
     * save.
     */
    private boolean pendingAction;
    private boolean cartoon;

    public PhotoPreviewBelowToolsView(Context context) {
        this(context, null);
    }

    public PhotoPreviewBelowToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Added in this order, so left to right the bar reads cartoonView, acgView, downloadView,
        // closeView.
        cartoonView = addButton(context);
        acgView = addButton(context);
        downloadView = addButton(context);
        closeView = addButton(context);
        cartoonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the callback runs, so the callback already sees pendingAction
                // set.
                styleTapped();
                if (callBack != null) {
                    callBack.onCartoonClick();
                }
            }
        });
        acgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                styleTapped();
                if (callBack != null) {
                    callBack.onAcgClick();
                }
            }
        });
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no save running, a callback, and the callback's consent. When
                // onDownloadClick returns false nothing changes and the button stays enabled for
                // another try; the !saving check blocks a second save even if the button is
                // somehow tapped while disabled.
                if (!saving && callBack != null && callBack.onDownloadClick()) {
                    saving = true;
                    pendingAction = false;
                    downloadView.setEnabled(false);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Close always notifies in this fixed order: onCloseClick, then
                    // onDismissClick.
                    callBack.onCloseClick();
                    callBack.onDismissClick();
                }
            }
        });
    }

    private TextView addButton(Context context) {
        TextView v = new TextView(context);
        // Zero width with weight 1 splits the bar's width equally among the buttons.
        addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return v;
    }

    private void styleTapped() {
        if (saving) {
            pendingAction = true;
        }
    }

    public void setCallBack(OnToolsClickListener callBack) {
        this.callBack = callBack;
    }

    public View getCartoonView() {
        return cartoonView;
    }

    public View getAcgView() {
        return acgView;
    }

    public View getDownloadView() {
        return downloadView;
    }

    public View getCloseView() {
        return closeView;
    }

    /** A style tap came while the frame was being saved; the save result then keeps the screen. */
    public boolean hasPendingAction() {
        return pendingAction;
    }

    public boolean isSaving() {
        return saving;
    }

    public void onSaveFailed() {
        // pendingAction is kept, so after a failed save the screen can still see a style tap made
        // while it ran.
        saving = false;
        downloadView.setEnabled(true);
    }

    /** The converted picture is on screen: cartoon (true) or the original. */
    public void onConvertFinished(boolean cartoon) {
        this.cartoon = cartoon;
        saving = false;
        downloadView.setEnabled(true);
        cartoonView.setSelected(cartoon);
    }

    public boolean isCartoon() {
        return cartoon;
    }

    public void resetState() {
        saving = false;
        pendingAction = false;
        cartoon = false;
        cartoonView.setSelected(false);
        downloadView.setEnabled(true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Its buttons show its current state; whether the bar shows is the screen's (showPhotoPreviewLayout). */
    public void refresh() {
        cartoonView.setSelected(cartoon);
        downloadView.setEnabled(!saving);
    }
}
