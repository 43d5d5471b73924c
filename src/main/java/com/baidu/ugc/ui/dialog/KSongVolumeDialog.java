/*
 * Bottom-anchored dialog with a seek bar whose every progress change is forwarded to a volume
 * listener. The constructor calls onCreate itself, so the seek bar exists before the dialog is
 * first shown; the root-view guard turns the later onCreate call that Dialog makes on first show
 * into a no-op. show() and dismiss() slide the root view along Y by its measured height over 250
 * ms. The real dismissal happens only when the slide-out ends. A single current animator is
 * tracked, and registering a new one cancels a predecessor that is still running.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.UIUtils;

public class KSongVolumeDialog extends Dialog {
    private View mRootView;
    private KSongVolumeListener mVolumeListener;
    private SeekBar mVolumeSeekBar;
    /**
     * Used only to read the screen width for the window's layout params.
     */
    private Activity mContext;
    /**
     * Animation that currently owns the root view's translation; replaced only through
     * setCurAnimator.
     */
    private Animator mCurAnimator;

    public KSongVolumeDialog(Activity context) {
        super(context, R.style.ugc_capture_dialog);
        this.mContext = context;
        // Building the views here lets setProgress and setVolumeListener work right after
        // construction. Dialog does not count this direct call as creation, so it calls onCreate
        // again on first show.
        onCreate(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On that second call the layout is already in place. Without this return a fresh layout
        // would replace the views and lose any progress already set on the old seek bar.
        if (mRootView != null) {
            return;
        }
        setContentView(R.layout.layout_ksong_volume);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width is the activity's screen width in pixels, not MATCH_PARENT.
        lp.width = UIUtils.getScreenWidth(mContext);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        initView();
        initListener();
    }

    private void initView() {
        mRootView = findViewById(R.id.ksong_volume_root);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.ksong_volume);
    }

    private void initListener() {
        // fromUser is ignored, so programmatic setProgress calls also reach the listener, not only
        // user drags.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mVolumeListener != null) {
                    mVolumeListener.onVolumeChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setVolumeListener(KSongVolumeListener mVolumeListener) {
        this.mVolumeListener = mVolumeListener;
    }

    /**
     * Posted to the seek bar's queue, so the value is applied on the UI thread after work already
     * queued; the resulting change is reported through onProgressChanged.
     */
    public void setProgress(final int progress) {
        mVolumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                mVolumeSeekBar.setProgress(progress);
            }
        });
    }

    /**
     * Slides the root from 0 down by its measured height. The height is read when dismiss is
     * called, so an unmeasured root (height 0) does not move. Dialog's own dismiss runs only from
     * onAnimationEnd.
     */
    @Override
    public void dismiss() {
        try {
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(mRootView, "translationY", 0f, mRootView
                    .getMeasuredHeight());
            outAnimator.setDuration(250);
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onDismiss();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

            });
            outAnimator.setInterpolator(new DecelerateInterpolator());
            outAnimator.start();
            setCurAnimator(outAnimator);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * Reaches Dialog's plain dismiss, bypassing the animated override; exceptions are logged, not
     * rethrown.
     */
    private void onDismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * The animated factor runs from 1 to 0 and translationY = height × factor. For a 400 px root:
     * 400 at the start, 200 at factor 0.5, and 0 at the end, so the sheet rises into place.
     */
    @Override
    public void show() {
        try {
            super.show();
            final ValueAnimator outAnimator = ValueAnimator.ofFloat(1f, 0f);
            outAnimator.setDuration(250);
            outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = (float) animation.getAnimatedValue();
                    mRootView.setTranslationY(mRootView.getMeasuredHeight() * factor);
                    // Alpha is touched only while the root is less than fully opaque. factor × 2
                    // is at least 1 for any factor ≥ 0.5, so a partly transparent root is pushed
                    // to full opacity on the first frame that sees it and is skipped afterwards.
                    if (mRootView.getAlpha() < 1f) {
                        mRootView.setAlpha(factor * 2f);
                    }
                    if (mRootView.getVisibility() != View.VISIBLE) {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                }
            });
            outAnimator.setInterpolator(new DecelerateInterpolator());
            // A root not yet measured (height 0) would get translation 0 on every frame, so the
            // start is delayed 30 ms in that case.
            if (mRootView.getMeasuredHeight() <= 0) {
                outAnimator.setStartDelay(30);
            }
            outAnimator.start();
            setCurAnimator(outAnimator);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * Cancelling a running predecessor keeps the show and dismiss animations from writing the
     * root's translation at the same time.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
        }
        this.mCurAnimator = animator;
    }

    /**
     * Receives the raw seek bar progress; its range is whatever maximum the layout gives the seek
     * bar.
     */
    public interface KSongVolumeListener {
        void onVolumeChange(int volume);
    }
}
