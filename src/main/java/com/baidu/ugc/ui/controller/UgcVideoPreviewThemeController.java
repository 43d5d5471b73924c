/*
 * Controls the photo-theme picker panel shown over the video preview. It finds the picker view in
 * the host activity, registers itself as that view's listener, and passes the picker's selection,
 * progress and touch events on to an optional OnThemeControllerListener. Showing the panel turns
 * off dragging on the preview frame and switches the report callback's tab tag to the theme page;
 * hiding it reverses both and fires onHide. A static helper writes album theme data into the
 * active draft on an IO thread, and isShowThemeIcon decides from the start config, the media count
 * and the draft whether the entry is offered.
 */
package com.baidu.ugc.ui.controller;

import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.config.PathConfig;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.bean.RemarksData;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.IMultiMediaDataSource;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.widget.MoveTextSeekBar;
import com.baidu.ugc.ui.widget.SelectPhotoThemeLayout;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;

import common.executor.ThreadPool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor looks up the picker view by id and calls it right away, so it must run after the
 * activity's layout contains that view.
 */
public class UgcVideoPreviewThemeController implements SelectPhotoThemeLayout.SelectPhotoTheme {

    private BaseActivity mActivity;
    private OnThemeControllerListener mOnThemeControllerListener;
    private SelectPhotoThemeLayout mPreviewThemeView;

    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;

    /**
     * Set to true by showDragPhotoSelectView and to false by hideDragPhotoViews, so it tracks
     * those calls. onBackpressed checks the view's real visibility instead of this flag.
     */
    private boolean isShowThemeView = false;
    private IMultiMediaDataSource mIPlayerDataSource;

    public UgcVideoPreviewThemeController(BaseActivity activity,
                                          UgcPreViewFrameLayout ugcPreViewFrameLayout) {
        mActivity = activity;
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mPreviewThemeView = mActivity.findViewById(R.id.ugc_preview_select_photo_theme);
        mPreviewThemeView.setSelectPhotoThemeListener(this);
        mPreviewThemeView.setContext(activity);
    }

    public void setOnThemeControllerListener(OnThemeControllerListener onThemeControllerListener) {
        mOnThemeControllerListener = onThemeControllerListener;
    }

    public void setIPlayerDataSource(IMultiMediaDataSource iMultiMediaDataSource) {
        mIPlayerDataSource = iMultiMediaDataSource;
    }

    /**
     * The picker view itself is passed as the tools view that the preview frame shows.
     */
    public void show() {
        showDragPhotoSelectView(mPreviewThemeView);
    }

    /**
     * This getter and the time-indicator getter below return null when the picker view is missing,
     * so callers must check the result.
     */
    public MoveTextSeekBar getSeekBar(){
        MoveTextSeekBar seekBar = null;
        if (null != mPreviewThemeView){
            seekBar = mPreviewThemeView.getSeekBar();
        }
        return seekBar;
    }

    public TextView getTimeIndicator(){
        TextView timeIndicator = null;
        if (null != mPreviewThemeView){
            timeIndicator = mPreviewThemeView.getTimeIndicator();
        }
        return timeIndicator;
    }
    public void isTimeLineTheme(boolean isTimeLineTheme){
        if (null != mPreviewThemeView){
            mPreviewThemeView.isTimeLineTheme(isTimeLineTheme);
        }
    }

    public void loadData() {
        if (null != mPreviewThemeView) {
            mPreviewThemeView.loadData();
        }
    }

    /**
     * A null preview frame is skipped, but mPreviewThemeView is used without a check and must
     * exist. onHide fires only after the picker is hidden. The report tab tag then goes back to
     * video_preview, so later reports count toward the preview page again.
     */
    public void hideDragPhotoViews(View mDragView) {
        IMultiMediaDataSource iMultiMediaDataSource = mIPlayerDataSource;
        if (null != mUgcPreViewFrameLayout) {
            mUgcPreViewFrameLayout.hideToolsView(mDragView);
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        isShowThemeView = false;
        mPreviewThemeView.hide();
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onHide();
        }
        //恢复分段配置。
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            // Tags use the simple class name of the real activity behind mActivity, so reports are
            // filed under whichever activity hosts this controller.
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(
                    BaseActivity.toRealActivity(mActivity).getClass().getSimpleName(),
                    "video_preview", null, PathConfig.dirPath,
                    PathConfig.fileName);
        }
    }

    /**
     * This is the counterpart of hideDragPhotoViews. Dragging stays off while the picker is open,
     * and the report tag becomes video_photo_theme until the panel is hidden.
     */
    public void showDragPhotoSelectView(View mDragView) {
        if (null != mUgcPreViewFrameLayout) {
            mUgcPreViewFrameLayout.showToolsView(mDragView);
            mUgcPreViewFrameLayout.setCanDrag(false);
        }
        isShowThemeView = true;
        mPreviewThemeView.show();

        //更换分段。
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(
                    BaseActivity.toRealActivity(mActivity).getClass().getSimpleName(),
                    "video_photo_theme", null,
                    PathConfig.dirPath, PathConfig.fileName);
        }
    }

    /**
     * The back press is consumed only when the picker view is visible. It then goes through the
     * normal hide path, so the drag flag, the listener and the tab tag are all restored. Otherwise
     * it returns false and the host handles back.
     */
    public boolean onBackpressed() {
        if (mPreviewThemeView.getVisibility() == View.VISIBLE) {
            hideDragPhotoViews(mPreviewThemeView);
            return true;
        }
        return false;
    }

    public boolean isThemeChange() {
        return mPreviewThemeView.isDtaftChange();
    }

    public EffectInfo getCurrentPhotoThemeBean() {
        return mPreviewThemeView.getCurrentPhotoThemeBean();
    }

    public void setPhotoThemeMetadata(EffectInfo bean) {
        mPreviewThemeView.setPhotoThemeMetadata(bean);
    }

    public SelectPhotoThemeLayout getPreviewThemeView() {
        return mPreviewThemeView;
    }

    public boolean isShowThemeView() {
        return isShowThemeView;
    }

    /**
     * 是否显示选择主题icon
     */
    public boolean isShowThemeIcon(int mediaSize) {
        boolean bool = false;
        // The icon needs both the theme-entrance switch in the start config and more than one
        // media item; with a mediaSize of 1 it returns false without reading any draft. enterFrom
        // 1 reads the current draft and 2 the backup draft. Any other value leaves the draft null,
        // and the result is then the negation of what isFamilyRecord gives for null.
        if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.viewPageThemeEntrance && mediaSize > 1) {
            VideoDraftBean videoDraftBean = null;
            if (UgcStartDataManager.enterFrom == 1) {
                videoDraftBean = DraftManager.getInstance().getCurrentDraft();
            } else if (UgcStartDataManager.enterFrom == 2) {
                videoDraftBean = DraftManager.getInstance().getBackupDraft();
            }
            //家庭记录不需要滤镜 和 主题
            bool = !RemarksData.isFamilyRecord(videoDraftBean);
        }
        return bool;
    }


    /**
     * 选择主题相关回调方法
     */
    @Override
    public void onCancelSelect(EffectInfo item) {
        // Cancel closes the picker first and then hands the item to the listener with the cancel
        // flag true. Live choices from onSelectedPhotoTheme pass the same item type with false.
        hideDragPhotoViews(mPreviewThemeView);
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onSelectedPhotoTheme(item,true);
        }
    }

    @Override
    public void onSureSelect(EffectInfo effectInfo) {
        // Confirming closes the picker and sends a click report; unlike cancel, it does not call
        // the listener.
        hideDragPhotoViews(mPreviewThemeView);

        // No report is sent for a null selection or when no report callback is registered.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && effectInfo != null) {
            // Extras are key/value entries: theme_id always, plus a type of video_preview or
            // video_record depending on the activity class. Any other host activity gets no type
            // entry.
            List out = new ArrayList<>(1);
            out.add(new AbstractMap.SimpleEntry<>("theme_id", effectInfo.id));

            if (mActivity instanceof UgcVideoPreviewActivity) {
                out.add(new AbstractMap.SimpleEntry<>("type", "video_preview"));
            } else if (mActivity instanceof UgcVideoCaptureActivity) {
                out.add(new AbstractMap.SimpleEntry<>("type", "video_record"));
            }

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "confirm", "video_photo_theme", mActivity.getPageTag(),
                    null, PathConfig.dirPath,
                    PathConfig.fileName,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    out);
        }
    }

    @Override
    public void onSelectedPhotoTheme(EffectInfo item) {
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onSelectedPhotoTheme(item,false);
        }
    }

    /**
     * Progress and seek-bar tracking events pass straight through and are dropped while no
     * listener is set.
     */
    @Override
    public void onThemeProgressChange(int progress) {
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onThemeProgressChange(progress);
        }
    }

    @Override
    public void onThemeStartTrackingTouch() {
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onThemeStartTrackingTouch();
        }
    }

    @Override
    public void onThemeStopTrackingTouch() {
        if(mOnThemeControllerListener!=null){
            mOnThemeControllerListener.onThemeStopTrackingTouch();
        }
    }

    /**
     * 用于历史本地相册主题数据存储
     */
    public static void updateOldLocalAlbumThemeDraft(final String data) {
        //存草稿
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                // The draft is looked up on the IO thread when the task runs, not when the method
                // is called. enterFrom 1 picks the current draft and 2 the backup; any other value
                // saves nothing.
                VideoDraftBean videoDraftBean = null;
                if (UgcStartDataManager.enterFrom == 1) {
                    videoDraftBean = DraftManager.getInstance().getCurrentDraft();
                } else if (UgcStartDataManager.enterFrom == 2) {
                    videoDraftBean = DraftManager.getInstance().getBackupDraft();
                }
                if (videoDraftBean != null) {
                    // The same draft object is saved twice, with backup type 0 and then 1, and the
                    // theme data is set before each save. This way both stored copies carry the
                    // new album theme data.
                    videoDraftBean.setBackUpType(0);
                    videoDraftBean.setLocalAlbumThemeData(data);
                    DraftManager.getInstance().saveDraftWithMode(videoDraftBean, true);

                    videoDraftBean.setBackUpType(1);
                    videoDraftBean.setLocalAlbumThemeData(data);
                    DraftManager.getInstance().saveDraftWithMode(videoDraftBean, true);
                }

            }
        });
    }

    public void setIsAllVideo(boolean isAllVideo) {
        if (null != mPreviewThemeView){
            mPreviewThemeView.setIsAllVideo(isAllVideo);
        }
    }

    /**
     * Every relay checks this listener for null first, so setting it is optional.
     */
    public interface OnThemeControllerListener {
        void onHide();
        void onSelectedPhotoTheme(EffectInfo item,boolean cancel);
        void onThemeProgressChange(int progress);
        void onThemeStartTrackingTouch();
        void onThemeStopTrackingTouch();
    }
}
