/*
 * Feeds sticker thumbnails to an AbsListView-based list. The first mStartPosition slots (one by
 * default) carry no item and act as the "none" choice. Selection is held in mSelectedIndex, the
 * highlighted position, and in mFaceItem, an externally set item highlighted by id once it is
 * loaded. mItemLastSelected and mDefaultFuFaceItem are items to restore, each consumed the first
 * time getView meets it. Tapping a loaded item selects it and tells the listener. Tapping an
 * unloaded one starts a download through StickerDownloadManager, whose result applies only if that
 * tap is still the one recorded in mLastClickIndex. Tapping the highlighted cell clears the
 * selection.
 */
package com.baidu.ugc.ui.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.custom.CustomEffectItem;
import com.baidu.ugc.ar.duar.DuFileFaceItem;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.ui.manager.TemplateInfoManager;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MaskStrokeView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class StickerAdapter extends BaseAdapter {
    private Activity mContext;
    private List<DuStickerItem> mFaceList;
    private IeffectItemSelected mListener;
    private DuStickerItem mFaceItem;
    private DuStickerItem mDefaultFuFaceItem;
    private DuStickerItem mItemLastSelected;
    /**
     * Overwritten with the item of every cell getView draws and cleared when a download completes
     * for the last-clicked position or fails. cancelSelect cancels whatever file it holds at that
     * moment.
     */
    private DuStickerItem mDownloadItem;
    private int mSelectedIndex = -1;
    /**
     * Position of the most recent tap. A download that finishes for any other position only
     * redraws and does not select.
     */
    private int mLastClickIndex = -1;
    /**
     * Count of leading empty slots. getCount adds it and getView subtracts it: with 1 slot and 10
     * stickers the count is 11, and position 3 shows sticker index 2.
     */
    private int mStartPosition = 1;
    private String mTabName;
    private int itemWidth;
    private int itemHeight;


    public StickerAdapter(Activity context) {
        mContext = context;
        // Every cell is forced to a 60dp square.
        itemWidth = UIUtils.dip2px(mContext,60);
        itemHeight = UIUtils.dip2px(mContext,60);

    }

    /**
     * Changes the number of leading slots and clears the highlight without redrawing, so the
     * caller must refresh the list itself.
     */
    public void resetMultiMode(int firstPosition){
        mStartPosition = firstPosition;
        mSelectedIndex = -1;
    }

    public void setTabName(String name){
        mTabName = name;
    }


    public void setData(List<DuStickerItem> list) {
        mFaceList = list;
        notifyDataSetChanged();
    }

    public List<DuStickerItem> getData(){
        return mFaceList;
    }

    public void setFaceItem(DuStickerItem faceItem) {
        mFaceItem = faceItem;
    }

    public void setItemLastSelected(DuStickerItem item){
        mItemLastSelected = item;
    }
    public void setDefaultFaceItem(DuStickerItem faceItem){
        mDefaultFuFaceItem = faceItem;
    }

    @Override
    public int getCount() {
        // A null list yields 0 cells, including no leading slots.
        return mFaceList == null ? 0 : mFaceList.size() + mStartPosition;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the sticker, so callers must use getData to
        // reach the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DuStickerItem item = position >= mStartPosition ? (DuStickerItem) mFaceList.get(position - mStartPosition) : null;
        mDownloadItem = item;
        ViewHolder holder;
        View v = null;
        if(convertView == null){
            holder = new ViewHolder();
            // The view is inflated without a parent, so its layout params may be missing. That is
            // why AbsListView params of the fixed size are created or overwritten here.
            v = LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_sticker_item_layout, null);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) v.getLayoutParams();
            if(layoutParams == null){
                v.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemHeight));
            }else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            holder.mStickerImg = v.findViewById(R.id.ugc_capture_sticker_img);
            // The image setup runs only for newly inflated views: center-inside scaling, a
            // transparent placeholder and 8dp rounded corners. Recycled views keep it.
            GenericDraweeHierarchy hierarchy =
                    (GenericDraweeHierarchy) holder.mStickerImg.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setPlaceholderImage(R.color.transparent, ScalingUtils.ScaleType.FIT_CENTER);
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(UIUtils.dip2px(holder.mStickerImg.getContext(), 8));
            hierarchy.setRoundingParams(roundingParams);

            holder.mLoadImg = v.findViewById(R.id.ugc_capture_load_img);
            holder.mSelectedImg = v.findViewById(R.id.ugc_capture_sticker_bg);
            holder.mCornerMark = v.findViewById(R.id.iv_corner_mark);
            holder.mStickerCollected = v.findViewById(R.id.ugc_capture_collected_img);
            GenericDraweeHierarchy markHierarchy =
                    (GenericDraweeHierarchy) holder.mCornerMark.getHierarchy();
            markHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // The default item is applied only when no last-selected item is waiting to be restored.
        // It is cleared after use so later redraws do not select it again. selectStick may start a
        // download for it.
        if (mItemLastSelected == null && mDefaultFuFaceItem != null && mDefaultFuFaceItem.equals(item)) {
            selectStick(item, position, holder);
            mDefaultFuFaceItem = null;
        }

        // Restores the highlight by equality on the first cell that shows the item, then clears
        // the pending item so the restore happens once.
        if (mItemLastSelected != null && mItemLastSelected.equals(item)) {
            mSelectedIndex = position;
            mItemLastSelected = null;
        }

        // When mFaceItem is set, this general highlight is suppressed. Loaded items whose id
        // matches mFaceItem are highlighted further down instead.
        if(mItemLastSelected == null && mSelectedIndex == position && mFaceItem == null){
            holder.mSelectedImg.setVisibility(View.VISIBLE);
        }else {
            holder.mSelectedImg.setVisibility(View.INVISIBLE);
        }

        // A recycled view may keep the angle of an earlier spin, so the rotation is reset before
        // the state is chosen.
        holder.mLoadImg.setRotation(0);
        if (item == null) {
            holder.stopLoadingAnim();
            holder.mStickerImg.setImageResource(R.drawable.ugc_capture_sticker_none);
            holder.mLoadImg.setVisibility(View.INVISIBLE);
            // Listeners are rebuilt on every draw so that each one captures this cell's current
            // position and item.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFaceItem = null;
                    mSelectedIndex = position;
                    mLastClickIndex = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        // The empty slot reports a null item with the path "none", while
                        // deselecting a sticker reports null for both.
                        mListener.onSelectSticker(item, "none");
                    }
                }
            });
        } else {
            holder.mStickerImg.setImageURI(item.getThumPath());
            // Items of type DuFileFaceItem never show a download indicator. For other items the
            // checks run in order: download running, resource loaded, otherwise the not-loaded
            // icon.
            if(item instanceof DuFileFaceItem){
                holder.mLoadImg.setVisibility(View.INVISIBLE);
                holder.stopLoadingAnim();
            } else if(DownloadManager.getInstance().isRunning(item.file)){
                holder.mLoadImg.setVisibility(View.VISIBLE);
                holder.startLoadingAnim();
            }else if(item.isResLoaded()) {
                holder.mLoadImg.setVisibility(View.INVISIBLE);
                if(mFaceItem != null && mFaceItem.id.equals(item.id)){
                    holder.mSelectedImg.setVisibility(View.VISIBLE);
                }

                holder.stopLoadingAnim();
            } else {
                holder.mLoadImg.setVisibility(View.VISIBLE);
                holder.mLoadImg.setImageResource(R.drawable.ugc_capture_unload_icon);
                holder.stopLoadingAnim();
            }

            if (!TextUtils.isEmpty(item.mBadgeIconUrl)) {
                holder.mCornerMark.setVisibility(View.VISIBLE);
                // The previous image is cleared before the badge URI loads, so a recycled view
                // does not briefly show another sticker's badge.
                holder.mCornerMark.setImageResource(0);
                holder.mCornerMark.setImageURI(item.mBadgeIconUrl);
            } else {
                holder.mCornerMark.setVisibility(View.GONE);
            }

            // The collected marker is only updated outside the collect tab. Inside that tab its
            // visibility stays whatever the layout or an earlier draw left.
            if (!TextUtils.equals(mTabName,Application.getContext().getString(R.string.ugc_capture_sticker_collect))) {
                if (item.mHasCollected) {
                    holder.mStickerCollected.setVisibility(View.VISIBLE);
                } else {
                    holder.mStickerCollected.setVisibility(View.GONE);
                }
            }
            final ViewHolder holder2 = holder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFaceItem = null;
                    // The cell's visible highlight serves as its selected state, so tapping a
                    // highlighted sticker deselects everything instead of selecting it again.
                    if (holder2.mSelectedImg.getVisibility() == View.VISIBLE) {
                        if (mListener != null) {
                            mListener.onSelectSticker(null, null);
                        }
                        mSelectedIndex = -1;
                        mLastClickIndex = -1;
                        notifyDataSetChanged();
                    } else {
                        selectStick(item, position, holder2);
                    }
                }
            });
        }

        return v;
    }

    private void selectStick(final DuStickerItem item, final int position, final ViewHolder holder) {
        // 需要记录一下，因为可能网络快速点击，最后一次点击的才有效，但之前的回调已经发出了，之前虽然选中，但是如果同一个下载完成后正好时最后一次，改为选中之前都不选中
        mLastClickIndex = position;
        // A loaded sticker is selected at once. Otherwise a repeat tap on a running download is
        // ignored, and onPreSelectSticker fires before the download is requested.
        if(item.isResLoaded()) {
            if (mListener != null) {
                mListener.onSelectSticker(item, item.getFilePath());
            }
            mSelectedIndex = position;
            notifyDataSetChanged();
        } else {
            // 重复点击正在下载的，要过滤
            if(!TextUtils.isEmpty(item.file) && DownloadManager.getInstance().isRunning(item.file)) {
                return;
            }
            if (mListener != null) {
                mListener.onPreSelectSticker();
            }
            loadSticker(item, holder, position);
        }
    }

    /**
     * Clears every selection field and cancels the file of mDownloadItem when it has one. The
     * listener is called with a null item and "none" only when needCallback is true.
     */
    public void cancelSelect(boolean needCallback) {
        mFaceItem = null;
        mSelectedIndex = -1;
        mLastClickIndex = -1;
        if(mDownloadItem != null && !TextUtils.isEmpty(mDownloadItem.file)){
            StickerDownloadManager.cancel(mDownloadItem.file);
        }
        notifyDataSetChanged();
        if (needCallback && mListener != null) {
            mListener.onSelectSticker(null, "none");
        }
    }

    /**
     * Clears the highlight without redrawing, so it shows only after the next refresh.
     */
    public void setVideoRecordFinish() {
        mSelectedIndex = -1;
    }

    private void loadSticker(final DuStickerItem item, final ViewHolder holder, final int position) {
        // onPreSelectSticker has already been sent by selectStick when this offline return
        // happens, and no later selection callback follows.
        if(!NetworkUtils.isNetworkConnected(mContext)){
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        if(item != null && !TextUtils.isEmpty(item.file)) {
            StickerDownloadManager.download(item, new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {

                @Override
                public void onStarted(DuStickerItem item) {
                    holder.startLoadingAnim();
                }

                @Override
                public void onCompleted(DuStickerItem resourceItem) {
                    if (resourceItem instanceof CustomEffectItem) {
                        CustomEffectItem effectItem = (CustomEffectItem) resourceItem;
                        // Template info is read from the zip only once per item. The item is
                        // flagged as unzipped only when reading succeeds, so a null result is
                        // retried on the next completion.
                        if(!effectItem.isUnZipComplete){
                            TemplateInfo templateInfo = TemplateInfoManager.getInstance().getTemplateInfoByZip(resourceItem.getLoadingFile(), resourceItem.getFilePath());
                            if (templateInfo != null) {
                                effectItem.mTemplateInfo = templateInfo;
                                effectItem.isUnZipComplete = true;
                            }
                        }
                    }
                    // Example: the user taps position 4 and then position 7. When the download for
                    // 4 finishes, mLastClickIndex is 7, so the list only redraws and 4 is not
                    // selected.
                    if (mLastClickIndex != position) {
                        // listview时滚动时item回收，因此recyclerviewViewHolder保证状态的一致
                        notifyDataSetChanged();
                        return;
                    }
                    mSelectedIndex = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        // The item captured from the tap is reported together with the file path
                        // of the completed resource.
                        mListener.onSelectSticker(item, resourceItem.getFilePath());
                    }
                    mDownloadItem = null;
                }

                @Override
                public void onProgress(DuStickerItem item, long current, long total, int progress) {

                }

                @Override
                public void onFailed(DuStickerItem item, int errorCode, int subErrorCode, String errorMsg) {
                    // Clearing and redrawing lets getView recheck this cell, so the spinner is
                    // replaced by the state the download manager now reports.
                    mDownloadItem = null;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 特效点击
     */
    public void selectStickerListener(IeffectItemSelected listener) {
        mListener = listener;
    }

    /**
     * onSelectSticker receives a null item with "none" for the empty slot or cancelSelect, and
     * null for both when a highlighted sticker is deselected. onPreSelectSticker comes before a
     * download request.
     */
    public interface IeffectItemSelected {
        void onSelectSticker(DuStickerItem item, String path);

        void onPreSelectSticker();
    }

    /**
     * Per-view cache stored as the view's tag. Its spinner animator is created lazily and reused
     * across rebinds of the same view.
     */
    static class ViewHolder {
        MaskStrokeView mSelectedImg;
        ObjectAnimator mLoadingAima;
        MyImageView mLoadImg;
        SimpleDraweeView mStickerImg;
        SimpleDraweeView mCornerMark;
        MyImageView mStickerCollected;

        private void startLoadingAnim() {
            if (mLoadingAima == null) {
                mLoadingAima = ObjectAnimator.ofFloat(mLoadImg, "rotation", 0f, 359f);
                mLoadingAima.setRepeatCount(ObjectAnimator.INFINITE);
                mLoadingAima.setDuration(1000);
            }
            if (!mLoadingAima.isRunning()) {
                mLoadImg.setImageResource(R.drawable.ugc_capture_loading_icon);
                mLoadingAima.start();
            }
        }

        private void stopLoadingAnim() {
            if (mLoadingAima != null && mLoadingAima.isRunning()) {
                mLoadingAima.cancel();
                mLoadImg.setRotation(0);
            }
        }
    }


}
