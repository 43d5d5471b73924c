/*
 * Shows chorus entries in a RecyclerView and mixes in footer rows. When an item's what string is
 * numeric it becomes the item's view type. STATUS_LOAD_MORE and STATUS_NO_MORE give a footer that
 * shows a loading animation or a no-more text. Any other type gets a chorus row when setData was
 * given KSongType.CHORUS. Chorus rows report clicks through the listener, passing the bean found
 * by getPhotoThemeBean and a tag naming what was tapped.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.view.KSongBasePagerView.KSongType;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

public class KSongChorusAdapter extends RecyclerView.Adapter {

    /**
     * These view types are carried in an item's what field; for example, what "10000" parses to
     * STATUS_LOAD_MORE.
     */
    public final static int STATUS_LOAD_MORE = 10000;
    public final static int STATUS_NO_MORE = 10001;

    private List<ChorusInfoBean> mList;

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;

    private ChorusInfoBean mChorusInfoBean;

    private KSongType mKSongType;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, ChorusInfoBean chorusInfoBean, String showTag);
    }

    public KSongChorusAdapter(Context context) {
        mContext = context;
    }

    /**
     * mKSongType is read in onCreateViewHolder, so a new type only affects holders created after
     * this call.
     */
    public void setData(List<ChorusInfoBean> list, KSongType kSongType) {
        mList = list;
        mKSongType = kSongType;
        notifyDataSetChanged();
    }

    /**
     * A null what, a non-numeric what or an out-of-range position falls back to the base default
     * type, 0. For example, "abc" is caught and gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        ChorusInfoBean chorusInfoBean = null;
        if (mList != null && mList.size() > position) {
            chorusInfoBean = mList.get(position);
        }
        if (chorusInfoBean != null && chorusInfoBean.what != null) {
            try {
                return Integer.parseInt(chorusInfoBean.what);
            } catch (Exception e) {
                // 非数字类型时使用默认类型
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == STATUS_LOAD_MORE || viewType == STATUS_NO_MORE) {
            // The footer holder remembers its viewType, and onBindViewHolder uses it to pick the
            // animation or the no-more text.
            return new KSongViewHolderMore(LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_holder_more, null), viewType);
        } else if (mKSongType == KSongType.CHORUS) {
            // Each chorus row keeps the listener and this adapter, and uses the adapter later to
            // look up the clicked bean.
            return new KSongViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_chorus_layout, null), mKSongType, mOnItemClickListener, this);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The first chorus row gets a 17dp top margin and every other row gets 9dp. Both cases are
        // set because recycled holders keep the margin they had before.
        if (position == 0 && holder instanceof KSongViewHolder) {
            KSongViewHolder viewHolder = (KSongViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mLlContainer.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mContext, 17);
            viewHolder.mLlContainer.setLayoutParams(layoutParams);
        } else if (position != 0 && holder instanceof KSongViewHolder) {
            KSongViewHolder viewHolder = (KSongViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mLlContainer.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mContext, 9);
            viewHolder.mLlContainer.setLayoutParams(layoutParams);
        }
        if (holder instanceof KSongViewHolderMore) {
            KSongViewHolderMore viewHolderMore = (KSongViewHolderMore) holder;
            if (viewHolderMore.getViewType() == STATUS_LOAD_MORE) {
                viewHolderMore.mRootView.setVisibility(View.VISIBLE);
                viewHolderMore.mAnimView.setVisibility(View.VISIBLE);
                viewHolderMore.mText.setText(R.string.ugc_loading);
            } else if (viewHolderMore.getViewType() == STATUS_NO_MORE) {
                viewHolderMore.mRootView.setVisibility(View.VISIBLE);
                viewHolderMore.mAnimView.setVisibility(View.GONE);
                viewHolderMore.mText.setText(R.string.ugc_no_more);
            } else {
                viewHolderMore.mRootView.setVisibility(View.GONE);
                viewHolderMore.mAnimView.setVisibility(View.GONE);
                viewHolderMore.mText.setText("");
            }
        } else if (holder instanceof KSongViewHolder) {
            KSongViewHolder viewHolder = (KSongViewHolder) holder;
            // Footer items also occupy list positions, but only chorus rows read their fields
            // here.
            ChorusInfoBean chorusInfoBean = mList.get(position);
            if (chorusInfoBean != null) {
                GlideUtils.loadImage(mContext, chorusInfoBean.poster, viewHolder.mCoverImg);
                if (chorusInfoBean.musicInfo != null) {
                    viewHolder.mMusicName.setText(chorusInfoBean.musicInfo.title);
                    // A null use count is written back into the bean as "0", so the label reads
                    // "0" followed by the ugc_ksong_chorus string, and the bean keeps "0"
                    // afterwards.
                    chorusInfoBean.musicInfo.useNum = chorusInfoBean.musicInfo.useNum == null ? "0" : chorusInfoBean.musicInfo.useNum;
                    viewHolder.mMusicSong.setText(chorusInfoBean.musicInfo.useNum + mContext.getString(R.string.ugc_ksong_chorus));
                }
                if (viewHolder.getKSongType() == KSongType.CHORUS) {
                    // 合唱作者信息
                    chorusInfoBean.chorusVideoAuthorName = chorusInfoBean.chorusVideoAuthorName == null ? "" : chorusInfoBean.chorusVideoAuthorName;
                    viewHolder.mMusicSinger.setText(chorusInfoBean.chorusVideoAuthorName);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    /**
     * A chorus row with cover, title, singer and usage text. It has two click targets: the info
     * area and the chorus button.
     */
    public static class KSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View mRootView;
        public MyImageView mCoverImg;
        public TextView mMusicName;
        public TextView mMusicSinger;
        public TextView mMusicSong;
        private LinearLayout mMusicItemKSong;
        private LinearLayout mMusicItemChorus;
        private OnItemClickListener mOnItemClickListener;
        private KSongChorusAdapter kSongSongAdapter;
        private KSongType kSongType;
        private LinearLayout mLlContainer;


        public KSongViewHolder(View itemView, KSongType kSongType, OnItemClickListener onItemClickListener, KSongChorusAdapter kSongSongAdapter) {
            super(itemView);
            this.kSongType = kSongType;
            mOnItemClickListener = onItemClickListener;
            this.kSongSongAdapter = kSongSongAdapter;
            mRootView = itemView.findViewById(R.id.music_item_info_layout);
            mLlContainer = itemView.findViewById(R.id.ll_container);
            mCoverImg = itemView.findViewById(R.id.music_item_img);
            mMusicName = itemView.findViewById(R.id.music_item_name);
            mMusicSinger = itemView.findViewById(R.id.music_item_singer);
            mMusicSong = itemView.findViewById(R.id.music_item_song);
            mMusicItemChorus = itemView.findViewById(R.id.music_item_chorus);
            mMusicItemChorus.setOnClickListener(this);
            mRootView.setOnClickListener(this);
            // Tagging the root view with its holder lets code that only has the view get back to
            // the row.
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored unless both the listener and the adapter are set. The bean is
            // looked up at click time and may be null if the position is past the end of the list.
            if (null != mOnItemClickListener && kSongSongAdapter != null) {
                int position = getPosition();
                // A click on the info area is tagged "CHORUS" or "KSONG" by row type, while the
                // chorus button always sends "CHORUS_BTN".
                if (v == mRootView) {
                    mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), getClickState());
                } else if (v == mMusicItemChorus) { // 点击合唱
                    mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), "CHORUS_BTN");
                }
            }
        }

        private String getClickState() {
            if (kSongType == KSongType.CHORUS) {
                return "CHORUS";
            }
            return "KSONG";
        }

        public KSongType getKSongType() {
            return kSongType;
        }
    }


    /**
     * A footer row; its root is the whole inflated item view.
     */
    public static class KSongViewHolderMore extends RecyclerView.ViewHolder {

        public View mRootView;
        private final int viewType;
        private TextView mText;
        private LottieAnimationView mAnimView;

        public KSongViewHolderMore(View itemView, int viewType) {
            super(itemView);
            mRootView = itemView;
            this.viewType = viewType;
            mAnimView = itemView.findViewById(R.id.ugc_load_more_anim_view);
            mText = itemView.findViewById(R.id.ugc_load_more_txt);
        }

        public int getViewType() {
            return viewType;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<ChorusInfoBean> getList() {
        return mList;
    }

    /**
     * Returns null when the list is null or the position is at or past its size.
     */
    public ChorusInfoBean getPhotoThemeBean(int position) {
        if (null != mList && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    /**
     * cancelDownload is only reached when the list has items.
     */
    public void onPause() {
        if (ListUtils.isEmpty(getList())) {
            return;
        }
        cancelDownload();
    }

    private void cancelDownload() {
    }


}
