/*
 * Callbacks a filter panel implements so a presenter can push the filter list and tabs, selection
 * changes, intensity and dismiss or reset events to it.
 */
package com.baidu.ugc.ui.dialog.filter;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;

import java.util.List;

public interface FilterView {

    void showFilters(List<FilterItem> filters, List<FilterTabItem> tabs, FilterItem selectedItem, int selectedTabIndex);

    void onTabChanged(int index);

    void onFilterSelected(FilterItem filter, boolean shouldRefreshIndicator, int indicatorChangeReason);

    void setIntensity(float intensity);

    void onFilterDismiss();

    void onFilterReset();

}
