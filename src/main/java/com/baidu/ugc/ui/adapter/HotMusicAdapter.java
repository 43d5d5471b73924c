/*
 * Feeds a RecyclerView of music items, drawing each row in one of three states: selected (shadow
 * plus a running marquee title), loading (plain title plus a loading view) or idle. Two indexes
 * drive this, mSelectedIndex and mLoadingIndex. selectedPosition sets both at once.
 * loadingPosition marks a pending row, and loadingSuccessPosition or loadingErrorPosition then
 * either makes that row selected or falls back to the previous selection. Items whose what is
 * "no_music" or "lib_music" get fixed icons and never show the loading view. Each holder forwards
 * clicks to the shared OnItemClickListener, which also hears onSelectedPosition when a selection
 * is committed.
 */
package com.baidu.ugc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.feature.music.widget.MusicMarqueeView;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

public class HotMusicAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference from setData and null until then; getItemCount reports 0 while it is
     * null.
     */
    private List<MusicData> mList;
    private Context mContext;
    /**
     * Handed to each holder in onCreateViewHolder, so holders built before setOnItemClickListener
     * keep the listener they were given.
     */
    private OnItemClickListener mOnItemClickListener;
    // 已选中项下标，-1为默认无选中
    private int mSelectedIndex = -1;
    // 加载中状态的下标
    private int mLoadingIndex = -1;

    public interface OnItemClickListener {
        void onSelectedPosition(int position);

        void onItemClick(View v, int position);
    }

    public HotMusicAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list and redraws every row; both indexes are left as they are, so they now
     * point at positions in the new list.
     */
    public void setData(List<MusicData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 上报选中的音乐位置
     *
     * @param position 音乐列表数据的索引
     */
    public void selectedPosition(int position) {
        // Setting both indexes to the same value commits the choice directly: the loading branch
        // in onBindViewHolder needs mLoadingIndex != mSelectedIndex, so this row can never show
        // the loading view.
        mSelectedIndex = position;
        mLoadingIndex = position;
        // The listener is told here before the redraw; loadingSuccessPosition does these two steps
        // the other way round.
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onSelectedPosition(mSelectedIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the pending index moves, so the old selection is still drawn as selected. For example,
     * with row 2 selected, loadingPosition(5) keeps row 2 scrolling its marquee while row 5 shows
     * the loading view.
     */
    public void loadingPosition(int position) {
        mLoadingIndex = position;
        notifyDataSetChanged();
    }


    /**
     * When called with the index given to loadingPosition, both indexes become equal, so that row
     * leaves the loading state and is drawn as selected.
     */
    public void loadingSuccessPosition(int position) {
        mSelectedIndex = position;
        notifyDataSetChanged();
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onSelectedPosition(mSelectedIndex);
        }
    }

    /**
     * Copying the selected index into the loading index leaves no row meeting the loading test.
     * Example: selected 2 and loading 5 both become 2, so row 5 returns to idle and row 2 stays
     * selected.
     */
    public void loadingErrorPosition() {
        mLoadingIndex = mSelectedIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps whichever listener is current when it is created.
        return new FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_hot_music_layout, null), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Holders are recycled, so the shadow is hidden first; every branch below then sets it
        // again.
        viewHolder.mSelectedShadow.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
        // The last row gets 13dp on both sides and every other row only on its left. This spaces
        // items 13dp apart and leaves 13dp at both ends of the list.
        if (position == mList.size() - 1) {
            layoutParams.leftMargin = UIUtils.dip2px(mContext, 13);
            layoutParams.rightMargin = UIUtils.dip2px(mContext, 13);
        } else {
            layoutParams.leftMargin = UIUtils.dip2px(mContext, 13);
            layoutParams.rightMargin = UIUtils.dip2px(mContext, 0);
        }
        viewHolder.mRootView.setLayoutParams(layoutParams);
        MusicData effect = mList.get(position);
        // Regular songs take this branch. A null item skips both branches, so only the margins and
        // the hidden shadow are applied to the recycled view.
        if (effect != null && !"no_music".equals(effect.what) && !"lib_music".equals(effect.what)) {
            // The icon load is skipped for a non-Activity context or a finishing or destroyed
            // Activity, which leaves whatever image the recycled view last showed.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                // An empty icon URL falls back to the default music drawable, still cropped to a
                // circle.
                if (!TextUtils.isEmpty(effect.icon)) {
                    GlideUtils.loadImageCircle(mContext, effect.icon,0, 0, viewHolder.mFilterImg);
                } else {
                    GlideUtils.loadImageCircle(mContext, mContext.getResources().getDrawable(R.drawable.music_default_icon), 0, 0, viewHolder.mFilterImg);
                }
            }
            // In the selected state the marquee replaces the plain name, is tinted with the
            // progress color and is started.
            if (mSelectedIndex == position) {//已经选中的状态
                viewHolder.mSelectedShadow.setVisibility(View.VISIBLE);
                viewHolder.mMusicMarqueeName.setVisibility(View.VISIBLE);
                viewHolder.mMusicName.setVisibility(View.GONE);
                viewHolder.mMusicName.setText("");
                viewHolder.mMusicMarqueeName.setPaintColor(mContext.getResources().getColor(R.color.ugc_capture_record_progress_new));
                viewHolder.mMusicMarqueeName.setText(getMusicTitle(effect));
                viewHolder.mMusicMarqueeName.start();
                viewHolder.mLoadingView.setVisibility(View.GONE);
                viewHolder.mLoadingViewRL.setVisibility(View.GONE);
            } else {
                // This branch only runs for the pending row while it differs from the selection,
                // so a direct selectedPosition never reaches it.
                if (mLoadingIndex == position && mLoadingIndex != mSelectedIndex) { // 选中没加载完成的过程
                    viewHolder.mSelectedShadow.setVisibility(View.GONE);
                    viewHolder.mMusicMarqueeName.setVisibility(View.GONE);
                    viewHolder.mMusicName.setVisibility(View.VISIBLE);
                    viewHolder.mMusicName.setText(getMusicTitle(effect));
                    viewHolder.mMusicMarqueeName.setPaintColor(mContext.getResources().getColor(R.color.white_alpha90));
                    viewHolder.mMusicMarqueeName.setText(getMusicTitle(effect));
                    viewHolder.mMusicMarqueeName.stop();
                    viewHolder.mLoadingView.setBackgroundResource(0);
                    viewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    viewHolder.mLoadingViewRL.setVisibility(View.VISIBLE);
                } else { // 未选中状态
                    // The marquee is stopped and hidden so that a recycled row that was selected
                    // does not keep scrolling.
                    viewHolder.mSelectedShadow.setVisibility(View.GONE);
                    viewHolder.mMusicMarqueeName.setVisibility(View.GONE);
                    viewHolder.mMusicName.setVisibility(View.VISIBLE);
                    viewHolder.mMusicName.setText(getMusicTitle(effect));
                    viewHolder.mMusicMarqueeName.setPaintColor(mContext.getResources().getColor(R.color.white_alpha90));
                    viewHolder.mMusicMarqueeName.setText(getMusicTitle(effect));
                    viewHolder.mMusicMarqueeName.stop();
                    viewHolder.mLoadingView.setVisibility(View.GONE);
                    viewHolder.mLoadingViewRL.setVisibility(View.GONE);
                }
            }
        } else if (effect != null) {
            // Only the no_music item can look selected. A selected lib_music item fails this test
            // and is drawn with the unselected look below.
            if (mSelectedIndex == position && "no_music".equals(effect.what)) { // 无音乐项选中状态
                viewHolder.mSelectedShadow.setVisibility(View.VISIBLE);
                viewHolder.mMusicMarqueeName.setVisibility(View.GONE);
                viewHolder.mMusicName.setVisibility(View.VISIBLE);
                viewHolder.mMusicName.setText(getMusicTitle(effect));
                if ("no_music".equals(effect.what)) {
                    viewHolder.mFilterImg.setImageResource(R.drawable.icon_record_nothing);
                } else {
                    viewHolder.mFilterImg.setImageResource(R.drawable.icon_record_store);
                }
                viewHolder.mMusicMarqueeName.setPaintColor(mContext.getResources().getColor(R.color.white_alpha90));
                // The marquee text is cleared because these fixed items show their title only in
                // the plain TextView.
                viewHolder.mMusicMarqueeName.setText("");
                viewHolder.mMusicMarqueeName.stop();
                viewHolder.mLoadingView.setVisibility(View.GONE);
                viewHolder.mLoadingViewRL.setVisibility(View.GONE);
            } else { // 无音乐项或曲库项未选中状态
                viewHolder.mSelectedShadow.setVisibility(View.GONE);
                viewHolder.mMusicMarqueeName.setVisibility(View.GONE);
                viewHolder.mMusicName.setVisibility(View.VISIBLE);
                viewHolder.mMusicName.setText(getMusicTitle(effect));
                if ("no_music".equals(effect.what)) {
                    viewHolder.mFilterImg.setImageResource(R.drawable.icon_record_nothing);
                } else {
                    viewHolder.mFilterImg.setImageResource(R.drawable.icon_record_store);
                }
                viewHolder.mMusicMarqueeName.setPaintColor(mContext.getResources().getColor(R.color.white_alpha90));
                viewHolder.mMusicMarqueeName.setText("");
                viewHolder.mMusicMarqueeName.stop();
                viewHolder.mLoadingView.setVisibility(View.GONE);
                viewHolder.mLoadingViewRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers title, then musicName, then the empty string. For example, title "" and musicName
     * "A" gives "A", and a null item gives "".
     */
    private String getMusicTitle(MusicData musicData) {
        if (musicData != null && !TextUtils.isEmpty(musicData.title)) {
            return musicData.title;
        } else if (musicData != null && !TextUtils.isEmpty(musicData.musicName)) {
            return musicData.musicName;
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    /**
     * Caches the item's child views and forwards clicks on the root view to the listener.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRootView;
        public MyImageView mFilterImg;
        public MusicMarqueeView mMusicMarqueeName;
        public TextView mMusicName;
        public View mSelectedShadow;
        private OnItemClickListener mOnItemClickListener;
        public LoadingView mLoadingView;
        public RelativeLayout mLoadingViewRL;

        public FilterViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            mRootView = itemView.findViewById(R.id.ugc_capture_filter_item_root);
            mFilterImg = itemView.findViewById(R.id.ugc_capture_filter_img);
            mMusicMarqueeName = itemView.findViewById(R.id.ugc_capture_filter_name);
            mMusicName = itemView.findViewById(R.id.music_name_tv);
            mSelectedShadow = itemView.findViewById(R.id.ugc_capture_filter_shadow);
            mLoadingView = itemView.findViewById(R.id.loading_view);
            mLoadingViewRL = itemView.findViewById(R.id.loading_view_rl);
            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the same list object that setData stored.
     */
    public List<MusicData> getList() {
        return mList;
    }
}
