/*
 * Shows a caller-supplied list of FrameLayout views as ViewPager pages. It attaches a position's
 * frame when the page is instantiated and detaches it when destroyed, and the frame object doubles
 * as the page key.
 */
package com.baidu.ugc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FramePagerAdapter2 extends PagerAdapter {

    private List<FrameLayout> frames = new ArrayList<>();

    public FramePagerAdapter2(List<FrameLayout> frames) {
        // The caller's list replaces the initial empty one, and later changes to it alter
        // getCount.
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
        // Because instantiateItem returns the frame itself, identity is enough to pair view and
        // key.
        return view == o;
    }

}
