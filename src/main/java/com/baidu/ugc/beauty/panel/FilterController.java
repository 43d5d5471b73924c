/*
 * Manages the filter entry on the capture screen, its FilterDialog and the filter preview on the
 * video. Picks from the dialog arrive through onFilterSelected, which stores currentFilter,
 * updates the entry's name and thumbnail, applies the FilterValue to the preview activity and
 * reports the choice. Intensity drags pass through onLevelChanged, and the value is saved only
 * when the finger lifts. Every applied value is written to the current or backup draft by
 * entryType, and listener hears when the panel opens and closes.
 */
package com.baidu.ugc.beauty.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ui.controller.UgcVideoPreviewFilterController;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.widget.SimpleDraweeView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜管理器
 */
public class FilterController implements View.OnClickListener, FilterDialog.FilterChangeListener, FilterDialog.TabSelectListener {
    /**
     * Host screen.
     * Previews and level changes reach the video only when it is a UgcVideoPreviewActivity.
     */
    private BaseActivity activity;
    private ArFilterController editor;

    private View filterLayout;
    private TextView filterNameText;
    private SimpleDraweeView filterThumb;
    private TextView filterToast;

    private FilterDialog filterDialog;
    private FilterItem currentFilter;

    private FilterListener listener;

    /**
     * bindViews must run before showFilterGuide, which sets the visibility of filterLayout; the
     * dialog is built here at once, unlike the beauty panel, so setCurrentFilter and
     * showFilterItem can use it directly.
     */
    public FilterController(BaseActivity activity, ArFilterController editor) {
        this.activity = activity;
        this.editor = editor;
        bindViews();

        showFilterGuide();

        if (filterDialog != null) {
            filterDialog.release();
            filterDialog = null;
        }
        createFilterDialog();
    }

    /**
     * The draft is saved even when the host is not a preview activity and the video is therefore
     * left untouched.
     */
    private void applyFilterValue(FilterValue filterValue) {
        if (activity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) activity).setFilter(filterValue);
        }
        saveFilterValue(filterValue);
    }

    /**
     * Controlled by the filter switch of the start data's guide entity; when it is off, the entry
     * keeps its inflated visibility.
     */
    private void showFilterGuide() {
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null &&
                UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isFilterSwitchOn()) {
            filterLayout.setVisibility(View.VISIBLE);
            reportEvent("display", "beauty_complex", null);
        }
    }

    /**
     * Returns early if a dialog exists, so onClick can call it every time; 2 is passed to the
     * dialog as-is.
     */
    private void createFilterDialog() {
        if (filterDialog != null) {
            return;
        }
        filterDialog = new FilterDialog(activity.getActivity(), this, 2);
        filterDialog.init();
        filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onFilterPanelDismissed();
                }
            }
        });
        filterDialog.setTabListener(this);
    }

    /**
     * A null item gives an empty key, and any other item gives its LUT path.
     */
    public static String buildFilterKey(FilterItem item) {
        if (item == null) {
            return "";
        }
        return UgcVideoPreviewFilterController.getFilterLutPath(item);
    }


    private void bindViews() {
        filterLayout = activity.findViewById(ResourceIds.choose_filter_layout);
        filterNameText = (TextView) activity.findViewById(ResourceIds.tv_filter);
        filterThumb = (SimpleDraweeView) activity.findViewById(ResourceIds.img_filter);
        filterToast = (TextView) activity.findViewById(ResourceIds.ugc_capture_filter_text_toast);
        filterLayout.setOnClickListener(this);
    }

    /**
     * Extras are built in this order: name, camera_type, filter_id, type. For example, a null item
     * with type 2 sends only camera_type and type=slide. Types other than 1 or 2 add no type
     * entry, and the page-from field is always "video_preview".
     */
    private void reportFilterSelection(FilterItem item, int type) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        List<AbstractMap.SimpleEntry<String, String>> extra = new ArrayList<>();
        if (item != null) {
            extra.add(new AbstractMap.SimpleEntry<>("name", item.name));
        }
        extra.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraTypeName()));
        if (item != null) {
            extra.add(new AbstractMap.SimpleEntry<>("filter_id", item.getId()));
        }
        if (type == 1) {
            extra.add(new AbstractMap.SimpleEntry<>("type", "click"));
        } else if (type == 2) {
            extra.add(new AbstractMap.SimpleEntry<>("type", "slide"));
        }
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_choose",
                "video_preview", activity.getPageType(), null, activity.getPageSource(),
                activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, extra);

    }

    /**
     * The FilterValue is looked up before the null check, but it is only used in the else branch.
     */
    private void updateFilterPreview(FilterItem item) {

        FilterValue filterValue = UgcVideoPreviewFilterController.getFilterValue(item);
        // A null or none filter clears the preview, saves a null value to the draft, sets
        // currentFilter back to null and restores the default label and thumbnail.
        if (item == null || FilterHelper.isNoneFilter(item)) {
            applyFilterValue(null);
            currentFilter = null;
            filterNameText.setText(activity.getText(StringRes.ugc_capture_widget_filter));
            ((com.facebook.drawee.view.SimpleDraweeView) filterThumb)
                    .setImageResource(DrawableIds.ugc_capture_preview_filter_selector);
        } else {
            applyFilterValue(filterValue);
            filterNameText.setText(item.name);
            ImageLoader.loadRoundedImageWithDefault(activity, item.bgurl, 0, 0, filterThumb);
        }

    }

    /**
     * The toast fades in over 280 ms, waits 100 ms, then fades out over 320 ms, about 700 ms in
     * total. It stays VISIBLE at alpha 0 afterward, so each new pick starts again from 0.
     */
    private void showFilterToast(String name) {
        filterToast.setVisibility(View.VISIBLE);
        filterToast.setText(name);
        ObjectAnimator toastFadeIn = ObjectAnimator.ofFloat(filterToast, "alpha", 0.0F, 1.0F);
        AnimatorSet toastForewardAnim = new AnimatorSet();
        toastForewardAnim.play(toastFadeIn);
        toastForewardAnim.setDuration(280L);
        toastForewardAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        toastForewardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator toastFadeOut = ObjectAnimator.ofFloat(filterToast, "alpha", 1.0F, 0.0F);
                toastFadeOut.setStartDelay(100L);
                toastFadeOut.setDuration(320L);
                toastFadeOut.start();
            }
        });
        toastForewardAnim.start();
    }

    @Override
    public void onTabSelected(String tabName) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("name", tabName));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_catg",
                    "video_preview", activity.getPageType(), null, activity.getPageSource(),
                    activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
        }

    }

    public void reportClick(String btnId) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(btnId, activity.getPageFrom(), activity.getPageType(), null,
                    activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    public void reportEvent(String eventName, String btnId, List<AbstractMap.SimpleEntry<String, String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(eventName, btnId, activity.getPageFrom(), activity.getPageType(), null,
                    activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    /**
     * A null value returns an empty item that has not been parsed; otherwise the fields are copied
     * and parseComplexFilter runs last, once they are all set.
     */
    public ComplexFilterItem toComplexFilterItem(FilterValue filterValue) {
        ComplexFilterItem item = new ComplexFilterItem();
        if (filterValue != null) {
            item.id = filterValue.getId();
            item.setLevel(filterValue.getLevel());
            item.setName(filterValue.getName());
            item.setFilterFile(filterValue.mFilter);
            item.complex = filterValue.mComplex;
            item.rootFilePath = filterValue.mRootFilePath;
            item.parseComplexFilter();
        }
        return item;
    }

    public View getFilterLayout() {
        return filterLayout;
    }

    public void setCurrentFilter(FilterItem filter) {
        currentFilter = filter;
        if (filter != null) {
            // Silent: the screen calls this when the engine took a filter; a rendered select would
            // report it back to the screen, which would set it on the engine again, without end.
            filterDialog.selectFilter(filter, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.choose_filter_layout) {
            createFilterDialog();

            if (filterDialog != null) {
                // The enabled state is refreshed from the editor on each open; without an editor,
                // the dialog keeps whatever setDialogEnabled last set.
                if (editor != null) {
                    filterDialog.setFilterEnabled(editor.isFilterEnabled());
                }
                filterDialog.show();
                if (listener != null) {
                    listener.onFilterPanelShown();
                }
                reportClick("filter");
            }
        }
    }

    /**
     * Saves to the draft only when the drag ends, using currentFilter and the level that
     * onLevelChanged last wrote to it, so each drag step does not write to the draft.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity instanceof UgcVideoPreviewActivity) {
            saveFilterValue(UgcVideoPreviewFilterController.getFilterValue(currentFilter));
        }
    }

    public void setDialogEnabled(boolean enable) {
        if (filterDialog != null) {
            filterDialog.setFilterEnabled(enable);
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLevelChanged(float progress) {
        // The panel drags its own copy of the filter once the screen has set one here (setCurrentFilter).
        if (currentFilter != null) {
            currentFilter.setLevel(progress);
        }
        // Runs even when currentFilter is null, passing null with the raw progress; nothing is
        // saved here.
        if (activity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) activity).applyFilterItem(currentFilter, progress);
        }
    }

    @Override
    public void onFilterSelected(FilterItem filterItem, boolean hasEffect, int type) {
        // Set first, but updateFilterPreview resets it to null when the pick is the none filter.
        currentFilter = filterItem;
        if (filterItem != null && hasEffect) {
            // Only picks that have an effect get their level replaced by FilterHelper's intensity
            // for mode 2, falling back to the item's current level, and show the name toast.
            filterItem.setLevel(FilterHelper.getIntensityOrDefault(2, filterItem, filterItem.getLevel()));
            showFilterToast(filterItem.name);
        }
        updateFilterPreview(filterItem);
        reportFilterSelection(filterItem, type);
    }

    /**
     * Steps the dialog back one filter, and restoreFilter steps it forward one.
     */
    public void resetFilter() {
        if (filterDialog != null) {
            filterDialog.previousFilter();
        }
    }

    public void restoreFilter() {
        if (filterDialog != null) {
            filterDialog.nextFilter();
        }
    }

    /**
     * Counterpart of setCurrentFilter with the silent flag off, so the selection is rendered as a
     * normal pick.
     */
    public void showFilterItem(FilterItem item) {
        filterDialog.selectFilter(item, true);
    }

    public void setFilterLayoutVisibility(int visibility) {
        filterLayout.setVisibility(visibility);
    }

    public void saveFilterValue(FilterValue filterValue) {
        VideoDraftBean draftBean = null;
        // Uses the same draft choice as the beauty save: entryType 1 means the current draft, 2
        // the backup draft, and anything else saves nothing.
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (draftBean != null) {
            draftBean.setFilterValue(FilterValue.toJson(filterValue));
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }


    public interface FilterListener {
        void onFilterPanelShown();

        void onFilterPanelDismissed();
    }
}
