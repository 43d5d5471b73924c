/*
 * Pages through a caller-supplied list of FrameLayout views in a ViewPager. The frame for a
 * position is added to the container when the page is created and removed when it is destroyed,
 * and each frame is its own page key.
 */
package com.baidu.ugc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FramePagerAdapter extends PagerAdapter {

    private List<FrameLayout> frames = new ArrayList<>();

    public FramePagerAdapter(List<FrameLayout> frames) {
        // The empty initializer is replaced here, so the page count follows the caller's list.
        this.frames = frames;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(frames.get(position));
        return frames.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the frames themselves, so identity comparison matches a view to its key.
        return view == o;
    }

}
