/*
 * Builds every part of the dialog in code and starts with all of them hidden; each setter reveals
 * only its own part, so a caller shows just what it fills in. Button listeners belong to the
 * caller and do not close the dialog. The sliders send each user move to the LevelListener,
 * identifying the slider by reference. Progress set through setLevels sends nothing.
 */
package com.baidu.ugc.ui.module;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.ugc.utils.DensityUtils;

/**
 * A small dialog with a title, a message and two buttons (setters return this for chaining). The
 * capture screen also uses it as its adjust panel: four sliders (brightness, contrast, smoothing,
 * whitening) on a 0..100 scale, reported to a LevelListener.
 */
public class ConfirmDialog extends Dialog {

    /** Slider moves, as positions 0..100; onSliderFinished when a drag ends. */
    public interface LevelListener {
        void onBrightnessChanged(int brightness);

        void onSmoothChanged(int smoothness);

        void onWhitenChanged(int whiten);

        void onContrastChanged(int contrast);

        void onSliderFinished(int finalValue);
    }

    /**
     * This is the slider maximum, used by both toProgress and every SeekBar, so a 0..1 level maps
     * to 0..100.
     */
    public static final int MAX_LEVEL = 100;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    /**
     * Hidden until setLevels is called, so a plain confirm dialog never shows the sliders.
     */
    private final LinearLayout levelsLayout;
    private final SeekBar brightnessBar;
    private final SeekBar contrastBar;
    private final SeekBar smoothBar;
    private final SeekBar whitenBar;
    private LevelListener levelListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        int padding = DensityUtils.dp(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        levelsLayout = new LinearLayout(activity);
        levelsLayout.setOrientation(LinearLayout.VERTICAL);
        levelsLayout.setVisibility(View.GONE);
        // The sliders are created in this order, so they appear top to bottom as brightness,
        // contrast, smoothing, whitening.
        brightnessBar = addLevel(activity);
        contrastBar = addLevel(activity);
        smoothBar = addLevel(activity);
        whitenBar = addLevel(activity);
        root.addView(levelsLayout);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new TextView(activity);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new TextView(activity);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setVisibility(View.GONE);
        // Zero width with weight 1 on each button splits the row evenly; a button left GONE takes
        // no space and the other fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, DensityUtils.dp(activity, 44), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, DensityUtils.dp(activity, 44), 1));
        root.addView(buttons);
        setContentView(root);
    }

    private SeekBar addLevel(Activity activity) {
        SeekBar bar = new SeekBar(activity);
        bar.setMax(MAX_LEVEL);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code, as in setLevels, arrives with fromUser false and is
                // dropped here, so only user input reaches the listener.
                if (!fromUser || levelListener == null) {
                    return;
                }
                if (seekBar == brightnessBar) {
                    levelListener.onBrightnessChanged(progress);
                } else if (seekBar == contrastBar) {
                    levelListener.onContrastChanged(progress);
                } else if (seekBar == smoothBar) {
                    levelListener.onSmoothChanged(progress);
                } else if (seekBar == whitenBar) {
                    levelListener.onWhitenChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (levelListener != null) {
                    // Only the released slider's position is sent, not which slider it was, and it
                    // is sent even if the drag left the position unchanged.
                    levelListener.onSliderFinished(seekBar.getProgress());
                }
            }
        });
        levelsLayout.addView(bar);
        return bar;
    }

    public ConfirmDialog setTitleRes(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        setTitleRes(titleId);
    }

    public ConfirmDialog setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        // The caller's listener is attached as given, and the dialog stays open unless that
        // listener dismisses it.
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** Levels as fractions 0..1; shown on the sliders as 0..100. */
    public void setLevels(float brightness, float contrast, float smooth, float whiten) {
        // Setting levels also shows the slider block, and nothing in this class hides it again.
        levelsLayout.setVisibility(View.VISIBLE);
        brightnessBar.setProgress(toProgress(brightness));
        contrastBar.setProgress(toProgress(contrast));
        smoothBar.setProgress(toProgress(smooth));
        whitenBar.setProgress(toProgress(whiten));
    }

    private static int toProgress(float level) {
        // Scales, rounds and clamps the level: 0.456 gives 46, 1.3 gives 130 and is clamped to
        // 100, -0.2 gives 0, and NaN rounds to 0.
        return Math.max(0, Math.min(MAX_LEVEL, Math.round(level * MAX_LEVEL)));
    }

    public void setLevelListener(LevelListener listener) {
        this.levelListener = listener;
    }
}
