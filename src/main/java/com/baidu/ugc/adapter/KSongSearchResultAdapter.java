/*
 * Shows one flat list of MusicData as RecyclerView rows. getItemViewType turns each item's "what"
 * into a view type. onCreateViewHolder uses that type to pick a song row, a load-more footer or a
 * no-result row, and onBindViewHolder fills whichever holder came back. setMusicData holds the
 * list and song type by reference, and every setter redraws all rows. Song holders capture the
 * click listener, song type and adapter when they are created and look up the tapped item through
 * getMusic, so setItemClickListener only reaches rows created after it is called.
 */
package com.baidu.ugc.adapter;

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
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.resources4.DrawableResources;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

/**
 * Adapter for song rows plus special rows chosen by the item's "what": 10000/10001 load-more
 * footers and 10002 no-result placeholder.
 */
public class KSongSearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. getItemCount, getItemViewType and onBindViewHolder all read
     * it, so changes made to the list show only after a notify call.
     */
    private List<MusicData> musicList;
    private Context context;
    /**
     * The item whose playing and using flags setSelectedMusic clears when another item takes its
     * place; null until the first selection.
     */
    private MusicData selectedMusic;
    /**
     * Read only when a song holder is created; holders already made keep the type they were built
     * with.
     */
    private KSongBasePagerView.KSongType songType;
    /**
     * Handed to each MusicViewHolder when it is created; holders never read this field again.
     */
    private MusicItemClickListener itemClickListener;

    public interface MusicItemClickListener {
        void onMusicItemClick(View v, int index, MusicData musicData, String clickTag);
    }
    public KSongSearchResultAdapter(Context context) {
        this.context = context;
    }

    public MusicData getMusic(int index) {
        // Bounds-checked lookup: a null list, a negative index, or an index at or past the size
        // gives null. For example, with size 3, index 3 returns null.
        return musicList != null && index >= 0 && musicList.size() > index ? musicList.get(index) : null;
    }

    /**
     * Clears the playing and using flags on the previously selected item so only one row shows an
     * active state; reselecting the same item keeps its flags.
     */
    public void setSelectedMusic(MusicData selectedMusic) {
        if (this.selectedMusic != null && this.selectedMusic != selectedMusic) {
            this.selectedMusic.mIsPlaying = false;
            this.selectedMusic.mIsUsing = false;
        }
        this.selectedMusic = selectedMusic;
        // Redraws every row so both the old and the new selection rebind their status icons; the
        // new item's own flags are not changed here.
        notifyDataSetChanged();
    }

        public void setMusicData(List<MusicData> musicList, KSongBasePagerView.KSongType songType) {
        this.musicList = musicList;
        this.songType = songType;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MusicItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Footers and the no-result row count as items, so they must sit in the list itself to be
        // shown.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Same view-type rule as the chorus list: a numeric "what" is the type, anything else uses
        // the default and is logged.
        MusicData musicBean = musicList != null && musicList.size() > position ? musicList.get(position) : null;
        if (musicBean != null && musicBean.what != null) {
            try {
                // For example, "10001" gives type 10001, a footer; a song whose what is null falls
                // to the default type.
                return Integer.parseInt(musicBean.what);
            } catch (Exception e) {
                Logger.d(e.getMessage());
                return super.getItemViewType(position);
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Margins are reset on every bind because holders are recycled; 17dp for the first row,
        // 9dp for the rest.
        if (position == 0 && holder instanceof MusicViewHolder) { //第一条item，增加17dp上边距
            MusicViewHolder vh = (MusicViewHolder) holder;
            // The cast needs ll_container's layout params to be LinearLayout.LayoutParams; a
            // container under another parent type would throw here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.container.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(context, 17);
            vh.container.setLayoutParams(params);
        } else if (position != 0 && holder instanceof MusicViewHolder) {
            MusicViewHolder vh = (MusicViewHolder) holder;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.container.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(context, 9);
            vh.container.setLayoutParams(params);
        }

        if (holder instanceof MusicLoadMoreViewHolder) {
            MusicLoadMoreViewHolder vh = (MusicLoadMoreViewHolder) holder;
            // The type is fixed when the holder is made, so a footer's state comes from its view
            // type, not from the item bound to it.
            if (vh.getType() == 10000) {
                vh.rootView.setVisibility(View.VISIBLE);
                vh.loadingAnim.setVisibility(View.VISIBLE);
                vh.loadingText.setText(UgcStringIds.ugc_loading);
            } else if (vh.getType() == 10001) {
                vh.rootView.setVisibility(View.VISIBLE);
                vh.loadingAnim.setVisibility(View.GONE);
                vh.loadingText.setText(UgcStringIds.ugc_no_more);
            } else {
                vh.rootView.setVisibility(View.GONE);
                vh.loadingAnim.setVisibility(View.GONE);
                vh.loadingText.setText("");
            }
        } else if (holder instanceof MusicViewHolder) {
            MusicViewHolder vh = (MusicViewHolder) holder;
            // musicList is non-null here, because getItemCount would be 0 otherwise. A null entry
            // skips binding, so the row keeps what it last showed.
            MusicData musicData = musicList.get(position);
            if (musicData != null) {

                GenericDraweeHierarchy hier = vh.cover.getHierarchy();
                // The grey placeholder and failure drawable are set once per holder; recycled
                // holders already have them.
                if (!hier.hasPlaceholderImage()) {
                    int bgColor = 0xFFF4F4F4;
                    ColorDrawable drawable = new ColorDrawable(bgColor);
                    hier.setPlaceholderImage(drawable);
                    hier.setFailureImage(drawable);
                }
                // The cover is requested on every bind so a recycled row replaces the previous
                // song's image.
                ImageLoader.loadLocalOrRemoteImage(context, musicData.icon, vh.cover, 0);

                vh.getSongType();
                // Only rows with the repair label visible get the shortened title; all other rows
                // show the full title.
                if (musicData.bgRepairSwitch) {
                    vh.repairLabel.setVisibility(View.VISIBLE);
                    // Titles longer than 11 characters show as the first 9 plus "...", e.g. 12
                    // chars -> 9 + "..." = 12. The data keeps the full title.
                    String title = musicData.title;
                    if(title != null && title.length() > 11){
                        title = title.substring(0,9) + "...";
                    }
                    vh.nameText.setText(title);
                } else {
                    vh.repairLabel.setVisibility(View.GONE);
                    vh.nameText.setText(musicData.title);
                }
                vh.singerText.setText(musicData.singer);
                // A null use count is stored back as "0".
                musicData.useNum = musicData.useNum != null ? musicData.useNum : "0";
                // The count is shown as stored, followed by a fixed suffix; no number formatting
                // is applied.
                vh.songText.setText(musicData.useNum + "人唱过");


                // A progress value from 0 to 99 on an in-use item means it is still preparing, so
                // the spinner replaces the status icon; 100 or a negative value shows the icon.
                if (musicData.mIsUsing && musicData.mProgress >= 0 && musicData.mProgress < 100) { //准备中
                    vh.setProgressVisibility(View.VISIBLE);
                    vh.statusImg.setVisibility(View.GONE);
                } else {
                    vh.setProgressVisibility(View.GONE);
                    vh.statusImg.setVisibility(View.VISIBLE);
                    if (musicData.mIsUsing) { //使用中
                        // The playing icon appears only when the item is both in use and playing;
                        // every other case shows the stop icon.
                        if (musicData.mIsPlaying) {
                            vh.statusImg.setBackgroundResource(DrawableResources.music_palying);
                        } else {
                            vh.statusImg.setBackgroundResource(DrawableResources.music_stop);
                        }
                    } else { //非使用中，显示默认图片
                        vh.statusImg.setBackgroundResource(DrawableResources.music_stop);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10000 || viewType == 10001) {
            // Both footer types share one layout; the holder keeps the view type so bind can tell
            // them apart.
            View view = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_holder_more, null);
            return new MusicLoadMoreViewHolder(view, viewType, context);
        } else if (viewType == 10002) { //无搜索结果
            // The no-result row inflates with its parent (not attached) so its layout params
            // apply; the other rows inflate with a null parent.
            View noResultView = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_ksong_no_result_des, parent, false);
            return new NoResultViewHolder(noResultView);
        } else {
            // Any type other than the special values gets a song row, regardless of song type.
            View view = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_recommend_layout, null);
            // The adapter passes itself so the holder can resolve the clicked item through
            // getMusic at tap time.
            return new MusicViewHolder(view, songType, itemClickListener, this);
        }
    }

    /**
     * A song row. Both the info area and the sing button send taps to one onClick, which tells
     * them apart by view identity.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private KSongSearchResultAdapter adapter;
        private MusicItemClickListener listener;
        private KSongBasePagerView.KSongType songType;

        private LinearLayout container;
        public View infoLayout;
        public SimpleDraweeView cover;
        public ApsLottieAnimationView progressAnim;
        public TextView nameText;
        public TextView repairLabel;
        public TextView singerText;
        public TextView songText;
        private ImageView statusImg;
        private LinearLayout kSongButton;

        public MusicViewHolder(View itemView, KSongBasePagerView.KSongType songType, MusicItemClickListener listener, KSongSearchResultAdapter adapter) {
            super(itemView);
            this.songType = songType;
            this.listener = listener;
            this.adapter = adapter;

            infoLayout = itemView.findViewById(UgcResourceIds.music_item_info_layout);
            container = itemView.findViewById(UgcResourceIds.ll_container);
            cover = itemView.findViewById(UgcResourceIds.music_item_img);
            progressAnim = itemView.findViewById(UgcResourceIds.ugc_music_progress_anim);
            nameText = itemView.findViewById(UgcResourceIds.music_item_name);
            repairLabel = itemView.findViewById(UgcResourceIds.music_item_repair_lable);
            singerText = itemView.findViewById(UgcResourceIds.music_item_singer);
            songText = itemView.findViewById(UgcResourceIds.music_item_song);
            statusImg = itemView.findViewById(UgcResourceIds.music_item_status_img);
            kSongButton = itemView.findViewById(UgcResourceIds.music_item_k_song);

            kSongButton.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
            // The holder is stored as the info view's tag, so code that holds only that view can
            // reach its holder.
            infoLayout.setTag(this);
        }

        public KSongBasePagerView.KSongType getSongType() {
            return songType;
        }

        /**
         * The animation is started or stopped together with visibility so a hidden spinner does
         * not keep running; nothing happens if the layout has no such view.
         */
        public void setProgressVisibility(int visibility) {
            if (progressAnim != null) {
                if (visibility == View.VISIBLE) {
                    progressAnim.playAnimation();
                } else {
                    progressAnim.pauseAnimation();
                }
                progressAnim.setVisibility(visibility);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener captured at creation, taps on this row are dropped.
            if (listener == null || adapter == null) {
                return;
            }
            // The item is read through the adapter at click time; an out-of-range position gives
            // null.
            int position = getPosition();
            if (v == infoLayout) {
                // The info area reports CHORUS or KSONG from the captured song type; the sing
                // button always reports KSONG_BTN.
                listener.onMusicItemClick(v, position, adapter.getMusic(position), getReportTag());
            } else if (v == kSongButton) {
                listener.onMusicItemClick(v, position, adapter.getMusic(position), "KSONG_BTN");
            }
        }

        private String getReportTag() {
            // Any type other than CHORUS, including null, maps to KSONG.
            return songType == KSongBasePagerView.KSongType.CHORUS ? "CHORUS" : "KSONG";
        }

    }

    /**
     * Footer row whose text and spinner follow its view type, plus an optional retry state set by
     * setRetryListener.
     */
    public static class MusicLoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView loadingText;
        private final int type;
        public View rootView;
        private LottieAnimationView loadingAnim;
        private Context context;

        public MusicLoadMoreViewHolder(View itemView, int type, Context context) {
            super(itemView);
            rootView = itemView;
            this.type = type;
            this.context = context;
            loadingAnim = itemView.findViewById(UgcResourceIds.ugc_load_more_anim_view);
            loadingText = itemView.findViewById(UgcResourceIds.ugc_load_more_txt);
        }

        public int getType() {
            return type;
        }

        /**
         * Switches the footer to the click-to-retry state. With no network, a click only shows a
         * toast and the listener stays. Otherwise the listener is removed first so repeated taps
         * trigger a single retry, and the loading state is shown before the action runs.
         */
        public void setRetryListener(final Runnable retryAction) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(UgcStringIds.no_network);
                        return;
                    }
                    rootView.setOnClickListener(null);
                    loadingAnim.setVisibility(View.VISIBLE);
                    loadingText.setText(UgcStringIds.ugc_loading);
                    // A null action still switches the footer to the loading state; nothing is
                    // run.
                    if (retryAction != null) {
                        retryAction.run();
                    }
                }
            });
            // The error text and the hidden spinner are applied at once, before any tap.
            loadingText.setText(UgcStringIds.ugc_error_click_retry);
            loadingAnim.setVisibility(View.GONE);

        }
    }

    /**
     * Holds no views. onBindViewHolder matches neither of its branches for this holder, so the row
     * shows its inflated layout unchanged.
     */
    public static class NoResultViewHolder extends RecyclerView.ViewHolder {
        public NoResultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
