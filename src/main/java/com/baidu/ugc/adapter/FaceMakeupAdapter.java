/*
 * Lists makeup groups in a selectable recycler whose rows share the face-beauty item layout. How a
 * row shows selection depends on the global effect manager. Until the manager reports ready, every
 * row is drawn with a disabled icon and text and no shadow. Once it is ready, the selected row
 * either keeps its icon under an empty shadow (position 0) or has its icon replaced by the edit
 * overlay. Resetting the selection puts it back on row 0.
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
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder.ViewHolderCallback;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;

import java.util.List;

public class FaceMakeupAdapter extends SelectableRecyclerAdapter<List<DuBeautyGroupEntity>, DuBeautyGroupEntity,
        FaceMakeupAdapter.FaceMakeupViewHolder> {

    private Context context;

    public FaceMakeupAdapter(Context context) {
        super(context, null);
        this.context = context;
    }

    @Override
    protected void resetSelection() {
        super.resetSelection();
        // Runs after the base reset so that row 0 ends up selected, whatever value the base reset
        // left.
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DuBeautyGroupEntity getItem(int position) {
        // Every position is out of range while items is null, because getItemCount then reports
        // zero.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public FaceMakeupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaceMakeupViewHolder(LayoutInflater.from(context)
                .inflate(LayoutIds.face_beauty_item_layout, parent, false), null);
    }

    public static class FaceMakeupViewHolder extends BaseViewHolder<DuBeautyEntity> {

        public View view;
        public ImageView icon;
        public TextView nameText;
        public ImageView selectShadow;

        public FaceMakeupViewHolder(View itemView, ViewHolderCallback callback) {
            super(itemView, callback);
            this.view = itemView;
            icon = (ImageView) itemView.findViewById(ViewIds.icon_img);
            nameText = (TextView) itemView.findViewById(ViewIds.name_tv);
            selectShadow = (ImageView) itemView.findViewById(ViewIds.icon_select_shadow);
            itemView.findViewById(ViewIds.load_icon_img).setVisibility(View.GONE);
            view.setTag(this);
        }

        @Override
        public boolean isSelectable(int position) {
            setSelectedState(position == this.position);
            return false;
        }

        @Override
        public void onBind(int position, DuBeautyEntity data) {
            // Hides the shadow on each bind so a recycled row starts without it.
            selectShadow.setVisibility(View.GONE);
            if (data != null) {
                nameText.setText(data.name);

                // A non-empty path is loaded through loadImageWithDefault without iconId; iconId
                // is used only when the path is empty and the id is positive.
                if (!TextUtils.isEmpty(data.getIcon())) {
                    // 加载图片;
                    ImageLoader.loadImageWithDefault(icon.getContext(), data.getIcon(), icon);
                } else {
                    if (data.iconId > 0) {
                        icon.setImageResource(data.iconId);
                    }
                }
            }
        }

        public void setSelectedState(boolean selected) {
            // Readiness is checked on each call, so rows drawn before the manager was ready stay
            // disabled until they are repainted.
            if (!EffectManager.getInstance().isReady()) {
                icon.setVisibility(View.VISIBLE);
                icon.setEnabled(false);
                selectShadow.setVisibility(View.INVISIBLE);
                nameText.setTextColor(view.getResources()
                        .getColor(ColorIds.color_makeup_txt_disable));
            } else {
                icon.setEnabled(true);
                if (selected) {
                    // Uses the holder's own position rather than a parameter. Row 0 shows its icon
                    // with the shadow's drawable cleared, and every other selected row hides its
                    // icon under the edit drawable.
                    if (this.position == 0) {
                        selectShadow.setImageDrawable(null);
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        selectShadow.setImageResource(DrawableRes.ic_face_edit);
                        icon.setVisibility(View.INVISIBLE);
                    }
                    // Visible in both selected branches; for row 0 its drawable was just cleared,
                    // so the icon is what shows.
                    selectShadow.setVisibility(View.VISIBLE);
                    nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
                } else {
                    icon.setVisibility(View.VISIBLE);
                    selectShadow.setVisibility(View.INVISIBLE);
                    nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
                }
            }
        }
    }
}
