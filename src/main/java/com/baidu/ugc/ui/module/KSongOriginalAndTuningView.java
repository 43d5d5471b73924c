/*
 * Builds two stacked, centred text buttons in code. A tap on the original switch first flips the
 * stored state and its selected look. It then tells the KSongListener the new state and tells the
 * Callback the opposite as a mute flag. A tap on tuning goes to both receivers and changes no
 * state. Either receiver may be absent; when both are set, both are called, the listener first.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;

/**
 * The k-song "original vocals" switch and the "tuning" button. A tap on the switch flips it and
 * reports the new state; a tap on tuning asks for the volume panel. The record module listens as
 * a KSongListener, the k-song presenter as a Callback (original off mutes the vocal track).
 */
public class KSongOriginalAndTuningView extends LinearLayout implements View.OnClickListener {

    public interface KSongListener {
        void onOriginalViewClick(boolean isOriginal);

        void onTuningViewClick();
    }

    public interface Callback {
        void setVolumeMuted(boolean muted);

        void showVolumeDialog();
    }

    private final TextView originalView;
    private final TextView tuningView;
    /**
     * Starts false, so the switch shows as off until setOriginal is called.
     */
    private boolean original;
    private KSongListener listener;
    private Callback callback;

    public KSongOriginalAndTuningView(Context context) {
        this(context, null);
    }

    public KSongOriginalAndTuningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongOriginalAndTuningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        originalView = new TextView(context);
        originalView.setText(R.string.ugc_ksong_original);
        originalView.setOnClickListener(this);
        addView(originalView);
        tuningView = new TextView(context);
        tuningView.setText(R.string.ugc_ksong_tuning);
        tuningView.setOnClickListener(this);
        addView(tuningView);
    }

    /**
     * Two overloads share this name, so a null argument needs a cast to choose which receiver it
     * clears.
     */
    public void setCallback(KSongListener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOriginal(boolean original) {
        // Changes the state and look without notifying anyone, so programmatic sets never mute or
        // unmute the vocals.
        this.original = original;
        originalView.setSelected(original);
    }

    public boolean isOriginal() {
        return original;
    }

    @Override
    public void onClick(View v) {
        if (v == originalView) {
            // The state flips before either receiver is told, so both see the new state: from
            // true, a tap sends false to the listener and muted true to the callback.
            setOriginal(!original);
            if (listener != null) {
                listener.onOriginalViewClick(original);
            }
            if (callback != null) {
                callback.setVolumeMuted(!original);
            }
        } else if (v == tuningView) {
            if (listener != null) {
                listener.onTuningViewClick();
            }
            if (callback != null) {
                callback.showVolumeDialog();
            }
        }
    }

    public void setOriginalVisible(boolean visible) {
        // Hiding the switch leaves the stored state and the mute unchanged.
        originalView.setVisibility(visible ? VISIBLE : GONE);
    }
}
