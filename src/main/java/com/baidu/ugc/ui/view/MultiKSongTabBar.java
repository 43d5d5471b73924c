/*
 * A horizontal strip of KSongTabItem tabs shown inside a HorizontalScrollView. Each added tab gets
 * its list index as its position. The tab views appear when layoutTabs runs, either called
 * directly or from onSizeChanged once the bar has a width. layoutTabs also estimates the strip's
 * width to decide whether selecting a tab should scroll. setSelectItem highlights one tab,
 * deselects the rest and scrolls to the chosen tab when needed.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Px;

import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;

public class MultiKSongTabBar extends RelativeLayout {

    private LinearLayout tabContainer;
    private ArrayList<KSongTabItem> tabs;
    int screenWidth;
    /**
     * -1 means no tab has been selected yet, and getCurrentPosition returns it as is.
     */
    int selectedIndex = -1;

    public interface TabSelectListener {
        void onTabSelected(KSongTabItem tabItem);
    }

    private HorizontalScrollView scrollView;
    private boolean needsScroll;

    public MultiKSongTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiKSongTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        scrollView = new HorizontalScrollView(context);
        scrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(tabContainer, layoutParams);
        tabs = new ArrayList<>();

        screenWidth = DensityUtils.getScreenWidth(context);
    }

    private void scrollToTab(int index) {
        int xScroll = 0;
        // The offset is the sum of each earlier tab's title width plus 50 px. For example, titles
        // of 100 and 80 px put tab 2 at 150 + 130 = 280 px. The size check stops an index past the
        // end from reading outside the list.
        for (int i = 0; i < index && i < tabs.size(); i++) {
            xScroll += tabs.get(i).getTitleWidth() + 50;
        }
        scrollView.smoothScrollTo(xScroll, 0);
    }

    public void addTab(KSongTabItem tabItem) {
        // The position equals the tab's index in tabs, which is the index setSelectItem and
        // scrollToTab work with.
        tabItem.setPosition(tabs.size());
        tabs.add(tabItem);
    }

    public void clearTabs() {
        if (tabs != null) {
            tabs.clear();
        }
    }

    public void layoutTabs() {
        // The bar and the container are both emptied first, so repeated calls rebuild the tabs
        // instead of adding duplicates.
        super.removeAllViews();
        tabContainer.removeAllViews();
        int left = 0;
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 26);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The width estimate starts at the bar's x position on screen, so a bar that begins
        // further right switches to scrolling sooner.
        left = location[0];
        for (int i = 0; i < tabs.size(); i++) {
            View childView = tabs.get(i).getView();
            tabContainer.addView(childView, layoutParams);
            // Each tab counts as its title width plus 70 dp. With x = 0, three 100 px titles and
            // 70 dp equal to 210 px, the total is 930 px, which stays under a 1080 px screen.
            left += (tabs.get(i).getTitleWidth() + DensityUtils.dp2px(getContext(), 35 + 35));
        }
        if (left > screenWidth) {
            needsScroll = true;
        }
        LayoutParams layoutParams2
                = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(scrollView, layoutParams2);
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    @Override
    protected void onSizeChanged(@Px int w, @Px int h, @Px int oldw, @Px int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the layout when the bar has no width yet or when there is no tab to show.
        if (getWidth() == 0 || tabs.size() == 0) {
            return;
        }
        layoutTabs();
    }

    public void setSelectItem(int target) {
        if (tabs != null && tabs.size() > 0) {
            int size = tabs.size();
            // A target outside 0 to size-1, such as -1, selects nothing and deselects every tab.
            if (target >= 0 && target < size) {
                tabs.get(target).select();
            }
            for (int i = 0; i < tabs.size(); i++) {
                if (i != target) {
                    tabs.get(i).deselect();
                }
            }
            invalidate();
        }
        // The target is stored even when it is out of range, and getCurrentPosition then reports
        // that value.
        selectedIndex = target;
        if (needsScroll) {
            scrollToTab(target);
        }
    }

    /**
     * Called when a switch tab is tapped, with the tab that was tapped.
     */
    public interface OnStickerTabSelectedListener {
        void onStickerTabSelected(KSongSwitchTab tab);
    }
}
