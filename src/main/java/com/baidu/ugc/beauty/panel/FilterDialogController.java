/*
 * Wraps a FilterDialog and serves as its filter, level and tab listener. The constructor builds
 * the dialog, preselects the saved filter with its stored intensity, and only then calls init()
 * and registers the tab listener. A selected filter is applied to the AR controller and saved
 * through FilterEngine unless the capture module's ext mode is working. It is passed to the outer
 * listener only when it differs from the last one. Tab changes and filter choices are reported
 * only when the SDK has a report callback.
 */
package com.baidu.ugc.beauty.panel;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.filter.FilterEngine;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.VideoCaptureController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterDialogController implements
        FilterDialog.FilterChangeListener, FilterDialog.TabSelectListener{
    private BaseActivity activity;
    private FilterDialog filterDialog;
    private VideoCaptureController filterModule;
    private ArFilterController arController;
    private FilterDialog.FilterChangeListener outerListener;
    /**
     * Last filter applied and forwarded, starting null; it is used to stop a repeated selection
     * from being saved or forwarded again.
     */
    private FilterItem selectedFilter;
    
    public FilterDialogController(BaseActivity activity,
            VideoCaptureController captureContext,
            ArFilterController arFilterController,
            FilterDialog.FilterChangeListener dialogListener) {
        this.activity = activity;
        this.filterModule = captureContext;
        this.arController = arFilterController;
        this.outerListener = dialogListener;

        filterDialog = new FilterDialog(this.activity.getActivity(),
                this, 1);

        // Preselection runs before filterDialog.init(), so the dialog already holds the saved
        // filter when it initialises.
        applyDefaultFilter();

        filterDialog.init();
        filterDialog.setTabListener(this);
    }

    //应用默认滤镜
    private void applyDefaultFilter() {
        // A null saved filter skips the intensity lookup but is still passed to selectFilter. The
        // none filter keeps whatever level it was saved with.
        FilterItem savedFilter = FilterEngine.getSavedFilter();
        //有默认值情况下，读取默认对应的强度
        if (savedFilter != null) {
            if (!FilterHelper.isNoneFilter(savedFilter)) {
                float defaultIntensity =
                        FilterHelper.getIntensity(1,
                                savedFilter);
                savedFilter.setLevel(defaultIntensity);
            }
        }
        filterDialog.selectFilter(savedFilter, false);
    }

    /**
     * 上报滤镜选择方式 点击or滑动
     *
     * @param filterItem 选中滤镜
     * @param type       1：点击，2：滑动
     */
    public static void reportFilterChoose(FilterItem filterItem, int type,
                                          String page, String from) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        // Entries go in the order name, camera_type, filter_id, type. A null filter drops name and
        // filter_id, and a type other than 1 or 2 drops type, so type 3 with a null filter reports
        // only camera_type.
        List<AbstractMap.SimpleEntry<String, String>> map = new ArrayList<>();
        if (filterItem != null) {
            map.add(new AbstractMap.SimpleEntry<>("name", filterItem.name));
        }
        map.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraType()));
        if (filterItem != null) {
            map.add(new AbstractMap.SimpleEntry<>("filter_id", filterItem.getId()));
        }
        //上报点击、滑动
        if (type == 1) {
            map.add(new AbstractMap.SimpleEntry<>("type", "click"));
        }
        if (type == 2) {
            map.add(new AbstractMap.SimpleEntry<>("type", "slide"));
        }
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_choose",
                "video_record", page, null, null, from,
                UgcSdk.getInstance().getStartData().mPreLoc, map);
    }

    @Override
    public void onTabSelected(String name) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        // Logs a single "name" entry holding the tab name; the page tag, previous tab and previous
        // tag all come from the hosting activity.
        List<AbstractMap.SimpleEntry<String, String>> logMap = new ArrayList<>();
        logMap.add(new AbstractMap.SimpleEntry<>("name", name));
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_catg", "video_record",
                activity.getPageTag(), null, activity.getPreTab(), activity.getPreTag(),
                UgcSdk.getInstance().getStartData().mPreLoc, logMap);
    }

    /**
     * After release the field is null, so this method and the other dialog-facing methods become
     * no-ops, and a second release does nothing.
     */
    public void releaseDialog(){
        if (filterDialog != null) {
            filterDialog.release();
            filterDialog = null;
        }
    }

    public void setDialogEnabled(boolean enabled) {
        if (filterDialog != null) {
            filterDialog.setFilterEnabled(enabled);
        }
    }

    public void showDialog() {
        if (filterDialog != null) {
            filterDialog.previousFilter();
        }
    }

    public void hideDialog() {
        if (filterDialog != null) {
            filterDialog.nextFilter();
        }
    }

    public void showDialogWithListener(DialogInterface.OnDismissListener dialogListener) {
        if (filterDialog == null) {
            return;
        }

        filterDialog.show();

        filterDialog.setOnDismissListener(dialogListener);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onLevelChanged(float level) {
        if (outerListener != null) {
            outerListener.onLevelChanged(level);
        }
    }

    /**
     * 滤镜选择回调
     *
     * @param filter       选中滤镜
     * @param isFromSvfail 透传给外部监听的标记
     * @param type         上报（1：点击，2：滑动）
     */
    @Override
    public void onFilterSelected(FilterItem filter, boolean isFromSvfail, int type) {
        if (filter != null) {
            // The level is recomputed on every selection: FilterHelper gets the current level as
            // the default for complex filters and 1.0 for all others.
            filter.setLevel(FilterHelper.getIntensityOrDefault(1, filter,
                    filter.isComplexFilter() ? filter.getLevel() : 1.0F));
        }
        // In ext mode the choice is replaced by null, clearing the AR filter, unless the AR
        // controller's current filter is already the none filter, in which case nothing is
        // applied, saved or forwarded.
        boolean isVideoSnap = filterModule != null && filterModule.isExtWorking();
        if (isVideoSnap) {
            FilterItem oldFilter = arController.getCurrentFilter();
            if (FilterHelper.isNoneFilter(oldFilter)) {
                return;
            }
            filter = null;
        }

        // The filter is applied before the duplicate check, so reselecting the same filter still
        // reaches the AR controller but not storage or the outer listener.
        arController.setFilter(filter);

        // Because a null selectedFilter never counts as a duplicate, two null selections in a row,
        // such as two ext-mode selections, are both forwarded.
        if (selectedFilter != null && selectedFilter.equals(filter)) {
            return;
        }
        selectedFilter = filter;
        // Ext-mode selections are never persisted, so the stored default stays the last filter
        // chosen outside that mode.
        if (!isVideoSnap) {
            FilterEngine.saveFilter(filter);
        }

        if(outerListener != null) {
            outerListener.onFilterSelected(selectedFilter, isFromSvfail, type);
        }
    }
}
