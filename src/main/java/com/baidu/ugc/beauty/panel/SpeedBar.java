/*
 * Controls a row of five playback speed options on a recording screen. A click asks an optional
 * SpeedChangeListener for permission, then marks that option selected with larger text and pushes
 * the speed to every registered SpeedAdjustable. Segment callbacks are turned into main-looper
 * messages that fade the bar in, only when it has been enabled with setVisible, or fade it out,
 * each in 200 ms. The visible flag records whether the bar is enabled and is kept apart from the
 * container's current visibility.
 */
package com.baidu.ugc.beauty.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.record.RecordSegmentListener;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 速度栏
 */

public class SpeedBar implements View.OnClickListener, RecordSegmentListener, Handler.Callback{
    private View container;
    /**
     * Index 0 to 4 maps to speeds 1/3, 0.5, 1, 2 and 3.
     */
    private TextView[] speedTexts;

    /**
     * Built once and reused; show and hide each cancel the other's running fade first.
     */
    private ObjectAnimator hideAnimator, showAnimator;
    private List<SpeedAdjustable> players;

    /**
     * Whether speed control is enabled, not whether the container is currently on screen.
     */
    private boolean visible;
    /**
     * Bound to the main looper with this class as callback, so onSegment's messages run
     * handleMessage on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private SpeedChangeListener speedListener;

    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            container.setVisibility(View.GONE);
        }
    };
    /**
     * Ensures the bar ends fully opaque and visible, also when the fade is cancelled, since cancel
     * runs the end callback too.
     */
    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            container.setAlpha(1);
            container.setVisibility(View.VISIBLE);
        }
    };


    public SpeedBar(Activity activity){

        container = activity.findViewById(ViewIds.ugc_capture_record_change_speed_container);
        speedTexts = new TextView[5];
        speedTexts[0] = activity.findViewById(ViewIds.ugc_capture_speed_extreme_slow_text);
        speedTexts[1] = activity.findViewById(ViewIds.ugc_capture_speed_slow_text);
        speedTexts[2] = activity.findViewById(ViewIds.ugc_capture_speed_normal_text);
        speedTexts[3] = activity.findViewById(ViewIds.ugc_capture_speed_fast_text);
        speedTexts[4] = activity.findViewById(ViewIds.ugc_capture_speed_extreme_fast_text);

        for(int i=0;i<5;i++){
            speedTexts[i].setOnClickListener(this);
        }
        // The normal speed at index 2 is preselected; the other options keep their layout text
        // size until resetSpeedTexts.
        speedTexts[2].setSelected(true);
        speedTexts[2].setTextSize(16f);
        players = new ArrayList<>();

        showAnimator = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
        showAnimator.setDuration(200);
        showAnimator.addListener( showListener );

        hideAnimator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
        hideAnimator.setDuration(200);
        hideAnimator.addListener(hideListener);
    }

    /**
     * 重置所有速度选项
     */
    private void resetSpeedTexts(){
        for(int i=0;i<5;i++){
            speedTexts[i].setSelected(false);
            speedTexts[i].setTextSize(14f);
        }
    }

    private void hide(){

        // Cancelling runs showListener's end callback, which makes the container visible again, so
        // setting GONE must follow the cancel.
        if( showAnimator.isRunning()){
            showAnimator.cancel();
        }
        container.setVisibility(View.GONE);
        container.setAlpha(1);
        hideAnimator.start();
    }

    private void show(){

        // Cancelling the hide fade runs hideListener, which sets GONE, so VISIBLE is applied after
        // it.
        if(hideAnimator.isRunning()){
            hideAnimator.cancel();
        }
        container.setAlpha(0);
        container.setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    /**
     * 应用速度更改
     */
    private void applySpeed(float speed){
        // Entries that read back as null are skipped.
        int size = ListUtils.sizeOf(players);
        for (int i = 0; i < size; i++) {
            SpeedAdjustable speedAdjustable = ListUtils.getItemAt(players, i);
            if(speedAdjustable != null){
                speedAdjustable.setSpeed(speed);
            }
        }
    }

    private boolean confirmSpeedChange(float speed){
        // Without a listener every change is allowed.
        if(speedListener == null){
            return true;
        }else{
            return speedListener.shouldChangeSpeed(speed);
        }
    }

    @Override
    public void onSegment(int index, Timestamp timestamp) {

        // Indices in the first group post message 0 to show the bar and those in the second post
        // message 1 to hide it; any other index is ignored.
        switch (index){
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 11:
                // 显示速度选项
                handler.sendEmptyMessage(0);
                break;
            case 4:
            case 6:
            case 7:
                // 隐藏速度选项
                handler.sendEmptyMessage(1);
                break;
        }

    }

    /**
     * 添加一个调速器
     */
    public void addPlayer(SpeedAdjustable speedAdjustable){

        // Null and already registered adjusters are ignored, so each gets the speed once per
        // change.
        if(speedAdjustable != null && !players.contains(speedAdjustable)){
            players.add(speedAdjustable);
        }
    }

    /**
     * 仅在可见且已开启调速时显示速度栏
     */
    public void updateVisibility(int visibility){

        // Applied immediately without a fade; the container shows only when the caller passes
        // VISIBLE and speed control is enabled.
        if(visibility == View.VISIBLE && visible){
            container.setVisibility(View.VISIBLE);
        }else{
            container.setVisibility(View.GONE);
        }
    }

    public void setVisible(boolean visible){
        this.visible = visible;

        if(visible){
            show();
        }else{
            hide();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBackgroundStyle(int resId){
        container.setBackground(ResUtils.getDrawable(resId));
    }

    /**
     * 设置变速监听
     */
    public void setSpeedListener(SpeedChangeListener listener){
        speedListener = listener;
    }

    public void selectSpeed(float speed){

        int index = -1;
        // Floats are compared exactly, so 1f/3 matches only a value computed the same way. Any
        // unmatched speed, for example 1.5f, selects the normal option at index 2. Only the
        // highlight changes; players and the listener are not involved.
        if(speed == 2f){
            index = 3;
        }else if(speed == 3f){
            index = 4;
        }else if(speed == 0.5f){
            index = 1;
        }else if(speed == 1f/3){
            index = 0;
        }else{
            index = 2;
        }

        if(index < 0 || index > 4){
            return;
        }

        resetSpeedTexts();
        speedTexts[index].setSelected(true);
        speedTexts[index].setTextSize(16f);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what){
            case 0:
                // 仅在开启调速时才自动显示出来
                if(visible) {
                    show();
                }
                break;
            case 1:
                // 自动隐藏调速选项
                if(container.getVisibility() == View.VISIBLE) {
                    hide();
                }
                break;
        }
        // Returning false reports the message as not handled to the Handler.
        return false;
    }

    public void setTopOffset(int offset){

        if(!(container.getLayoutParams() instanceof ConstraintLayout.LayoutParams)){
            return;
        }
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        // Places the bar two of its own heights above the offset, for example offset 300 and
        // height 40 give a top margin of 220.
        constraintLayoutParams.topMargin = offset - constraintLayoutParams.height * 2;
        container.setLayoutParams(constraintLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches none of the five options leaves index at -1 and returns without
        // any change.
        int index = -1;
        float speed = 1;
        if(v.getId() == ViewIds.ugc_capture_speed_extreme_slow_text){
            index = 0;
            speed = 1f/3;
        }else if(v.getId() == ViewIds.ugc_capture_speed_slow_text){
            index = 1;
            speed = 0.5f;
        }else if(v.getId() == ViewIds.ugc_capture_speed_normal_text){
            index = 2;
            speed = 1;
        }else if(v.getId() == ViewIds.ugc_capture_speed_fast_text){
            index = 3;
            speed = 2;
        }else if(v.getId() == ViewIds.ugc_capture_speed_extreme_fast_text){
            index = 4;
            speed = 3;
        }

        if(index < 0 || index > 4){
            return;
        }

        // 调速需要得到许可
        if(!confirmSpeedChange(speed)){
            return;
        }

        // The highlight and the players change only after permission was granted, so a refused
        // change leaves the old selection.
        resetSpeedTexts();
        speedTexts[index].setSelected(true);
        speedTexts[index].setTextSize(16f);
        applySpeed(speed);
    }

    public interface SpeedChangeListener{

        /**
         * 是否应该改变速度
         * @param newSpeed 倍速
         * @return true：可以调速
         */
        boolean shouldChangeSpeed(float newSpeed);
    }
}
