/*
 * Loads filter items and their category tabs through a page-type request, keeps both lists, and
 * answers index lookups between them. requestFilterData must succeed before the other lookups see
 * data; until then they work on null lists through ListUtils. A filter belongs to a tab when its
 * catId equals the tab's id, so the two directions of lookup are linear scans over these two
 * shared lists. Pending requests are cancelled by a per-instance tag.
 */
package com.baidu.ugc.ui.dialog.filter.model;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.network.HttpManager;
import com.baidu.ugc.network.HttpRequest;
import com.baidu.ugc.network.request.FilterRequest;
import com.baidu.ugc.network.request.PureFilterRequest;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterModel {

    /**
     * Filter list as last delivered by the page-type request, after the preview "none" filter has
     * been removed; it replaces any earlier list.
     */
    private List<FilterItem> mFilterItemList;
    private HttpRequest.OnRequestCallback mFilterRequest;
    /**
     * Tag built from this instance's hash code; cancleRequest hands it to HttpManager to cancel
     * requests under that tag.
     */
    private String mRequestTag = hashCode() + "";
    private List<FilterTabItem> mFilterTabList;

    /**
     * 获取滤镜列表
     */
    public void requestFilterData(final int pageType, final FilterRequestCallback callback) {
        mFilterRequest = new HttpRequest.OnRequestCallback<List<FilterItem>>() {

            @Override
            public void onSuccess(List<FilterItem> response) {
            }

            @Override
            public void onError() {
            }
        };
        FilterRequest.startRequest(ArContext.getArType(), mFilterRequest);

        PureFilterRequest request = new PureFilterRequest(ArContext.getArType(), pageType);
        request.startRequest(new PureFilterRequest.OnRequestCallback() {

            @Override
            public void onSuccess(List<FilterItem> response, List<FilterTabItem> filterTabItems, boolean isFromServer) {
                // Runs before the null check; the helper itself returns early on an empty list and
                // on original-tab page types.
                removeDefaultFilterForPreview(response, pageType);

                // A null response is swapped for a new list, so the stored list and the list
                // handed to the callback are the same non-null object.
                if (response == null) {
                    response = new ArrayList<>();
                    addDebugFilter(response);
                }
                mFilterItemList = response;
                mFilterTabList = filterTabItems;
                // Saved filter levels for this page type are reset against the new list only when
                // the data came from the server.
                if (isFromServer) {
                    UgcSharedPreferences.resetAllFilterLevel(pageType, mFilterItemList);
                }
                if (callback != null) {
                    callback.onFilterRequestSuccess(response, filterTabItems, isFromServer);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public void setFilterLevel(int scene, FilterItem filterItem) {
        FilterHelper.applyIntensity(scene, filterItem);
    }

    /**
     * 获取原像滤镜
     */
    public FilterItem getOriginFilter() {
        return FilterHelper.getOriginFilter(mFilterItemList);
    }

    /**
     * Returns the position of the first filter whose catId equals the tab's id, or -1 for a
     * missing tab, blank tab id or no match. Example: filter catIds [a, a, b] and tabs [a, b]; tab
     * index 1 gives 2.
     */
    public int getFirstFilterIndexByTabIndex(int tabIndex) {
        FilterTabItem tabItem = ListUtils.getItem(mFilterTabList, tabIndex);
        if (tabItem == null || TextUtils.isEmpty(tabItem.id)) {
            return -1;
        }
        int listSize = ListUtils.getCount(mFilterItemList);
        for (int i = 0; i < listSize; i++) {
            FilterItem filterItem = ListUtils.getItem(mFilterItemList, i);
            if (filterItem != null && TextUtils.equals(tabItem.id, filterItem.catId)) {
                return i;
            }
        }
        return -1;
    }

    public int getTabIndexByFilterIndex(int filterIndex) {
        FilterItem filter = ListUtils.getItem(mFilterItemList, filterIndex);
        return getTabIndexByFilter(filter);
    }

    /**
     * Reverse of the tab lookup: the first tab whose id equals the filter's catId. With tabs [a,
     * b], a filter whose catId is b gives 1, and a blank catId gives -1.
     */
    public int getTabIndexByFilter(FilterItem filterItem) {
        int tabSize = ListUtils.getCount(mFilterTabList);
        if (tabSize == 0) {
            return -1;
        }
        if (filterItem == null || StringUtils.isEmpty(filterItem.catId)) {
            return -1;
        }
        for (int i = 0; i < tabSize; i++) {
            FilterTabItem tabItem = ListUtils.getItem(mFilterTabList, i);
            if (tabItem != null && TextUtils.equals(tabItem.id, filterItem.catId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定的filter在列表中的位置
     */
    public int getFilterItemIndex(FilterItem filterItem) {
        if (filterItem == null || ListUtils.isEmpty(mFilterItemList)) {
            return -1;
        }
        final int listSize = ListUtils.getCount(mFilterItemList);
        for (int i = 0; i < listSize; i++) {
            FilterItem item = ListUtils.getItem(mFilterItemList, i);
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(item.param, filterItem.param) || TextUtils.equals(item.name, filterItem.name) ||
                    TextUtils.equals(item.id, filterItem.id)) {
                return i;
            }
        }
        return -1;
    }

    public FilterItem getFilterItem(int index) {
        return ListUtils.getItem(mFilterItemList, index);
    }

    /**
     * Removes at most one "none" filter. The break is needed because removing inside a for-each
     * and then continuing the loop would throw ConcurrentModificationException.
     */
    private void removeDefaultFilterForPreview(List<FilterItem> filterList, int pageType) {
        if (FilterHelper.isOriginalTab(pageType)) {
            return;
        }
        if (ListUtils.isEmpty(filterList)) {
            return;
        }
        for (FilterItem filterItem : filterList) {
            if (FilterHelper.isNoneFilter(filterItem)) {
                filterList.remove(filterItem);
                break;
            }
        }
    }

    public int getFilterCount() {
        return ListUtils.getCount(mFilterItemList);
    }

    public void cancleRequest() {
        HttpManager.getInstance().cancelRequest(mRequestTag);
    }

    /**
     * Builds a filter for each .zip whose resources load, using the zip path without its extension
     * as the resource folder (/f/x.zip gives /f/x), and for each other entry that passes
     * verifyFilterPath.
     */
    private static List<FilterItem> parseFilterFromFolder(File file) {
        List<FilterItem> filterList = new ArrayList<>();
        FilterItem data = null;
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return filterList;
            }
            Uri iconUri = Uri.parse(file + "/icon.png");
            for (File name : files) {
                if (name.getName().endsWith(".zip")) {
                    String unzip = name.getAbsolutePath();
                    data = new FilterItem();
                    data.setDataType(1);
                    data.setLoaddingFile(name.getAbsolutePath());
                    data.setName(name.getName());
                    File resFile = new File(unzip.substring(0, unzip.lastIndexOf('.')));
                    data.setResFile(resFile);
                    if (!data.onResLoaded(name.getAbsolutePath())) {
                        // Dropping the item here keeps a zip whose resources fail to load out of
                        // the result.
                        data = null;
                    }
                } else {
                    if (ARControllerProxy.verifyFilterPath(name)) {
                        data = new FilterItem();
                        data.setDataType(1);
                        data.setResFile(name);
                        data.setName(name.getName());
                    }
                }
                if (data != null) {
                    // The icon is looked up in an icons folder beside the entry, named after the
                    // full entry name plus .png, so x.zip maps to icons/x.zip.png. When that file
                    // is absent, the folder's own icon.png is used instead.
                    File iconFile = new File(name.getParent() + "/icons", name.getName() + ".png");
                    if (iconFile != null && iconFile.exists()) {
                        data.bgurl = Uri.fromFile(iconFile).toString();
                    }
                    filterList.add(data);
                    if (TextUtils.isEmpty(data.bgurl)) {
                        data.bgurl = iconUri.toString();
                    }
                    // Reset so a later entry that is skipped cannot add this item again.
                    data = null;
                }
            }
        }
        return filterList;
    }

    private static void addDebugFilter(List<FilterItem> apiList) {
    }

    /**
     * Receives the stored filter list, the tab list and whether the data came from the server.
     */
    public interface FilterRequestCallback {
        void onFilterRequestSuccess(List<FilterItem> response, List<FilterTabItem> filterTabItems, boolean isFromServer);
    }
}
