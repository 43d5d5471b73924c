/*
 * Shows stickers in a recycler and selects one only after both its sticker file and its music are
 * ready, downloading whichever is missing when the user taps it. A tap goes from the holder's
 * onClick to toggleSticker, which clears the current selection, selects at once, or starts
 * downloads. Each finished download raises the item's mResDownloadCount, and onStickerReady
 * selects the sticker once that count reaches two. selectedPosition records the latest tap so
 * callbacks for an earlier tap are ignored. Selection is drawn by comparing sticker ids, and two
 * listeners hear of selections, state changes and each bound row.
 */
package com.baidu.ugc.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ListUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import common.network.download.DownloadManager;

import java.util.List;

/**
 * 贴纸adapter
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private List<DuStickerItem> stickers;
    /**
     * Compared by id, not by reference, when drawing and toggling.
     */
    private DuStickerItem selectedSticker;
    /**
     * Position of the latest tapped sticker, -1 at start and after deselecting; download callbacks
     * compare their position against it.
     */
    private int selectedPosition = -1;

    private StickerSelectListener selectListener;
    private StickerStateListener stateListener;

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(stickers);
    }

    // 贴纸与音乐两项资源都就绪后才选中
    private void onStickerReady(DuStickerItem sticker, int position) {
        // Two stands for the sticker file plus its music. Example: a sticker already on disk gives
        // 1, and the music callback's increment makes 2; only then is it selected and the listener
        // told.
        if (sticker.mResDownloadCount.get() != 2) {
            return;
        }
        selectedSticker = sticker;
        // Every row is rebound so the old shadow clears and the new one appears before the
        // listener hears of the choice.
        notifyDataSetChanged();
        notifyStickerSelected(position, selectedSticker);
    }

    private DuStickerItem getItem(int position) {
        return ListUtils.getItemAt(stickers, position);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        // Holders are reused, so any loading animation left from an earlier row is stopped before
        // deciding whether this row needs one.
        holder.stopLoading();
        final DuStickerItem item = ListUtils.getItemAt(stickers, position);
        if (item == null) {
            return;
        }
        final PipelineDraweeControllerBuilder draweeBuilder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller = draweeBuilder
                .setUri(item.getThumPath())
                .build();

        holder.thumbView.setController(controller);

        // Ids are compared, so the shadow follows the selected sticker even when it is a different
        // object or the list has shifted.
        if (selectedSticker != null && TextUtils.equals(selectedSticker.id, item.id)) {
            holder.selectShadow.setVisibility(View.VISIBLE);
        } else {
            holder.selectShadow.setVisibility(View.INVISIBLE);
        }

        // A loaded sticker hides the badge, a sticker whose file is downloading starts the loading
        // animation, and otherwise the not-downloaded icon is set.
        if (item.isResLoaded()) {
            holder.loadImage.setVisibility(View.INVISIBLE);
        } else {
            if (DownloadManager.getInstance().isRunning(item.file)) {
                holder.loadImage.setVisibility(View.INVISIBLE);
                holder.startLoading();
            } else {
                holder.loadImage.setVisibility(View.VISIBLE);
                holder.loadImage.setImageResource(DrawableResources.ugc_capture_unload_icon);
            }
        }
        if (stateListener != null) {
            stateListener.onItemBound(position, item);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout parameters are not used.
        View root = inflater.inflate(LayoutResources.item_exposed_sticker_layout, null);
        return new StickerViewHolder(root, this);
    }

    /**
     * Sets the selection directly, with no download and no listener call; selectedPosition is left
     * as it was.
     */
    public void setSelectedSticker(DuStickerItem sticker) {
        selectedSticker = sticker;
        notifyDataSetChanged();
    }

    public void setStickers(List<DuStickerItem> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    /***
     * 通过FilterLoader加载贴纸资源文件
     *
     * @param filter 当前要下载的资源文件
     */
    private void downloadSticker(final DuStickerItem filter, final int position) {
        // The callback compares selectedPosition with the tapped position. After a later tap on
        // another row, a finished download only triggers a rebind and selects nothing.
        StickerDownloadManager.download(filter, new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {

            @Override
            public void onStarted(DuStickerItem filter) {

            }

            @Override
            public void onCompleted(DuStickerItem item) {
                if (selectedPosition != position) {
                    notifyDataSetChanged();
                    return;
                }
                // Counts the sticker file toward the two resources onStickerReady waits for.
                item.mResDownloadCount.getAndIncrement();
                onStickerReady(item, position);
            }

            @Override
            public void onFailed(DuStickerItem filter, int kind, int code, String msg) {
                // A failure only rebinds the rows; the count is not raised, so this tap never
                // selects the sticker.
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(DuStickerItem item, long current, long count, int percent) {
            }
        });
    }

    private void downloadMusic(final DuStickerItem sticker, final int position) {
        MusicLoader.fetchMusic(sticker.musicCompilation, new MusicLoader.MusicLoadListener() {
            @Override
            public void onSuccess(String path) {
                // A result for a tap that has been replaced is dropped without being counted.
                if (selectedPosition != position) {
                    return;
                }
                sticker.mResDownloadCount.getAndIncrement();
                onStickerReady(sticker, position);
            }

            @Override
            public void onProgress(long completed, long total, int percent) {

            }

            @Override
            public void onError(Exception e) {
                // A failed music download still counts as done, so the sticker can become ready
                // without its music.
                if (selectedPosition != position) {
                    return;
                }
                sticker.mResDownloadCount.getAndIncrement();
                onStickerReady(sticker, position);
            }
        });
    }

    private void notifyStickerSelected(int position, DuStickerItem sticker) {
        if (selectListener != null) {
            selectListener.onItemSelected(position, sticker);
        }
    }

    private void toggleSticker(DuStickerItem sticker, int position, StickerViewHolder viewHolder) {
        if (sticker == null) {
            return;
        }

        // Tapping the selected sticker again deselects it: the listener receives null first, then
        // the state is cleared and the rows rebound.
        if (selectedSticker != null && TextUtils.equals(selectedSticker.id, sticker.id)) {
            notifyStickerSelected(position, null);
            selectedSticker = null;
            selectedPosition = -1;
            notifyDataSetChanged();
            if (stateListener != null) {
                stateListener.onStateChanged(false, sticker);
            }
            return;
        }
        // Recorded before any download starts, so callbacks can tell whether this tap is still the
        // latest.
        this.selectedPosition = position;
        if (sticker.isResLoaded() && sticker.isStickerMusicResLoaded()) {
            notifyStickerSelected(position, sticker);
            selectedSticker = sticker;
            notifyDataSetChanged();
        } else {

            // Returns before the count is reset or the state listener is told, so tapping again
            // during a running download starts nothing new.
            if (!TextUtils.isEmpty(sticker.file)
                    && DownloadManager.getInstance().isRunning(sticker.file)) {
                return;
            }
            // 这里要检测网络;
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                ToastUtils.show(StringResources.ugc_capture_network_error);
                return;
            }
            // The count starts over at 0 for each attempt; each resource already present, and
            // music that does not exist, adds one.
            sticker.mResDownloadCount.set(0);
            // 这里判断是哪些资源未下载
            if (sticker.isResLoaded()) {
                sticker.mResDownloadCount.getAndIncrement();
            } else {
                if (!TextUtils.isEmpty(sticker.file)) {
                    // 开始转圈;
                    viewHolder.startLoading();
                    downloadSticker(sticker, position);
                }
            }

            if (sticker.isStickerMusicResLoaded()) {
                sticker.mResDownloadCount.getAndIncrement();
            } else if (sticker.musicCompilation != null) {
                downloadMusic(sticker, position);
            } else {
                // 这里为了兼容有些贴纸没有音乐;
                sticker.mResDownloadCount.getAndIncrement();
            }
            // Example: a sticker file on disk and no music compilation give 2 right here, so the
            // sticker is selected at once. When a download is pending, the count is lower and the
            // callbacks finish the job.
            onStickerReady(sticker, position);
        }
        // Reached both after an immediate selection and after downloads start, so the listener
        // hears selected=true even while the sticker is still loading.
        if (stateListener != null) {
            stateListener.onStateChanged(true, sticker);
        }
    }

    public interface StickerStateListener {
        void onStateChanged(boolean selected, DuStickerItem sticker);
        void onItemBound(int position, DuStickerItem sticker);
    }

    public interface StickerSelectListener {
        /**
         * Asked on every tap; returning false makes the tap do nothing.
         */
        boolean canSelect();
        void onItemSelected(int position, DuStickerItem sticker);
    }


    class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View root;
        private SimpleDraweeView thumbView;
        private MyImageView loadImage;
        private View selectShadow;
        /**
         * Created on first use and reused for later spins.
         */
        private ObjectAnimator animator;
        private StickerAdapter adapter;

        public StickerViewHolder(View view, StickerAdapter stickerAdapter) {
            super(view);
            this.adapter = stickerAdapter;
            root = view.findViewById(ViewIds.root);
            thumbView = (SimpleDraweeView)view.findViewById(ViewIds.iv_sticker_icon);
            loadImage = (MyImageView)view.findViewById(ViewIds.iv_load_image);
            selectShadow = view.findViewById(ViewIds.view_select_shadow);
            root.setOnClickListener(this);
            root.setTag(this);
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy)thumbView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(DrawableResources.exposed_loading);
            hierarchy.setPlaceholderImage(DrawableResources.exposed_loading);

            //圆角设置
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(
                    DensityUtils.dpToPx(AppContextUtil.getGlobalContext(), 3.0f));
            // Corners are rounded by 3 dp, converted to pixels for the current screen.
            hierarchy.setRoundingParams(roundingParams);
        }

        public void startLoading() {
            if (animator == null) {
                // One turn per second from 0 to 359 degrees, repeated without end until
                // stopLoading cancels it.
                animator = ObjectAnimator.ofFloat(loadImage, "rotation", 0, 359);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1000);
            }

            // A restart is skipped when the animation is already running, so the rotation does not
            // jump back to 0.
            if (!animator.isRunning()) {
                loadImage.setImageResource(DrawableResources.ugc_capture_loading_icon);
                animator.start();
            }
        }

        public void stopLoading() {
            if (animator != null && animator.isRunning()) {
                loadImage.clearAnimation();
                animator.cancel();
                // Resets the angle so a stopped loader is not left tilted.
                loadImage.setRotation(0f);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, every tap is allowed.
            if (selectListener != null && !selectListener.canSelect()) {
                return;
            }
            // The same position goes to toggleSticker, where download callbacks later match it
            // against selectedPosition.
            int position = getPosition();
            StickerAdapter.this.toggleSticker(adapter.getItem(position), position, this);
        }
    }

    public void setStateListener(StickerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSelectListener(StickerSelectListener listener) {
        this.selectListener = listener;
    }
}
