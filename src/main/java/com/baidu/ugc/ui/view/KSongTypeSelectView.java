/*
 * A two-image toggle that picks type 0 with the camera tab or type 1 with the karaoke tab. A click
 * sets the type, refreshes the selected state of both tabs and notifies the listener, while
 * setKSongType changes the state without notifying anyone.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;

public class KSongTypeSelectView extends FrameLayout implements View.OnClickListener {

    /**
     * The value 0 selects the camera tab and 1 selects the karaoke tab; any other value leaves
     * both tabs unselected.
     */
    private int kSongType;

    private ImageView cameraTab;  // 视频
    private ImageView karaokeTab; // 翻唱
    private TypeSelectListener listener;

    public KSongTypeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be inflated and found before click listeners can be bound to them.
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners(){
        cameraTab.setOnClickListener(this);
        karaokeTab.setOnClickListener(this);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutResources.layout_ksong_type_select,this);
        cameraTab = findViewById(ViewIds.iv_camera);
        karaokeTab = findViewById(ViewIds.iv_huatong);
    }

    private void updateSelection(){
        cameraTab.setSelected(kSongType == 0);
        karaokeTab.setSelected(kSongType == 1);
    }

    @Override
    public void onClick(View v) {
        if (v == cameraTab){
            // With no listener set, a click changes nothing, not even which tab is highlighted.
            if (listener != null){
                setKSongType(0);
                listener.onTypeSelected(0);
            }
        } else if (v == karaokeTab){
            if (listener != null){
                setKSongType(1);
                listener.onTypeSelected(1);
            }
        }
    }

    /**
     * Lets callers restore a selection; it updates the highlight but does not call the listener.
     */
    public void setKSongType(int type){
        kSongType = type;
        updateSelection();
    }

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    public interface TypeSelectListener{
        void onTypeSelected(int type);
    }
}
