package com.baidu.ugc.ui.dialog.filter;

import android.widget.SeekBar;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;

import java.util.List;

/**
 * Contract between the filter panel view and its presenter.
 */
public interface FilterContract {

    /**
     * Calls the presenter makes on the filter panel UI.
     */
    interface View {
        /**
         * Setting filter data and selected filter
         *
         * @param filters  List of filters
         * @param tabs     List of filter tabs
         * @param selected Current selected filter
         * @param level    The filter level
         */
        void showData(List<FilterItem> filters, List<FilterTabItem> tabs, FilterItem selected, int level);

        /**
         * Start loading animation
         */
        void startLoadingAnim();

        /**
         * Changing filter styles
         *
         * @param selected Current selected filter
         * @param isUpdate Whether update data or not
         * @param level    The filter level
         */
        void changeFilter(FilterItem selected, boolean isUpdate, int level);

        /**
         * Callback method that is triggered when the level of a filter changes
         *
         * @param level New filter level
         */
        void onFilterValueChanged(float level);

        /**
         * Notify recycleView refresh data
         */
        void notifyDataSetChanged();

        /**
         * The callback triggered when seekbar has been dropped
         *
         * @param seekBar The current seekbar
         */
        void onStopTrackingTouch(SeekBar seekBar);

        /**
         * Scrolls the filter list so that the filter at currentPos comes into view.
         */
        void smoothScrollToPosition(int currentPos);
    }

    /**
     * Filter selection logic driven by the view. Filter indexes are positions in the filter list,
     * and tab indexes are positions in the tab list; the get-by-index methods map between the two.
     */
    interface Presenter {
        /**
         * Request filter data
         */
        void requestFilterData();

        /**
         * Clear the selected filter
         */
        void clearFilter();

        /**
         * Set the level of a filter
         *
         * @param level Filter level
         */
        void onLevelChanged(int level);

        /**
         * Set selected to previous filter
         */
        void setSelectedToLeftIndex();

        /**
         * Set selected to next filter
         */
        void setSelectedToRightIndex();

        /**
         * Set the filter status by filter index
         *
         * @param firstFilterIndex The index of filter to be set
         * @param isUser           Whether it is set by user or not
         * @param needStopTask     Whether need stop task or not
         * @param lastFilter       Tab index of the last selected filter
         */
        void setSelectedIndex(int firstFilterIndex, boolean isUser, boolean needStopTask, int lastFilter);

        /**
         * Set the selected filter
         *
         * @param filterItem The selected filter
         * @param isUpdate   Whether update data or not
         */
        void setCurrentItem(FilterItem filterItem, boolean isUpdate);

        /**
         * Get the first filter index according to the tab index of filter
         *
         * @param tabIndex The tab index of filter
         * @return Return the first filter index under the tab index
         */
        int getFirstFilterIndexByTabIndex(int tabIndex);

        /**
         * Get the tab index of filter according by filter index
         *
         * @param index The index of filter
         * @return The tab index
         */
        int getTabIndexByFilterIndex(int index);

        /**
         * Clear some resources
         */
        void release();

        /**
         * Get the tab index of the given filter
         *
         * @param mSelectedFilter The filter that selected by user
         * @return The tab index
         */
        int getTabIndexByFilter(FilterItem mSelectedFilter);
    }
}
