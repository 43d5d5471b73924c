/*
 * Serves a fixed list of prebuilt FrameLayout pages to a ViewPager. Each page is added to the
 * container when instantiated and removed when destroyed, and the page view itself serves as the
 * key object.
 */
package com.baidu.ugc.localfile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<FrameLayout> pages = new ArrayList<>();

    public BannerPagerAdapter(List<FrameLayout> pages) {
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
        // A view that already has a parent cannot be added again, so this relies on destroyItem
        // having removed the page first.
        container.addView(pages.get(position));

        return pages.get(position);
    }
}
