/*
 * Drives the filter entry button on the video preview page and the filter dialog behind it. The
 * constructor finds the views, shows the button when start data enables it, and builds the dialog
 * with this object as its change and tab listener. When the dialog reports a pick,
 * onFilterSelected corrects the level, shows a fading toast, updates the button's icon and label,
 * applies the filter through UgcVideoPreviewActivity, saves it as JSON into the draft, and then
 * sends a report. mCurrentFilterItem is shared by the selection, level and seek-bar callbacks, so
 * level changes work on whatever filter was picked last, or on null after a none pick.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.DuEffectComplexStack;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.filter.FilterHelper;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑页滤镜面板控制器
 *
 */

public class UgcVideoPreviewFilterController implements View.OnClickListener,
        FilterDialog.FilterChangeListener, FilterDialog.TabSelectListener{

    /**
     * Host page; it also supplies the page tab and tag values sent with every report.
     */
    private BaseActivity mActivity;

    /**
     * Told when the filter dialog is shown or dismissed; it may stay null, so every use is
     * null-checked.
     */
    private OnPreviewFilterDialogListener mOnUgcPreviewBeautifyListener;

    private View mUgcFilterChooseView;

    private MyImageView mFilterIcon;
    private TextView mTvFilterName;
    private TextView mFilterToastView;

    /**
     * Effect stack whose isFilterEnable() decides, each time the dialog opens, whether its filter
     * items are enabled.
     */
    private DuEffectComplexStack mComplexEffectStack;

    //滤镜对话框
    private FilterDialog mFilterDialog;

    /**
     * 当前滤镜
     */
    private FilterItem mCurrentFilterItem;

    public UgcVideoPreviewFilterController(BaseActivity activity,
                                           DuEffectComplexStack complexEffectStack) {
        mActivity = activity;
        mComplexEffectStack = complexEffectStack;
        // The order matters: initData sets the visibility of the view that initView looks up, so
        // running it first would hit a null field.
        initView();
        initData();
        initDialog();
    }

    /**
     * 获取视图
     */
    public View getUgcFilterChooseView() {
        return mUgcFilterChooseView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mUgcFilterChooseView = mActivity.findViewById(R.id.choose_filter_layout);
        mTvFilterName = (TextView) mActivity.findViewById(R.id.tv_filter);
        mFilterIcon = (MyImageView) mActivity.findViewById(R.id.img_filter);
        mFilterToastView = (TextView)mActivity.findViewById(R.id.ugc_capture_filter_text_toast);

        // Only the outer layout takes clicks; onClick checks for this id.
        mUgcFilterChooseView.setOnClickListener(this);
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        // The button keeps the visibility the layout gives it unless the guide entity exists and
        // its filter switch is on, and the exposure report is sent only in that case.
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity == null
                || !UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isFilterSwitchOn()) {
            return;
        }
        mUgcFilterChooseView.setVisibility(View.VISIBLE);
        //曝光埋点
        doOtherKeyReport("display", "beauty_complex", null);
    }

    /**
     * 初始化弹出弹层
     */
    private void initDialog() {
        // Releases any earlier dialog before building a new one, so two dialogs are never alive at
        // once.
        if (mFilterDialog != null) {
            mFilterDialog.release();
            mFilterDialog = null;
        }
        // The dialog reports picks, level changes and seek-bar stops back to this controller
        // through FilterDialog.FilterChangeListener.
        mFilterDialog = new FilterDialog(mActivity.getActivity(), this, 2);
        mFilterDialog.init();
        mFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onDismissFilterDialog();
                }
            }
        });
        // 设置Tab选中监听
        mFilterDialog.setTabListener(this);
    }

    /**
     * Moves the dialog's selection forward with nextFilter; setSelectedToLeftIndex below is its
     * mirror using previousFilter.
     */
    public void setSelectedToRightIndex() {
        if (null != mFilterDialog)
            mFilterDialog.nextFilter();
    }

    public void setSelectedToLeftIndex() {
        if (null != mFilterDialog)
            mFilterDialog.previousFilter();
    }

    /**
     * 初始化滤镜选择
     */
    public void initFilterItem(FilterItem filterItem){
        // Stores the restored filter and asks the dialog to select it; a null item only clears the
        // field and leaves the dialog untouched.
        mCurrentFilterItem = filterItem;
        if (mCurrentFilterItem != null) {
            mFilterDialog.selectFilter(mCurrentFilterItem, true);
        }
    }

    /**
     * Enables or disables the filter items in the dialog; when an effect stack was given, onClick
     * replaces this setting from the stack every time the dialog opens.
     */
    public void setItemEnabel(boolean enable) {
        if (null != mFilterDialog) {
            mFilterDialog.setFilterEnabled(enable);
        }
    }

    /**
     * 全局草稿更新接口
     */
    public void updateFilterDraft(FilterValue filterValue) {
        // Picks the draft by UgcStartDataManager.enterFrom: 1 uses the current draft and 2 the
        // backup draft; any other value leaves draftBean null, and nothing is written.
        VideoDraftBean draftBean = null;
        if (UgcStartDataManager.enterFrom == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (draftBean != null) {
            // The filter is stored as JSON text from FilterValue.toJson, and then the draft is
            // saved with the mode flag false.
            draftBean.setFilterValue(FilterValue.toJson(filterValue));
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /**
     * 对主题的滤镜做单独处理
     */
    public void setThemeFilter(FilterItem themeFilterItem) {
        // Unlike initFilterItem, this does not store the item in mCurrentFilterItem itself.
        mFilterDialog.selectFilter(themeFilterItem, true);
    }

    /**
     * Returns an empty string for a null item; otherwise the LUT path comes from
     * parseFilterLutPath.
     */
    public static String getFilterLutPath(FilterItem item) {
        if (item == null) {
            return "";
        }

        return parseFilterLutPath(item.isComplexFilter(), item.getFilePath());
    }

    /**
     * 填充FilterValue，用json形式回传草稿
     */
    public static FilterValue getFilterValue(FilterItem filterItem) {
        FilterValue filterValue = null;
        // instanceof is false for null, so a null item yields a null FilterValue and the block
        // below is skipped.
        if (filterItem instanceof FilterItem) {
            // The value carries the LUT path from parseFilterLutPath, so building it for a
            // non-complex filter reads that filter's config file from disk.
            filterValue = new FilterValue(2,
                    parseFilterLutPath(filterItem.isComplexFilter(), filterItem.getFilePath()));
        }
        if (filterValue != null) {
            filterValue.setId(filterItem.id);
            filterValue.setLevel(filterItem.getLevel());
            filterValue.setName(filterItem.name);
            //下面几个为组合滤镜新增
            filterValue.mFilter = filterItem.filter;
            filterValue.mComplex = filterItem.complex;
            filterValue.mRootFilePath = filterItem.rootFilePath;
        }
        return filterValue;
    }

    /**
     * 解析好FilterItem
     */
    public ComplexFilterItem getFilterItem(FilterValue filterValue) {
        // Always returns a new ComplexFilterItem; for a null value its fields are left at their
        // defaults and parseComplexFilter is not called.
        ComplexFilterItem filterItem = new ComplexFilterItem();
        if (filterValue != null) {
            filterItem.id = filterValue.getId();
            filterItem.setLevel(filterValue.getLevel());
            filterItem.setName(filterValue.getName());
            filterItem.setFilterFile(filterValue.mFilter);
            filterItem.complex = filterValue.mComplex;
            filterItem.rootFilePath = filterValue.mRootFilePath;
            // Runs only after every field copied from the value has been set on the item.
            filterItem.parseComplexFilter();
        }
        return filterItem;
    }

    private static String parseFilterLutPath(boolean complex, String path) {
        // Complex filters use their file path as is, and no config is read.
        if (complex) {
            return path;
        }

        String lutPath = "";
        // For other filters the path is a directory holding filter_config.json; a missing or empty
        // file leaves the result empty.
        String filter = FileUtils.readText(new File(path, "filter_config.json"));
        if (filter != null && filter.length() > 0) {
            try {
                JSONObject filterObject = new JSONObject(filter);
                JSONArray filterGroupSetArray = filterObject.optJSONArray("filter_group_set");
                // Only the first group of filter_group_set and the first entry of its
                // mix_target.pass_list are read; if any level is missing, lutPath stays the empty
                // string.
                if (filterGroupSetArray != null && filterGroupSetArray.length() > 0) {
                    JSONObject zoreJSONObject = filterGroupSetArray.optJSONObject(0);
                    if (zoreJSONObject != null) {
                        JSONObject mixTargetObject = zoreJSONObject.optJSONObject("mix_target");
                        if (mixTargetObject != null) {
                            JSONArray passListArary = mixTargetObject.optJSONArray("pass_list");
                            if (passListArary != null && passListArary.length() > 0) {
                                JSONObject json = passListArary.getJSONObject(0);
                                // source_file is appended to path with no separator added, so path
                                // "/f/a/" with source_file "lut.png" gives "/f/a/lut.png".
                                lutPath = path + json.optString("source_file");
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lutPath;
    }

    /**
     * 设置滤镜选择布局可见性
     */
    public void setUgcFilterChooseIconVisibility(int visibility) {
        mUgcFilterChooseView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_filter_layout) {
            if (null != mFilterDialog) {
                if (mComplexEffectStack != null) {
                    // Syncs the item enable state with the effect stack right before showing, so
                    // the dialog reflects the stack at open time rather than the last
                    // setItemEnabel call.
                    mFilterDialog.setFilterEnabled(mComplexEffectStack.isFilterEnable());
                }
                mFilterDialog.show();
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onShowFilterDialog();
                }
                //点击埋点
                doClickReport("filter");
            }
        }
    }

    /**
     * 用于切换滤镜，并更新草稿
     */
    private void changeFilter(FilterValue mEffectFilterItem) {
        // Only UgcVideoPreviewActivity can apply the filter to playback; with any other host the
        // draft is still updated.
        if (mActivity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) mActivity).applyFilter(mEffectFilterItem);
        }
        updateFilterDraft(mEffectFilterItem);
    }

    @Override
    public void onFilterSelected(FilterItem filterItem, boolean needLevel, int type) {
        mCurrentFilterItem = filterItem;
        // The level is corrected and the toast shown only when the dialog passes needLevel; the
        // icon, apply and report steps below run on every pick.
        if (mCurrentFilterItem != null  && needLevel) {
            //弹窗展示再对滤镜强度进行纠正
            mCurrentFilterItem.setLevel(FilterHelper.getIntensityOrDefault(2,
                    mCurrentFilterItem, mCurrentFilterItem.getLevel()));
            showFilterChangeToast(mCurrentFilterItem.name);
        }
        // This step applies the filter and saves the draft, and for a null or none filter it also
        // clears mCurrentFilterItem.
        setFilterIconAndNameView(filterItem);
        sendChangeFilterLog(filterItem, type);
    }

    /**
     * 设置滤镜选择按钮icon
     */
    private void setFilterIconAndNameView(FilterItem filterItem){

        // Built before the branch so that a real filter is applied with its FilterValue; the else
        // branch passes null instead.
        FilterValue filterValue = getFilterValue(filterItem);
        if (filterItem != null && !FilterHelper.isNoneFilter(filterItem)) {
            changeFilter(filterValue);
            mTvFilterName.setText(filterItem.name);
            //设置滤镜选择按钮文字、icon
            GlideUtils.loadImageCircle(mActivity, filterItem.bgurl, 0, 0, mFilterIcon);
        } else {
            // A null or none filter passes null to playback and the draft, and restores the
            // default label and icon.
            changeFilter(null);
            // After this, later level changes and seek-bar stops work on a null item.
            mCurrentFilterItem = null;
            mTvFilterName.setText(mActivity.getText(R.string.ugc_capture_widget_filter));
            mFilterIcon.setImageResource(R.drawable.ugc_capture_preview_filter_selector);

        }
    }

    /**
     * 发送滤镜选择埋点
     */
    private void sendChangeFilterLog(FilterItem filterItem, int type) {

        // 切换滤镜
        // 类型区分点击和滑动
        List<AbstractMap.SimpleEntry<String, String>> expend = new ArrayList<>();
        if (filterItem != null) {
            expend.add(new AbstractMap.SimpleEntry<>("name", filterItem.name));
        }
        expend.add(new AbstractMap.SimpleEntry<String, String>("camera_type", ArContext.getCameraTypeName()));
        if (filterItem != null) {
            expend.add(new AbstractMap.SimpleEntry<>("filter_id", filterItem.getId()));
        }

        // type 1 is reported as click and 2 as slide; any other value sends no type entry.
        if (type == 1) {
            expend.add(new AbstractMap.SimpleEntry<>("type", "click"));
        } else if (type == 2) {
            expend.add(new AbstractMap.SimpleEntry<>("type", "slide"));
        }

        // Nothing is sent when no report callback is registered; entries go in the order name,
        // camera_type, filter_id, type, with name and filter_id skipped for a null item.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_choose",
                    "video_preview",
                    mActivity.getPageTag(), null,
                    mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, expend);
        }
    }

    @Override
    public void onLevelChanged(float value) {
        // Applies the new level live to mCurrentFilterItem without saving; the draft is written
        // only when the seek bar is released.
        if (mActivity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) mActivity).applyFilterItem(mCurrentFilterItem, value);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Writes the draft once per finished drag, using the FilterValue built from
        // mCurrentFilterItem at that moment.
        if (mActivity instanceof UgcVideoPreviewActivity) {
            FilterValue filterValue = getFilterValue(mCurrentFilterItem);
            updateFilterDraft(filterValue);
        }
    }

    /**
     * 选中滤镜tab后上报埋点
     */
    @Override
    public void onTabSelected(String tabName) {
        // Reports the tab name under filter_catg, and only when a report callback is registered.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
            AbstractMap.SimpleEntry<String, String> record = new AbstractMap.SimpleEntry<>("name", tabName);
            list.add(record);
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("filter_catg", "video_preview",
                    mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    /**
     * 动画形式 展示toast
     */
    private void showFilterChangeToast(String text) {
        // The view is made visible once and only its alpha is animated, so after the fade-out it
        // stays VISIBLE but transparent.
        mFilterToastView.setVisibility(View.VISIBLE);
        mFilterToastView.setText(text);
        ObjectAnimator showObject = ObjectAnimator.ofFloat(mFilterToastView, "alpha", 0.0f, 1.0f);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(showObject);
        // Fades in over 280 ms; the end listener then fades out over 320 ms after a 100 ms delay,
        // about 700 ms in all.
        animationSet.setDuration(280);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator hideObject = ObjectAnimator.ofFloat(mFilterToastView, "alpha", 1.0f, 0.0f);
                hideObject.setStartDelay(100);
                hideObject.setDuration(320);
                hideObject.start();
            }
        });
        animationSet.start();
    }

    /**
     * Plain click report with no extra entries; it returns silently when there is no report
     * callback.
     */
    public void doClickReport(String type) {
        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(type,
                    mActivity.getPageTab(), mActivity.getPageTag(), null, mActivity.getPreTab(),
                    mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    /**
     * Works like doClickReport but adds a key and optional extra entries; initData calls it with
     * null extras.
     */
    public void doOtherKeyReport(String type, String key, List<AbstractMap.SimpleEntry<String, String>> expend) {
        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(type, key,
                    mActivity.getPageTab(), mActivity.getPageTag(), null, mActivity.getPreTab(),
                    mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, expend);
        }
    }

    /**
     * Lets the host react to the filter dialog opening, from onClick, and closing, from the
     * dialog's dismiss listener.
     */
    public interface OnPreviewFilterDialogListener {

        void onShowFilterDialog();

        void onDismissFilterDialog();

    }

    public void setOnPreviewFilterDialogListener(OnPreviewFilterDialogListener onPreviewFilterDialogListener) {
        mOnUgcPreviewBeautifyListener = onPreviewFilterDialogListener;
    }


}
