/*
 * Serves a fixed list of prebuilt page views to a ViewPager, using each view itself as the page
 * key. instantiateItem adds the page to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it again.
 */
package com.baidu.ugc.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.ui.view.BasePagerView;

import java.util.ArrayList;
import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
    private List<BasePagerView> pages = new ArrayList<>();

    public PagerViewAdapter(List<BasePagerView> pages) {
        // The given list replaces the default empty one and is kept by reference, so getCount
        // follows later changes to it.
        this.pages = pages;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
