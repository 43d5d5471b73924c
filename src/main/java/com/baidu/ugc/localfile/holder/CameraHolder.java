/*
 * RecyclerView holder for the camera item; it only wraps the given item view and adds no binding
 * of its own.
 */
package com.baidu.ugc.localfile.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 相机item
 */
public class CameraHolder extends RecyclerView.ViewHolder {

    public CameraHolder(@NonNull View itemView) {
        super(itemView);
    }
}
