/*
 * Backs a ViewPager with caller-built FrameLayout pages: instantiateItem attaches the page at the
 * given index and returns that same view, destroyItem detaches it, and isViewFromObject matches
 * the two by identity.
 */
package com.baidu.ugc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemeTabAdapter extends PagerAdapter {

    private List<FrameLayout> mViewList = new ArrayList<>();

    /**
     * Stores the caller's list itself in place of the empty default list.
     */
    public ThemeTabAdapter(List<FrameLayout> viewList) {
        this.mViewList = viewList;
    }

    /**
     * 返回页卡数量
     */
    @Override
    public int getCount() {
        return mViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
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
