/*
 * Inflates a layout that holds a "more video" entry and a multi-select guide tip, forwards clicks
 * on the entry to a listener set by the owner, and lets the owner show or toggle the guide. The
 * constructor inflates first so that the entry view exists before its click listener is attached.
 */
package com.baidu.ugc.localfile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;

public class MoreVideoChangeView extends FrameLayout implements View.OnClickListener{

    private View moreVideoView;
    private MultiSelectModeGuideTextView guideView;

    public MoreVideoChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreVideoChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

        bindClickListener();

        initExtras();
    }

    private void initExtras() {

    }

    private void bindClickListener() {
        moreVideoView.setOnClickListener(this);
    }

    private void initViews() {
        inflate(getContext(), LayoutIds.layout_more_video_chanage, this);
        moreVideoView = findViewById(ViewIds.more_video_tv);
        findViewById(ViewIds.more_video_root);
        findViewById(ViewIds.local_video_duration_des);
        // The cast ties this id in the layout to a MultiSelectModeGuideTextView; the null checks
        // below cover a layout without that view.
        guideView = (MultiSelectModeGuideTextView)findViewById(ViewIds.multi_select_mode_guide);
    }

    public void showGuideIfVisible(){
        // The guide is offered only while this container is visible, and the guide still applies
        // its own show-count check.
        if (null != guideView && getVisibility() == View.VISIBLE){
            guideView.showGuide();
        }
    }


    private OnMoreVideoChangeClickListener clickListener;
    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (null != clickListener){
            clickListener.onMoreVideoChangeClick(view);
        }
    }

    public void setMultiSelectModeGuideVisible(boolean isVisible){
        if (null != guideView){
            guideView.setMultiSelectModeGuideVisible(isVisible);
        }
    }

    public void setOnMoreVideoChangeClickListener(OnMoreVideoChangeClickListener listener){
        this.clickListener = listener;
    }

    public interface OnMoreVideoChangeClickListener{
        void onMoreVideoChangeClick(View v);
    }
}
