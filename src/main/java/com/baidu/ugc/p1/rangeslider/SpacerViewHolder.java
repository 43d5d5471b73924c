/*
 * Wraps the blank end spacer views and keeps no references, since binding only resizes itemView.
 */
package com.baidu.ugc.p1.rangeslider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左右两边 padding 的占位 ViewHolder
 */
public class SpacerViewHolder extends RecyclerView.ViewHolder {
    public SpacerViewHolder(View itemView) {
        super(itemView);
    }
}
