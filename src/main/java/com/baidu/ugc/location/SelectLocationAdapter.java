/*
 * Binds a list of PoiItem rows for choosing a location. It marks the currently selected place and
 * highlights a search term inside place names. The adapter keeps the selected item, the search
 * word and the click listener. getAbsAdapterItem supplies a SelectLocationItem, whose init looks
 * up the row views once and whose bindData reads that shared adapter state each time a row is
 * filled. A tap on a row sends that row's PoiItem to the listener.
 */
package com.baidu.ugc.location;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.UIUtils;

public class SelectLocationAdapter extends BaseListAdapter {
    /**
     * Receives the PoiItem of a tapped row; it may be null, in which case taps do nothing.
     */
    private OnLocationSelectedListener mLocationSelectedListener;
    /**
     * Set only in the constructor. When it is null or reports isEmpty(), no row is drawn as
     * selected.
     */
    private PoiItem mSelectedLocationModel;

    SelectLocationAdapter(Context context, PoiItem locationInfoModel, OnLocationSelectedListener locationSelectedListener) {
        super(context);
        mSelectedLocationModel = locationInfoModel;
        mLocationSelectedListener = locationSelectedListener;
    }

    /**
     * Holds the term to highlight in names; null or empty turns highlighting off.
     */
    private String mSearchWord;

    /**
     * Only stores the word; rows show the new highlight the next time bindData runs for them.
     */
    public void setSearchWord(String word) {
        this.mSearchWord = word;
    }

    @Override
    protected AbsAdapterItem getAbsAdapterItem() {
        // Each call returns a new row holder that shares this adapter's selected item, search word
        // and listener.
        return new SelectLocationItem();
    }

    private class SelectLocationItem extends AbsAdapterItem<PoiItem> {
        private RelativeLayout mRlRoot;
        private TextView mTvLocationName;
        private TextView mTvLocationAddress;
        private ImageView mIvLocationIcon;
        private ImageView mIvSelected;

        @Override
        public int getItemLayout() {
            return R.layout.item_select_location;
        }

        @Override
        public void init(View itemView) {
            // Caches the row's views so bindData can reuse them without looking them up again;
            // init must run before bindData.
            mTvLocationName = (TextView) itemView.findViewById(R.id.tv_location_name);
            mTvLocationAddress = (TextView) itemView.findViewById(R.id.tv_location_address);
            mIvSelected = (ImageView) itemView.findViewById(R.id.iv_select);
            mRlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            mIvLocationIcon = (ImageView) itemView.findViewById(R.id.iv_location_icon);
        }

        @Override
        public void bindData(PoiItem locationInfoModel) {
            // The cast requires the root's parent in item_select_location to be a LinearLayout, or
            // bindData throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlRoot.getLayoutParams();
            // Rows without an address are 51.6dp tall and rows with one are 67.6dp, converted to
            // pixels by UIUtils.dip2px.
            if (StringUtils.isNull(locationInfoModel.getAddress())) {
                layoutParams.height = UIUtils.dip2px(mContext, 51.6f);
                mRlRoot.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = UIUtils.dip2px(mContext, 67.6f);
                mRlRoot.setLayoutParams(layoutParams);
            }

            // No selection: every row is drawn unselected, with white text and search
            // highlighting.
            if (mSelectedLocationModel == null || mSelectedLocationModel.isEmpty()) {
                mTvLocationName.setText(locationInfoModel.getName());

                // Highlighting needs a non-empty word and a non-null name that contains it.
                // Otherwise the plain white name set just above stays.
                if (TextUtils.isEmpty(mSearchWord) || locationInfoModel.getName() == null || !locationInfoModel.getName().contains(mSearchWord)) {
                    mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Replaces the plain name text with a spanned copy that has the match
                    // coloured.
                    setTextSpanColor(locationInfoModel.getName());
                }
                // Hidden when the address is empty, so the row's text is just the name.
                mTvLocationAddress.setVisibility(StringUtils.isNull(locationInfoModel.getAddress()) ? View.GONE : View.VISIBLE);
                mTvLocationAddress.setText(locationInfoModel.getAddress());
                mTvLocationAddress.setTextColor(mContext.getResources().getColor(R.color.white_50));
                mIvSelected.setVisibility(View.GONE);
                mIvLocationIcon.setImageResource(R.drawable.location_icon);
            } else {
                // Uses PoiItem.equals to find the selected row. That row gets the accent colour on
                // name and address, the check mark and the selected icon, and it gets no search
                // highlight.
                if (mSelectedLocationModel.equals(locationInfoModel)) {
                    mTvLocationName.setText(locationInfoModel.getName());
                    mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.color_ff4d86));
                    mTvLocationAddress.setVisibility(StringUtils.isNull(locationInfoModel.getAddress()) ? View.GONE : View.VISIBLE);
                    mTvLocationAddress.setText(locationInfoModel.getAddress());
                    mTvLocationAddress.setTextColor(mContext.getResources().getColor(R.color.color_ff4d86));
                    mIvSelected.setVisibility(View.VISIBLE);
                    mIvLocationIcon.setImageResource(R.drawable.location_icon_selected);
                } else {
                    // Rows other than the selected one follow the same drawing as the no-selection
                    // branch.
                    mTvLocationName.setText(locationInfoModel.getName());
                    if (TextUtils.isEmpty(mSearchWord) || locationInfoModel.getName() == null || !locationInfoModel.getName().contains(mSearchWord)) {
                        mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.white));
                        setTextSpanColor(locationInfoModel.getName());
                    }
                    mTvLocationAddress.setVisibility(StringUtils.isNull(locationInfoModel.getAddress()) ? View.GONE : View.VISIBLE);
                    mTvLocationAddress.setText(locationInfoModel.getAddress());
                    mTvLocationAddress.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    mIvSelected.setVisibility(View.GONE);
                    mIvLocationIcon.setImageResource(R.drawable.location_icon);
                }
            }

            // A new listener is set on every bind and replaces the old one, so a reused row
            // reports the item it was last bound to.
            mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLocationSelectedListener != null) {
                        mLocationSelectedListener.onSelectedItem(locationInfoModel);
                    }
                }
            });
        }

        // 富文本高亮字体显示
        private void setTextSpanColor(String text) {
            // Only the first match is coloured. For the name "Central Park" and the word "Park",
            // indexOf gives 8, so the span covers characters 8 to 12. The callers check that the
            // name contains the word, which keeps start from being -1.
            int start = text.indexOf(mSearchWord);
            SpannableString builder = new SpannableString(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff4d86));
            builder.setSpan(redSpan, start, start + mSearchWord.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvLocationName.setText(builder);
        }
    }

    /**
     * Implemented by the screen that owns the list, to learn which PoiItem the user tapped.
     */
    public interface OnLocationSelectedListener {
        void onSelectedItem(PoiItem locationInfoModel);
    }
}
