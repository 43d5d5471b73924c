/*
 * Shows preview stickers in a list, highlights the one whose sticker id matches the current
 * selection, and shows a download indicator for each sticker whose resources are not loaded. A
 * click goes from ViewHolder.onClick to selectStick. Clicking the selected item again clears the
 * selection. A loaded item is selected at once. An unloaded item is downloaded through
 * StickerDownloadManager and selected on completion, but only if it is still the last click. Click
 * handling, binding and the download callbacks share mCurrentSelectSticker and mLastClickIndex,
 * and every selection change reaches OnItemSelectedListener through onItemSelected.
 */
package com.baidu.ugc.editvideo.editvideo.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.PreviewStickerInfo;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;

import java.util.List;

/**
 * 预览界面贴纸列表adapter
 */
public class PreviewStickerAdapter extends RecyclerView.Adapter<PreviewStickerAdapter.ViewHolder> {
    private Context mContext;
    private List<PreviewStickerInfo> mList;
    /**
     * Binding compares this to each row by fufaceItem.id, while selectStick compares it with
     * equals, so the two checks can differ for distinct objects with the same id.
     */
    private PreviewStickerInfo mCurrentSelectSticker;
    /**
     * Position of the latest click that selected or started loading a sticker, or -1 after a
     * deselect; download callbacks compare their own position against it so that a late completion
     * cannot override a newer choice.
     */
    private int mLastClickIndex = -1;

    public PreviewStickerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PreviewStickerInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 变换选中状态
     */
    public void setCurrentSelectSticker(PreviewStickerInfo ditem) {
        // Only changes the highlight: the listener is not called and mLastClickIndex is left as it
        // was.
        mCurrentSelectSticker = ditem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_sticker_layout, null);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so a spinner started for an earlier item is stopped before this
        // row is bound; stopLoadingAnim also resets the rotation to 0.
        holder.stopLoadingAnim();
        PreviewStickerInfo previewStickerInfo = ListUtils.getItem(mList, position);
        // Rows that the isNull check rejects get no further binding beyond the stopped animation.
        if (PreviewStickerInfo.isNull(previewStickerInfo)) {
            return;
        }
        DuStickerItem item = previewStickerInfo.fufaceItem;

        GlideUtils.loadImageCircle(mContext, item.getThumPath(), 0, 0, holder.ivStickerIcon);
        holder.tvStickerName.setText(item.name);
        // Three cases: an id match sets the name selected and focusable and shows the shadow; a
        // non-match or no current selection clears all three.
        if (!PreviewStickerInfo.isNull(mCurrentSelectSticker)) {
            if (TextUtils.equals(mCurrentSelectSticker.fufaceItem.id, item.id)) {
                holder.tvStickerName.setFocusable(true);
                holder.tvStickerName.setSelected(true);
                holder.selectShadow.setVisibility(View.VISIBLE);
            } else {
                holder.tvStickerName.setFocusable(false);
                holder.tvStickerName.setSelected(false);
                holder.selectShadow.setVisibility(View.GONE);
            }
        } else {
            holder.tvStickerName.setFocusable(false);
            holder.tvStickerName.setSelected(false);
            holder.selectShadow.setVisibility(View.GONE);
        }

        // The indicator is hidden for loaded stickers, spins while DownloadManager reports the
        // file running, and otherwise shows the static unloaded icon.
        if (item.isResLoaded()) { //贴纸已加载完成
            holder.ivLoadImage.setVisibility(View.INVISIBLE);
        } else {
            //没加载，检测是否正在加载若是，播放旋转动画
            if (DownloadManager.getInstance().isRunning(item.file)) {
                holder.ivLoadImage.setVisibility(View.VISIBLE);
                holder.startLoadingAnim();
            } else {
                //如果没有在正在加载，设置没加载下载的图片
                holder.ivLoadImage.setVisibility(View.VISIBLE);
                holder.ivLoadImage.setImageResource(R.drawable.ugc_capture_unload_icon);
            }
        }
    }


    @Override
    public int getItemCount() {
        return ListUtils.getCount(mList);
    }

    private PreviewStickerInfo getPreviewStickerInfo(int pos) {
        return ListUtils.getItem(mList, pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PreviewStickerAdapter previewStickerAdapter;
        private MyImageView ivStickerIcon;
        private RelativeLayout rlRoot;
        private TextView tvStickerName;
        private MyImageView ivLoadImage;
        private View selectShadow;
        private ObjectAnimator mLoadingAnimation;

        public ViewHolder(View view, PreviewStickerAdapter adapter) {
            super(view);
            previewStickerAdapter = adapter;
            rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            ivStickerIcon = (MyImageView) view.findViewById(R.id.iv_sticker_icon);
            tvStickerName = (TextView) view.findViewById(R.id.tv_sticker_name);
            ivLoadImage = (MyImageView) view.findViewById(R.id.iv_load_image);
            selectShadow = view.findViewById(R.id.view_select_shadow);
            rlRoot.setOnClickListener(this);
            rlRoot.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Position of this holder at click time, used to look the item up again in the
            // adapter's list.
            int position = getPosition();
            PreviewStickerInfo ditem = previewStickerAdapter.getPreviewStickerInfo(position);
            selectStick(ditem, position, this);
        }

        public void stopLoadingAnim() {
            // The reset only happens when the animation is running, so an idle holder keeps
            // whatever rotation it has.
            if (mLoadingAnimation != null && mLoadingAnimation.isRunning()) {
                ivLoadImage.clearAnimation();
                mLoadingAnimation.cancel();
                ivLoadImage.setRotation(0);
            }
        }

        public void startLoadingAnim() {
            // Created once per holder and then reused; the rotation runs 0 to 359 degrees in 1000
            // ms and repeats until stopLoadingAnim cancels it.
            if (mLoadingAnimation == null) {
                //属性动画
                mLoadingAnimation = ObjectAnimator
                        .ofFloat(ivLoadImage, "rotation", 0, 359);//设置属性旋转 ，从0到359度
                mLoadingAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                mLoadingAnimation.setDuration(1000);//时间一圈
            }
            // Skipping start while already running avoids snapping the rotation back to 0 on
            // repeated binds.
            if (!mLoadingAnimation.isRunning()) {
                ivLoadImage.setImageResource(R.drawable.ugc_capture_loading_icon);
                mLoadingAnimation.start();//播放动画
            }
        }
    }


    private void selectStick(PreviewStickerInfo ditem, final int position, final ViewHolder viewHolder) {
        if (PreviewStickerInfo.isNull(ditem)) {
            return;
        }

        // 再次点击取消
        if (ditem.equals(mCurrentSelectSticker)) {
            // Deselect: the listener receives null, then the state is cleared and every row
            // redrawn.
            onItemSelected(position, null);
            mCurrentSelectSticker = null;
            mLastClickIndex = -1;
            notifyDataSetChanged();
            return;
        }
        // Recorded before any download starts so that the completion callback can tell whether
        // this is still the latest click.
        mLastClickIndex = position;
        if (ditem.fufaceItem.isResLoaded()) { //已经加载好了的，直接选中回调
            // The listener is called before mCurrentSelectSticker is updated, so during the
            // callback the adapter still holds the previous selection.
            onItemSelected(position, ditem);
            mCurrentSelectSticker = ditem;
            notifyDataSetChanged();
        } else {
            //未加载的下载数据
            if (!TextUtils.isEmpty(ditem.fufaceItem.file)) {
                //检测是否已经在加载
                if (DownloadManager.getInstance().isRunning(ditem.fufaceItem.file)) {
                    // A second click on a sticker that is already downloading starts nothing new,
                    // but mLastClickIndex now points here, so that download's completion will
                    // select it.
                    return;
                }
            }
            loadSticker(ditem, viewHolder, position);
        }
    }

    /**
     * 下载ar贴纸
     */
    private void loadSticker(final PreviewStickerInfo ditem, final ViewHolder viewHolder, final int position) {
        // Offline clicks only show a toast; mLastClickIndex still holds this position.
        if (!NetworkUtils.isNetworkConnected(mContext)) { //网络异常后 不下载 提示用户
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        DuStickerItem item = ditem.fufaceItem;
        if (item == null || TextUtils.isEmpty(item.file)) { //没有下载链接，直接返回
            return;
        }
        StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem> callback
                = new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {

            // Starts the spinner on the holder that was captured at click time.
            @Override
            public void onStarted(DuStickerItem item) {
                //开始下载
                viewHolder.startLoadingAnim();
            }

            @Override
            public void onProgress(DuStickerItem item, long bytesWritten,
                                   long totalSize, int reponseTime) {
                //下载进度回调
            }

            @Override
            public void onCompleted(DuStickerItem item) {
                // Another item was clicked while this one downloaded; the rows are only redrawn so
                // the indicators update, and nothing is selected.
                if (mLastClickIndex != position) { //用户已经做出其他选择
                    notifyDataSetChanged();
                    return;
                }
                //设置贴纸相关状态为选中
                mCurrentSelectSticker = ditem;
                // Redrawing before the listener call shows the highlight and the hidden indicator
                // together.
                notifyDataSetChanged();
                //下载完成选中回调
                onItemSelected(position, mCurrentSelectSticker);
            }

            @Override
            public void onFailed(DuStickerItem item, int errorType, int errorCode, String errorMessage) {
                // Rebinding recomputes the row's indicator from isResLoaded and the current
                // download state.
                notifyDataSetChanged();
            }
        };
        StickerDownloadManager.download(item, callback);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position, PreviewStickerInfo item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Nothing happens without a listener; a non-null item has its range time reset before it is
     * handed over.
     */
    private void onItemSelected(int position, PreviewStickerInfo item) {
        if (mOnItemSelectedListener != null) {
            if (!PreviewStickerInfo.isNull(item)) {
                item.resetRangeTime();
            }
            mOnItemSelectedListener.onItemSelected(position, item);
        }
    }
}
