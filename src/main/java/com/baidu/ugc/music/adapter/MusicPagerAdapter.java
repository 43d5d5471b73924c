/*
 * Serves a ViewPager with prebuilt page views, one per tab. The views themselves are the page
 * keys, so isViewFromObject compares identity. The page count follows the view list, not the tab
 * list, and a missing tab gives an empty title.
 */
package com.baidu.ugc.music.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.feature.music.base.BasePagerView;
import com.baidu.ugc.feature.music.bean.MusicTabBean;

import java.util.List;

/**
 * The pages of the music tabs: one page view per tab, titled with the tab's name.
 */
public class MusicPagerAdapter extends PagerAdapter {

    private final List<MusicTabBean> tabs;
    private final List<BasePagerView> pagerViews;

    public MusicPagerAdapter(List<MusicTabBean> tabs, List<BasePagerView> pagerViews) {
        this.tabs = tabs;
        this.pagerViews = pagerViews;
    }

    public List<BasePagerView> getPagerViews() {
        return pagerViews;
    }

    @Override
    public int getCount() {
        return pagerViews == null ? 0 : pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pagerViews.get(position);
        // A view still attached to another parent is detached first, because addView throws when
        // the child already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only taken out of the container; it stays in the list and is added again by
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a null tab list, a tab list shorter than the view list, and null entries.
        if (tabs == null || position >= tabs.size() || tabs.get(position) == null) {
            return "";
        }
        return tabs.get(position).mName;
    }
}
