/*
 * Controls the album drag-photo panel on the preview page. The images button opens the panel
 * through showDragPhotoSelectView, which shows the tools view, blocks dragging of the preview
 * frame and switches the report tab tag; hideDragPhotoViews undoes each step and restores the tag.
 * The DragPhotoLayout calls back into this class, which closes the panel on cancel or next and
 * forwards every event to one OnDragPhotoControllerListener. isShowDragPhotoView tracks whether
 * the panel is open and is set only by the show and hide methods.
 */
package com.baidu.ugc.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.config.PathConfig;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.IMultiMediaDataSource;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.DragPhotoLayout;
import com.baidu.ugc.ui.widget.MoveTextSeekBar;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;

import java.util.List;

/**
 * 相册拖拽效果控制器
 * 
 */

public class UgcVideoPreviewPhotoController implements View.OnClickListener,
        DragPhotoLayout.OnDragPhotoLayoutListener {

    private BaseActivity mActivity;

    private DragPhotoLayout mPreViewDragPhotoView;

    // 图片相关逻辑
    private View mUgcImagesChooseIcon;

    /**
     * Kept in step by showDragPhotoSelectView and hideDragPhotoViews; onBackpressed checks the
     * panel's real visibility instead.
     */
    private boolean isShowDragPhotoView = false;

    private OnDragPhotoControllerListener mOnDragPhotoControllerListener;

    private IMultiMediaDataSource mIPlayerDataSource;

    /**
     * May be null; show and hide then skip the frame steps but still toggle the panel.
     */
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;

    public UgcVideoPreviewPhotoController(BaseActivity activity, UgcPreViewFrameLayout ugcPreViewFrameLayout){
        mActivity = activity;
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;

        mPreViewDragPhotoView = (DragPhotoLayout) mActivity.findViewById(R.id.ugc_preview_drag_photo);
        mUgcImagesChooseIcon = mActivity.findViewById(R.id.ugc_capture_images);


        // The controller is both the click listener of the images button and the drag listener of
        // the panel, so panel events reach the methods below.
        mUgcImagesChooseIcon.setOnClickListener(this);
        mPreViewDragPhotoView.setOnItemDragListener(this);
        mPreViewDragPhotoView.setActivity(mActivity);
    }

    public void setOnDragPhotoControllerListener(OnDragPhotoControllerListener listener) {
        mOnDragPhotoControllerListener = listener;
    }

    public void setIPlayerDataSource(IMultiMediaDataSource iMultiMedia){
        mIPlayerDataSource = iMultiMedia;
    }

    public View getUgcImagesChooseIcon(){
        return mUgcImagesChooseIcon;
    }

    /**
     * 关闭相册拖拽弹层
     */
    public void hideDragPhotoViews(View dragPhoto) {
        IMultiMediaDataSource player = mIPlayerDataSource;
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(dragPhoto);
            // Dragging of the preview frame is allowed again here; showDragPhotoSelectView blocks
            // it while the panel is up.
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        isShowDragPhotoView = false;
        mPreViewDragPhotoView.hide();
        if (mOnDragPhotoControllerListener != null) {
            mOnDragPhotoControllerListener.onHide();
        }

        //相册拖拽弹层隐藏时需要恢复pretab prepage信息
        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            // Restores the report tab tag to video_preview; the show method sets it to
            // video_photo_choose.
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(
                    BaseActivity.toRealActivity(mActivity).getClass().getSimpleName(), "video_preview",
                    null, PathConfig.dirPath, PathConfig.fileName);
        }
    }

    /**
     * 拖拽相片选择框
     */
    public void showDragPhotoSelectView(View dragPhotoView) {
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(dragPhotoView);
            mUgcPreViewFrameLayout.setCanDrag(false);
        }

        isShowDragPhotoView = true;
        mPreViewDragPhotoView.show();
        //打开相册拖拽弹层时需要重新构建pretab prepage信息
        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(BaseActivity.toRealActivity(mActivity).getClass().getSimpleName(),
                    "video_photo_choose", null, PathConfig.dirPath, PathConfig.fileName);
        }
        // The listener is notified only after the panel is shown and the tag has been reset.
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onDragPhotoSelectViewShow();
        }
    }

    /**
     * 响应返回键
     */
    public boolean onBackpressed() {
        // Consumes the back press only while the panel is visible: a changed album asks for
        // confirmation through the cancel dialog, and an unchanged one closes at once. Otherwise
        // it returns false so the host handles back.
        if (mPreViewDragPhotoView.getVisibility() == View.VISIBLE){
            if(mPreViewDragPhotoView.isLocalAlbumChange()) {
                mPreViewDragPhotoView.showCancelDialog();
            } else {
                hideDragPhotoViews(mPreViewDragPhotoView);
            }
            return true;
        }
        return false;
    }

    public void setImagesViewVisibility(int visibility){
        mUgcImagesChooseIcon.setVisibility(visibility);
    }

    public void setImagesData(String avatarUrl, List<LocalAlbumInfo> albumInfos) {
        mPreViewDragPhotoView.setImagesData(avatarUrl, albumInfos);
    }

    /**
     * 设置相册，不包含原片
     */
    public void setImagesMetadataWithOutOriginal(String avatarUrl, List<LocalAlbumInfo> localAlbumInfos) {
        mPreViewDragPhotoView.setImagesMetadataWithOutOriginal(avatarUrl, localAlbumInfos);
    }

    public boolean isLocalAlbumChange(){
        return mPreViewDragPhotoView.isLocalAlbumChange();
    }

    public boolean isShowDragPhotoView(){
        return isShowDragPhotoView;
    }

    public MoveTextSeekBar getSeekBar() {
        if (mPreViewDragPhotoView != null) {
            return mPreViewDragPhotoView.getSeekBar();
        }
        return null;
    }

    public TextView getTimeIndicator() {
        if (mPreViewDragPhotoView != null) {
            return mPreViewDragPhotoView.getTimeIndicator();
        }
        return null;
    }

    /**
     * 判断是否属于云相册
     */
    public boolean isAIPhoto(String photoEditType) {
        // Null or empty types are not a cloud album. Every other value except local_images and
        // family_images counts as one, so "foo" returns true.
        if (TextUtils.isEmpty(photoEditType)) {
            return false;
        }
        return !"local_images".equals(photoEditType) && !"family_images".equals(photoEditType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ugc_capture_images) {
            // The click report goes out before the panel opens, and only if a report callback is
            // registered.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_edit", "video_preview", null, null, PathConfig
                        .dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            showDragPhotoSelectView(mPreViewDragPhotoView);
        }
    }

    @Override
    public void onCancelDragPhotoView(List<LocalAlbumInfo> localAlbumInfos) {
        // Closes the panel first, which also fires onHide, then hands the listener the panel's own
        // metadata rather than the list passed in.
        hideDragPhotoViews(mPreViewDragPhotoView);
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onCancelDragPhotoView(mPreViewDragPhotoView.getImagesMetadata());
        }
    }

    @Override
    public void onNextDragPhotoView(List<LocalAlbumInfo> localAlbumInfos) {
        // Closes the panel, then passes the chosen list on unchanged.
        hideDragPhotoViews(mPreViewDragPhotoView);
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onNextDragPhotoView(localAlbumInfos);
        }
    }

    @Override
    public void onChangePhoto(List<LocalAlbumInfo> localAlbumInfos) {
        // This and the remaining callbacks only forward to the listener, and they are dropped when
        // none is set.
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onChangePhoto(localAlbumInfos);
        }
    }

    @Override
    public void onPhotoProgressChange(int progress) {
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onPhotoProgressChange(progress);
        }
    }

    @Override
    public void onPhotoStartTrackingTouch() {
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onPhotoStartTrackingTouch();
        }
    }

    @Override
    public void onPhotoStopTrackingTouch() {
        if (null != mOnDragPhotoControllerListener) {
            mOnDragPhotoControllerListener.onPhotoStopTrackingTouch();
        }
    }

    /**
     * Implemented by the host; onHide fires on every close, and onCancelDragPhotoView or
     * onNextDragPhotoView follows it only for those actions.
     */
    public interface OnDragPhotoControllerListener {
        void onCancelDragPhotoView(List<LocalAlbumInfo> localAlbumInfos);
        void onNextDragPhotoView(List<LocalAlbumInfo> localAlbumInfos);
        void onChangePhoto(List<LocalAlbumInfo> localAlbumInfos);
        void onPhotoProgressChange(int progress);
        void onPhotoStartTrackingTouch();
        void onPhotoStopTrackingTouch();
        void onDragPhotoSelectViewShow();
        void onHide();
    }
}
