/*
 * Builds a vertical pair of a picture view and a text view, shows one of them for the sticker
 * passed to updateSticker, and schedules one shared hide runnable on the main handler. Each update
 * cancels the pending hide first, so only the latest sticker's timer can hide the view. A tap
 * hides the view and reports the action "sticker".
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.utils.MainHandler;

/**
 * The tip of the chosen sticker over the preview: its text (tip type 1) or its picture (tip type
 * 2), shown for the sticker's tip duration (seconds) and then hidden. A tap on the tip asks the
 * screen to open the sticker panel.
 */
public class StickerImageTextGuideView extends LinearLayout implements View.OnClickListener {

    /** Tip type of a text tip and of a picture (dynamic pic) tip. */
    public static final int TIP_TEXT = 1;
    public static final int TIP_PIC = 2;

    /** Taps on the tip. */
    public interface DynamicPicShowListener {
        void onGuideAction(String action);
    }

    private final TextView textView;
    private final ImageView picView;
    private DynamicPicShowListener listener;
    private DuStickerItem sticker;
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public StickerImageTextGuideView(Context context) {
        this(context, null);
    }

    public StickerImageTextGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImageTextGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        picView = new ImageView(context);
        picView.setVisibility(View.GONE);
        addView(picView);
        textView = new TextView(context);
        textView.setVisibility(View.GONE);
        addView(textView);
        setOnClickListener(this);
    }

    public void setOnDynamicPicShowListener(DynamicPicShowListener listener) {
        this.listener = listener;
    }

    /** Shows the tip of the sticker (none: the tip hides). */
    public void updateSticker(DuStickerItem item) {
        sticker = item;
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        int duration;
        // A picture tip needs type 2 and a URL. Otherwise the text is shown if there is any: type
        // 2 with an empty URL but some text shows the text.
        if (item.mTipType == TIP_PIC && !TextUtils.isEmpty(item.mTipPicUrl)) {
            textView.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithDefault(getContext(), item.mTipPicUrl, picView);
            duration = item.mPicTipDuration;
        } else if (!TextUtils.isEmpty(item.mTipText)) {
            picView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.mTipText);
            duration = item.mTxtTipDuration;
        } else {
            // Nothing to show, so the view hides and no timer is set.
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The duration is in seconds and at least 1: 0 or a negative value gives 1000 ms, and 3
        // gives 3000 ms.
        MainHandler.getInstance().postDelayed(hideRunnable, Math.max(1, duration) * 1000L);
    }

    public DuStickerItem getSticker() {
        return sticker;
    }

    @Override
    public void onClick(View v) {
        // The view hides at once. A hide still pending runs later but finds the view already
        // hidden.
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onGuideAction("sticker");
        }
    }
}
