/*
 * Binds a list of EffectInfo themes into a RecyclerView, and each row shows a thumbnail, a name, a
 * selection shadow and a download-state icon. Callers supply data with setItems, mark the chosen
 * theme with setSelectedEffect and register a ThemeClickListener; both setters rebind every row.
 * onBindViewHolder decides the highlight by matching the selected effect's id; when no effect is
 * selected, it uses the default theme or the item's own isSelected flag. Each ThemeViewHolder owns
 * a lazily built rotation animator for its loading icon. It reports clicks with the adapter's
 * current item at that position.
 */
package com.baidu.ugc.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import common.network.download.DownloadManager;

import java.util.List;

/**
 * 效果主题数据
 */
public class EffectThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EffectInfo> items;
    private ThemeClickListener listener;
    /**
     * When non-null, this overrides both the default-theme highlight and each item's isSelected
     * flag, and it is matched by id rather than by reference.
     */
    private EffectInfo selectedEffect;

    // 包含系统默认主题
    private boolean showDefaultTheme;

    public EffectThemeAdapter(Context context){
        this.context = context;
    }

    /**
     * Returns null when no list is set or the position is at or past the end, so click handlers
     * can receive a null item.
     */
    public EffectInfo getItem(int position){
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public void setSelectedEffect(EffectInfo thumb) {
        selectedEffect = thumb;
        notifyDataSetChanged();
    }

    public void setItems(List<EffectInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered here, so a new value only shows on rows bound afterwards.
     */
    public void setShowDefaultTheme(boolean showDefaultTheme) {
        this.showDefaultTheme = showDefaultTheme;
    }

    public static interface ThemeClickListener{
        /**
         * isNoTheme is true when default themes are enabled and the clicked row displays the "no
         * music" label.
         */
        public void onItemClick(View view, int position, EffectInfo item, boolean isNoTheme);
    }

    public void setOnItemClickListener(ThemeClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ThemeViewHolder.
        ThemeViewHolder h = (ThemeViewHolder) holder;
        final EffectInfo item = items.get(position);
        // A recycled holder may still be spinning from its previous row, so any running animation
        // is stopped before the loading state is decided again.
        h.stopLoading();
        if(null != item){
            // The default theme row shows a fixed icon and the no-music string instead of the
            // item's own icon and name.
            if (showDefaultTheme && "default".equals(item.themeType)) {
                h.thumbnail.setImageResource(DrawableIds.icon_record_nothing);
                h.nameView.setText(context.getResources().getString(StringRes.ugc_capture_no_music));
            } else {
                ImageLoader.loadLocalOrRemoteImage(context, item.iconPath, h.thumbnail, 0);
                h.nameView.setText(item.name);
            }
            boolean showShadow = false;
            // Precedence is: an explicit selected effect, then the default row when enabled, then
            // the item's flag. For example, with no selected effect, showDefaultTheme false and
            // item.isSelected true, the shadow shows but the name is not marked selected.
            if (selectedEffect != null) {
                if (item.id.equals(selectedEffect.id)) {
                    showShadow = true;
                    h.nameView.setFocusable(true);
                    h.nameView.setSelected(true);
                } else {
                    h.nameView.setFocusable(false);
                    h.nameView.setSelected(false);
                }
            } else {
                if (showDefaultTheme && "default".equals(item.themeType)) {
                    showShadow = true;
                    h.nameView.setFocusable(true);
                    h.nameView.setSelected(true);
                } else {
                    showShadow = item.isSelected;
                    h.nameView.setFocusable(false);
                    h.nameView.setSelected(false);
                }
            }
            h.shadowView.setVisibility(showShadow ? View.VISIBLE : View.GONE);

            // 只对远程资源提示是否下载状态
            if (!item.isResourceLoaded() && !item.isLocal) {
                // An empty resourceUrl can have no running download, so it falls through to the
                // not-downloaded icon.
                if (!TextUtils.isEmpty(item.resourceUrl) && DownloadManager.getInstance().isRunning(item.resourceUrl)) {
                    h.loadingView.setVisibility(View.VISIBLE);
                    h.startLoading();
                } else {
                    h.loadingView.setVisibility(View.VISIBLE);
                    h.loadingView.setImageResource(DrawableIds.ugc_capture_unload_icon);
                }
            } else {
                h.loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes from the layout file are not
        // applied against the RecyclerView.
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(
                LayoutIds.ugc_capture_photo_theme_layout, null), listener, this);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public SimpleDraweeView thumbnail;
        private final View shadowView;
        public TextView nameView;
        private final MyImageView loadingView;

        private ThemeClickListener clickListener;
        private ObjectAnimator animator;
        private EffectThemeAdapter adapter;

        public ThemeViewHolder(@NonNull View view, ThemeClickListener listener, EffectThemeAdapter adapter) {
            super(view);
            this.clickListener = listener;
            this.adapter = adapter;
            rootView = view.findViewById(ResourceIds.ugc_capture_filter_item_root);
            thumbnail = view.findViewById(ResourceIds.ugc_capture_filter_img);
            shadowView = view.findViewById(ResourceIds.ugc_capture_filter_shadow);
            nameView = view.findViewById(ResourceIds.music_name_tv);
            loadingView = view.findViewById(ResourceIds.ugc_capture_load_img);

            rootView.setOnClickListener(this);
            // The tag lets onClick get back to this holder from the clicked view to read its
            // displayed name.
            rootView.setTag(this);
        }

        /**
         * Builds the animator once per holder: a 0 to 359 degree turn every 1000 ms, repeating
         * forever. A call while it is already running changes nothing.
         */
        public void startLoading() {
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0F, 359.0F);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1000);
            }
            if (!animator.isRunning()) {
                loadingView.setImageResource(DrawableIds.ugc_capture_loading_icon);
                animator.start();
            }
        }

        /**
         * Resetting rotation to 0 leaves a recycled icon upright. Nothing happens if the animator
         * was never started.
         */
        public void stopLoading() {
            if (animator != null && animator.isRunning()) {
                loadingView.clearAnimation();
                animator.cancel();
                loadingView.setRotation(0);
            }
        }

        @Override
        public void onClick(View v) {
            if(null != clickListener){
                int position = getPosition();
                // A holder being removed has no position, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if(null != adapter){
                    ThemeViewHolder h = (ThemeViewHolder) v.getTag();
                    // The no-theme case is inferred from the shown name text equalling the
                    // no-music string, not from the item's themeType.
                    boolean isNoTheme = adapter != null && adapter.showDefaultTheme &&
                            v.getContext().getResources().getString(StringRes.ugc_capture_no_music).equals(h.nameView.getText().toString());
                    clickListener.onItemClick(v, position, adapter.getItem(position), isNoTheme);
                }
            }
        }
    }
}
