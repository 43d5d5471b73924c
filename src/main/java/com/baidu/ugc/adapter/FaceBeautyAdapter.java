/*
 * Lists face-beauty entries in a selectable recycler, inflating one item layout per row and
 * binding each entry's name and icon. The layout mode given to the adapter is handed to every view
 * holder and decides how selection is drawn. Mode 12 goes through updateIcon, where the first row
 * is marked by a circular background on its icon. Any other mode swaps the icon for the selection
 * shadow. Each holder compares the position passed to isSelectable with its own position field.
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
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder;
import com.baidu.ugc.ui.widget.recycler.BaseViewHolder.ViewHolderCallback;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class FaceBeautyAdapter extends SelectableRecyclerAdapter<List<DuBeautyGroupEntity>, DuBeautyGroupEntity,
        FaceBeautyAdapter.FaceBeautyViewHolder> {

    private Context context;
    /**
     * Holds the layout mode passed to every holder; 11 is only a starting value, because the
     * constructor always replaces it.
     */
    private int layoutMode = 11;

    public FaceBeautyAdapter(Context context, int layoutMode) {
        // No initial list is passed; while items is null, getItemCount reports zero rows.
        super(context, null);
        this.context = context;
        this.layoutMode = layoutMode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DuBeautyGroupEntity getItem(int position) {
        // Out-of-range positions give null instead of an exception, and so does every position
        // while items is null, since the count is then zero.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public FaceBeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and the holder is given no callback.
        return new FaceBeautyViewHolder(LayoutInflater.from(context)
                .inflate(LayoutIds.face_beauty_item_layout, parent, false), layoutMode, null);
    }

    public static class FaceBeautyViewHolder extends BaseViewHolder<DuBeautyEntity> {

        public View view;
        public ImageView icon;
        public TextView nameText;
        public View selectShadow;
        private int layoutMode = 11;

        public FaceBeautyViewHolder(View itemView, int layoutMode,
                ViewHolderCallback callback) {
            super(itemView, callback);
            this.view = itemView;
            this.layoutMode = layoutMode;
            icon = (ImageView) itemView.findViewById(ViewIds.icon_img);
            nameText = (TextView) itemView.findViewById(ViewIds.name_tv);
            selectShadow = itemView.findViewById(ViewIds.icon_select_shadow);
            // The loading indicator in the shared layout is hidden here, and this holder never
            // shows it again.
            itemView.findViewById(ViewIds.load_icon_img).setVisibility(View.GONE);
            // Tagging the root with its holder lets code that only has the view reach the holder.
            view.setTag(this);
        }

        @Override
        public boolean isSelectable(int position) {
            // Only repaints and returns false. Mode 12 draws through updateIcon and any other mode
            // through setSelectedState, both judging selection by whether the given position
            // equals this holder's.
            if (12 == layoutMode) {
                updateIcon(position, position == this.position);
            } else {
                setSelectedState(position == this.position);
            }
            return false;
        }

        @Override
        public void onBind(int position, DuBeautyEntity data) {
            // Hides the shadow on every bind so a recycled row does not keep an earlier selection
            // shadow.
            selectShadow.setVisibility(View.GONE);
            if (data != null) {
                nameText.setText(data.name);

                // A non-empty icon path is loaded with iconId passed along. Otherwise a positive
                // iconId is set directly, and with neither the ImageView is left unchanged.
                if (!TextUtils.isEmpty(data.getIcon())) {
                    // 加载图片;
                    ImageLoader.loadLocalOrRemoteImage(icon.getContext(), data.getIcon(), icon,
                            data.iconId);
                } else {
                    if (data.iconId > 0) {
                        icon.setImageResource(data.iconId);
                    }
                }

                // Restores full opacity and the white text color for every bound entry; a null
                // entry skips this as well as the name and icon updates.
                nameText.setAlpha(1.0f);
                icon.setAlpha(1.0f);
                view.setAlpha(1.0f);
                nameText.setTextColor(nameText.getContext().getResources()
                        .getColor(ColorIds.white_alpha90));
            }
        }

        public void setSelectedState(boolean selected) {
            // A selected row shows the shadow in place of the icon, which is made INVISIBLE rather
            // than GONE so the row keeps its size; the text color is the same in both branches.
            if (selected) {
                selectShadow.setVisibility(View.VISIBLE);
                icon.setVisibility(View.INVISIBLE);
                nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
            } else {
                icon.setVisibility(View.VISIBLE);
                selectShadow.setVisibility(View.INVISIBLE);
                nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
            }
        }

        /**
         * 修改icon样式
         */
        public void updateIcon(int position, boolean selected) {
            // Example: selecting row 0 keeps its icon visible and adds the circular choice
            // background, while selecting row 3 hides the icon behind the shadow. Deselecting
            // clears the background, so row 0 loses it as soon as it is no longer selected.
            if (selected) {
                if (position == 0) {
                    icon.setVisibility(View.VISIBLE);
                    selectShadow.setVisibility(View.INVISIBLE);
                    icon.setBackground(ResUtils.getDrawable(DrawableRes.pic_shot_circle_choice));
                    nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
                } else {
                    selectShadow.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.INVISIBLE);
                    nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
                }
            } else {
                icon.setVisibility(View.VISIBLE);
                selectShadow.setVisibility(View.INVISIBLE);
                icon.setBackground(null);
                nameText.setTextColor(view.getResources().getColor(ColorIds.white_alpha90));
            }
        }
    }
}
