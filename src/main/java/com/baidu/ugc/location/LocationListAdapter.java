/*
 * Turns a list of PoiItem places into list rows, and reports which row the user taps. The base
 * adapter gets a LocationViewHolder from createHolder. The holder finds its views once in
 * initViews, then bind fills them for each item. A row whose item equals the selection given at
 * construction is drawn in the brand color with a check mark. Other rows are white, and the first
 * match of the current keyword in the name is colored. Tapping a row hands its item to the
 * OnLocationSelectListener.
 */
package com.baidu.ugc.location;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.bridge.ColorRes;
import com.baidu.ugc.bridge.DrawableRes;
import com.baidu.ugc.bridge.LayoutIds;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.StringUtils;

public class LocationListAdapter extends BaseLocationAdapter {
    /**
     * Set only in the constructor. A null or empty selection means no row gets the selected style.
     */
    private PoiItem selected;
    private OnLocationSelectListener listener;
    /**
     * Read at bind time, so rows already on screen show a new keyword only when they are bound
     * again. A null or empty keyword disables highlighting.
     */
    private String keyword;

    LocationListAdapter(Context context, PoiItem selected, OnLocationSelectListener listener) {
        super(context);
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    protected ItemViewHolder createHolder() {
        return new LocationViewHolder();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Holds one row's views so that bind does not search the layout again each time.
     */
    private class LocationViewHolder extends ItemViewHolder<PoiItem> {
        private TextView nameView;
        private TextView addressView;
        private ImageView checkIcon;
        private RelativeLayout rootLayout;
        private ImageView iconView;

        @Override
        public int getLayoutId() {
            return LayoutIds.item_select_location;
        }

        @Override
        public void initViews(View view) {
            nameView = (TextView) view.findViewById(ViewIds.tv_location_name);
            addressView = (TextView) view.findViewById(ViewIds.tv_location_address);
            checkIcon = (ImageView) view.findViewById(ViewIds.iv_select);
            rootLayout = (RelativeLayout) view.findViewById(ViewIds.rl_root);
            iconView = (ImageView) view.findViewById(ViewIds.iv_location_icon);
        }

        /**
         * Callers first check that name contains keyword, so start is never -1. Only the first
         * occurrence is colored: for "Park Road Park" with keyword "Park", start is 0 and the span
         * covers characters 0 to 4.
         */
        private void highlightKeyword(String name) {
            int start = name.indexOf(keyword);
            SpannableString string = new SpannableString(name);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(ColorRes.brand_color));
            string.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            nameView.setText(string);
        }

        @Override
        public void bind(PoiItem item) {
            // The cast requires the row root's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            // A row without an address is 51.6dp tall, and one with an address is 67.6dp. The
            // extra 16dp makes room for the address line.
            if (StringUtils.isBlankOrNullText(item.getAddress())) {
                layoutParams.height = DensityUtils.dip2px(context, 51.6f);
                rootLayout.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = DensityUtils.dip2px(context, 67.6f);
                rootLayout.setLayoutParams(layoutParams);
            }
            // There are three cases: a selection exists and matches this item, a selection exists
            // but does not match, or there is no selection. The last two style the row the same
            // way.
            if (selected != null && !selected.isEmpty()) {
                // PoiItem.equals compares only name and address, so another item with the same
                // name and address also shows as selected.
                if (selected.equals(item)) {
                    nameView.setText(item.getName());
                    nameView.setTextColor(context.getResources().getColor(ColorRes.brand_color));
                    // A blank address is hidden with GONE rather than left as an empty line.
                    addressView.setVisibility(StringUtils.isBlankOrNullText(item.getAddress()) ? View.GONE : View.VISIBLE);
                    addressView.setText(item.getAddress());
                    addressView.setTextColor(context.getResources().getColor(ColorRes.brand_color));
                    checkIcon.setVisibility(View.VISIBLE);
                    iconView.setImageResource(DrawableRes.location_icon_selected);
                } else {
                    nameView.setText(item.getName());
                    if (!TextUtils.isEmpty(keyword) && item.getName() != null && item.getName()
                            .contains(keyword)) {
                        // White is set before the spans are applied, so characters outside the
                        // highlight stay white.
                        nameView.setTextColor(context.getResources().getColor(ColorRes.white));
                        highlightKeyword(item.getName());
                    } else {
                        nameView.setTextColor(context.getResources().getColor(ColorRes.white));
                    }

                    // Each branch sets text, color, visibility and icon again, so a holder bound
                    // again keeps nothing from its previous item.
                    addressView.setVisibility(StringUtils.isBlankOrNullText(item.getAddress()) ? View.GONE : View.VISIBLE);
                    addressView.setText(item.getAddress());
                    addressView.setTextColor(context.getResources().getColor(ColorRes.white_50));
                    checkIcon.setVisibility(View.GONE);
                    iconView.setImageResource(DrawableRes.location_icon);
                }
            } else {
                nameView.setText(item.getName());
                if (!TextUtils.isEmpty(keyword) && item.getName() != null && item.getName()
                        .contains(keyword)) {
                    nameView.setTextColor(context.getResources().getColor(ColorRes.white));
                    highlightKeyword(item.getName());
                } else {
                    nameView.setTextColor(context.getResources().getColor(ColorRes.white));
                }

                addressView.setVisibility(StringUtils.isBlankOrNullText(item.getAddress()) ? View.GONE : View.VISIBLE);
                addressView.setText(item.getAddress());
                addressView.setTextColor(context.getResources().getColor(ColorRes.white_50));
                checkIcon.setVisibility(View.GONE);
                iconView.setImageResource(DrawableRes.location_icon);
            }
            // The listener is replaced on every bind so that it captures the item now shown in
            // this row.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored.
                    if (listener != null) {
                        listener.onLocationSelected(item);
                    }
                }
            });
        }
    }

    public interface OnLocationSelectListener {
        void onLocationSelected(PoiItem locationEntity);
    }
}
