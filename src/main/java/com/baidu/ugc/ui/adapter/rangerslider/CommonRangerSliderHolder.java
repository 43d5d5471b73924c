/*
 * Wraps one inflated thumbnail cell for the adapters in this package and looks up its image view
 * once in the constructor. bind sets a bitmap only when it is non-null and not recycled; otherwise
 * the view keeps what it showed before.
 */
package com.baidu.ugc.ui.adapter.rangerslider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;

public class CommonRangerSliderHolder extends RecyclerView.ViewHolder {

    private final View mView;
    public ImageView mItemView;

    public CommonRangerSliderHolder(View view) {
        super(view);
        mView = view;
        mItemView = view.findViewById(R.id.video_range_slider_image);
    }

    public void bind(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            mItemView.setImageBitmap(bitmap);
        }
    }

    public View getView() {
        return mView;
    }
}
