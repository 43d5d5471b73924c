/*
 * Tabbed sticker panel: a horizontal tab strip above a ViewPager with one RichStickerPagerView
 * page per map key. setData turns the map's keys into tabs, builds the pages and forwards each
 * page's clicks and selections to the listener set here. selectTab keeps the strip highlight, its
 * scroll position and currentTab in step with the pager, whether the change comes from a tab tap
 * or a swipe, and reports a display event each time. The constructor inflates the layout before
 * initViews, so the child views exist when they are looked up.
 */
package com.baidu.ugc.richstickervideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.sticker.resource.RichStickerResource;
import com.baidu.ugc.adapter.FramePagerAdapter;
import com.baidu.ugc.richstickervideo.view.adapter.RichStickerAdapter;
import com.baidu.ugc.richstickervideo.view.adapter.StickerTabAdapter;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.MRecyclerView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiTabRichStickerLayout extends RelativeLayout {

    private MRecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private StickerEditLayout.StickerSelectedListener stickerSelectedListener;

    private StickerTabAdapter tabAdapter;
    FramePagerAdapter pagerAdapter;

    /**
     * The same list object is given to pagerAdapter, so setData clears and refills it in place and
     * then notifies the adapter instead of creating a new one.
     */
    List<FrameLayout> pagerViews = new ArrayList<>();
    /**
     * Index of the selected tab, kept between setData calls and clamped to the new tab count.
     */
    private int currentTab = 0;
    private Context context;

    public MultiTabRichStickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(){
        tabRecyclerView = (MRecyclerView) findViewById(ResourceIds.rich_sticker_tab_lv);
        viewPager = (ViewPager) findViewById(ResourceIds.multi_tab_view_pager);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabRecyclerView.setLayoutManager(linearLayoutManager);
        tabAdapter = new StickerTabAdapter(context);
        tabAdapter.setListener(new StickerTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View v, int position) {
                // A tap first reports a "click" event with the tab name, then selectTab reports a
                // "display" event, so one tap sends two events.
                if(stickerSelectedListener != null) {
                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    params.add(new AbstractMap.SimpleEntry<>("name", tabAdapter.getTabs() != null ? tabAdapter.getTabs().get(position) : ""));
                    stickerSelectedListener.onStickerClick("click", "chartlet_panel", params);
                }
                selectTab(position);
                // When the page actually changes, ViewPager calls onPageSelected, which runs
                // selectTab again with the same position.
                viewPager.setCurrentItem(position);
            }
        });

        pagerAdapter = new FramePagerAdapter(pagerViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through selectTab too, so the tab strip follows the pager.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabRecyclerView.setAdapter(tabAdapter);
        new RichStickerAdapter(context);
    }

    private void selectTab(int position){
        currentTab = position;
        // The index reaches the tab adapter even when it is negative; only the scrolling and the
        // display event are skipped.
        tabAdapter.setSelectedIndex(position);
        if (position < 0){
            return;
        }
        tabRecyclerView.smoothScrollToPosition(position);
        if(stickerSelectedListener != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("name", tabAdapter.getTabs() != null ? tabAdapter.getTabs().get(position) : ""));
            stickerSelectedListener.onStickerClick("display", "chartlet_panel", params);
        }
    }

    public void setData(HashMap<String, List<RichStickerResource>> stickers){
        // A null or empty map leaves the current tabs and pages unchanged.
        if (stickers == null){
            return;
        }
        if (stickers.isEmpty()){
            return;
        }
        // Tab order follows HashMap key iteration, not insertion or sorting; page i is built from
        // tabs.get(i), so tab and page indexes stay aligned.
        final List<String> tabs = new ArrayList<>(stickers.keySet());
        if (tabAdapter != null) {
            // Example: with currentTab 4 and three new keys, the selection becomes min(4, 2) = 2.
            tabAdapter.setTabs(tabs);
            // The previously selected index is kept across reloads, limited to the last tab.
            selectTab(Math.min(currentTab, tabs.size() - 1));
        }
        // The pager is not moved here, so the highlighted tab can differ from the shown page until
        // the user taps or swipes.
        if (viewPager != null){
            pagerViews.clear();
            for (int i = 0; i < tabs.size(); i++){
                RichStickerPagerView pagerView = new RichStickerPagerView(context);
                pagerViews.add(pagerView);
                pagerView.setStickers(stickers.get(tabs.get(i)));
                // The wrapper reads stickerSelectedListener when an event fires, so a listener set
                // after setData still receives page events.
                pagerView.setStickerSelectedListener(new StickerEditLayout.StickerSelectedListener() {
                    @Override
                    public void onStickerClick(String event, String chartletPanel, List<AbstractMap.SimpleEntry<String, String>> paramList) {
                        if(stickerSelectedListener != null){
                            stickerSelectedListener.onStickerClick(event, chartletPanel, paramList);
                        }
                    }

                    @Override
                    public void onStickerSelected(RichStickerResource mStickerInfo) {
                        if(stickerSelectedListener != null){
                            stickerSelectedListener.onStickerSelected(mStickerInfo);
                        }
                    }
                });
            }
            // Called only after every page is in pagerViews, so the adapter sees the full new set
            // at once.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setStickerSelectedListener(StickerEditLayout.StickerSelectedListener stickerSelectedListener) {
        this.stickerSelectedListener = stickerSelectedListener;
    }

    public MultiTabRichStickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating into this view must come before initViews, because initViews looks up the
        // inflated children by id.
        inflate(context, LayoutIds.layout_more_richsticker, this);
        initViews();
    }
}
