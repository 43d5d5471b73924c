/*
 * Bottom-anchored dialog with two tabs, ratio and background, each backed by its own horizontal
 * RecyclerView. Only one list is visible at a time, and the instruction text changes along with
 * it. onCreate sets up the window, both lists and their adapters, then the tabs, then starts
 * loading background configs; the tab and loading methods use views and adapters created there, so
 * they only work after onCreate. Both adapters get the listener passed to the constructor, so
 * picks from either list go straight to the caller.
 */
package com.baidu.ugc.ui.dialog.resolution;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.capture.manager.BackgroundConfigLoader;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.dimen.StyleIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.view.BottomTabLayout;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class ResolutionDialog extends Dialog implements BottomTabLayout.OnTabSelectedListener {

    /**
     * Ids handed to BottomTabLayout and matched again in onTabSelected.
     */
    private static final int TAB_RATIO_ID = 1;
    private static final int TAB_BG_ID = 2;

    ResolutionListener listener;
    BaseActivity activity;
    private RecyclerView resolutionList;

    private TextView instructionText;

    private ResolutionAdapter resolutionAdapter;

    private RecyclerView backgroundList;

    private BackgroundColorAdapter backgroundAdapter;

    BottomTabLayout tabLayout;
    private int currentTab;

    public ResolutionDialog(BaseActivity activity, ResolutionListener listener) {
        super(activity, StyleIds.ugc_capture_dialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * currentTab is set to TAB_RATIO_ID just before the check, so the condition is false and the
     * ratio tab is always the one passed to setSelectedTab.
     */
    private void setupTabs() {
        tabLayout.addTab(TAB_RATIO_ID, ResUtils.getString(StringRes.ugc_capture_ratio), false);
        currentTab = TAB_RATIO_ID;
        tabLayout.addTab(TAB_BG_ID, ResUtils.getString(StringRes.ugc_capture_background), true);
        if (currentTab != TAB_RATIO_ID) {
            currentTab = TAB_BG_ID;
        }
        tabLayout.setListener(this);
        tabLayout.setSelectedTab(currentTab, false);
        
    }

    @Override
    public void onTabSelected(int id, boolean t) {
        String pageName = "pic_size_tab";
        // Any id other than TAB_BG_ID, including TAB_RATIO_ID, shows the resolution list and
        // reports the "pic_size_tab" page name.
        switch (id) {
            default:
                showResolutionTab();
                pageName = "pic_size_tab";
                break;
            case TAB_BG_ID:
                showBackgroundTab();
                pageName = "back_colour_tab";
                break;
        }
        // The click report is sent only when a report callback is registered and the activity is
        // set; the page details come from the hosting activity.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null
            && activity != null)
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(pageName, activity.getPageFrom(), "", "", activity.getPageId(), activity.getPageSource(), activity.getPageTag(), null);
    }

    /**
     * Loaded configs are appended after the built-in entries; on failure nothing changes and only
     * those built-in entries stay in the list.
     */
    public void loadBackgroundConfigs() {
	    //加载背景色列表
	    BackgroundConfigLoader.load(new BackgroundConfigLoader.Callback() {
		    @Override
		    public void onSuccess(List<BackGroundConfigEntity> configs) {
			    backgroundAdapter.addBackgrounds(configs);
		    }

		    @Override
		    public void onFailure() {

		    }
	    });

    }


    /**
     * Hides the resolution list and swaps the instruction text, so exactly one list shows at a
     * time.
     */
    public void showBackgroundTab() {
        backgroundList.setVisibility(View.VISIBLE);
        resolutionList.setVisibility(View.GONE);
        instructionText.setText(StringRes.multi_background);
    }

    public void showResolutionTab() {
        backgroundList.setVisibility(View.GONE);
        resolutionList.setVisibility(View.VISIBLE);
        instructionText.setText(StringRes.multi_resolution);
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layout_multiresolution_dialog);
        // A tap outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(StyleIds.ugc_capture_dialog_animation);

        // Pins the window to the bottom at full screen width, with a height that wraps its
        // content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DensityUtils.getScreenWidth(activity);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        resolutionList = (RecyclerView) findViewById(ResourceIds.multi_resolution_list);
        instructionText = (TextView) findViewById(ResourceIds.content_instruction);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resolutionList.setLayoutManager(layoutManager);
        resolutionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each icon gets ds26 on both sides, so neighbouring icons sit two ds26 apart.
                outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds26);
                outRect.right = ResUtils.getDimensionPixelSize(DimenIds.ds26);
                outRect.bottom = 0;
            }
        });

        // Both adapters share one listener, so the caller gets ratio and background picks through
        // the same object.
        resolutionAdapter = new ResolutionAdapter(activity, listener);
        resolutionList.setAdapter(resolutionAdapter);

        backgroundList = (RecyclerView) findViewById(ResourceIds.multi_background_list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundList.setLayoutManager(layoutManager1);
        backgroundList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Background blocks are spaced more tightly, with ds10 on each side.
                outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds10);
                outRect.right = ResUtils.getDimensionPixelSize(DimenIds.ds10);
                outRect.bottom = 0;
            }
        });

        backgroundAdapter = new BackgroundColorAdapter(activity, listener);
        backgroundList.setAdapter(backgroundAdapter);

        tabLayout = (BottomTabLayout) findViewById(ResourceIds.bottom_tab_layout);
        // showResolutionTab and showBackgroundTab use both lists and instructionText, so the tabs
        // are set up only after those views and adapters exist.
        setupTabs();
        // Runs last because its success callback writes into backgroundAdapter.
        loadBackgroundConfigs();
    }

    /**
     * onResolutionSelected receives 0 for the original entry and an HD ratio for any other entry;
     * onBackgroundSelected receives the tapped entry as it is stored in the background list.
     */
    public interface ResolutionListener {
        public void onBackgroundSelected(BackGroundConfigEntity background);

        public void onResolutionSelected(float ratio);
    }
}
