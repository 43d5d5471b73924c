/*
 * Shows face-feature adjustments in a selectable recycler, with one extra reset row at position 0
 * in front of the entries. Positions are shifted by headerCount when the list is read. The header
 * gets its own view type, so onCreateViewHolder builds a ResetViewHolder for it. Two flags set
 * through setDisplayOptions enable or dim rows: face-skin entries follow the first flag, all
 * others the second, and the reset row stays enabled while either flag is on. Each holder records
 * its enabled flag and skips selection styling while disabled.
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
import com.baidu.ugc.ar.DrawableRes;
import com.baidu.ugc.ar.LayoutIds;
import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder.ViewHolderCallback;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;

import java.util.List;

public class FaceFeatureAdapter extends
        SelectableRecyclerAdapter<List<DuBeautyEntity>, DuBeautyEntity, FaceFeatureAdapter.FeatureViewHolder> {

    private Context context;
    /**
     * There is one header row; getItem and getItemCount both offset by this count.
     */
    private int headerCount = 1;
    /**
     * View type returned for position 0 and checked in onCreateViewHolder to pick the reset
     * holder.
     */
    private int headerViewType = 1;
    private boolean firstEnabled = true;
    private boolean secondEnabled = true;

    public FaceFeatureAdapter(Context context, List<DuBeautyEntity> features) {
        super(context, features);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: with 5 entries the adapter reports 6 rows. With a null list it reports none,
        // including no reset row.
        return items == null ? 0 : items.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public DuBeautyEntity getItem(int position) {
        // Example with headerCount 1: position 0, the reset row, gives null, and position 3 gives
        // items[2].
        if (position < headerCount || position >= getItemCount()) {
            return null;
        }

        return items.get(position - headerCount);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        boolean enabled;
        // Position 0 is tested before holder.data is read, because getItem gives no entity for the
        // reset row.
        if (position == 0) {
            enabled = firstEnabled || secondEnabled;
        } else if (DuBeautyEntity.isFaceSkin(holder.data.getType())) {
            enabled = firstEnabled;
        } else {
            enabled = secondEnabled;
        }
        holder.setEnabledState(enabled);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            // Both holders inflate the same layout; the reset holder fills in its fixed label and
            // icon itself.
            return new ResetViewHolder(LayoutInflater.from(context)
                    .inflate(LayoutIds.face_feature_item_layout, parent, false), null);
        }
        return new FeatureViewHolder(LayoutInflater.from(context)
                .inflate(LayoutIds.face_feature_item_layout, parent, false), null);
    }

    public void setDisplayOptions (boolean firstEnabled, boolean secondEnabled) {
        // Rebinding is skipped when neither flag changes. Otherwise every row is rebound so that
        // each one picks up its new enabled state.
        if (this.firstEnabled != firstEnabled || this.secondEnabled != secondEnabled) {
            this.firstEnabled = firstEnabled;
            this.secondEnabled = secondEnabled;
            notifyDataSetChanged();
        }
    }

    public static class FeatureViewHolder extends BaseViewHolder<DuBeautyEntity> {

        public View view;
        public ImageView icon;
        public TextView nameText;
        public View selectShadow;
        /**
         * Marker shown when an entry's value differs from its default.
         */
        public View hotDot;

        public FeatureViewHolder(View itemView, ViewHolderCallback callback) {
            super(itemView, callback);
            this.view = itemView;
            hotDot = itemView.findViewById(ViewIds.hot_dot);
            icon = (ImageView) itemView.findViewById(ViewIds.icon_img);
            nameText = (TextView) itemView.findViewById(ViewIds.name_tv);
            selectShadow = itemView.findViewById(ViewIds.icon_select_shadow);
            itemView.findViewById(ViewIds.load_icon_img).setVisibility(View.GONE);
            view.setTag(this);
        }

        @Override
        public boolean isSelectable(int position) {
            // Only repaints the selection and returns false.
            setSelectedState(position == this.position);
            return false;
        }

        @Override
        public void onBind(int position, DuBeautyEntity data) {
            if (data != null) {
                // The shadow is made visible here; setSelectedState and setEnabledState are what
                // hide it for unselected or disabled rows.
                selectShadow.setVisibility(View.VISIBLE);
                // Example: an entry with value 40 and defValue 50 shows the dot, and once it
                // returns to 50 the dot is hidden as INVISIBLE, so the row keeps its layout.
                if (data.value != data.defValue) {
                    hotDot.setVisibility(View.VISIBLE);
                } else {
                    hotDot.setVisibility(View.INVISIBLE);
                }
                nameText.setText(data.name);

                if (!TextUtils.isEmpty(data.getIcon())) {
                    // 加载图片;
                    ImageLoader.loadLocalOrRemoteImage(icon.getContext(), data.getIcon(), icon,
                            data.iconId);
                } else {
                    if (data.iconId > 0) {
                        icon.setImageResource(data.iconId);
                    }
                }
            }
        }

        public void setEnabledState (boolean enabled) {
            // The inherited checked field stores the enabled flag, and setSelectedState reads it
            // to decide whether to draw.
            this.checked = enabled;
            if (enabled) {
                nameText.setAlpha(1.0f);
                icon.setAlpha(1.0f);
                view.setAlpha(1.0f);
                hotDot.setAlpha(1f);
                // Re-enabling replays the stored selected flag, so a row that was selected while
                // disabled shows its selection once it is enabled.
                setSelectedState(selected);
            } else {
                // A disabled row is drawn at half opacity, with the shadow hidden and the disabled
                // text color, whatever its selection.
                nameText.setAlpha(0.5f);
                icon.setAlpha(0.5f);
                view.setAlpha(0.5f);
                hotDot.setAlpha(0.5f);
                selectShadow.setVisibility(View.INVISIBLE);
                nameText.setTextColor(nameText.getContext().getResources()
                        .getColor(ColorIds.color_makeup_txt_disable));
            }
        }

        public void setSelectedState(boolean selected) {
            // The flag is saved before the enabled check, so a selection made while disabled is
            // kept for setEnabledState to apply.
            this.selected = selected;
            if (!this.checked) {
                return;
            }
            if (selected) {
                selectShadow.setVisibility(View.VISIBLE);
                nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
            } else {
                selectShadow.setVisibility(View.INVISIBLE);
                nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
            }
        }
    }

    public static class ResetViewHolder extends FeatureViewHolder {

        public ResetViewHolder(View itemView, ViewHolderCallback callback) {
            super(itemView, callback);
            // The label and icon are set once here; the empty onBind never replaces them, since
            // the reset row has no entity.
            nameText.setText(StringIds.reset);
            icon.setImageResource(DrawableRes.ic_meiyan_reset);
            hotDot.setVisibility(View.GONE);
            selectShadow.setVisibility(View.GONE);
        }

        @Override
        public boolean isSelectable(int position) {
            // Always reports true and, unlike the other holders, draws no selection.
            return true;
        }

        @Override
        public void onBind(int position, DuBeautyEntity data) {

        }
    }
}
