/*
 * Drives the beauty entry button on the video preview screen and a `BeautifulDialog` that is
 * created on first use. The dialog's value changes are pushed into the shared
 * `DuEffectComplexStack` and then saved into the draft. The constructor finds the entry view and
 * registers this controller as its click listener. It also makes the view visible when the start
 * data's preview beauty guide has its main switch on. `initFacialBeauty` restores a beauty group
 * after a delay, taken from the backup draft, the current preview item or the default item. The
 * skin and features enable flags are cached in fields, so they can be applied to a dialog that
 * does not exist yet.
 */
package com.baidu.ugc.ui.controller;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DuEffectComplexStack;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.BeautifulDialog;
import com.baidu.ugc.utils.SafeHandler;

import java.util.AbstractMap;
import java.util.List;

public class UgcVideoPreviewBeautifyController implements View.OnClickListener, BeautifulDialog.OnSelectBeautifyListener{
    private View mUgcBeautifyChooseView;
    private BeautifulDialog mBeautifulAndFilterDialog;
    private BaseActivity mActivity;
    private AREditProcessor mAREditProcessor;
    private DuEffectComplexStack mComplexEffectStack;
    /**
     * Both enable flags start true. They are pushed to the dialog in its `onInit` callback, and
     * also from `setItemEnable` while the dialog is showing.
     */
    private boolean mFaceSkinEnable = true;
    private boolean mFaceFeaturesEnable = true;
    /**
     * False hides the entry view, and the value is passed to the dialog when it is created or when
     * it already exists.
     */
    private boolean mIsSingleVideo = true;
    /**
     * This field is static, so every instance shares it. Each constructor overwrites it with
     * `ArContext.getArType()` before any dialog reads it.
     */
    public static int mArType;
    /**
     * Only `applyBeautyValue` sets this; the `setBeautyValue` path leaves it untouched.
     */
    private DuBeautyEntity mCurrentEntity;//当前美颜

    private OnUgcPreviewBeautifyListener mOnUgcPreviewBeautifyListener;

    public UgcVideoPreviewBeautifyController(BaseActivity activity, DuEffectComplexStack complexEffectStack) {
        mActivity = activity;
        mComplexEffectStack = complexEffectStack;
        mArType = ArContext.getArType();
        // The activity's layout must contain `choose_beautiful_layout`; otherwise `findViewById`
        // returns null and the next line throws `NullPointerException`.
        mUgcBeautifyChooseView = mActivity.findViewById(R.id.choose_beautiful_layout);
        mUgcBeautifyChooseView.setOnClickListener(this);
        initData();
    }

    /**
     * Leaves the view's visibility as it is when the guide entity is missing or its switch is off.
     * A "display" report is sent only when the view is made visible.
     */
    private void initData(){
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null
                && UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isMainSwitchOn()) {
            mUgcBeautifyChooseView.setVisibility(View.VISIBLE);
            doOtherKeyReport("display", "beauty_complex", null);
        }
    }

    public View getUgcBeautifyChooseView(){
        return mUgcBeautifyChooseView;
    }

    /**
     * Returns false while the dialog has never been created.
     */
    public boolean dialogIsShowing() {
        if (mBeautifulAndFilterDialog == null) {
            return false;
        }
        return mBeautifulAndFilterDialog.isShowing();
    }

    /**
     * Called lazily from `onClick`, so the listeners below are attached once per dialog instance.
     * The `onInit` callback reapplies the cached enable flags, because they may have changed
     * before the dialog finished setting up.
     */
    private void initDialog() {
        mBeautifulAndFilterDialog = new BeautifulDialog(mActivity.getActivity(),
                PageInfo.create(mActivity),
                mArType,
                12,
                this,
                new BeautifulDialog.OnInitBeautyControllerListener() {
            @Override
            public void onInit() {
                if (mBeautifulAndFilterDialog != null) {
                    mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
                }
            }
        });
        mBeautifulAndFilterDialog.setOnBeautyValueChangedListener(new FacialBeautyEditController.OnBeautyValueChangedListener() {
            @Override
            public void onBeautyValueChanged(DuBeautyEntity entity, boolean updateEffect, boolean isEditMode) {
                // Changes that don't ask for an effect update are ignored. For the others, the
                // dialog's `isEditMode` value is passed on as the stack's `updateEffect` argument,
                // and the draft is also rewritten.
                if(updateEffect){
                    setBeautyValue(entity,isEditMode,true);
                }
            }

            @Override
            public void onResetClick() {

            }

            @Override
            public void onBeautySelect(int position, DuBeautyEntity entity) {

            }
        });
        mBeautifulAndFilterDialog.setOnMakeupValueChangedListener(new FacialMakeupEditController.OnMakeupValueChangedListener() {
            @Override
            public void onMakeupValueChanged(DuBeautyEntity entity, boolean isEditMode) {

            }

            @Override
            public void onMakeupSelect(int i, DuBeautyEntity duBeautyEntity) {

            }
        });
        mBeautifulAndFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onDismissBeautifyDialog();
                }
            }
        });
        // Needed because `isSingleVideo` may have been called before this dialog existed.
        mBeautifulAndFilterDialog.isSingleVideo(mIsSingleVideo);
    }

    public void setAREditProcessor(AREditProcessor AREditProcessor) {
        mAREditProcessor = AREditProcessor;
    }

    /**
     * Once set to false, the entry view is hidden. Setting true again does not show it here; only
     * `steUgcFilterChooseIconVisibility` can make it visible again.
     */
    public void isSingleVideo(boolean isSingleVideo) {
        mIsSingleVideo = isSingleVideo;
        if (!mIsSingleVideo) {
            mUgcBeautifyChooseView.setVisibility(View.GONE);
        }
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.isSingleVideo(mIsSingleVideo);
        }
    }

    /**
     * An `enterFrom` of 1 writes to the current draft and 2 writes to the backup draft; any other
     * value saves nothing. The preview's current beauty group is stored as a JSON string and saved
     * with mode false.
     */
    public void updateBeautyDraft() {
        VideoDraftBean draft = null;
        if (UgcStartDataManager.enterFrom == 1) {
            draft = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            draft = DraftManager.getInstance().getBackupDraft();
        }

        if (draft != null) {
            DuBeautyGroupEntity groupEntity = FacialBeautyDataManager.getInstance().getPreviewCurrentItem();
            if (groupEntity != null) {
                draft.setBeautyData(groupEntity.toJson().toString());
                DraftManager.getInstance().saveDraftWithMode(draft, false);
            }
        }
    }

    /**
     * Runs 500 ms later through `SafeHandler`. An `enterFrom` of 2 is checked before `pageFrom`.
     * For example, with `enterFrom` 2 and a backup draft whose beauty data is empty, the default
     * item is used. With `enterFrom` 2 and no backup draft, nothing is applied.
     */
    public void initFacialBeauty(final String pageFrom){
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                DuBeautyGroupEntity duBeautyEntity = null;
                if (UgcStartDataManager.enterFrom == 2) {
                    //1 走备份草稿中的美颜数据
                    VideoDraftBean draftBackUp = DraftManager.getInstance().getBackupDraft();
                    if (draftBackUp != null) {
                        if (TextUtils.isEmpty(draftBackUp.getBeautyData())) {
                            duBeautyEntity = FacialBeautyDataManager.getInstance().getPreviewDefItem();
                        } else {
                            duBeautyEntity = new DuBeautyGroupEntity();
                            duBeautyEntity.parse(draftBackUp.getBeautyData());
                        }
                    }
                } else if ("video_preview_from_publish".equals(pageFrom)) {
                    //2 从发布页返回走当前美颜数据
                    duBeautyEntity = FacialBeautyDataManager.getInstance().getPreviewCurrentItem();
                } else {
                    //3 其他来源走默认美颜
                    duBeautyEntity = FacialBeautyDataManager.getInstance().getPreviewDefItem();
                }
                // The group is stored as the current preview item before it is applied, so a later
                // `updateBeautyDraft` saves this same group. The effect is applied with
                // `updateEffect` false and without writing the draft.
                if (duBeautyEntity != null) {
                    FacialBeautyDataManager.getInstance().setPreviewCurrentItem(duBeautyEntity);
                    setBeautyValue(duBeautyEntity,false, false);
                }
            }
        },500);

    }

    /**
     * Bypasses the effect stack and writes straight to the `AREditProcessor`, so
     * `setAREditProcessor` must be called first or nothing happens. `mCurrentEntity` is recorded
     * even when the group is "none". In that case all filters are cleared and no beauty values are
     * set.
     */
    public void applyBeautyValue(DuBeautyEntity entity, boolean updateEffect) {
        if (mAREditProcessor != null && entity != null) {
            mCurrentEntity = entity;
            List<DuBeautyEntity> faceSkinList;
            if (entity instanceof DuBeautyGroupEntity) {
                DuBeautyGroupEntity groupEntity = (DuBeautyGroupEntity) entity;
                if (groupEntity.isNone()) {
                    mAREditProcessor.clearAllFilter();
                    return;
                }
                faceSkinList = groupEntity.getFaceSkinList();
            } else {
                // An entity that is not a group has no skin list, so null is passed.
                faceSkinList = null;
            }

            DuBeautyEntity.setfaceBeauty(entity, faceSkinList, updateEffect, mAREditProcessor);
        }
    }

    /**
     * Applies the value first and then, when asked, persists the preview's current group to the
     * draft.
     */
    private void setBeautyValue(DuBeautyEntity entity, boolean updateEffect, boolean updateDraft) {
        setBeautyValue(entity, updateEffect);
        if(updateDraft){
            updateBeautyDraft();
        }
    }

    /**
     * Does nothing when the controller was built with a null stack.
     */
    public void setBeautyValue(DuBeautyEntity entity, boolean updateEffect) {
        if(mComplexEffectStack != null){
            mComplexEffectStack.setFaceBeauty(entity, updateEffect);
        }
    }

    /**
     * Ignored unless the guide switch is on and the preview is a single video, so multi-video
     * previews keep the view hidden.
     */
    public void steUgcFilterChooseIconVisibility(int visibility) {
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null
                && UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isMainSwitchOn()
                && mIsSingleVideo) {
            mUgcBeautifyChooseView.setVisibility(visibility);
        }
    }

    /**
     * Only updates when a flag actually changes. A dialog that is not showing picks up the new
     * values on click or in `onInit`.
     */
    public void setItemEnable(boolean faceSkinEnable, boolean faceFeaturesEnable) {
        if (mFaceSkinEnable != faceSkinEnable || mFaceFeaturesEnable != faceFeaturesEnable) {
            mFaceSkinEnable = faceSkinEnable;
            mFaceFeaturesEnable = faceFeaturesEnable;
            if (mBeautifulAndFilterDialog != null && mBeautifulAndFilterDialog.isShowing()) {
                mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_beautiful_layout) {
            if (mBeautifulAndFilterDialog == null) {
                initDialog();
            }
            if (mBeautifulAndFilterDialog != null) {
                // When a stack exists, its current flags take priority over the cached fields.
                if (mComplexEffectStack != null) {
                    mBeautifulAndFilterDialog.setItemEnable(mComplexEffectStack.isFaceSkinEnable(), mComplexEffectStack.isFeaturesEnable());
                } else {
                    mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
                }
                mBeautifulAndFilterDialog.show();
                // The listener is notified after `show()`, and the dismiss listener set in
                // `initDialog` sends the matching close event.
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onShowBeautifyDialog();
                }
                doClickReport("beauty_complex");
            }
        }
    }

    @Override
    public boolean onBeautifulDebug() {
        return false;
    }

    @Override
    public void onQualitySelected() {

    }

    /**
     * Does nothing when no report callback is registered. The page and previous-page tab and tag
     * come from the host activity.
     */
    public void doClickReport(String key) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    key,
                    mActivity.getPageTab(),
                    mActivity.getPageTag(),
                    null,
                    mActivity.getPreTab(),
                    mActivity.getPreTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
    }

    /**
     * `entryList` may be null, as the "display" report in `initData` passes.
     */
    public void doOtherKeyReport(String action, String key, List<AbstractMap.SimpleEntry<String,String>> entryList) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(action,
                    key,
                    mActivity.getPageTab(),
                    mActivity.getPageTag(),
                    null,
                    mActivity.getPreTab(),
                    mActivity.getPreTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    entryList);
        }
    }

    public void setOnUgcPreviewBeautifyListener(OnUgcPreviewBeautifyListener onUgcPreviewBeautifyListener) {
        mOnUgcPreviewBeautifyListener = onUgcPreviewBeautifyListener;
    }

    public interface OnUgcPreviewBeautifyListener {
        void onShowBeautifyDialog();
        void onDismissBeautifyDialog();
    }

    /**
     * Before the dialog exists, this call and the getters below return fixed defaults: nothing,
     * false, false and null.
     */
    public void setCurrentGender(boolean isMale){
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.setCurrentGender(isMale);
        }
    }

    public boolean getCurrentIsDefault(){
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getCurrentIsDefault();
        }
        return false;
    }

    public boolean getDefaultGenderIsMale() {
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getDefaultGenderIsMale();
        }
        return false;
    }

    public DuBeautyGroupEntity getDefaultSelect(){
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getDefaultSelect();
        }
        return null;
    }

    /**
     * Releases the dialog but keeps the reference, so `dialogIsShowing` still queries it
     * afterwards.
     */
    public void onDestroy() {
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.release();
        }
    }

    /**
     * Null until `applyBeautyValue` has run with a non-null entity and processor.
     */
    public DuBeautyEntity getCurrentEntity() {
        return mCurrentEntity;
    }
}
