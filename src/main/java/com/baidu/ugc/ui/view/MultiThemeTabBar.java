/*
 * A horizontal strip of ThemeTabItem tabs shown inside a HorizontalScrollView. Each added tab gets
 * its list index as its position. The tab views appear when layoutTabs runs, either called
 * directly or from onSizeChanged once the bar has a width. layoutTabs uses fixed pixel margins and
 * estimates the total width to decide whether selecting a tab should scroll. setSelectItem
 * highlights one tab, deselects the others and scrolls to the chosen tab when needed.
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

public class MultiThemeTabBar extends RelativeLayout {

    private LinearLayout tabContainer;
    private ArrayList<ThemeTabItem> tabs;
    int screenWidth;
    int selectedIndex = -1;

    public interface TabSelectListener {
        void onTabSelected(ThemeTabItem tabItem);
    }

    private HorizontalScrollView scrollView;
    private boolean needsScroll;

    public MultiThemeTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiThemeTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The loop reads tabs 0 to index-1, so index must not exceed the tab count. Each earlier
        // tab adds its title width plus 50 px, so titles of 120 and 90 px give 170 + 140 = 310 px.
        for (int i = 0; i < index; i++) {
            xScroll += tabs.get(i).getTitleWidth() + 50;
        }
        scrollView.smoothScrollTo(xScroll, 0);
    }

    public void addTab(ThemeTabItem tabItem) {
        tabItem.setPosition(tabs.size());
        tabs.add(tabItem);
    }

    public void clearTabs() {
        if (tabs != null) {
            tabs.clear();
        }
    }

    public void layoutTabs() {
        super.removeAllViews();
        tabContainer.removeAllViews();
        int left = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // These margins are raw pixel values, not dp, so the gaps do not scale with screen
        // density.
        layoutParams.rightMargin = 55;
        layoutParams.leftMargin = 10;
        int[] location = new int[2];
        getLocationOnScreen(location);
        left = location[0];
        for (int i = 0; i < tabs.size(); i++) {
            View childView = tabs.get(i).getView();
            tabContainer.addView(childView, layoutParams);
            // Each tab adds its title width plus 60 px. With x = 0 and ten 100 px titles, the
            // total is 1600 px, which is over a 1080 px screen, so needsScroll is set.
            left += (tabs.get(i).getTitleWidth() + 60);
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
            // Only the upper bound is checked here, so the target must be non-negative. A target
            // equal to or above the size selects nothing and deselects every tab.
            if (target < size) {
                tabs.get(target).select();
            }
            for (int i = 0; i < tabs.size(); i++) {
                if (i != target) {
                    tabs.get(i).deselect();
                }
            }
            invalidate();
        }
        // The target is stored as given, and getCurrentPosition returns it.
        selectedIndex = target;
        if (needsScroll) {
            scrollToTab(target);
        }
    }

    /**
     * Called when a switch tab is tapped, with the tab that was tapped.
     */
    public interface OnStickerTabSelectedListener {
        void onStickerTabSelected(ThemeSwitchTab tab);
    }
}
