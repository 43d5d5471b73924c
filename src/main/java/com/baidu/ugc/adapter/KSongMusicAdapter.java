/*
 * Shows a list of MusicData as song rows, with special footer rows, in a RecyclerView.
 * getItemViewType parses each row's what string into a view type, and onCreateViewHolder makes a
 * footer holder for 10000 and 10001 and a MusicViewHolder for anything else. A click flows from
 * MusicViewHolder.onClick back through the adapter's getMusic to the OnMusicClickListener.
 * setCurrentMusic tracks one current track and clears its playing and using flags when another
 * track replaces it. The listener and type are copied into each holder when it is created, so
 * later changes reach only holders made afterwards.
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

import androidx.appcompat.widget.AppCompatImageView;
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
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

/**
 * Music list adapter with the same footer scheme as SingerAdapter: the what field of a MusicData
 * row may be 10000 (loading) or 10001 (no more). The type passed to setMusics sets the click
 * source tag on rows created afterwards.
 */
public class KSongMusicAdapter extends RecyclerView.Adapter {
    /**
     * The live list from setMusics. Binding writes to its items, for example replacing a null
     * useNum.
     */
    private List<MusicData> musics;
    private Context context;
    /**
     * Last track passed to setCurrentMusic; used only to clear its flags when it is replaced.
     */
    private MusicData current;
    private KSongBasePagerView.KSongType type;

    /**
     * Handed to each MusicViewHolder when it is created; replacing it does not update existing
     * holders.
     */
    private OnMusicClickListener listener;

    public KSongMusicAdapter(Context context) {
        this.context = context;
    }

    public List<MusicData> getMusics() {
        return musics;
    }

    /**
     * Returns null for a null list or any index outside 0..size-1.
     */
    public MusicData getMusic(int pos) {
        if (null != musics && pos >= 0 && musics.size() > pos) {
            return musics.get(pos);
        }
        return null;
    }

    public void checkEmpty() {
        if (ListUtils.isEmptyList(getMusics())) {
            // empty
        } else {
            onEmpty();
        }
    }

    private void onEmpty() {
        //  empty
    }

    /**
     * Clears the playing and using flags on the previous track only when a different track
     * replaces it. The new track's flags are left as the caller set them.
     */
    public void setCurrentMusic(MusicData music) {
        // Compared by identity. Passing the same object again keeps its flags, while passing null
        // clears the previous track's flags and leaves no current track.
        if (null != current && current != music) {
            current.mIsPlaying = false;
            current.mIsUsing = false;
        }
        current = music;
        notifyDataSetChanged();
    }

    /**
     * type is captured by each MusicViewHolder when it is created, so changing it does not retag
     * holders that already exist.
     */
    public void setMusics(List<MusicData> musics, KSongBasePagerView.KSongType type) {
        this.musics = musics;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return null == musics ? 0 : musics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a what of "10001" gives view type 10001, the no-more footer. A what of "abc"
        // throws; the message is logged and the default type is used. A null what or an
        // out-of-range position also gives the default type.
        MusicData data = null;
        if (null != musics && musics.size() > position) {
            data = musics.get(position);
        }
        if (data != null && data.what != null) {
            try {
                return Integer.parseInt(data.what);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches are needed because holders are recycled. The first row gets 17dp of top
        // margin and every other row 9dp.
        if (position == 0 && holder instanceof MusicViewHolder) {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) musicHolder.container.getLayoutParams();
            //设置各个item的外边距
            layoutParams.topMargin = DensityUtils.dpToPx(context, 17.0F);
            musicHolder.container.setLayoutParams(layoutParams);
        } else if (position != 0 && holder instanceof MusicViewHolder) {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) musicHolder.container.getLayoutParams();
            //设置各个item的外边距
            layoutParams.topMargin = DensityUtils.dpToPx(context, 9.0F);
            musicHolder.container.setLayoutParams(layoutParams);
        }

        // A footer's type is fixed when its holder is created, from the viewType of the row it was
        // made for.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder lmHolder = (LoadMoreViewHolder) holder;
            if (lmHolder.getType() == 10000) {
                lmHolder.root.setVisibility(View.VISIBLE);
                ((AppCompatImageView) lmHolder.animView).setVisibility(View.VISIBLE);
                lmHolder.textView.setText(UgcStringIds.ugc_loading);
            } else if (lmHolder.getType() == 10001) {
                lmHolder.root.setVisibility(View.VISIBLE);
                ((AppCompatImageView) lmHolder.animView).setVisibility(View.GONE);
                lmHolder.textView.setText(UgcStringIds.ugc_no_more);
            } else {
                lmHolder.root.setVisibility(View.GONE);
                ((AppCompatImageView) lmHolder.animView).setVisibility(View.GONE);
                lmHolder.textView.setText("");
            }
        } else if (holder instanceof MusicViewHolder) {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            // Reads the list directly, so position must be in range here; getItemCount already
            // limits it.
            MusicData data = musics.get(position);
            if (data != null) {
                GenericDraweeHierarchy hierarchy = musicHolder.cover.getHierarchy();
                // The placeholder and failure image are set once per holder. hasPlaceholderImage
                // detects this on later binds, so rebinds reuse the same drawable.
                if (!hierarchy.hasPlaceholderImage()) {//懒加载
                    ColorDrawable failBg = new ColorDrawable(0xFFF4F4F4);
                    hierarchy.setPlaceholderImage(failBg);
                    hierarchy.setFailureImage(failBg);
                }
                ImageLoader.loadLocalOrRemoteImage(context, data.icon, musicHolder.cover, 0);
                musicHolder.getType();
                // The repair label is shown or hidden on every bind so a recycled row does not
                // keep a stale label.
                if (data.bgRepairSwitch) {
                    //显示修复的标签
                    musicHolder.repairLabel.setVisibility(View.VISIBLE);
                    // Titles longer than 11 characters are shown cut to 9 plus "...": a
                    // 15-character title shows as 12 characters. data.title keeps the full title.
                    String title = data.title;
                    // Example: a 15-character title becomes its first 9 characters plus "...". An
                    // 11-character title is shown in full.
                    if (title != null && title.length() > 11) {
                        title = title.substring(0, 9) + "...";
                    }
                    musicHolder.name.setText(title);
                } else {
                    //标签不显示
                    musicHolder.repairLabel.setVisibility(View.GONE);
                    musicHolder.name.setText(data.title);
                }

                musicHolder.singer.setText(data.singer);
                // A null useNum is stored back as "0" so the count text never shows "null".
                if (data.useNum == null) {
                    data.useNum = "0";
                }
                // The count text is useNum followed by a fixed suffix.
                musicHolder.song.setText(data.useNum + "\u4eba\u5531\u8fc7");

                // While a track is in use, a progress value from 0 to 99 shows the progress
                // animation in place of the status icon. Any other value shows the icon, which
                // reflects mIsPlaying.
                if (data.mIsUsing) {
                    // A progress of 100 or more, or a negative one, shows the status icon instead.
                    if (data.mProgress >= 0 && data.mProgress < 100) {
                        musicHolder.setProgressVisibility(View.VISIBLE);
                        musicHolder.statusImage.setVisibility(View.GONE);
                    } else {
                        musicHolder.setProgressVisibility(View.GONE);
                        musicHolder.statusImage.setVisibility(View.VISIBLE);
                        if (data.mIsPlaying) {
                            musicHolder.statusImage.setBackgroundResource(DrawableResources.music_palying);
                        } else {
                            musicHolder.statusImage.setBackgroundResource(DrawableResources.music_stop);
                        }
                    }
                } else {
                    musicHolder.setProgressVisibility(View.GONE);
                    musicHolder.statusImage.setVisibility(View.VISIBLE);
                    musicHolder.statusImage.setBackgroundResource(DrawableResources.music_stop);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 10000 = loading footer, 10001 = no-more footer
        if (viewType != 10000 && viewType != 10001) {
            // Inflated with a null parent. The holder receives the adapter's current type,
            // listener and the adapter itself.
            return new MusicViewHolder(LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_recommend_layout, null),
                    type, listener, this);
        }
        // The viewType becomes the footer's fixed type, which onBindViewHolder reads back through
        // getType.
        return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_holder_more, null), viewType);
    }

    /**
     * Holds one music row. infoLayout clicks report a tag of "CHORUS" or "KSONG" depending on the
     * type, and clicks on the k-song button report "KSONG_BTN".
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View infoLayout;
        public com.baidu.ugc.ui.widget.SimpleDraweeView cover;

        public ApsLottieAnimationView progressAnim;
        public TextView name;
        public TextView singer;
        public TextView repairLabel;
        public TextView song;//人唱过
        private ImageView statusImage;
        private LinearLayout kSongButton;
        private KSongBasePagerView.KSongType type;
        private KSongMusicAdapter.OnMusicClickListener listener;
        private KSongMusicAdapter adapter;
        /**
         * Its top margin is changed on every bind through a LinearLayout.LayoutParams cast, so the
         * container's parent must be a LinearLayout.
         */
        private LinearLayout container;

        public MusicViewHolder(View itemView, KSongBasePagerView.KSongType type, KSongMusicAdapter.OnMusicClickListener listener, KSongMusicAdapter adapter) {
            super(itemView);
            this.type = type;
            this.listener = listener;
            this.adapter = adapter;
            infoLayout = itemView.findViewById(UgcResourceIds.music_item_info_layout);
            container = itemView.findViewById(UgcResourceIds.ll_container);
            cover = itemView.findViewById(UgcResourceIds.music_item_img);

            progressAnim = itemView.findViewById(UgcResourceIds.ugc_music_progress_anim);
            name = itemView.findViewById(UgcResourceIds.music_item_name);
            repairLabel = itemView.findViewById(UgcResourceIds.music_item_repair_lable);
            singer = itemView.findViewById(UgcResourceIds.music_item_singer);
            song = itemView.findViewById(UgcResourceIds.music_item_song);
            statusImage = itemView.findViewById(UgcResourceIds.music_item_status_img);
            kSongButton = itemView.findViewById(UgcResourceIds.music_item_k_song);
            // Both clickable views send their clicks to this holder's onClick, which tells them
            // apart by identity.
            kSongButton.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
            // The tag lets code that holds only the info view get back to its holder.
            infoLayout.setTag(this);
        }

        private String getSourceTag() {
            // Any type other than CHORUS, including null, gives "KSONG".
            if (this.type == KSongBasePagerView.KSongType.CHORUS) {
                return "CHORUS";
            } else {
                return "KSONG";
            }
        }

        public KSongBasePagerView.KSongType getType() {
            return this.type;
        }

        /**
         * Does nothing when the layout has no progress view.
         */
        public void setProgressVisibility(int visibility) {
            if (progressAnim != null) {
                if (visibility == View.VISIBLE) {
                    // The animation is played or paused together with the visibility change, so a
                    // hidden row does not keep animating.
                    progressAnim.playAnimation();
                } else {
                    progressAnim.pauseAnimation();
                }

                ((AppCompatImageView) progressAnim).setVisibility(visibility);
            }
        }

        @Override
        public void onClick(View v) {
            if (null == listener) return;
            // Both checks return silently, so a holder built without a listener or adapter ignores
            // clicks.
            if (null == adapter) return;
            // getMusic returns null when the position is out of range, so listeners must accept
            // null data.
            int position = getPosition();
            if (v == infoLayout) {
                listener.onItemClick(v, position, adapter.getMusic(position), getSourceTag());
            } else if (v == kSongButton) {
                listener.onItemClick(v, position, adapter.getMusic(position), "KSONG_BTN");
            }
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * The viewType this footer was created for: 10000 for loading, 10001 for no more.
         */
        private final int type;
        public View root;
        private LottieAnimationView animView;
        private TextView textView;

        public LoadMoreViewHolder(View itemView, int type) {
            super(itemView);
            root = itemView;
            this.type = type;
            animView = itemView.findViewById(UgcResourceIds.ugc_load_more_anim_view);
            textView = itemView.findViewById(UgcResourceIds.ugc_load_more_txt);
        }

        public int getType() {
            return type;
        }
    }

    /**
     * button carries the source tag: "CHORUS", "KSONG" or "KSONG_BTN".
     */
    public interface OnMusicClickListener {
        void onItemClick(View view, int position, MusicData data, String button);
    }
}
