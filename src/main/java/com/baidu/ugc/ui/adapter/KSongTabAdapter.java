/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each view is added to the container
 * when its page is shown and removed when the page leaves, while the list keeps every view so it
 * can be added again. Each page's key is the view itself.
 */
package com.baidu.ugc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.feature.music.base.BasePagerView;

import java.util.ArrayList;
import java.util.List;

public class KSongTabAdapter extends PagerAdapter{

    private List<BasePagerView> mViewList = new ArrayList<>();

    public KSongTabAdapter(List<BasePagerView> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity, since instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
