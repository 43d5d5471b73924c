/*
 * A horizontal strip of StickerTabItem tabs shown inside a HorizontalScrollView, with an equal
 * padding on both sides of each tab. Each added tab gets its list index as its position. The tab
 * views appear when layoutTabs runs, either called directly or from onSizeChanged once the bar has
 * a width. layoutTabs estimates the total width to decide whether selecting a tab should scroll to
 * it. setSelectItem highlights one tab and deselects the rest, and getTabTitle reads a title by
 * index.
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

public class MultiTabBar extends RelativeLayout {

    private LinearLayout tabContainer;
    private ArrayList<StickerTabItem> tabs;
    int screenWidth;
    int selectedIndex = -1;
    /**
     * The margin in px on each side of a tab, set to 15 dp in initViews. Scrolling and the width
     * estimate both count it twice per tab.
     */
    int padding = 0;

    public interface TabSelectListener {
        void onTabSelected(StickerTabItem tabItem);
    }

    private HorizontalScrollView scrollView;
    private boolean needsScroll;

    public MultiTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        padding = DensityUtils.dp2px(getContext(), 15);
    }

    private void scrollToTab(int index) {
        int xScroll = 0;
        for (int i = 0; i < index && i < tabs.size(); i++) {
            // With a padding of 45 px and titles of 100 and 80 px, tab 2 scrolls to 190 + 170 =
            // 360 px. The size check keeps an index past the end inside the list.
            xScroll += tabs.get(i).getTitleWidth() + padding * 2;
        }
        scrollView.smoothScrollTo(xScroll, 0);
    }

    public void addTab(StickerTabItem tabItem) {
        tabItem.setPosition(tabs.size());
        tabs.add(tabItem);
    }

    public void clearTabs() {
        if (tabs == null) {
            return;
        }
        tabs.clear();
    }

    public String getTabTitle(int position) {
        // The position must be a valid index into tabs, which is the same index that addTab
        // stored.
        return tabs.get(position).getTitle();
    }

    public void layoutTabs() {
        // The bar and the container are both emptied first, so repeated calls rebuild the tabs
        // instead of adding duplicates.
        super.removeAllViews();
        tabContainer.removeAllViews();
        int left = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.rightMargin = padding;
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The width estimate starts at the bar's x position on screen.
        left = location[0];
        for (int i = 0; i < tabs.size(); i++) {
            View childView = tabs.get(i).getView();
            tabContainer.addView(childView, layoutParams);
            // Each tab adds its title width plus both margins. For example, with x = 0, a padding
            // of 45 px and eight 60 px titles, the total is 1200 px, which is over a 1080 px
            // screen, so needsScroll is set.
            left += (tabs.get(i).getTitleWidth() + padding * 2);
        }
        if (left > screenWidth) {
            needsScroll = true;
        }
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(scrollView, layoutParams2);
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    @Override
    protected void onSizeChanged(@Px int w, @Px int h, @Px int oldw, @Px int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the layout until the bar has a width and at least one tab.
        if (getWidth() == 0 || tabs.size() == 0) {
            return;
        }
        layoutTabs();
    }

    public void setSelectItem(int target) {
        if (tabs != null && tabs.size() > 0) {
            int size = tabs.size();
            // A target outside 0 to size-1 selects nothing and deselects every tab.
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
        // The target is stored even when it is out of range, and the scroll is done only if the
        // width estimate required it.
        selectedIndex = target;
        if (needsScroll) {
            scrollToTab(target);
        }
    }

    /**
     * Called when a switch tab is tapped, with the tab that was tapped.
     */
    public interface OnStickerTabSelectedListener {
        void onStickerTabSelected(StickerSwitchTab tab);
    }
}
