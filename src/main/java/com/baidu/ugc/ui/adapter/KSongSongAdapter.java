/*
 * Shows a scrolling list of songs for karaoke or chorus, plus a footer row that reads either
 * loading or no more. setData hands over the list and the song type. Each item's what field,
 * parsed as a number, picks the row kind: 10000 and 10001 build the footer holder, and anything
 * else builds a song row. A song row shows cover, title, singer, sing count and a state, either a
 * progress animation or a play or stop icon, read from the MusicData flags. selectedMusicData
 * resets the flags of the item it replaces, and clicks go from a holder back through the adapter
 * to one OnItemClickListener with the row's MusicData and a click state string.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class KSongSongAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Static, so one set of image options is shared by all adapter instances; onBindViewHolder
     * builds it when the first song row is bound.
     */
    private static RequestOptions mOptions;
    private List<MusicData> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The currently selected song; selectedMusicData uses it to find the item whose playing and
     * using flags must be cleared.
     */
    private MusicData mMusicData;
    private KSongBasePagerView.KSongType mKSongType;
    /**
     * Row type for the footer while more songs load; an item asks for this row by carrying "10000"
     * in its what field.
     */
    public static final int STATUS_LOAD_MORE = 10000;
    public static final int STATUS_NO_MORE = 10001;


    public KSongSongAdapter(Context context) {
        mContext = context;
    }

    /**
     * Switching to a different item clears mIsPlaying and mIsUsing on the old one, so only the new
     * one can show as active. Passing the same instance again keeps its flags, and passing null
     * clears the old item and leaves nothing selected. The whole list is redrawn because the old
     * row's position is not tracked.
     */
    public void selectedMusicData(MusicData musicData) {
        if (mMusicData != null && mMusicData != musicData) {
            mMusicData.mIsPlaying = false;
            mMusicData.mIsUsing = false;
        }
        mMusicData = musicData;
        notifyDataSetChanged();
    }

    public void setData(List<MusicData> list, KSongBasePagerView.KSongType songType) {
        mList = list;
        mKSongType = songType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        MusicData musicData = null;
        if (mList != null && mList.size() > position) {
            musicData = mList.get(position);
        }
        if (musicData != null && musicData.what != null) {
            try {
                return Integer.parseInt(musicData.what);
            } catch (Exception e) {
                return super.getItemViewType(position);
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows keep their view type in the holder, because onBindViewHolder reads the type
        // from the holder and not from the item.
        if (viewType == STATUS_LOAD_MORE || viewType == STATUS_NO_MORE) {
            return new KSongViewHolderMore(LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_holder_more, null), viewType);
        } else {
            // The holder copies the song type and the listener at this point, so a later setData
            // with a new type or a later setOnItemClickListener reaches only holders created
            // afterwards.
            return new KSongViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_recommend_layout, null), mKSongType, mOnItemClickListener, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The margin is set on every bind, in both cases, because holders are recycled and would
        // otherwise keep the margin of the row they last showed. The first row gets 17dp and every
        // other song row gets 9dp.
        if (position == 0 &&  holder instanceof KSongViewHolder) {
            KSongViewHolder kSongViewHolder = (KSongViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) kSongViewHolder.mLlContainer.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mContext, 17);
            kSongViewHolder.mLlContainer.setLayoutParams(layoutParams);
        } else if (position != 0 && holder instanceof KSongViewHolder) {
            KSongViewHolder kSongViewHolder = (KSongViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) kSongViewHolder.mLlContainer.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(mContext, 9);
            kSongViewHolder.mLlContainer.setLayoutParams(layoutParams);
        }
        if (holder instanceof KSongViewHolderMore) {
            KSongViewHolderMore kSongViewHolderMore = (KSongViewHolderMore) holder;
            // The type stored at creation decides between the animation with loading text and the
            // no-more text without animation.
            if (kSongViewHolderMore.getViewType() == STATUS_LOAD_MORE) {
                kSongViewHolderMore.mRootView.setVisibility(View.VISIBLE);
                kSongViewHolderMore.mAnimView.setVisibility(View.VISIBLE);
                kSongViewHolderMore.mText.setText(R.string.ugc_loading);
            } else if (kSongViewHolderMore.getViewType() == STATUS_NO_MORE) {
                kSongViewHolderMore.mRootView.setVisibility(View.VISIBLE);
                kSongViewHolderMore.mAnimView.setVisibility(View.GONE);
                kSongViewHolderMore.mText.setText(R.string.ugc_no_more);
            } else {
                kSongViewHolderMore.mRootView.setVisibility(View.GONE);
                kSongViewHolderMore.mAnimView.setVisibility(View.GONE);
                kSongViewHolderMore.mText.setText("");
            }
        } else if (holder instanceof KSongViewHolder) {
            KSongViewHolder musicViewHolder = (KSongViewHolder)holder;

            MusicData itemMusicData = mList.get(position);
            if (itemMusicData != null) {

                // The same light gray drawable covers both the wait and a failed load, and the
                // image is center-cropped into the cover.
                if (mOptions == null) {
                    final ColorDrawable colorDrawable = new ColorDrawable(0xFFF4F4F4);
                    mOptions = new RequestOptions().centerCrop().placeholder(colorDrawable).error(colorDrawable);
                }
                GlideUtils.loadImage(mContext, itemMusicData.icon, musicViewHolder.mCoverImg, mOptions);

                musicViewHolder.getKSongType();
                if (itemMusicData.bgRepairSwitch) {//修音播托
                    musicViewHolder.mMusicRepairLable.setVisibility(View.VISIBLE);
                    // Only the shown title is cut; the shared MusicData keeps the full title.
                    String title = itemMusicData.title;
                    // Only titles with the repair label are cut: a 15-character title shows its
                    // first 9 characters plus "...", 12 in all, while a title of exactly 11
                    // characters stays whole.
                    if (title != null && title.length() > 11) {
                        title = title.substring(0, 9) + "...";
                    }
                    musicViewHolder.mMusicName.setText(title);
                } else {
                    musicViewHolder.mMusicRepairLable.setVisibility(View.GONE);
                    musicViewHolder.mMusicName.setText(itemMusicData.title);
                }

                musicViewHolder.mMusicSinger.setText(itemMusicData.singer);
                // A missing count is written back into the shared item as "0", so the row reads 0
                // with the fixed suffix and later binds see "0" too.
                itemMusicData.useNum = itemMusicData.useNum == null ? "0" : itemMusicData.useNum;
                musicViewHolder.mMusicSong.setText(itemMusicData.useNum +
                        "人唱过");
                // A song in use with progress from 0 up to 99 shows the progress animation instead
                // of the icon. At 100 or above, or below 0, the icon shows play or stop according
                // to mIsPlaying. A song not in use always shows the stop icon.
                if (itemMusicData.mIsUsing) {
                    if (itemMusicData.mProgress >= 0 && itemMusicData.mProgress < 100) {
                        musicViewHolder.setMusicProgressAnimVisibility(View.VISIBLE);
                        musicViewHolder.mMusicStatusIcon.setVisibility(View.GONE);
                    } else {
                        musicViewHolder.setMusicProgressAnimVisibility(View.GONE);
                        musicViewHolder.mMusicStatusIcon.setVisibility(View.VISIBLE);
                        if (itemMusicData.mIsPlaying) {
                            musicViewHolder.mMusicStatusIcon.setBackgroundResource(R.drawable.music_palying);
                        } else {
                            musicViewHolder.mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
                        }
                    }

                } else {
                    musicViewHolder.setMusicProgressAnimVisibility(View.GONE);
                    musicViewHolder.mMusicStatusIcon.setVisibility(View.VISIBLE);
                    musicViewHolder.mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData gives a non-null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Set this before the list first creates rows, since each holder keeps the listener it was
     * given at creation.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public List<MusicData> getList() {
        return mList;
    }
    /**
     * Returns the item for a clicked row, or null when the list is null or the position is at or
     * past its end.
     */
    public MusicData getPhotoThemeBean(int position) {
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MusicData musicData, String clickState);
    }

    /**
     * Footer row; its type is fixed at creation and is never read from the data again.
     */
    public static class KSongViewHolderMore extends RecyclerView.ViewHolder {
        private final int viewType;
        private LottieAnimationView mAnimView;//加载更多动画图
        private TextView mText;//加载文字

        public View mRootView;

        public KSongViewHolderMore(View root, int viewType) {
            super(root);
            mRootView = root;
            this.viewType = viewType;
            mAnimView = root.findViewById(R.id.ugc_load_more_anim_view);
            mText = root.findViewById(R.id.ugc_load_more_txt);
        }

        public int getViewType() {
            return viewType;
        }
    }
    /**
     * Song row; both the whole info area and the sing button answer clicks, and the state string
     * tells the listener which one was hit and in what mode.
     */
    public static class KSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        private KSongBasePagerView.KSongType kSongType;
        private KSongSongAdapter kSongSongAdapter;
        private LinearLayout mLlContainer;

        public View mRootView;
        public MyImageView mCoverImg;
        public TextView mMusicName;
        public TextView mMusicRepairLable;
        public TextView mMusicSinger;
        public TextView mMusicSong;
        private ImageView mMusicStatusIcon;
        private LinearLayout mMusicItemKSong;
        public ApsLottieAnimationView mProgressAnim;

        public KSongViewHolder(View root, KSongBasePagerView.KSongType songType, OnItemClickListener onItemClickListener, KSongSongAdapter kSongSongAdapter) {
            super(root);
            kSongType = songType;
            mOnItemClickListener = onItemClickListener;
            this.kSongSongAdapter = kSongSongAdapter;

            mRootView = root.findViewById(R.id.music_item_info_layout);
            mLlContainer = root.findViewById(R.id.ll_container);
            mCoverImg = root.findViewById(R.id.music_item_img);
            mProgressAnim = root.findViewById(R.id.ugc_music_progress_anim);
            mMusicName = root.findViewById(R.id.music_item_name);
            mMusicRepairLable = root.findViewById(R.id.music_item_repair_lable);
            mMusicSinger = root.findViewById(R.id.music_item_singer);
            mMusicSong = root.findViewById(R.id.music_item_song);
            mMusicStatusIcon = root.findViewById(R.id.music_item_status_img);
            mMusicItemKSong = root.findViewById(R.id.music_item_k_song);

            mMusicItemKSong.setOnClickListener(this);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && kSongSongAdapter != null) {
                // getPosition is the deprecated layout position and can be -1 during layout
                // changes. Clicks at -1 are ignored.
                int position = getPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The info area reports "CHORUS" or "KSONG" according to the song type; the sing
                // button always reports "KSONG_BTN".
                if (v == mRootView) {
                    mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), getClickState());
                } else if (v == mMusicItemKSong) {
                    mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), "KSONG_BTN");
                }
            }
        }

        private String getClickState() {
            if (kSongType == KSongBasePagerView.KSongType.CHORUS) {
                return "CHORUS";
            } else {
                return "KSONG";
            }
        }

        public KSongBasePagerView.KSongType getKSongType() {
            return kSongType;
        }

        /**
         * Starts the animation when shown and cancels it otherwise, so a hidden progress view does
         * not keep playing; nothing happens if the layout has no progress view.
         */
        public void setMusicProgressAnimVisibility(int visibility) {
            if (mProgressAnim != null) {
                if (visibility == View.VISIBLE) {
                    mProgressAnim.playAnimation();
                } else {
                    mProgressAnim.cancelAnimation();
                }
                mProgressAnim.setVisibility(visibility);
            }
        }
    }

    private void cancelDownload() {
    }

    /**
     * Returns at once when ListUtils reports the list empty; otherwise it calls cancelDownload.
     */
    public void onPause() {
        if(ListUtils.isEmpty(getList())) {
            return;
        }
        cancelDownload();
    }
}
