/*
 * Pages a ViewPager through a fixed list of FrameLayout pages. instantiateItem adds the page to
 * the container and returns the page itself as its key, so isViewFromObject compares by identity,
 * and destroyItem removes the same view.
 */
package com.baidu.ugc.localfile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalFileViewAdapter extends PagerAdapter {
    private List<FrameLayout> mViewList = new ArrayList<>();

    public LocalFileViewAdapter(List<FrameLayout> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page can have only one parent, so the pager must destroy it before it is instantiated
        // again.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
