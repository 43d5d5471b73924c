/*
 * Shows a bottom-anchored panel with two choices, original singing and tuning, and reports the
 * pick as a hot/not-hot flag through OnSongAllAndHotListener. The constructor builds the views at
 * once by calling onCreate itself, so setters work before show(). show() and dismiss() animate the
 * panel's translationY over 250 ms, and setCurAnimator keeps one animator in charge at a time. The
 * window really closes only when the slide-down animation ends.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.NavigationBarUtil;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.UIUtils;

public class SongAllAndHotDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private MConstraintLayout mRootView;
    private View mOriginalSingRoot;
    private View mTuningRoot;
    private MyImageView mOriginalSingIV;
    private MyImageView mTuningIV;
    private TextView mOriginalSingTV;
    private TextView mTuningTV;

    private OnSongAllAndHotListener mOnSongAllAndHotListener;

    /**
     * The show or dismiss animation started last, kept so a new one can cancel it before both
     * drive translationY.
     */
    private Animator mCurAnimator;

    public SongAllAndHotDialog(Activity context) {
        super(context, R.style.ugc_capture_dialog);
        this.mContext = context;
        // Builds the views right after construction; Dialog calls onCreate again on first show,
        // which the guard below turns into a no-op.
        onCreate(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRootView != null) {
            // Already built by the constructor; keep the existing views and their styling.
            return;
        }
        setContentView(R.layout.layout_ksong_all_hot_song);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Full screen width and a MATCH_PARENT height let the backdrop view cover the window and
        // catch touches outside the panel.
        lp.width = UIUtils.getScreenWidth(mContext);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView();
        initListener();
    }

    private void initView() {
        // Any touch on the backdrop closes the dialog
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false leaves the touch unconsumed by the backdrop; dismiss() has
                // already started the slide-down.
                return false;
            }
        });
        mRootView = (MConstraintLayout) findViewById(R.id.all_hot_song_root);
        mOriginalSingRoot = findViewById(R.id.ugc_capture_original_sing_root);
        mTuningRoot = findViewById(R.id.ugc_capture_tuning_root);
        mOriginalSingIV = (MyImageView) findViewById(R.id.ugc_capture_original_sing_iv);
        mTuningIV = (MyImageView) findViewById(R.id.ugc_capture_tuning);
        mOriginalSingTV = (TextView) findViewById(R.id.ugc_capture_original_sing_tv);
        mTuningTV = (TextView) findViewById(R.id.ugc_capture_tuning_tv);
    }

    private void initListener() {
        mOriginalSingRoot.setOnClickListener(this);
        mTuningRoot.setOnClickListener(this);
    }

    public void setMusicType(final boolean isHot) {
        // View.post queues the update on the UI thread after work already queued for this view, so
        // it may be called from any thread.
        mOriginalSingIV.post(new Runnable() {
            @Override
            public void run() {
                // Hot selects the tuning option (its _s icon and the color_ff4d86 text) and dims
                // original singing; not hot does the reverse.
                if (isHot) {
                    mOriginalSingIV.setImageDrawable(ResourceReader.getDrawable(R.drawable.ic_record_all_n));
                    mTuningIV.setImageDrawable(ResourceReader.getDrawable(R.drawable.ic_record_part_s));
                    mOriginalSingTV.setTextColor(ResourceReader.getColor(R.color.ugc_capture_white));
                    mTuningTV.setTextColor(ResourceReader.getColor(R.color.color_ff4d86));
                } else {
                    mOriginalSingIV.setImageDrawable(ResourceReader.getDrawable(R.drawable.ic_record_all_s));
                    mTuningIV.setImageDrawable(ResourceReader.getDrawable(R.drawable.ic_record_part_n));
                    mOriginalSingTV.setTextColor(ResourceReader.getColor(R.color.color_ff4d86));
                    mTuningTV.setTextColor(ResourceReader.getColor(R.color.ugc_capture_white));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Original singing maps to isHot false and tuning to true; the icons change first,
            // then the listener, if set, gets the same flag, and the dialog stays open.
            case R.id.ugc_capture_original_sing_root:
                setMusicType(false);
                if (null != mOnSongAllAndHotListener) mOnSongAllAndHotListener.onIsHotMusic(false);
                break;

            case R.id.ugc_capture_tuning_root:
                setMusicType(true);
                if (null != mOnSongAllAndHotListener) mOnSongAllAndHotListener.onIsHotMusic(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        try {
            // Slide the panel down, then really dismiss when the animation ends
            ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView, "translationY", 0,
                    mRootView.getMeasuredHeight());
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Closing here, not earlier, keeps the panel on screen until the slide is
                    // seen.
                    onDismiss();
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            setCurAnimator(animator);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * The real Dialog dismissal, bypassing the animated override.
     */
    private void onDismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            // These window calls run before super.show(), so the navigation-bar settings are in
            // place when the window appears.
            NavigationBarUtil.focusNotAle(window);
            NavigationBarUtil.hideNavigationBar(window);
            NavigationBarUtil.clearFocusNotAle(window);
            super.show();

            // Runs from 1 to 0, so translationY falls from a full panel height to 0: with a 600 px
            // height, value 0.5 puts the panel 300 px below rest.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Height is read on every frame, so a panel measured after the animation
                    // starts still slides from the right offset.
                    mRootView.setTranslationY(mRootView.getMeasuredHeight() * value);
                    if (mRootView.getAlpha() < 1) {
                        mRootView.setAlpha(2f * value);
                    }
                    if (mRootView.getVisibility() != View.VISIBLE) {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            // Not measured yet: wait briefly so the slide-in has a height to use
            if (mRootView.getMeasuredHeight() <= 0) {
                animator.setStartDelay(30);
            }
            animator.start();
            setCurAnimator(animator);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * Cancels the previous animator only while it is still running, then records the new one.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
        }
        mCurAnimator = animator;
    }

    public void setOnSongAllAndHotListener(OnSongAllAndHotListener onSongAllAndHotListener) {
        mOnSongAllAndHotListener = onSongAllAndHotListener;
    }

    /**
     * true means the tuning option was picked, false original singing.
     */
    public interface OnSongAllAndHotListener {

        void onIsHotMusic(boolean isHot);

    }
}
