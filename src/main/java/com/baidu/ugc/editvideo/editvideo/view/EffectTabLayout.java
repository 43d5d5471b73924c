/*
 * Builds a centered horizontal row of text tabs, each tagged with an int, and keeps one tag as the
 * selected one. The tabs live in an inner LinearLayout created during construction. addTab appends
 * to it, and selectTab restyles every tab by comparing its tag with the chosen one. Tapping an
 * unselected tab restyles the row first and then notifies the listener, while a direct selectTab
 * call only restyles.
 */
package com.baidu.ugc.editvideo.editvideo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.utils.DensityUtils;

/**
 * Horizontally centered row of text tabs; the selected tab is shown bold and white.
 */
public class EffectTabLayout extends RelativeLayout {

    /**
     * Called only when a tab is tapped, never from selectTab, and always with isNeedSmooth set to
     * true.
     */
    public interface TabSelectedListener {
        void onTabSelected(int tag, boolean isNeedSmooth);
    }

    private LinearLayout tabContainer;
    /**
     * Starts at 0, so a tab tagged 0 counts as selected until another tag is chosen, and
     * selectTab(0) does nothing before that.
     */
    private int selectedTag;
    private TabSelectedListener listener;

    public EffectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EffectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams container = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.width = LayoutParams.WRAP_CONTENT;
        container.height = LayoutParams.WRAP_CONTENT;
        // Centering the wrap-content container keeps the whole row centered however many tabs are
        // added to it.
        container.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tabContainer, container);
    }

    public void addTab(final int tag, String name, boolean isNeedSmooth) {
        TextView tab = new TextView(getContext());
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tab.setTextColor(getResources().getColor(ColorIds.white_60));
        tab.setText(name);
        tab.setTag(tag);
        tab.setGravity(Gravity.CENTER);
        // A tap on the tab that is already selected is ignored, so the listener only hears about
        // real changes.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTag == tag) {
                    return;
                }
                selectTab(tag, true);
                if (listener != null) {
                    listener.onTabSelected(tag, true);
                }
            }
        });
        // 21dp is converted to pixels and used as both left and right padding, which leaves 42dp
        // between the text of neighbouring tabs.
        int tabMargin = DensityUtils.dip2px(getContext(), 21);
        tab.setPadding(tabMargin, 0, tabMargin, 0);
        // Full parent height together with the centered gravity puts each label in the vertical
        // middle of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        tabContainer.addView(tab, params);
    }

    public void selectTab(int tag, boolean isNeedSmooth) {
        if (selectedTag == tag) {
            return;
        }
        selectedTag = tag;
        // Every TextView child is restyled, not just the old and new ones. The child whose Integer
        // tag equals the new tag turns white and bold, and all others go back to white_60 and
        // normal weight. If several tabs share a tag, each of them is highlighted.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final View child = tabContainer.getChildAt(i);
            if (child instanceof TextView) {
                Object viewTag = child.getTag();
                if (viewTag instanceof Integer && ((Integer) viewTag).intValue() == tag) {
                    TextView text = (TextView) child;
                    text.setTextColor(getResources().getColor(ColorIds.white));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    TextView text = (TextView) child;
                    text.setTextColor(getResources().getColor(ColorIds.white_60));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    public void setListener(TabSelectedListener listener) {
        this.listener = listener;
    }
}
