/*
 * Shows filters as rows with a thumbnail, a name, a download-state icon and a shadow that marks
 * the selected filter. The rows are dimmed while the adapter is disabled. Holders are recycled, so
 * each bind first resets the shadow and the spinning loading animation, then sets margins, image,
 * download state, alpha and selection again from scratch. The download state comes from the item's
 * isResLoaded and from whether DownloadManager is still running its file. A tap reports only the
 * position, and the listener is captured when each holder is created.
 */
package com.baidu.ugc.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawable.DrawableIds;
import com.baidu.ugc.drawable.IdRes;
import com.baidu.ugc.drawable.LayoutRes;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ResUtils;

import common.network.download.DownloadManager;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    private List<FilterItem> items;
    private Context context;
    private FilterItem selected;
    private FilterClickListener listener;
    /**
     * Starts enabled, so rows are drawn at full opacity until setEnabled(false).
     */
    private boolean enabled = true;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify, so call refresh or another notifying setter afterwards to redraw.
     */
    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    /**
     * Rebinds only on a real change, so repeated calls with the same value cost nothing.
     */
    public void setEnabled(boolean enabled){
        if(this.enabled != enabled){
            this.enabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void setSelected(FilterItem item){
        selected = item;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FilterClickListener l){
        this.listener = l;
    }
    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder hoder = (FilterViewHolder) holder;
        // Clears anything left over from the row this recycled holder showed before.
        hoder.shadow.setVisibility(View.GONE);
        hoder.stopLoading();
        hoder.loadingIcon.setVisibility(View.INVISIBLE);

        // 设置左右间距
        LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)hoder.root.getLayoutParams();
        // Every row gets a 13dp left margin, and only the last row also gets a 13dp right margin.
        // With 3 items, rows 0 and 1 get 0 right, and row 2 gets 13dp on both sides, so the
        // spacing at both ends matches the gaps between rows.
        if (position == (items.size()-1)) {
            params.leftMargin = DensityUtils.dp2px(context, 13);
            params.rightMargin = DensityUtils.dp2px(context, 13);
        } else {
            params.leftMargin = DensityUtils.dp2px(context, 13);
            params.rightMargin = DensityUtils.dp2px(context, 0);
        }
        hoder.root.setLayoutParams(params);


        FilterItem item = items.get(position);

        // Recorded before the null check, so a null entry still updates the holder's position and
        // item.
        hoder.position = position;
        hoder.item = item;

        if(item == null){
            return;
        }

        hoder.name.setText(item.name);
        if (item instanceof FilterItem) {
            FilterItem filterItem = (FilterItem) item;
            // A non-empty bgurl loads getThumPath(), otherwise a positive thumbId loads that
            // resource, and otherwise nothing new is loaded into the image.
            if (!TextUtils.isEmpty(filterItem.bgurl)) {
                ImageLoader.loadRoundedImageWithDefault(context, filterItem.getThumPath(), 0, 0, hoder.image);
            }else if (filterItem.thumbId>0) {
                ImageLoader.loadRoundedImageWithDefault(context, filterItem.thumbId, 0, 0, hoder.image);
            }
            //下载相关信息
            if (filterItem.isResLoaded()) {
                hoder.loadingIcon.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(filterItem.file) && DownloadManager.getInstance().isRunning(filterItem.file)) {

                hoder.loadingIcon.setVisibility(View.VISIBLE);
                hoder.startLoading();
            } else {
                hoder.loadingIcon.setVisibility(View.VISIBLE);
                // Resets the angle, because cancelling the animator leaves the icon at whatever
                // rotation it had reached.
                hoder.loadingIcon.setRotation(0);
                hoder.loadingIcon.setImageResource(DrawableIds.ugc_capture_unload_icon);
            }
        } else {
            ImageLoader.loadRoundedImageWithDefault(context, item.bgurl, 0, 0, hoder.image);
        }

        // Both branches set every alpha and the text color, since a recycled holder may carry the
        // other state.
        if (!this.enabled) {
            hoder.image.setAlpha(0.5f);
            hoder.loadingIcon.setAlpha(0.5f);
            hoder.shadow.setAlpha(0.5f);
            hoder.name.setTextColor(ResUtils.getColor(ColorRes.color_makeup_txt_disable));
        } else {
            hoder.image.setAlpha(1.0f);
            hoder.loadingIcon.setAlpha(1.0f);
            hoder.shadow.setAlpha(1.0f);
            hoder.name.setTextColor(ResUtils.getColor(ColorRes.white_alpha90));
        }

        // Selection uses FilterItem.equals, not a reference check.
        if (selected != null && (selected.equals(item))) {
            hoder.shadow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the shadow's space in the row layout.
            hoder.shadow.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.ugc_capture_filter_item_layout, parent, false);
        return new FilterViewHolder(view, listener);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on every bind, so they describe the row most recently bound to this holder.
         */
        public int position;
        public Object item;

        private FilterClickListener listener;
        public View root;
        public SimpleDraweeView image;
        public MyImageView loadingIcon;
        public TextView name;
        public View shadow;
        private ObjectAnimator rotationAnimator;

        public FilterViewHolder(View itemView, FilterClickListener l) {
            super(itemView);
            this.listener = l;
            root = itemView.findViewById(IdRes.ugc_capture_filter_item_root);
            image = (SimpleDraweeView) itemView.findViewById(IdRes.ugc_capture_filter_img);
            name = (TextView) itemView.findViewById(IdRes.ugc_capture_filter_name);
            shadow = itemView.findViewById(IdRes.ugc_capture_filter_shadow);
            shadow = itemView.findViewById(IdRes.ugc_capture_filter_shadow);
            loadingIcon = (MyImageView) itemView.findViewById(IdRes.ugc_capture_load_img);

            root.setOnClickListener(this);
            root.setTag(this);
        }

        /**
         * The animator is created once per holder and turns the icon from 0 to 359 degrees every
         * 1000ms, repeating without end. The loading drawable is set and the animator started only
         * when it is not already running, so rebinding a row mid-download does not restart the
         * spin.
         */
        public void startLoading(){
            if(rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 359f);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setDuration(1000);
            }
            if(!rotationAnimator.isRunning()){
                loadingIcon.setImageResource(DrawableIds.ugc_capture_loading_icon);
                rotationAnimator.start();
            }
        }

        /**
         * Safe to call before startLoading has ever run, because the animator is still null then.
         */
        public void stopLoading(){
            if(rotationAnimator!=null && rotationAnimator.isRunning()){
                rotationAnimator.cancel();
            }
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // The position is passed unchecked, so listeners get RecyclerView.NO_POSITION if
                // the holder has no current position.
                listener.onItemClick(v, getPosition());
            }
        }

    }

    public interface FilterClickListener{
        void onItemClick(View v, int pos);
    }
}
