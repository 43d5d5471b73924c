/*
 * Ties the filter dialog of the recording page to the camera's effect stack. Construction restores
 * the last saved filter into the dialog before the dialog's init runs. Each selection from the
 * dialog goes through changeFilter, which recomputes the filter level, applies it to the
 * DuEffectComplexStack, saves it and forwards it to the outer listener. Tab changes and filter
 * choices are reported through the SDK report callback when one is registered. After release the
 * dialog reference is null, and the guarded calls become no-ops.
 */
package com.baidu.ugc.ui.controller;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuEffectComplexStack;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.RecordModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class UgcVideoCaptureFilterController
        implements FilterDialog.OnSelectFilterListener, FilterDialog.OnSelectFilterTabListener {
    private BaseActivity mActivity;
    private RecordModule mRecordModule;
    private DuEffectComplexStack mComplexEffectStack;
    /**
     * Last item forwarded to the outer listener; used to skip saving and forwarding when the same
     * item is chosen again.
     */
    private FilterItem mSelectItem;
    private FilterDialog mFilterDialog;
    private FilterDialog.OnSelectFilterListener mSelectFilterListener;


    public UgcVideoCaptureFilterController(BaseActivity activity,
                                           RecordModule recordModule,
                                           DuEffectComplexStack complexStack,
                                           FilterDialog.OnSelectFilterListener listener) {
        mActivity = activity;
        mRecordModule = recordModule;
        mComplexEffectStack = complexStack;
        mSelectFilterListener = listener;
        // The same constant 1 is passed here and as the first argument to
        // FilterHelper.getFilterLevel below.
        mFilterDialog = new FilterDialog(mActivity.getActivity(), this,
                1);
        // Runs before mFilterDialog.init(), so the dialog already holds the restored item when it
        // initializes.
        initLastFilter();
        mFilterDialog.init();
        mFilterDialog.setOnSelectFilterTabListener(this);
    }

    /**
     * A saved non-default item gets its level recomputed; a null or default item goes to the
     * dialog unchanged. The false second argument is passed to setCurrentItem as-is.
     */
    private void initLastFilter() {
        FilterItem item = UgcSharedPreferences.getFilter();
        if (item != null && !FilterHelper.isDefaultFilter(item)) {
            item.setLevel(FilterHelper.getFilterLevel(1, item));
        }
        mFilterDialog.setCurrentItem(item, false);
    }

    @Override
    public void changeFilter(FilterItem item,
                             boolean isChangeByUser, int finalClickKey) {
        if (item != null) {
            // Complex filters pass their current level into the calculation; all others pass 1.0f.
            item.setLevel(FilterHelper.getFilterLevel(1,
                    item, item.isComplexFilter() ? item.getLevel() : 1.0f));
        }
        // In cartoon recording, nothing changes if the stack already holds the default filter.
        // Otherwise the item becomes null, so the stack's filter is cleared.
        boolean isCartoonRecord = mRecordModule != null && mRecordModule.getIsCartoonRecord();
        if (isCartoonRecord) {
            if (FilterHelper.isDefaultFilter(mComplexEffectStack.getFilter())) {
                return;
            }
            item = null;
        }
        // The stack is updated on every call, even for a repeated item; only saving and forwarding
        // are skipped for repeats. Example: picking item A twice sets the stack twice but calls
        // the listener once.
        mComplexEffectStack.setFilter(item);
        // A null item with a null mSelectItem still passes this test, so each cartoon-mode clear
        // is forwarded again.
        if (mSelectItem == null || !mSelectItem.equals(item)) {
            mSelectItem = item;
            if (!isCartoonRecord) {
                // Not saved in cartoon mode, so the user's own filter stays stored for
                // initLastFilter.
                UgcSharedPreferences.setFilter(mSelectItem);
            }
            if (mSelectFilterListener != null) {
                mSelectFilterListener.changeFilter(mSelectItem, isChangeByUser, finalClickKey);
            }
        }
    }

    /**
     * Seek-bar release is ignored; value changes arrive through onFilterValueChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onFilterValueChanged(float value) {
        if (mSelectFilterListener != null) {
            mSelectFilterListener.onFilterValueChanged(value);
        }
    }

    @Override
    public void onSelectFilterTab(String tabName) {
        // Reports only when a report callback exists, sending the tab under the key "name".
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> paramList = new ArrayList<>();
            paramList.add(new AbstractMap.SimpleEntry<>("name", tabName));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "filter_catg", "video_record", mActivity.getPageTag(), null,
                            mActivity.getPreTab(),
                            mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, paramList);
        }
    }

    public void setItemEnabel(boolean isEnable){
        if (mFilterDialog != null){
            mFilterDialog.setItemEnabel(isEnable);
        }
    }

    /**
     * Once the dialog is nulled, the guarded methods below do nothing.
     */
    public void release() {
        if (mFilterDialog != null) {
            mFilterDialog.release();
            mFilterDialog = null;
        }
    }

    public void setSelectedToRightIndex(){
        if (mFilterDialog != null) {
            mFilterDialog.setSelectedToRightIndex();
        }
    }

    public void setSelectedToLeftIndex(){
        if (mFilterDialog != null) {
            mFilterDialog.setSelectedToLeftIndex();
        }
    }

    /**
     * Has no null check, so it is only valid before release.
     */
    public FilterItem getOriginFilter(){
        return mFilterDialog.getOriginFilter();
    }

    /**
     * Returns without showing after release; the dismiss listener is attached after show.
     */
    public void showFilterDialog(DialogInterface.OnDismissListener onDismissListener){
        if (mFilterDialog == null) {
            return;
        }
        mFilterDialog.show();
        mFilterDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Static, so callers pass the page tags themselves. The name and filter_id entries are added
     * only for a non-null item, while camera_type is always added. A clickWay of 1 adds type
     * "click", 2 adds "slide", and any other value adds no type.
     */
    public static void logForChangeFilter(FilterItem item, int clickWay, String curTag, String preTag) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> paramList = new ArrayList<>();
            if (item != null) {
                paramList.add(new AbstractMap.SimpleEntry<>("name", item.name));//滤镜名称
            }
            paramList.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraTypeName()));

            if (item != null) {
                paramList.add(new AbstractMap.SimpleEntry<>("filter_id", item.getId()));//滤镜id
            }
            if (clickWay == 1) {
                paramList.add(new AbstractMap.SimpleEntry<>("type", "click"));//选择方式
            } else if (clickWay == 2) {
                paramList.add(new AbstractMap.SimpleEntry<>("type", "slide"));//选择方式
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "filter_choose", "video_record", curTag, null, null,
                            preTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, paramList);
        }
    }
}
