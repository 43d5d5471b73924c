/*
 * Feeds a ViewPager with page views built in advance. Each page is the BasePagerView at the same
 * index in the supplied list, and its tab title comes from the MusicTabBean at that index, so the
 * two lists must line up.
 */
package com.baidu.ugc.feature.music.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.feature.music.base.BasePagerView;
import com.baidu.ugc.feature.music.bean.MusicTabBean;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter {
    private List<MusicTabBean> data;
    private List<BasePagerView> mViewList;

    public MainPagerAdapter(List<MusicTabBean> data, List<BasePagerView> viewList) {
        this.data = data;
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerView pagerView = mViewList.get(position);
        container.addView(pagerView);
        return pagerView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view. The list keeps it, so instantiateItem can add the same
        // instance back.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles index into data while the count comes from mViewList, so data needs at least
        // getCount() entries.
        return data.get(position).mName;
    }

    public List<BasePagerView> getViewList() {
        // A null list is reported as a new empty list rather than null.
        if (mViewList == null) {
            return new ArrayList<>();
        }
        return mViewList;
    }
}
