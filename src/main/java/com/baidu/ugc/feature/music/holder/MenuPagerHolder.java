/*
 * Builds a tabbed ViewPager from the tab list in a MenuSelectBean, links it to a SmartTabLayout
 * and sizes it to the screen height minus the status bar and a 54 dp bar. A shared page-change
 * listener passes pageIntent to the chosen page's onSelected and calls onUnselected on the rest.
 * The local-music tab's position goes into MusicTipManager when its page is created and is read
 * back in onAttached to show a tip on that tab. stopPlay reaches the same pages to halt playback.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.base.BasePagerView;
import com.baidu.ugc.feature.music.bean.MenuSelectBean;
import com.baidu.ugc.feature.music.bean.MusicTabBean;
import com.baidu.ugc.feature.music.musicpage.LocalMusicPagerView;
import com.baidu.ugc.feature.music.musicpage.MusicBasePagerView;
import com.baidu.ugc.feature.music.musicpage.MusicPagerView;
import com.baidu.ugc.feature.music.widget.smarttab.SmartTabLayout;
import com.baidu.ugc.music.adapter.MusicPagerAdapter;
import com.baidu.ugc.music.MusicTipManager;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerHolder extends BaseMusicHolder {

    private List<BasePagerView> pagerViews;
    private MusicPagerAdapter pagerAdapter;
    private Intent pageIntent;
    /**
     * Set through setFaceId and handed only to the first tab's page when that page is a
     * MusicPagerView, so it must be set before bind to reach it.
     */
    private String faceId;
    public ViewPager viewPager;
    public SmartTabLayout tabLayout;
    public Context context;
    /**
     * Acts only once bind has set the adapter and intent; the page at the selected index gets
     * onSelected and every other non-null page, compared with equals, gets onUnselected.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if(pagerAdapter != null && pageIntent != null && tabLayout != null){
                        List<BasePagerView> pagers = pagerAdapter.getPagerViews();
                        if (ListUtils.isEmptyList(pagers)) {
                            return;
                        }
                        BasePagerView pagerView = pagers.get(position);
                        for (BasePagerView baseMusicPagerView : pagers) {
                            if (baseMusicPagerView != null && pagerView != null) {
                                if (baseMusicPagerView.equals(pagerView)) {
                                    baseMusicPagerView.onSelected(pageIntent);
                                } else {
                                    baseMusicPagerView.onUnselected();
                                }
                            }
                        }
                    }
                }
            };



    public MenuPagerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        viewPager = itemView.findViewById(ViewIds.viewpager);
        RelativeLayout relativeLayout = itemView.findViewById(ViewIds.rl_vp_container);
        tabLayout = itemView.findViewById(ViewIds.tablayout);
        tabLayout.setTabSelectedColorEnable(true);
        tabLayout.setCustomTextsSelectedColorEnable(true);
    }


    @Override
    public void bind(int position, MusicBaseBean bean) {
        super.bind(position, bean);
        // Returns early on a null bean, a bean other than MenuSelectBean or an empty tab list,
        // leaving the pager as the last full bind set it.
        if(bean == null){
            return;
        }
        if(!(bean instanceof MenuSelectBean)){
            return;
        }
        MenuSelectBean menuSelectBean = (MenuSelectBean) bean;
        if (ListUtils.isEmptyList(menuSelectBean.mTabList)) {
            return;
        }
        ArrayList<MusicTabBean> tabList = menuSelectBean.mTabList;
        // A new intent on each bind is what both the listener and the first-page selection below
        // pass to onSelected.
        pageIntent = new Intent();
        pagerViews = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            MusicBasePagerView pagerView = createPagerView(tabList.get(i), i);
            pagerView.setCatId(tabList.get(i).mID);
            if (i == 0 && pagerView instanceof MusicPagerView) {
                ((MusicPagerView) pagerView).setFaceId(faceId);
            }
            pagerViews.add(pagerView);
        }
        // The adapter is built only once; later binds keep its pages, so the pages selected and
        // stopped below are the ones the pager shows.
        if (pagerAdapter == null) {
            pagerAdapter = new MusicPagerAdapter(tabList, pagerViews);
        }
        pagerViews = pagerAdapter.getPagerViews();
        // Clearing first keeps repeated binds from stacking copies of pageChangeListener, which is
        // added back once the adapter and tabs are set.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // getIdentifier returns 0 when the dimen is missing, and the status bar height then counts
        // as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize (resourceId) : 0;
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int toolbarHeight = (int) (metrics.density * 54 + 0.5f);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Example: heightPixels 2340, a status bar of 72 and density 3 give a bar of (int)(162 +
        // 0.5) = 162 and a pager height of 2340 - 72 - 162 = 2106 pixels.
        layoutParams.height=(metrics.heightPixels - statusBarHeight - toolbarHeight);
        viewPager.setLayoutParams(layoutParams);

        viewPager.addOnPageChangeListener(pageChangeListener);
        if (!ListUtils.isEmptyList(pagerViews)) {
            viewPager.setCurrentItem(0);
            BasePagerView pagerView = pagerViews.get(0);
            // mIsClickMenuExpanded skips the direct onSelected call for one bind and is then
            // reset, so the next bind selects the first page again.
            if(!menuSelectBean.mIsClickMenuExpanded){
                pagerView.onSelected(pageIntent);
            }else{
                menuSelectBean.mIsClickMenuExpanded = false;
            }
        }

    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Re-registers the listener and relinks the tabs when the row returns to the screen,
        // clearing first for the same reason as in bind.
        if(viewPager != null && pageChangeListener != null){
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(pageChangeListener);
            if(tabLayout != null) tabLayout.setViewPager(viewPager);
        }
        //在保存的标签位置重新显示提示
        if(viewPager != null){
            // The tip is shown from a task posted to the pager, on the tab whose position
            // createPagerView stored; no tip appears when that tab view is null.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(tabLayout == null) return;
                    View view = tabLayout.getTabAt(MusicTipManager.getSelectedPosition());
                    if (view != null) {
                        MusicTipManager.showTip(view);
                    }
                }
            });
        }
    }


    /**
     * 创建pagerView
     */
    private MusicBasePagerView createPagerView(MusicTabBean tabBean, int pos) {
        // Tab id -2 yields the local page and records its list position for the tip; -1 and every
        // other id yield a MusicPagerView. With several -2 tabs the last one's position is kept.
        switch (tabBean.mID) {
            case -1:
                return  new MusicPagerView(context);
            case -2:
                MusicTipManager.setSelectedPosition(pos);
                return new LocalMusicPagerView(context);
            default:
                return new MusicPagerView(context);
        }
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    /** Stops the track that plays in any of the pages. */
    public void stopPlay() {
        // Nothing happens until a bind has got past its early returns; only pages that are
        // MusicBasePagerView instances are stopped.
        if (pagerViews == null) {
            return;
        }
        for (BasePagerView pagerView : pagerViews) {
            if (pagerView instanceof MusicBasePagerView) {
                ((MusicBasePagerView) pagerView).stopPlay();
            }
        }
    }
}
