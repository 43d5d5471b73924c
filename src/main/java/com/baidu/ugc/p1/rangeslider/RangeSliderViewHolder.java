/*
 * Holds one thumbnail cell for the range slider. The root view and its image are looked up once,
 * when the holder is created, so each bind reuses them.
 */
package com.baidu.ugc.p1.rangeslider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.resources.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;

/**
 * 视频缩略图 ViewHolder
 */
public class RangeSliderViewHolder extends RecyclerView.ViewHolder {

    private final View rootView;
    public MyImageView image;

    public RangeSliderViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        image = (MyImageView) itemView.findViewById(ViewIds.video_range_slider_image);
    }

    public View getRootView() {
        return rootView;
    }
}
