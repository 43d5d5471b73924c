package com.baidu.ugc.textvideo.view.shaft;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.UIUtils;

import java.io.File;

/**
 * video or image frame container,you need to implements it for different media type
 */
public abstract class FrameContainer extends LinearLayout {

    /**
     * Media times are in milliseconds, so one unit is 1000 ms; a unit spans UNIT_TIME_WIDTH
     * pixels.
     */
    protected static final float UNIT_TIME = 1000;                //unit time is second

    protected static final String TAG = "FrameContainer";

    protected int UNIT_TIME_WIDTH;                  //width for one unit time
    protected int END_OFFSET;                       //extra offset of end time for end time slider slide easy

    protected int maxWidth = 0;                     //calculate n(actual time)*UNIT_TIME_WIDTH
    protected int displayWidth = 0;                 //calculate n(actual displayed time)*UNIT_TIME_WIDTH
    protected int startDisableWidth = 0;            //the width for this part which will be display after user produces the video ,need to remove when calculate the max start pos
    protected int endDisableWidth = 0;              //the width for this part which will be display after user produces the video ,need to remove when calculate the max end pos
    protected int mImageWidth;
    protected int mImageHeight;
    protected View mLastView;
    protected View mNextView;
    protected MediaTransition mMediaTransition;     //transition effect data
    protected MultiMediaData mMultiMediaData;       //ViewContainer corresponding media data
    protected int position;                         //position in editor
    protected boolean isEnd = false;                //is the last media
    protected File mVideoCoverCacheDir;

    public FrameContainer(Context context) {
        this(context,null);
    }

    public FrameContainer(Context context,AttributeSet attrs){
        super(context,attrs);

        init();
    }

    protected void init(){
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // Default of 38dp per second; setUnitTimeWidth can replace it, and callers should do that
        // before generateFrame because frame sizes are read from mImageWidth and mImageHeight.
        UNIT_TIME_WIDTH = UIUtils.dip2px(getContext(),38);
        END_OFFSET = UIUtils.dip2px(getContext(),6);

        mImageWidth = UNIT_TIME_WIDTH;
        mImageHeight = UIUtils.dip2px(getContext(),50);
    }

    public void setDisplayWidth(int width) {
        // displayWidth is capped at maxWidth, but the view itself still takes the full requested
        // width.
        displayWidth = Math.min(maxWidth,width);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    public void setUnitTimeWidth(int width) {
        // The argument is in dp, not pixels; the frame images become square at that size.
        UNIT_TIME_WIDTH = UIUtils.dip2px(getContext(),width);
        mImageWidth = UNIT_TIME_WIDTH;
        mImageHeight = UNIT_TIME_WIDTH;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * recalculate maxWidth and displayWidth
     */
    public void updateMaxAndDisplayArea(){

    }

    public void updateDisplayAreaFrame(int start,int end){

    }

    /**
     * generate the frame views for the media data
     */
    public abstract void generateFrame(MultiMediaData mediaData);

    public void release(){

    }

    protected boolean isActivityDestroyed(Context context){
        if (context != null && context instanceof Activity){
            return ((Activity)getContext()).isDestroyed() || ((Activity)getContext()).isFinishing();
        }
        return false;
    }

    protected int time2Width(long time){
        // Floating point division keeps fractions before truncating; for example 2500 ms at 114 px
        // per second gives 2.5 * 114 = 285 px.
        return (int) (time / UNIT_TIME * UNIT_TIME_WIDTH);
    }
    protected long width2Time(int width){
        // Inverse of time2Width; the two int truncations can lose up to a millisecond or a pixel
        // on a round trip.
        return (long) (width * UNIT_TIME / UNIT_TIME_WIDTH);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * scrollX without startDisableWidth
     * @return offset
     */
    public int leftOffset(){
        // Scroll positions inside the transition part at the start count as offset 0, so start
        // time is never negative.
        return Math.max(getScrollX()-startDisableWidth,0);
    }

    public int rightOffset(){
        return leftOffset() + displayWidth;
    }

    public void setMediaTransition(MediaTransition mediaTransition) {
        this.mMediaTransition = mediaTransition;
    }

    public void setEnd(boolean end) {
        this.isEnd = end;
    }

    public void setLastView(View lastView) {
        this.mLastView = lastView;
        // Links the previous container back to this one, so neighbours only need to be set from
        // the later view.
        if (mLastView != null && mLastView instanceof FrameContainer) {
            ((FrameContainer) mLastView).setNextView(this);
        }
    }
    public void setNextView(View nextView) {
        this.mNextView = nextView;
    }
    public void setPosition(int position){
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
    public long getStartTime(){
        return width2Time(leftOffset());
    }
    public long getEndTime(){
        // Containers that are not last add END_OFFSET back, because updateMaxAndDisplayArea
        // removed it from their display width.
        if (isEnd){
            return width2Time(rightOffset());
        }else{
            return width2Time(rightOffset() + END_OFFSET);
        }
    }
    public long getDisplayTime(){
        // Includes END_OFFSET for containers that are not last, so it can be a little longer than
        // displayWidth alone.
        return getEndTime() - getStartTime();
    }

    public MultiMediaData getMultiMediaData() {
        return mMultiMediaData;
    }
}
