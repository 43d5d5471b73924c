/*
 * Holds the filter and tab lists for a filter panel and answers index lookups across them.
 * loadFilters starts a remote FilterRequest and an asynchronous FilterLoader. Only the loader's
 * callback replaces both lists, after dropping the "none" filter outside the original scene, and
 * then passes them to the listener. Every lookup reads the shared filters and tabs fields, which
 * stay null until a load has delivered. cancelRequest cancels by a tag built from this instance's
 * hash code.
 */
package com.baidu.ugc.ui.dialog.filter.model;

import android.text.TextUtils;

import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.ar.filter.FilterEngine;
import com.baidu.ugc.request.RequestManager;
import com.baidu.ugc.request.RequestTask;
import com.baidu.ugc.request.cache.FilterLoader;
import com.baidu.ugc.request.cache.FilterRequest;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPresenter {

    /**
     * Replaced wholesale by each loader callback and never null after the first one; tabs may
     * still be null.
     */
    private List<FilterItem> filters;
    private List<FilterTabItem> tabs;
    private String requestTag;
    private RequestTask.ResultCallback loadCallback;

    /**
     * 非原画场景下，从列表中移除"无"滤镜项。
     * */
    private void removeNoneFilter(List<FilterItem> filters, int scene) {
        // The "none" item is kept only when scene is 1, the original-picture case.
        if (FilterHelper.isOriginalTab(scene)) return;
        if (ListUtils.isEmptyList(filters)) return;
        for (FilterItem item : filters) {
            if (FilterHelper.isNoneFilter(item)) {
                filters.remove(item);
                // Leaving the for-each right after remove avoids a
                // ConcurrentModificationException, and it also means only the first "none" item is
                // removed.
                break;
            }
        }
    }

    public FilterPresenter() {
        requestTag = hashCode() + "";
    }

    /**
     * 取消以本实例标记发起的请求
     */
    public void cancelRequest() {
        RequestManager.getInstance().cancel(requestTag);
    }

    public int getFilterCount() {
        return ListUtils.sizeOf(filters);
    }

    public FilterItem getFilter(int index) {
        return ListUtils.getItemAt(filters, index);
    }

    public int indexOfFilter(FilterItem filter) {
        if (filter == null || ListUtils.isEmptyList(filters)) return -1;
        int count = ListUtils.sizeOf(filters);
        for (int i = 0; i < count; ++i) {
            FilterItem item = ListUtils.getItemAt(filters, i);
            // Matching on any one of param, name or id returns the earliest such item; since
            // TextUtils.equals treats two nulls as equal, an item with a null param matches any
            // filter whose param is also null.
            if (item != null && (
                    TextUtils.equals(item.param, filter.param) ||
                    TextUtils.equals(item.name, filter.name) ||
                    TextUtils.equals(item.id, filter.id)
            )) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when the tab is missing, has an empty id, or no filter's catId equals that id.
     */
    public int getFirstFilterIndexOfTab(int index) {
        FilterTabItem tab = ListUtils.getItemAt(tabs, index);
        if (tab == null || TextUtils.isEmpty(tab.id)) return -1;
        int filterCount = getFilterCount();
        for (int i = 0; i < filterCount; i++) {
            FilterItem item = ListUtils.getItemAt(filters, i);
            if (item != null && TextUtils.equals(tab.id, item.catId)) return i;
        }
        return -1;
    }

    public int indexOfTab(FilterItem filter) {
        int count = ListUtils.sizeOf(tabs);
        if (count == 0) return -1;
        if (filter == null || StringUtils.isBlank(filter.catId)) return -1;
        for (int i = 0; i < count; i++) {
            FilterTabItem tab = ListUtils.getItemAt(tabs, i);
            if (tab != null && TextUtils.equals(tab.id, filter.catId)) return i;
        }
        return -1;
    }

    /**
     * Looks up the filter at filterIndex, then the tab whose id equals its catId, giving -1 when
     * either lookup fails.
     */
    public int indexOfTabOfFilter(int filterIndex) {
        return indexOfTab(ListUtils.getItemAt(filters, filterIndex));
    }

    public interface OnFiltersLoadedListener {
        void onFiltersLoaded(List<FilterItem> filters, List<FilterTabItem> tabs, boolean callFromLocal);
    }

    /**
     * 加载要展示的特效列表。包括本地配置的和远端配置的
     */
    public void loadFilters(final int scene, final OnFiltersLoadedListener listener) {
        loadCallback = new RequestTask.ResultCallback<List<FilterItem>>() {
            @Override
            public void onFailure() {}

            @Override
            public void onSuccess(List<FilterItem> result) {
            }
        };
        // The remote request runs alongside the local loader, but filters and tabs are set only by
        // the loader's callback below.
        FilterRequest.load(ArContext.getArType(), loadCallback);
        FilterLoader filterLoader = new FilterLoader(ArContext.getArType(), scene);
        filterLoader.loadAsync(new FilterLoader.FilterLoadListener() {
            @Override
            public void onLoaded(List<FilterItem> filterList, List<FilterTabItem> tabList, boolean callFromLocal) {
                // This runs before the null check, and removeNoneFilter returns early on an empty
                // or null list.
                removeNoneFilter(filterList, scene);
                if (filterList == null) {
                    filterList = new ArrayList<>();
                    // A null result becomes an empty list, so later lookups see zero filters
                    // instead of null.
                    fillEmpty(filterList);
                }
                FilterPresenter.this.filters = filterList;
                FilterPresenter.this.tabs = tabList;
                if (callFromLocal) {
                    // Stored intensities are applied to the items only when the result came from
                    // local data.
                    FilterEngine.loadIntensities(scene, filters);
                }
                if (listener != null) {
                    listener.onFiltersLoaded(filterList, tabList, callFromLocal);
                }
            }
        });
    }

    /**
     * 保存并应用特效强度
     */
    public void applyFilter(int scene, FilterItem next) {
        // Saves next's current level under its id for this scene; a null item is ignored.
        FilterHelper.applyIntensity(scene, next);
    }

    /**
     * Drops the loaded filters, leaving the (empty) placeholder list.
     */
    public void fillEmpty() {
        filters = new ArrayList<>();
        fillEmpty(filters);
    }

    /**
     * 特效列表为空时的占位处理，目前不添加任何项。
     */
    private static void fillEmpty(List<FilterItem> target) {
    }
}
