/*
 * Supplies a ViewPager with a fixed list of FrameLayout pages built by the caller: each page is
 * added to the container when the pager asks for it and removed when it is dropped, and the page
 * view itself serves as the key object.
 */
package com.baidu.ugc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickerTabAdapter extends PagerAdapter {

    private List<FrameLayout> mViewList =new ArrayList<>();

    /**
     * Keeps the caller's list reference, so getCount reads that list's current size.
     */
    public StickerTabAdapter(List<FrameLayout> viewList){
        this.mViewList = viewList;
    }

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
        return view==object;
    }
}
