/*
 * Lists stickers as thumbnails, downloads a sticker's resources on demand and reports the chosen
 * one to OnStickerSelectedListener. Two fields hold selection: selectedPosition is the row last
 * tapped, and selectedSticker is the sticker actually chosen, set once its resources are loaded. A
 * tap goes from StickerViewHolder.onClick to onStickerClicked. That method deselects, selects at
 * once, or starts a download whose completion selects only if that row is still the last tapped.
 * Binding highlights by sticker id and shows a loaded, downloading or not-downloaded icon.
 */
package com.baidu.ugc.sticker.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;
import common.network.download.DownloadManager;

import java.util.List;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.StickerViewHolder>{

    private Context context;
    private List<StickerTimeRange> stickers;
    /**
     * -1 means nothing tapped; it can point at a row still downloading, so it may differ from
     * selectedSticker's row.
     */
    private int selectedPosition = -1;
    private StickerTimeRange selectedSticker;
    private OnStickerSelectedListener listener;

    public StickerPreviewAdapter(Context context) {
        this.context = context;
    }

    private StickerTimeRange getSticker(int pos){
        return ListUtils.getItemAt(stickers, pos);
    }

    private void downloadSticker(final StickerTimeRange timeRange, final StickerViewHolder holder, final int pos){
        // With no network a toast is shown and nothing else happens, though the caller has already
        // set selectedPosition.
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtils.show(StringRes.ugc_capture_network_error);
            return;
        }
        DuStickerItem item = timeRange.sticker;
        // Downloads only when the item names a file; otherwise no download starts and no callback
        // runs.
        if(item != null && !TextUtils.isEmpty(item.file)){
            StickerDownloadManager.download(item, new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {
                @Override
                public void onStarted(DuStickerItem duStickerItem) {
                    holder.startLoadingAnimation();
                }

                @Override
                public void onProgress(DuStickerItem duStickerItem, long completed, long total, int progress) {
                }

                @Override
                public void onCompleted(DuStickerItem duStickerItem) {
                    // Example: tap row 3 (not loaded), then row 5 (loaded) before 3 finishes;
                    // selectedPosition is 5, so when 3 completes it is only rebound to drop its
                    // loading icon, not selected.
                    if(selectedPosition != pos){
                        notifyDataSetChanged();
                        return;
                    }
                    selectedSticker = timeRange;
                    notifyDataSetChanged();
                    notifyStickerSelected(pos, selectedSticker);
                }

                @Override
                public void onFailed(DuStickerItem duStickerItem, int errorCode, int errorCondition, String message) {
                    notifyDataSetChanged();
                }

            });
        }
    }

    private void notifyStickerSelected(int pos, StickerTimeRange sticker){
        if(listener != null){
            // resetTimes runs only for stickers isInvalid accepts, but the listener is called in
            // every case, including with null on a deselect.
            if(!StickerTimeRange.isInvalid(sticker))
                sticker.resetTimes();
            listener.onStickerSelected(pos, sticker);
        }
    }

    private void onStickerClicked(StickerTimeRange timeRange, int pos, StickerViewHolder holder){
        if(StickerTimeRange.isInvalid(timeRange)){
            return;
        }
        // Tapping the selected sticker again deselects it: the listener gets null first, then both
        // selection fields are cleared.
        if(timeRange.equals(selectedSticker)){
            notifyStickerSelected(pos, null);
            selectedSticker = null;
            selectedPosition = -1;
            notifyDataSetChanged();
            return;
        }
        selectedPosition = pos;
        // Loaded stickers are selected at once; the listener is notified before selectedSticker is
        // assigned.
        if(timeRange.sticker.isResLoaded()){
            notifyStickerSelected(pos, timeRange);
            selectedSticker = timeRange;
            notifyDataSetChanged();
        }else{
            // A download already running for this file is not restarted; since selectedPosition is
            // already updated, that earlier download's completion selects it if its row matches.
            if(!TextUtils.isEmpty(timeRange.sticker.file) && DownloadManager.getInstance().isRunning(timeRange.sticker.file)){
                return;
            }
            downloadSticker(timeRange, holder, pos);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(stickers);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Holders are recycled, so any spin left from a previous item is stopped before rebinding.
        holder.stopLoadingAnimation();
        StickerTimeRange data = ListUtils.getItemAt(stickers, position);
       if(StickerTimeRange.isInvalid(data)){
           return;
       }
        DuStickerItem stickerItem = data.sticker;
        ImageLoader.loadRoundedImageWithDefault(context,stickerItem.getThumPath(), 0, 0, holder.thumbnail);
        holder.nameText.setText(stickerItem.name);
        if(!StickerTimeRange.isInvalid(selectedSticker) ){
            // Matching by id rather than position keeps the highlight on the right sticker after
            // the list is replaced or reordered.
            if(TextUtils.equals(selectedSticker.sticker.id, stickerItem.id)){
                holder.nameText.setFocusable(true);
                holder.nameText.setSelected(true);
                holder.selectShadow.setVisibility(View.VISIBLE);
            }else {
                holder.nameText.setFocusable(false);
                holder.nameText.setSelected(false);
                holder.selectShadow.setVisibility(View.GONE);
            }
        }else {
            holder.nameText.setFocusable(false);
            holder.nameText.setSelected(false);
            holder.selectShadow.setVisibility(View.GONE);
        }
        // Three icon states: loaded hides it, a running download starts the spinning loader, and
        // otherwise the not-downloaded icon is shown.
        if (stickerItem.isResLoaded()){
            holder.loadingImage.setVisibility(View.INVISIBLE);
        } else if (DownloadManager.getInstance().isRunning(stickerItem.file)){
            holder.loadingImage.setVisibility(View.INVISIBLE);
            holder.startLoadingAnimation();
        } else{
            holder.loadingImage.setVisibility(View.VISIBLE);
            holder.loadingImage.setImageResource(DrawableIds.ugc_capture_unload_icon);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_preview_sticker_layout, null);
        return new StickerViewHolder(view, this);
    }

    /**
     * Unlike a tap, this leaves selectedPosition unchanged and does not notify the listener.
     */
    public void setSelectedSticker(StickerTimeRange selectedSticker) {
        this.selectedSticker = selectedSticker;
        notifyDataSetChanged();
    }

    public void setStickers(List<StickerTimeRange> stickers) {
        // Selection fields are kept, so a sticker with the same id stays highlighted in the new
        // list.
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    public void setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RelativeLayout container;
        private SimpleDraweeView thumbnail;
        private TextView nameText;
        private MyImageView loadingImage;
        private View selectShadow;
        private ObjectAnimator animator;
        private StickerPreviewAdapter adapter;

        public StickerViewHolder(View itemView, StickerPreviewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            container = (RelativeLayout) itemView.findViewById(ResourceIds.rl_root);
            thumbnail = itemView.findViewById(ResourceIds.iv_sticker_icon);
            nameText = itemView.findViewById(ResourceIds.tv_sticker_name);
            loadingImage = itemView.findViewById(ResourceIds.iv_load_image);
            selectShadow = itemView.findViewById(ResourceIds.view_select_shadow);
            container.setOnClickListener(this);
            container.setTag(this);
        }

        public void startLoadingAnimation(){

            if(animator == null){
                // Created once per holder: one full turn every 1000 ms, repeating without end
                // (-1).
                animator =  ObjectAnimator.ofFloat(loadingImage,"rotation",0,359f);
                animator.setRepeatCount(-1);
                animator.setDuration(1000);
            }
            // The loading image is swapped in only when the animation starts, so repeated calls
            // during a download keep it spinning without restarting it.
            if(!animator.isRunning()){
                loadingImage.setImageResource(DrawableIds.ugc_capture_loading_icon);
                animator.start();
            }
        }

        public void stopLoadingAnimation(){
            if(animator != null && animator.isRunning()){
                loadingImage.clearAnimation();
                animator.cancel();
                // Rotation is reset to 0 so the cancelled animation does not leave the icon
                // tilted.
                loadingImage.setRotation(0);
            }
        }

        @Override
        public void onClick(View v) {
            // The position at click time both fetches the sticker and becomes the pos that later
            // download callbacks compare with selectedPosition.
            int pos = getPosition();
            StickerPreviewAdapter.this.onStickerClicked(adapter.getSticker(pos),pos, this);
        }
    }

    public interface OnStickerSelectedListener{
        void onStickerSelected(int pos, StickerTimeRange sticker);
    }
}
