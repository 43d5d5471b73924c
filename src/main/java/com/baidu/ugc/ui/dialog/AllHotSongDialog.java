/*
 * Shows a full-width bottom sheet with two tabs, original singing and tuning, that slides up when
 * shown and slides down before the window really closes. The constructor calls create, so onCreate
 * inflates the layout and finds the views before any public method can run. A tab tap repaints
 * both tabs through updateTabState and then reports the chosen mode to the SingModeListener. show
 * and dismiss each start a 250 ms animation on rootLayout and keep it in currentAnimator, so a
 * newer animation cancels an older one that is still running.
 */
package com.baidu.ugc.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordStyleIds;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ResUtils;

public class AllHotSongDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only to read the screen width in onCreate.
     */
    private Activity activity;
    private MyImageView originalSingIcon, tuningIcon;
    private TextView originalSingText, tuningText;
    private View originalSingRoot, tuningRoot;
    private MConstraintLayout rootLayout;
    /**
     * The show or dismiss animation started last; replaceAnimator keeps it so that only one of
     * them runs at a time.
     */
    private Animator currentAnimator;
    private SingModeListener listener;

    public AllHotSongDialog(Activity activity) {
        super(activity, RecordStyleIds.ugc_capture_dialog);
        this.activity = activity;
        // create runs onCreate once here, so the views exist right away and show() keeps them.
        create();
    }

    private void bindClicks() {
        originalSingRoot.setOnClickListener(this);
        tuningRoot.setOnClickListener(this);
    }

    private void initViews() {
        // A touch that reaches root_view itself, and not one a tab handled, starts the slide-down
        // dismiss; returning false leaves the event to the view's own handling.
        findViewById(ViewIds.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        rootLayout = (MConstraintLayout) findViewById(ViewIds.all_hot_song_root);
        originalSingRoot = findViewById(ViewIds.ugc_capture_original_sing_root);
        tuningRoot = findViewById(ViewIds.ugc_capture_tuning_root);
        originalSingIcon = (MyImageView) findViewById(ViewIds.ugc_capture_original_sing_iv);
        tuningIcon = (MyImageView) findViewById(ViewIds.ugc_capture_tuning);
        originalSingText = (TextView) findViewById(ViewIds.ugc_capture_original_sing_tv);
        tuningText = (TextView) findViewById(ViewIds.ugc_capture_tuning_tv);
    }

    /**
     * Runs the real Dialog.dismiss when the slide-down ends; any exception thrown there is logged
     * instead of passed on.
     */
    private void safeDismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Cancels the previous animator only while it is still running, then records the new one, so a
     * show animation cut short by a dismiss stops moving rootLayout.
     */
    private void replaceAnimator(Animator animator) {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        currentAnimator = animator;
    }

    @Override
    public void dismiss() {
        try {
            // Slides rootLayout down by its own measured height over 250 ms and closes the window
            // only when the slide ends; a 600 px tall sheet moves from translationY 0 to 600.
            Animator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0, rootLayout.getMeasuredHeight());
            animator.setDuration(250L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    safeDismiss();
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            // Registered after start, so a running show animation is cancelled and does not fight
            // this one over translationY.
            replaceAnimator(animator);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Posted to the icon's message queue, so the repaint runs on the UI thread; onClick passes
     * true for the tuning tab and false for the original-sing tab.
     */
    public void updateTabState(final boolean singSelected) {
        originalSingIcon.post(new Runnable() {
            @Override
            public void run() {
                // true gives the tuning text the brand colour and the original-sing text white;
                // false swaps both the icons and the colours.
                if (singSelected) {
                    originalSingIcon.setImageDrawable(ResUtils.getDrawable(DrawableResources.ic_record_all_n));
                    tuningIcon.setImageDrawable(ResUtils.getDrawable(DrawableResources.ic_record_part_s));
                    originalSingText.setTextColor(ResUtils.getColor(ColorResources.ugc_capture_white));
                    tuningText.setTextColor(ResUtils.getColor(ColorResources.brand_color));
                } else {
                    originalSingIcon.setImageDrawable(ResUtils.getDrawable(DrawableResources.ic_record_all_s));
                    tuningIcon.setImageDrawable(ResUtils.getDrawable(DrawableResources.ic_record_part_n));
                    originalSingText.setTextColor(ResUtils.getColor(ColorResources.brand_color));
                    tuningText.setTextColor(ResUtils.getColor(ColorResources.ugc_capture_white));
                }
            }
        });
    }

    public void setListener(SingModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tapped tab is repainted first, then the listener gets the same flag; taps on any
        // other view do nothing.
        int id = v.getId();
        if (id == ViewIds.ugc_capture_original_sing_root) {
            updateTabState(false);
            if (listener != null) {
                listener.onModeChanged(false);
            }
        } else if (id == ViewIds.ugc_capture_tuning_root) {
            updateTabState(true);
            if (listener != null) {
                listener.onModeChanged(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.layout_ksong_all_hot_song);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(RecordStyleIds.ugc_capture_dialog_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom, as wide as the screen and as tall as its parent.
        params.gravity = Gravity.BOTTOM;
        params.width = DensityUtils.getScreenWidth(activity);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The views can only be found after setContentView, so initViews and bindClicks run last.
        initViews();
        bindClicks();
    }

    @Override
    public void show() {
        try {
            super.show();
            // Animates a factor from 1 down to 0, and each frame sets translationY to the factor
            // times the measured height, so a 600 px sheet rises from 600 to 0.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(250L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    rootLayout.setTranslationY(value * rootLayout.getMeasuredHeight());
                    if (rootLayout.getAlpha() < 1.0f) {
                        rootLayout.setAlpha(value * 2);
                    }
                    // Makes sure rootLayout is visible once the first frame has placed it.
                    if (rootLayout.getVisibility() != View.VISIBLE) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            // Before the first layout pass the measured height is 0, which would leave the early
            // frames with no offset; the 30 ms delay gives the window time to measure first.
            if (rootLayout.getMeasuredHeight() <= 0) {
                animator.setStartDelay(30L);
            }
            animator.start();
            replaceAnimator(animator);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Gets the mode picked by a tab tap: true for the tuning tab, false for the original-sing tab.
     */
    public interface SingModeListener {
        void onModeChanged(boolean isTuning);
    }

}
