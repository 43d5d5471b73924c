/*
 * Builds one TextView per adapter page when setViewPager is called and keeps their selected state
 * in step with the pager through one shared listener. Tab taps move the pager; pager changes call
 * updateSelection, which sets selection and optional colours and scrolls the strip to centre the
 * chosen tab. Titles and colours are read only at those moments, so later adapter or colour
 * changes need another setViewPager or page change.
 */
package com.baidu.ugc.feature.music.widget.smarttab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of text tabs for a ViewPager, one per page title: tapping a tab shows its page, and the
 * tab of the current page is drawn selected (in the selected colour when that is enabled).
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private boolean tabSelectedColorEnable;
    private boolean customTextsSelectedColorEnable;
    private int selectedColor = Color.WHITE;
    /**
     * White at half alpha, used for unselected tabs only when colouring is on.
     */
    private int normalColor = 0x80FFFFFF;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport makes the strip at least as wide as this view when the tabs are narrow.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabSelectedColorEnable(boolean enable) {
        this.tabSelectedColorEnable = enable;
    }

    public void setCustomTextsSelectedColorEnable(boolean enable) {
        this.customTextsSelectedColorEnable = enable;
    }

    public void setSelectedColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    /** Builds the tabs from the pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        // Stored before the null check, so after setViewPager(null) the field is null and no tabs
        // remain.
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Removing first keeps a single listener even if the same pager is set twice.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // 12 dp side padding converted to pixels for this screen's density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SmartTabLayout.this.viewPager != null) {
                        // Reads the field rather than a captured pager, so a tap goes to whichever
                        // pager is set now.
                        SmartTabLayout.this.viewPager.setCurrentItem(index);
                    }
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateSelection(viewPager.getCurrentItem());
    }

    /** The tab view at the position, or null. */
    public View getTabAt(int position) {
        return position >= 0 && position < tabStrip.getChildCount() ? tabStrip.getChildAt(position) : null;
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    private void updateSelection(int position) {
        // With both flags off, only the selected state changes and text colour is left to the
        // tab's own styling.
        boolean colored = tabSelectedColorEnable || customTextsSelectedColorEnable;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setSelected(i == position);
            if (colored && child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? selectedColor : normalColor);
            }
        }
        View selected = getTabAt(position);
        if (selected != null) {
            // Centres the tab: left 500 and width 200 in a 600-wide view gives 500 - (600 - 200) /
            // 2 = 300; clamped at 0 for tabs near the start.
            smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
    }
}
