/*
 * A two-text tab switch between a cover tab and an import-image tab. Clicking a tab, or calling
 * its setter, colors the chosen tab white and the other one grey, then notifies the listener.
 * Clicks always pass switchPage as true, while callers can pass false to change the highlight; the
 * listener still receives that value.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.dimens.ColorRes;
import com.baidu.ugc.dimens.LayoutIds;
import com.baidu.ugc.dimens.ViewIds;

/**
 * 封面选择/导入图片
 */
public class PreViewPickCoverCenterTab extends LinearLayout implements View.OnClickListener {

    /** 封面 */
    private TextView coverTitleTab;
    /** 导入图片 */
    private TextView fontTitleTab;

    private TabSwitchListener listener;

    public PreViewPickCoverCenterTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreViewPickCoverCenterTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before initViews, so findViewById can find both tabs.
        inflate(context, LayoutIds.ugc_preview_view_pick_cover_tab, this);
        setOrientation(HORIZONTAL);
        initViews();
    }

    private void initViews() {
        coverTitleTab = (TextView) findViewById(ViewIds.cover_title_tab_view);
        fontTitleTab = (TextView) findViewById(ViewIds.font_title_tab_view);
        coverTitleTab.setOnClickListener(this);
        fontTitleTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == coverTitleTab){
            setSelectCoverTab(true);
        } else if (v == fontTitleTab){
            // The import-image tab reports its selection through onFontTabSelected.
            setSelectImageTab(true);
        }
    }

    public interface TabSwitchListener {

        void onCoverTabSelected(boolean switchPage);

        void onFontTabSelected(boolean switchPage);
    }

    public void setClickListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * The highlight changes even when no listener is set, and the listener receives switchPage
     * exactly as passed.
     */
    public void setSelectCoverTab(boolean switchPage) {
        coverTitleTab.setTextColor(getResources().getColor(ColorRes.white));
        fontTitleTab.setTextColor(getResources().getColor(ColorRes.color_999999));
        if (listener != null) {
            listener.onCoverTabSelected(switchPage);
        }
    }

    public void setSelectImageTab(boolean switchPage) {
        fontTitleTab.setTextColor(getResources().getColor(ColorRes.white));
        coverTitleTab.setTextColor(getResources().getColor(ColorRes.color_999999));
        if (listener != null) {
            listener.onFontTabSelected(switchPage);
        }
    }

    /**
     * 隐藏或者显示导入入口
     */
    public void setShowAlbumImportTab(boolean isShow) {
        // Hiding uses GONE, so the tab gives up its space; the current highlight and listener are
        // left untouched.
        if (isShow) {
            fontTitleTab.setVisibility(VISIBLE);
        } else {
            fontTitleTab.setVisibility(GONE);
        }
    }
}
