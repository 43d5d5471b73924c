/*
 * Shows DuBeautyEntity entries as RecyclerView rows, each with an icon, a name, a hot dot for
 * changed values and a selection shadow. The adapter itself only supplies the count,
 * bounds-checked items and new holders; binding and selection come from SelectableRecyclerAdapter.
 * That base class calls the holder's isSelectable, which the holder uses to set its own highlight.
 * Binding can write to the entity list: an icon id found by name is stored on the entity.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.ar.LayoutIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;
import com.baidu.ugc.utils.DrawableUtils;

import java.util.List;

/**
 * Grid of beauty/face-feature entries. Each holder works out its own selected state from the
 * position it was last given, not from any selection kept in this adapter.
 */
public class EffectPanelAdapter extends SelectableRecyclerAdapter<List<DuBeautyEntity>, DuBeautyEntity, EffectPanelAdapter.FaceFeatureViewHolder> {
    /**
     * Used to inflate the row layout.
     */
    private Context context;

    public EffectPanelAdapter(Context context, List<DuBeautyEntity> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void resetSelection() {
        super.resetSelection();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so nothing is bound before items exist.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public DuBeautyEntity getItem(int pos) {
        // Returns null for a null list or any index outside 0..size-1, so callers must handle null
        // instead of catching an exception.
        if (items == null || pos < 0 || pos >= items.size()) return null;
        return items.get(pos);
    }

    @Override
    public FaceFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params.
        View view = LayoutInflater.from(context).inflate(LayoutIds.face_feature_item_layout, parent, false);
        // The holder gets a null callback, so any click handling has to come from the base class.
        return new FaceFeatureViewHolder(view, null);
    }

    public static class FaceFeatureViewHolder extends BaseViewHolder<DuBeautyEntity> {
        public View itemView;
        public ImageView icon;
        public TextView name;
        public View iconSelectShadow;
        public View hotDot;

        public FaceFeatureViewHolder(View itemView, ViewHolderCallback origin) {
            super(itemView, origin);
            this.itemView = itemView;
            hotDot = itemView.findViewById(ViewIds.hot_dot);
            icon = itemView.findViewById(ViewIds.icon_img);
            // Padding is cleared once at creation, so the icon fills its view.
            icon.setPadding(0,0,0,0);
            name = itemView.findViewById(ViewIds.name_tv);
            iconSelectShadow = itemView.findViewById(ViewIds.icon_select_shadow);
            // The download indicator is always hidden because this list never shows a loading
            // state.
            itemView.findViewById(ViewIds.load_icon_img).setVisibility(View.GONE);
            // The tag lets code that only has the item view get back to its holder.
            this.itemView.setTag(this);
        }

        @Override
        public boolean isSelectable(int pos) {
            // This hook is used to refresh the highlight: the row counts as selected when pos
            // matches the holder's position. It always returns false, so the base class never
            // treats the row as selectable.
            setSelected(pos == position);
            return false;
        }

        @Override
        public void onBind(int pos, DuBeautyEntity data) {
            // A null entry leaves the row showing whatever it was last bound with.
            if (data == null) return;

            // The shadow is shown on every bind. setSelected later hides it again for rows that
            // are not selected.
            iconSelectShadow.setVisibility(View.VISIBLE);
            // A level changed from its default marks the entry with a dot. Row 0 never gets the dot.
            if(((data.value!=data.defValue) && pos!=0)){
                hotDot.setVisibility(View.VISIBLE);
            }
            else{
                hotDot.setVisibility(View.INVISIBLE);
            }
            // The name is set on every bind, so recycled rows never keep an old label.
            name.setText(data.name);
            // Icon source order: remote URL first, then the cached resource id, then a lookup by
            // resource name.
            if (!TextUtils.isEmpty(data.getIcon())) {
                // Loaded through ImageLoader with its default image for remote icons.
                ImageLoader.loadImageWithDefault(itemView.getContext(), data.getIcon(), icon);
            } else if (data.iconId > 0) {
                icon.setImageResource(data.iconId);
            } else {
                if (!TextUtils.isEmpty(data.getIconName())) {
                    int drawableId = DrawableUtils.getDrawableId(data.getIconName());
                    if (drawableId > 0) {
                        // The id found by name is cached on the data object, so later binds take
                        // the iconResId branch and skip the lookup. If nothing matches (id 0 or
                        // less), the icon is left unchanged.
                        data.iconId = drawableId;
                        icon.setImageResource(drawableId);
                    }
                }
            }
        }

        /**
         * Called from isSelectable on each refresh, so the shadow follows the latest comparison
         * with the holder's position.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                iconSelectShadow.setVisibility(View.VISIBLE);
                // Selected and unselected rows use the same text colour. Only the shadow tells
                // them apart.
                name.setTextColor(itemView.getResources().getColor(ColorIds.white_alpha90));
            } else {
                iconSelectShadow.setVisibility(View.INVISIBLE);
                name.setTextColor(itemView.getResources().getColor(ColorIds.white_alpha90));
            }
        }
    }
}
