/*
 * Runs a visible numeric countdown before capture. setDelayCapture reads the shared delay from
 * CountDownSetting. A delay of 0 reports start at once; any other delay starts a Runnable that
 * shows one number per second with a scale-in/scale-out animation. The Runnable reposts itself
 * through the view's Handler until the count reaches zero, then hides the view and calls onStop.
 * stopCountDown is the teardown path: it flips state, drops pending posts and discards both
 * animators so the next tick rebuilds them.
 */
package com.baidu.ugc.ui.module;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.CountDownSetting;
import com.baidu.ugc.utils.UiCallback;

/**
 * 倒计时显示的View
 *
 */
public class CountDownDisplayView extends RelativeLayout {
    /**
     * state starts as cancelled, so isCountingDown is false until startCountDown runs.
     */
    private static final int STATE_COUNTING_DOWN = 1;
    private static final int STATE_CANCELLED = 2;
    private TextView countDownText;

    /**
     * Created in initView with the no-arg constructor, so every tick runs on the looper of the
     * thread that built the view.
     */
    private Handler handler;
    private int state = STATE_CANCELLED;
    private Runnable countDownRunnable;
    /**
     * Number shown by the next tick; decremented after each display.
     */
    private int remainingCount;
    private UiCallback delayCallback;
    /**
     * Both animator sets are built lazily on the first tick, reused for later ticks, and set to
     * null by stopCountDown.
     */
    AnimatorSet scaleInAnimator;
    AnimatorSet scaleOutAnimator;

    public CountDownDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * One tick's animation: scale-in runs 290 ms with overshoot, and scale-out starts after 750 ms
     * and lasts 230 ms. The text is therefore gone at 980 ms, just before the next 1000 ms tick.
     */
    private void playTickAnimation() {
        if (scaleInAnimator == null) {
            scaleInAnimator = new AnimatorSet();
            ObjectAnimator in1 = ObjectAnimator.ofFloat(countDownText, "scaleX", 0.0f, 1.0f);
            ObjectAnimator in2 = ObjectAnimator.ofFloat(countDownText, "scaleY", 0.0f,
                    1.0f);

            scaleInAnimator.setDuration(290);
            scaleInAnimator.playTogether(in1, in2);
            scaleInAnimator.setInterpolator(new OvershootInterpolator());
        }
        if (scaleOutAnimator == null) {
            scaleOutAnimator = new AnimatorSet();
            ObjectAnimator out1 = ObjectAnimator.ofFloat(countDownText, "scaleX", 1.0f, 0.0f);
            ObjectAnimator out2 = ObjectAnimator.ofFloat(countDownText, "scaleY", 1.0f, 0.0f);
            scaleOutAnimator.setDuration(230);
            scaleOutAnimator.setStartDelay(750);
            scaleOutAnimator.playTogether(out1, out2);
        }
        scaleInAnimator.start();
        scaleOutAnimator.start();
    }

    private void initView(Context context) {
        // Attaches the layout's children to this view; the text view is looked up later in
        // onFinishInflate.
        inflate(context, LayoutResources.ugc_capture_countdown_display_view, this);
        handler = new Handler();
    }

    private void findCountDownText() {
        countDownText = findViewById(ViewIds.ugc_capture_countdown_textview);
    }

    /**
     * Example with startNum 3: the view shows "3" at once, "2" after 1 s and "1" after 2 s; at 3 s
     * the count is 0, so the view hides and onStop fires. onRelease fires before the first tick.
     * The first tick is posted, not run inline.
     */
    private void startCountDown(int startNum) {
        state = STATE_COUNTING_DOWN;
        remainingCount = startNum;
        setVisibility(VISIBLE);
        if (delayCallback != null) {
            delayCallback.onRelease();
        }
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick that is still queued after cancellation exits here without calling
                // onStop.
                if (state == STATE_CANCELLED) {
                    stopCountDown();
                    return;
                }
                Log.d("RecordModule", "run" + remainingCount);
                if (remainingCount > 0) {
                    countDownText.setText("" + remainingCount);
                    playTickAnimation();

                    remainingCount--;
                    handler.postDelayed(this, 1000);
                } else {
                    // The view is hidden and the state set to cancelled before onStop, so the
                    // callback already sees isCountingDown() as false.
                    stopCountDown();
                    if (delayCallback != null) {
                        delayCallback.onStop();
                    }
                }
            }
        };
        handler.post(countDownRunnable);
    }

    public void stopCountDown() {
        state = STATE_CANCELLED;
        // Passing null removes every pending post on this handler, including the next tick.
        handler.removeCallbacksAndMessages(null);
        if (scaleInAnimator != null) {
            scaleInAnimator.cancel();
            scaleInAnimator = null;
        }
        if (scaleOutAnimator != null) {
            scaleOutAnimator.cancel();
            scaleOutAnimator = null;
        }
        setVisibility(GONE);
    }

    public boolean isCountingDown() {
        return state == STATE_COUNTING_DOWN;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findCountDownText();
    }

    /**
     * The callback is stored in both cases and may be null. Delay 0 calls only onStart. A positive
     * delay calls onRelease now and onStop when the count ends.
     */
    public void setDelayCapture(UiCallback delayCallback) {
        this.delayCallback = delayCallback;
        if (CountDownSetting.getDelay() == 0) {
            if (delayCallback != null) {
                delayCallback.onStart();
            }
        } else {
            startCountDown(CountDownSetting.getDelay());
        }
    }
}
