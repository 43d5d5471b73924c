/*
 * Bottom-anchored dialog with a horizontal filter list, a row of tabs and a percentage seek bar;
 * it reports choices and intensity to a FilterChangeListener. It implements FilterView, so its
 * FilterPresenter calls back into showFilters, onFilterSelected, onTabChanged and the redraw
 * hooks, while taps, tab clicks and seek bar moves flow into the presenter. init has to run before
 * show, since init inflates the layout, creates both adapters and starts loading, and show reads
 * those adapters. The scrollPending flag keeps the highlighted tab in step with the filter list,
 * whether the list was scrolled by code or by the user.
 */
package com.baidu.ugc.ui.dialog.filter.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.adapter.FilterAdapter;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.drawable.IdRes;
import com.baidu.ugc.drawable.LayoutRes;
import com.baidu.ugc.drawable.StringIds;
import com.baidu.ugc.drawable.StyleIds;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.FilterView;
import com.baidu.ugc.ui.dialog.filter.presenter.FilterPresenter;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.MRecyclerView;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.List;

public class FilterDialog extends Dialog implements FilterAdapter.FilterClickListener, FilterView, View.OnClickListener {
    private View filterContent;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private FilterPresenter presenter;
    private View noFilterView;
    private Activity activity;
    private FilterChangeListener listener;
    private MRecyclerView tabList;
    private FilterTabAdapter tabAdapter;
    private CustomLinearLayoutManager filterLayoutManager;
    private View progressLayout;
    private TopTipSeekBar valueSeekBar;
    private TextView progressText;
    /**
     * When false, list taps only show a toast; the value reaches the adapter in initViews, on
     * every show, and at once if changed while showing.
     */
    private boolean enabled = true;
    private TabSelectListener tabListener;
    private int mode;

    public FilterDialog(Activity context, FilterChangeListener listener, int mode) {
        super(context, StyleIds.ugc_capture_dialog);
        activity = context;
        this.listener = listener;
        this.mode = mode;
        this.presenter = new FilterPresenter(this, mode);
    }

    /**
     * Mirrors the item's level on the seek bar as a percentage, e.g. 0.8 shows 80, and hides the
     * bar for no item or the none filter. Setting progress may fire the seek bar listener, which
     * feeds the value back through the presenter.
     */
    private void updateProgress(FilterItem item) {
        if (item == null) {
            ((AppCompatSeekBar)valueSeekBar).setProgress(0);
            progressLayout.setVisibility(View.INVISIBLE);
            return;
        }
        boolean isNone = FilterHelper.isNoneFilter(item);
        if (isNone) {
            ((AppCompatSeekBar)valueSeekBar).setProgress(FilterHelper.isOriginalTab(mode) ? 36 : 0);
            progressLayout.setVisibility(View.INVISIBLE);
            return;
        }
        float level = item.getLevel();
        //强度转成百分比显示在进度条上
        ((AppCompatSeekBar)valueSeekBar).setProgress((int) (level * 100));
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void selectTab(int position) {
        // A negative index still reaches the adapter, where it matches no tab and so removes the
        // highlight, but only valid positions are scrolled to.
        tabAdapter.setSelectedIndex(position);
        if (position < 0) {
            return;
        }
        tabList.smoothScrollToPosition(position);
    }

    private void scrollToItem(FilterItem item) {
        // The presenter maps the filter to the tab that contains it.
        int index = presenter.indexOfItem(item);
        selectTab(index);
    }

    private void bindListeners() {
        filterContent.setOnClickListener(this);
        noFilterView.setOnClickListener(this);
        // Each progress change updates the level live; the model only gets the item when the drag
        // ends.
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                presenter.setLevelProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.applyLevel(mode);
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
        // A maximum of 100 matches the percent scale that setLevelProgress divides by.
        valueSeekBar.setMax(100);
        valueSeekBar.setTipView(progressText);
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. After onTabChanged clears scrollPending,
                // the next idle event only sets it again and leaves the tab alone; later idle
                // events from user scrolling map the first visible filter to its tab.
                if (newState == 0) {
                    if (scrollPending) {
                        LinearLayoutManager lm = (LinearLayoutManager) filterList.getLayoutManager();
                        int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
                        int tabIndex = presenter.toListIndex(firstVisibleItemPosition);
                        // A negative index from the presenter leaves the tab highlight unchanged.
                        if (tabIndex < 0) {
                            return;
                        }
                        selectTab(tabIndex);
                    } else {
                        scrollPending = !scrollPending;
                    }
                }
            }
        });
    }

    /**
     * False right after a scroll started by code, so the scroll listener skips the idle event that
     * follows; initially false too.
     */
    private boolean scrollPending;
    private void initViews() {
        filterContent = this.findViewById(IdRes.filter_content);
        filterList = this.findViewById(IdRes.ugc_capture_filter);
        progressLayout = findViewById(IdRes.filter_value_progress_layout);
        progressText = this.findViewById(IdRes.filter_value_progress_tv);
        valueSeekBar = this.findViewById(IdRes.filter_value_seekbar);
        tabList = this.findViewById(IdRes.filter_tab_lv);
        noFilterView = findViewById(IdRes.no_filter_iv);

        filterLayoutManager = new CustomLinearLayoutManager(activity);
        filterLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(activity);
        filterAdapter.setOnItemClickListener(this);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setEnabled(enabled);
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabList.setLayoutManager(layoutManager);
        tabAdapter = new FilterTabAdapter(activity);
        // A tab click reports the tab name, highlights it, and scrolls the filter list to that
        // tab's first filter.
        tabAdapter.setItemClickListener(new FilterTabAdapter.TabItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (tabListener != null) {
                    final String name = tabAdapter.getTabName(position);
                    tabListener.onTabSelected(name);
                }
                selectTab(position);
                int first = presenter.toTabIndex(position);
                // A negative first index stops here before the filter list is touched.
                if (first < 0) {
                    return;
                }
                // Scrolling on the custom layout manager is switched off while onTabChanged runs
                // and switched back on afterwards.
                filterLayoutManager.setScrollEnabled(false);
                onTabChanged(first);
                filterLayoutManager.setScrollEnabled(true);
            }
        });
        tabList.setAdapter(tabAdapter);
    }

    private void loadFilterList() {
        this.presenter.loadFilters();
    }

    public void setTabListener(TabSelectListener listener) {
        this.tabListener = listener;
    }

    public void previousFilter() {
        this.presenter.selectPrevious();
    }

    public void nextFilter() {
        this.presenter.selectNext();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!this.enabled) {
            //提示当前不可以选择滤镜
            ToastUtils.showToast(ResUtils.getString(StringIds.beauty_filter_disable_tips),Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        // Auto value 1 marks a tap in the filter list; manual and render are both true.
        this.presenter.applyFilter(position, true, true, 1);
    }

    public void init() {
        // Layout, then views, then listeners, then loading: loading last ensures the adapters
        // exist when the presenter calls back.
        setContentView(LayoutRes.layout_filter_dialog);
        initViews();
        bindListeners();
        loadFilterList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the content area dismisses the dialog; the no-filter button clears the selection
        // and reports a null filter as a manual choice.
        if (id == IdRes.filter_content){
            dismiss();
        }else if (id == IdRes.no_filter_iv){
            //清掉当前选中的滤镜
            this.presenter.reset();
            //清掉滤镜
            onFilterSelected(null, true, mode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the window to the bottom at full screen width with height set to wrap its content.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(StyleIds.ugc_capture_dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DensityUtils.getScreenWidth(activity);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void release() {
        // Asks the presenter to empty the model's filter list.
        presenter.clearFilters();
    }

    @Override
    public void setIntensity(float level) {
        if (listener == null) {
            return;
        }
        listener.onLevelChanged(level);
    }

    @Override
    public void onFilterSelected(FilterItem item, boolean manual, int auto) {
        if (listener == null) {
            return;
        }
        filterAdapter.setSelected(item);
        listener.onFilterSelected(item, manual, auto);
        updateProgress(item);
        scrollToItem(item);
    }

    @Override
    public void show() {
        // The enabled state is reapplied and the tabs are redrawn each time the dialog opens.
        filterAdapter.setEnabled(enabled);
        tabAdapter.notifyDataSetChanged();
        super.show();
    }

    @Override
    public void onFilterDismiss() {
        this.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterReset() {
        this.filterAdapter.refresh();
    }

    @Override
    public void onTabChanged(int index) {
        // Clearing the flag makes the scroll listener ignore the idle event that follows this
        // scroll started by code.
        scrollPending = false;
        filterList.smoothScrollToPosition(index);
    }

    @Override
    public void showFilters(List<FilterItem> filters, List<FilterTabItem> tabs, FilterItem item, int position) {
        // A negative position means no matching filter, so the list is not scrolled; the selection
        // is then reported with manual false and auto 0, which also updates the seek bar and tab.
        filterAdapter.setSelected(item);
        filterAdapter.setItems(filters);
        if (position >= 0) {
            onTabChanged(position);
        }
        tabAdapter.setTabs(tabs);
        onFilterSelected(item, false, 0);
    }

    public void selectFilter(FilterItem item, boolean render) {
        this.presenter.select(item, render);
    }

    public void setFilterEnabled(boolean enabled) {
        // While hidden, the new value reaches the adapter on the next show.
        this.enabled = enabled;
        if (isShowing()) {
            filterAdapter.setEnabled(enabled);
        }
    }

    /**
     * Receives live level changes during a drag, the end of each drag, and every selection,
     * including null for no filter.
     */
    public interface FilterChangeListener {
        void onLevelChanged(float level);
        void onStopTrackingTouch(SeekBar seekBar);
        void onFilterSelected(FilterItem item, boolean manual, int mode);
    }

    public interface TabSelectListener {
        void onTabSelected(String name);
    }
}
