/*
 * Connects a FilterView to a model object that owns the filter list. It loads filters, tracks the
 * selected item and its index, and turns user actions into view callbacks. Until the load listener
 * receives a non-empty list, select only records the item. Every selection path ends in
 * applyFilter, which downloads the filter's resources when they are missing and calls itself again
 * from the download's completion callback. Seek bar intensity is stored on the current item and
 * pushed to the view at once, while applyLevel hands the item to the model.
 */
package com.baidu.ugc.ui.dialog.filter.presenter;

import android.text.TextUtils;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.drawable.StringIds;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.FilterView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.download.DownloadManager;

import java.util.List;

public class FilterPresenter
{
    private int mode;
    private FilterView view;
    private FilterItem currentItem;
    /**
     * Position of currentItem in the model's flat filter list; -1 means nothing is selected, and
     * selectPrevious and selectNext step from it.
     */
    private int currentIndex = -1;
    private com.baidu.ugc.ui.dialog.filter.model.FilterPresenter manager;
    /**
     * Set once a non-empty list arrives; before that select stores the item so the load callback
     * can match it later.
     */
    private boolean loaded;


    public FilterPresenter(FilterView view, int mode) {
        manager = new com.baidu.ugc.ui.dialog.filter.model.FilterPresenter();
        this.mode = mode;
        this.view = view;
    }

    /**
     * On the original tab this also clears the stored flag that makes loadFilters preselect the
     * none filter when nothing is chosen.
     */
    public void reset() {
        if (FilterHelper.isOriginalTab(mode)){
            CaptureSpHelper.setKeyChooseDefFilter(false);
        }
        currentItem = null;
        currentIndex = -1;
    }

    public int toTabIndex(int position) {
        return manager.getFirstFilterIndexOfTab(position);
    }

    public int indexOfItem(FilterItem item) {
        return manager.indexOfTab(item);
    }

    public int toListIndex(int position) {
        return manager.indexOfTabOfFilter(position);
    }

    public void setLevelProgress(int progress) {
        if (view == null) {
            return;
        }
        // Converts the 0..100 seek bar value to a 0..1 level, e.g. 36 gives 0.36; the view is told
        // even when no item is selected.
        float level = progress * 1.0f / 100;
        if (currentItem != null) {
            currentItem.setLevel(level);
        }
        view.setIntensity(level);
    }

    public void clearFilters() {
        manager.fillEmpty();
    }

    public void loadFilters() {
        manager.loadFilters(mode, new com.baidu.ugc.ui.dialog.filter.model.FilterPresenter.OnFiltersLoadedListener() {
            @Override
            public void onFiltersLoaded(List<FilterItem> items, List<FilterTabItem> tabs, boolean cached) {
                int size = ListUtils.sizeOf(items);
                // A null or empty result leaves loaded false and never reaches the view.
                if (size == 0) {
                    return;
                }
                loaded = true;
                FilterItem item;
                for (int i = 0; i < size; i++) {
                    item = ListUtils.getItemAt(items, i);
                    if (item == null) {
                        continue;
                    }
                    if (currentItem != null) {
                        // A loaded item counts as the current one when any one of param, name or
                        // id matches, so a match on one of them is enough.
                        boolean valid = TextUtils.equals(item.param, currentItem.param)
                                || TextUtils.equals(item.name,currentItem.name)
                                || TextUtils.equals(item.id, currentItem.id);
                        if (valid) {
                            // With a cached list the loaded item keeps its stored level; with a
                            // fresh list it inherits the previous selection's level. Either way
                            // the loaded object then replaces currentItem.
                            if (cached) {
                                currentItem.setLevel(item.getLevel());
                            } else {
                                item.setLevel(currentItem.getLevel());
                            }
                            currentItem = item;
                            currentIndex = i;
                            break;
                        }
                    } else {
                        // With nothing selected, the none filter is chosen only on the original
                        // tab and only while the stored default-choice flag is set.
                        if (FilterHelper.isOriginalTab(mode) && CaptureSpHelper.isKeyChooseDefFilter()
                                && FilterHelper.isNoneFilter(item)){
                            currentItem = item;
                            currentIndex = i;
                            break;
                        }
                    }
                }
                // If nothing matched, currentItem and currentIndex reach the view unchanged.
                view.showFilters(items, tabs, currentItem, currentIndex);
            }
        });
    }

    public void applyLevel(int position) {
        // Gives the model the current item for this mode, so a level set through setLevelProgress
        // takes effect there.
        this.manager.applyFilter(mode, currentItem);
    }

    public void select(FilterItem item, final boolean render) {
        currentItem = item;
        if (!loaded) {
            return;
        }
        // The item is resolved to the model's own object, which then takes the caller's level
        // before it is applied.
        final int index = this.manager.indexOfFilter(item);
        FilterItem target = this.manager.getFilter(index);
        // An item the model cannot find clears the selection and reports no filter to the view.
        if (target == null) {
            reset();
            if (view != null) {
                view.onFilterSelected(null, false, 0);
            }
            return;
        }
        if (currentItem != null) {
            target.setLevel(currentItem.getLevel());
        }
        // The apply step runs 100 ms later on the main handler, not in this call.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyFilter(index, false, render, 0);
            }
        }, 100);
    }

    /**
     * Tab scroll, currentItem and currentIndex are set before resources are checked, so a filter
     * that is still downloading is already the current one. The dialog passes auto 1 for list taps
     * and 2 for previous and next.
     */
    public void applyFilter(int position, boolean manual, boolean render, int auto) {
        final FilterItem item = this.manager.getFilter(position);
        if (item == null) {
            return;
        }
        this.view.onTabChanged(position);
        currentItem = item;
        currentIndex = position;
        if (!item.isResLoaded()) {
            // No second download is started while one for the same file is running.
            if (!DownloadManager.getInstance().isRunning(item.file)) {
                downloadFilter(item, position, auto, render);
            }
            return;
        }
        // Resources that are present but fail to parse are fetched again, like missing ones.
        boolean parsed = this.currentItem.parseComplexFilter();
        if (!parsed) {
            if (!DownloadManager.getInstance().isRunning(item.file)) {
                downloadFilter(item, position, auto, render);
            }
            return;
        }
        this.currentItem = item;
        // With render false the selection changes without notifying the view.
        if (view != null && render) {
            view.onFilterSelected(item, manual, auto);
        }
    }

    private void downloadFilter(final FilterItem item, final int position, final int auto, final boolean render) {
        // Without network only a toast appears; the selection that applyFilter already stored
        // stays in place.
        if (!NetworkUtils.isNetworkAvailable(AppContextUtil.getGlobalContext())) {
            ToastUtils.showToast(StringIds.ugc_capture_network_error);
            return;
        }
        if (item == null || TextUtils.isEmpty(item.file)) {
            return;
        }
        StickerDownloadManager.download(item, new StickerDownloadManager.OnStickerDownloadCallback<FilterItem>() {
            @Override
            public void onStarted(FilterItem param) {
                if (view != null) {
                    view.onFilterReset();
                }
            }

            @Override
            public void onCompleted(FilterItem param) {
                // After a download the list is redrawn and applyFilter runs again for the same
                // position with manual set to true.
                view.onFilterDismiss();
                applyFilter(position, true, render, auto);
            }

            @Override
            public void onProgress(FilterItem param, long total, long current, int progress) {

            }

            @Override
            public void onFailed(FilterItem param, int type, int code, String message) {
                // A failed download only redraws the list; the selection is left as it was.
                view.onFilterDismiss();
            }
        });
    }

    public void selectPrevious() {
        // Wraps to the last filter, e.g. with 5 filters index 0 goes to 4, and no selection (-1)
        // goes to 4 as well.
        int position = currentIndex - 1;
        if (position < 0) {
            position = this.manager.getFilterCount() - 1;
        }
        applyFilter(position, true, true, 2);
    }
    public void selectNext() {
        // Wraps to the first filter, e.g. with 5 filters index 4 goes to 0, and no selection (-1)
        // starts at 0.
        int position = currentIndex + 1;
        if (position > this.manager.getFilterCount() - 1) {
            position = 0;
        }
        applyFilter(position, true, true, 2);
    }
}
