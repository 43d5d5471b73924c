/*
 * Draws a centered horizontal row of text tabs and tracks which one is selected. addTab appends a
 * TextView tagged with its index. A tap on a tab that is not already selected styles it through
 * setSelectedTab and then tells the listener, with sendByUser true. Calling setSelectedTab
 * directly restyles the row without notifying the listener.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.utils.DensityUtils;

public class BottomTabLayout extends RelativeLayout {
    /**
     * Holds the tabs; the constructors add it centered horizontally and wrapped to its content.
     */
    private LinearLayout tabContainer;
    /**
     * Starts at -1, meaning no tab is selected yet, so the first selection of any index, including
     * 0, restyles the tabs.
     */
    private int selectedIndex = -1;
    private OnTabSelectedListener listener;

    public BottomTabLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initContainer();
    }

    public BottomTabLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initContainer();
    }

    private void initContainer() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParam.addRule(CENTER_HORIZONTAL);
        addView(tabContainer, containerParam);
    }

    /**
     * The index becomes the tab's tag, and selection matches tags rather than child positions, so
     * indexes need not follow insertion order. Two tabs given the same index are styled and
     * selected together.
     */
    public void addTab(final int index, String text, boolean isSelected) {
        final TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setTextColor(getResources().getColor(ColorIds.white_60));
        view.setText(text);
        view.setTag(index);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing, so the listener hears each change once.
                if (selectedIndex != index) {
                    setSelectedTab(index, true);
                    if (listener != null) {
                        listener.onTabSelected(index, true);
                    }
                }
            }
        });
        // Converts 21 dp to pixels for each side, e.g. 63 px at a density of 3.
        int padding = DensityUtils.dip2px(getContext(), 21);
        view.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.addView(view, tabParam);
    }

    /**
     * Returns early on the current index; otherwise every child TextView is restyled. A tab whose
     * tag equals index becomes bold in the selected color, and every other tab becomes normal in
     * the dimmed color. An index with no matching tab leaves all tabs dimmed, yet it is still
     * stored.
     */
    public void setSelectedTab(int index, boolean sendByUser) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View view = tabContainer.getChildAt(i);
            if (view instanceof TextView) {
                Object tag = view.getTag();
                if (tag instanceof Integer && (int) tag == index) {
                    ((TextView) view).setTextColor(getResources().getColor(ColorIds.white));
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                } else {
                    ((TextView) view).setTextColor(getResources().getColor(ColorIds.white_60));
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index, boolean sendByUser);
    }

}
