/*
 * Builds a horizontal bar in code: a weighted tips TextView that takes the spare width, then the
 * save-draft and next buttons, whose taps go to one listener. One-time tips are gated by an
 * integer preference per key. showOnce records the key, shows the text for four seconds, and
 * refuses while another tip is visible. prepareGuide creates the guide view lazily and hidden.
 * setCartoonStyle forces the save-draft button visible.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSharedPreferences;

/**
 * The bar under the edit screen's preview: "save draft" and "next", the anchor for the first-shoot
 * guide, and one-time tips (trim, voice) shown above it.
 */
public class PreviewBelowToolsView extends LinearLayout {

    public interface OnPreviewBelowToolsClickListener {
        /** "Next": go on to publishing. */
        void onPublishClick();

        /** "Save draft". */
        void onSaveDraft();
    }

    /**
     * Keys in UgcSharedPreferences; a stored value above 0 means that tip has already been shown.
     */
    static final String KEY_CLIP_TIPS = "preview_below_clip_tips_shown";
    static final String KEY_FAKE_VOICE_TIPS = "preview_below_fake_voice_tips_shown";
    /**
     * How long a tip stays before the posted runnable hides it.
     */
    private static final long TIPS_DURATION_MS = 4000;

    private final TextView saveDraftView;
    private final TextView previewNextView;
    private final TextView tipsView;
    private View firstlyShootGuideView;
    private OnPreviewBelowToolsClickListener listener;
    private boolean cartoonStyle;

    public PreviewBelowToolsView(Context context) {
        this(context, null);
    }

    public PreviewBelowToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tipsView = new TextView(context);
        tipsView.setVisibility(GONE);
        saveDraftView = new TextView(context);
        saveDraftView.setText(R.string.preview2_save_draft);
        previewNextView = new TextView(context);
        previewNextView.setText(R.string.preview2_next);
        // Zero width with weight 1 lets the tips view fill what the two buttons leave, which
        // pushes the buttons to the end of the bar.
        addView(tipsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(saveDraftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(previewNextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        saveDraftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveDraft();
                }
            }
        });
        previewNextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick calls the listener even on a disabled view, so this check keeps a
                // disabled next button from starting publishing.
                if (listener != null && previewNextView.isEnabled()) {
                    listener.onPublishClick();
                }
            }
        });
    }

    public void setOnPreviewBelowToolsClickListener(OnPreviewBelowToolsClickListener listener) {
        this.listener = listener;
    }

    public void setSaveDraftVisibility(int visibility) {
        saveDraftView.setVisibility(visibility);
    }

    public void setPreviewNextVisibility(int visibility) {
        previewNextView.setVisibility(visibility);
    }

    public View getSaveDraftView() {
        return saveDraftView;
    }

    public View getPreviewNextView() {
        return previewNextView;
    }

    /** The first-shoot guide's view, made by prepareGuide; null before. */
    public View getFirstlyShootGuideView() {
        return firstlyShootGuideView;
    }

    /** Makes the guide's view once, hidden, above the "next" button. */
    public void prepareGuide() {
        // The null check makes repeated calls add the view only once.
        if (firstlyShootGuideView == null) {
            firstlyShootGuideView = new FirstlyShootGuideView(getContext());
            firstlyShootGuideView.setVisibility(GONE);
            addView(firstlyShootGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The cartoon preview keeps "save draft" in view. */
    public void setCartoonStyle(boolean cartoonStyle) {
        this.cartoonStyle = cartoonStyle;
        // Only true changes visibility; passing false leaves save draft as it is, and callers
        // restore it with setSaveDraftVisibility.
        if (cartoonStyle) {
            saveDraftView.setVisibility(VISIBLE);
        }
    }

    public boolean isCartoonStyle() {
        return cartoonStyle;
    }

    /** The trim tip, once ever; true when it is shown now. */
    public boolean showClipTips() {
        return showOnce(KEY_CLIP_TIPS, R.string.preview2_clip_tips);
    }

    /** The voice tip, once ever; true when it is shown now. */
    public boolean showFakeVoiceTips() {
        return showOnce(KEY_FAKE_VOICE_TIPS, R.string.preview2_fake_voice_tips);
    }

    private boolean showOnce(String key, int text) {
        // Two gates: a tip already on screen, or this key already recorded. Example: showClipTips
        // while the voice tip is visible returns false without recording the clip key, so the clip
        // tip can still appear later.
        if (tipsView.getVisibility() == VISIBLE || UgcSharedPreferences.getInt(key, 0) > 0) {
            return false;
        }
        // The key is recorded before the tip shows, so it counts as seen even if the bar goes away
        // before the four seconds end.
        UgcSharedPreferences.setValue(key, 1);
        tipsView.setText(text);
        tipsView.setVisibility(VISIBLE);
        // showOnce refuses while a tip is visible and nothing else shows tipsView, so this
        // runnable always hides the tip shown here.
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsView.setVisibility(GONE);
            }
        }, TIPS_DURATION_MS);
        return true;
    }
}
