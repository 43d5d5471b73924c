/*
 * Runs the capture-speed strip of five TextViews, keeping exactly one highlighted (selected, 16sp
 * against 14sp for the rest). A tap on an allowed speed notifies each registered OnSpeedCallback.
 * The strip fades in and out with two 200 ms alpha animators. isLayoutShow remembers whether the
 * user opened it, and changeVisible and status-driven re-shows both honour it. Recording status
 * changes are only posted to a main-looper Handler; handleMessage then shows or hides the strip on
 * the main thread. setSpeed updates only the highlight and fires no callbacks.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.ugc.R;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频拍摄页倍速控制
 */
public class UgcVideoCaptureSpeedController implements View.OnClickListener,
        OnRecordingStatusChangeObserver, Handler.Callback {

    /**
     * Indices into mViewArray, in the order the views are put into the array.
     */
    private static final int SPEED_EXTREME_SLOW = 0;
    private static final int SPEED_SLOW = 1;
    private static final int SPEED_NORMAL = 2;
    private static final int SPEED_FAST = 3;
    private static final int SPEED_EXTREME_FAST = 4;
    /**
     * Message codes posted by onStatusChanged and handled in handleMessage.
     */
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;
    private View mChangeSpeedContainerLayout;

    private TextView[] mViewArray;

    /**
     * Also runs when the hide animator is cancelled, because cancel fires onAnimationEnd.
     */
    private AnimatorListenerAdapter mHideAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mChangeSpeedContainerLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Forces full alpha and VISIBLE, also when a cancel ends the fade early.
     */
    private AnimatorListenerAdapter mShowAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mChangeSpeedContainerLayout.setAlpha(1.0f);
            mChangeSpeedContainerLayout.setVisibility(View.VISIBLE);
        }
    };

    private CanSlectSpeedListener mCanSlectSpeedListener;
    private List<OnSpeedCallback> mOnSpeedCallbackList;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    /**
     * Bound to the main looper with this as callback, so status changes from any thread end up
     * changing views on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(),this);
    public UgcVideoCaptureSpeedController(@NonNull Activity activity) {
        mChangeSpeedContainerLayout =
                activity.findViewById(R.id.ugc_capture_record_change_speed_container);

        // The order must match the SPEED_* constants, since those constants index this array.
        mViewArray = new TextView[]{
                (TextView) activity.findViewById(R.id.ugc_capture_speed_extreme_slow_text),
                (TextView) activity.findViewById(R.id.ugc_capture_speed_slow_text),
                (TextView) activity.findViewById(R.id.ugc_capture_speed_normal_text),
                (TextView) activity.findViewById(R.id.ugc_capture_speed_fast_text),
                (TextView) activity.findViewById(R.id.ugc_capture_speed_extreme_fast_text),
        };

        for (int i = 0; i < mViewArray.length; i++) {
            mViewArray[i].setOnClickListener(this);
        }
        // Normal speed starts highlighted, matching the 1.0f speed of its button.
        mViewArray[SPEED_NORMAL].setSelected(true);
        mViewArray[SPEED_NORMAL].setTextSize(16);
        mOnSpeedCallbackList = new ArrayList<>();

        mShowAnimator = ObjectAnimator.ofFloat(mChangeSpeedContainerLayout, "alpha", 0, 1f);
        mShowAnimator.setDuration(200);
        mShowAnimator.addListener(mShowAnimatorListenerAdapter);
        mHideAnimator = ObjectAnimator.ofFloat(mChangeSpeedContainerLayout, "alpha", 1f, 0);
        mHideAnimator.setDuration(200);
        mHideAnimator.addListener(mHideAnimatorListenerAdapter);
    }

    public void setBgResource(int backgroundResId) {
        mChangeSpeedContainerLayout.setBackground(ResourceReader.getDrawable(backgroundResId));
    }

    public void setTop(int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChangeSpeedContainerLayout.getLayoutParams();
        // Puts the strip's bottom edge at top, e.g. top 800 with height 120 gives topMargin 680.
        // This needs a fixed pixel height in the params, not a negative size constant.
        layoutParams.topMargin = top - layoutParams.height;
        mChangeSpeedContainerLayout.setLayoutParams(layoutParams);
    }

    public int getHeight() {
        return mChangeSpeedContainerLayout.getHeight();
    }

    /**
     * The user's chosen open state, set only by clickChangeSpeed and read by changeVisible and
     * MSG_SHOW.
     */
    private boolean isLayoutShow;

    //点击倍数
    public void clickChangeSpeed(boolean isLayoutShow) {
        this.isLayoutShow = isLayoutShow;
        if (this.isLayoutShow) {
            doShowAnimation();
        } else {
            doHideAnimation();
        }
    }

    //添加倍数设置回调
    public void addOnSpeedCallback(OnSpeedCallback callback) {
        // Null and already-registered callbacks are ignored; contains compares with equals.
        if (callback == null || mOnSpeedCallbackList.contains(callback)) {
            return;
        }
        mOnSpeedCallbackList.add(callback);
    }

    //设置可视
    public void changeVisible(int value) {
        // Shows the strip only when VISIBLE is asked for and the user has it open; any other value
        // hides it. No animation runs here.
        if (value == View.VISIBLE && isLayoutShow) {
            mChangeSpeedContainerLayout.setVisibility(View.VISIBLE);
        } else {
            mChangeSpeedContainerLayout.setVisibility(View.GONE);
        }
    }

    public void setSpeed(float speed) {
        int index;
        // Uses exact float matches; 0.33333334f is the same constant onClick sends for the slowest
        // speed. Any other value, e.g. 1.5f, highlights normal.
        if (speed == 2f) {
            index = SPEED_FAST;
        } else if (speed == 3f) {
            index = SPEED_EXTREME_FAST;
        } else if (speed == 0.5f) {
            index = SPEED_SLOW;
        } else if (speed == 0.33333334f) {
            index = SPEED_EXTREME_SLOW;
        } else {
            index = SPEED_NORMAL;
        }
        if (index < SPEED_EXTREME_SLOW || index > SPEED_EXTREME_FAST) {
            return;
        }
        // Only the highlight changes; no speed callback is fired.
        clearSelected();

        mViewArray[index].setSelected(true);
        mViewArray[index].setTextSize(16);
    }

    public void setCanSlectSpeedListener(CanSlectSpeedListener listener) {
        mCanSlectSpeedListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        float speed;
        int index;
        switch (id) {
            // Maps each button id to its index and speed; an unknown id gives index -1 and returns
            // below.
            case R.id.ugc_capture_speed_extreme_slow_text:
                index = SPEED_EXTREME_SLOW;
                speed = 0.33333334f;
                break;
            case R.id.ugc_capture_speed_slow_text:
                index = SPEED_SLOW;
                speed = 0.5f;
                break;
            case R.id.ugc_capture_speed_normal_text:
                index = SPEED_NORMAL;
                speed = 1.0f;
                break;
            case R.id.ugc_capture_speed_fast_text:
                index = SPEED_FAST;
                speed = 2f;
                break;
            case R.id.ugc_capture_speed_extreme_fast_text:
                index = SPEED_EXTREME_FAST;
                speed = 3f;
                break;
            default:
                index = -1;
                speed = 2f;
                break;
        }
        if (index < SPEED_EXTREME_SLOW || index > SPEED_EXTREME_FAST) {
            return;
        }

        // The listener can veto a speed, which leaves both the highlight and the callbacks
        // unchanged.
        if (!isCanSelectSpeed(speed)) {
            return;
        }

        clearSelected();
        mViewArray[index].setSelected(true);
        mViewArray[index].setTextSize(16);
        // Callbacks run after the highlight is updated.
        invokeSpeedCallback(speed);
    }

    private boolean isCanSelectSpeed(float speed) {
        if (mCanSlectSpeedListener == null) {
            return true;
        }
        return mCanSlectSpeedListener.canSelectSpeed(speed);
    }

    private void clearSelected() {
        // Resets all five buttons to unselected and 14sp before one is highlighted.
        for (int i = 0; i < mViewArray.length; i++) {
            mViewArray[i].setSelected(false);
            mViewArray[i].setTextSize(14);
        }
    }

    private void invokeSpeedCallback(float speed) {
        // Null entries are skipped while the callbacks are walked by index.
        int num = ListUtils.getCount(mOnSpeedCallbackList);
        for (int i = 0; i < num; i++) {
            OnSpeedCallback callback = ListUtils.getItem(mOnSpeedCallbackList, i);
            if (callback != null) {
                callback.setSpeed(speed);
            }
        }
    }


    @Override
    public void onStatusChanged(int status, Condition condition) {
        // Statuses 1, 2, 3, 5, 10 and 11 request a show; 4, 6 and 7 request a hide; any other
        // status is ignored.
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 11:
                mMainHandler.sendEmptyMessage(MSG_SHOW);
                break;
            case 4:
            case 6:
            case 7:
                mMainHandler.sendEmptyMessage(MSG_HIDE);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // Re-shows only if the user left the strip open.
            case MSG_SHOW:
                if(isLayoutShow){
                    doShowAnimation();
                }
                break;
            case MSG_HIDE:
                // Hides only a visible strip, so one already gone is not animated again.
                if (mChangeSpeedContainerLayout.getVisibility() == View.VISIBLE){
                    doHideAnimation();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Return false to block the tapped speed.
     */
    public interface CanSlectSpeedListener {
        boolean canSelectSpeed(float speed);
    }

    public boolean isLayoutShow(){
        return isLayoutShow;
    }

    private void doShowAnimation(){
        // The hide animator is cancelled first because its end listener sets GONE, which would
        // undo the visibility set next.
        if(mHideAnimator.isRunning()){
            mHideAnimator.cancel();
        }
        mChangeSpeedContainerLayout.setAlpha(0f);
        mChangeSpeedContainerLayout.setVisibility(View.VISIBLE);
        mShowAnimator.start();
    }

    private void doHideAnimation(){
        // The running show animator is cancelled first, since its end listener would make the
        // strip visible again.
        if(mShowAnimator.isRunning()){
            mShowAnimator.cancel();
        }
        // The strip disappears at once; the fade from 1 to 0 then runs on the gone view, and its
        // end listener leaves it GONE.
        mChangeSpeedContainerLayout.setVisibility(View.GONE);
        mChangeSpeedContainerLayout.setAlpha(1f);
        mHideAnimator.start();
    }
}
