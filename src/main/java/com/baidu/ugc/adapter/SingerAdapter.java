/*
 * Lists singers in a RecyclerView, each with a cover image, a name and up to three songs with
 * their use counts, and can show a loading or no-more footer row. getItemViewType turns each
 * item's what string into a view type. onCreateViewHolder uses that type to choose between a
 * singer row and a footer row, and onBindViewHolder fills the row by holder class. Taps on a
 * singer's info area go to the click listener with the singer at that position and the source tag
 * "SINGER".
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

public class SingerAdapter extends RecyclerView.Adapter {
    private List<SingerInfoBean> singers;
    private Context context;

    private OnSingerClickListener listener;

    public SingerAdapter(Context context) {
        this.context = context;
    }

    public List<SingerInfoBean> getSingers() {
        return singers;
    }

    /**
     * Returns null when no list is set or when pos is at or past the end of the list.
     */
    public SingerInfoBean getSinger(int pos) {
        if (null != singers && singers.size() > pos) {
            return singers.get(pos);
        }
        return null;
    }

    public void checkEmpty() {
        if (ListUtils.isEmptyList(getSingers())) {
            // empty
        } else {
            onEmpty();
        }
    }

    private void onEmpty() {
        // empty
    }

    public void setSingers(List<SingerInfoBean> singers) {
        this.singers = singers;
        notifyDataSetChanged();
    }

    public void setOnSingerClickListener(OnSingerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return null == singers ? 0 : singers.size();
    }

    /**
     * Reads the view type from the item's what field. "10000" gives the loading footer and "10001"
     * the no-more footer. Text that cannot be parsed, such as "abc", is logged and falls back to
     * the default type 0, so it becomes a singer row, as does a missing item or a null what.
     */
    @Override
    public int getItemViewType(int position) {

        SingerInfoBean data = null;
        if (null != singers && singers.size() > position) {
            data = singers.get(position);
        }
        if (data != null && data.what != null) {
            try {
                return Integer.parseInt(data.what);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first singer row gets a 17dp top margin and every later one gets 9dp. Footer holders
        // fail both instanceof checks and keep their layout parameters.
        if (position == 0 && holder instanceof SingerViewHolder) {
            SingerViewHolder musicHolder = (SingerViewHolder) holder;
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) musicHolder.container.getLayoutParams();
            //设置各个item的外边距
            frameParams.topMargin = DensityUtils.dpToPx(context, 17.0F);
            musicHolder.container.setLayoutParams(frameParams);
        } else if (position != 0 && holder instanceof SingerViewHolder) {
            SingerViewHolder musicHolder = (SingerViewHolder) holder;
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) musicHolder.container.getLayoutParams();
            //设置各个item的外边距
            frameParams.topMargin = DensityUtils.dpToPx(context, 9.0F);
            musicHolder.container.setLayoutParams(frameParams);
        }

        // The footer holder keeps the view type it was created with. 10000 shows the animation and
        // the loading text, 10001 hides the animation and shows the no-more text, and any other
        // type hides the whole footer.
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

        } else if (holder instanceof SingerViewHolder) {
            SingerViewHolder singerHolder = (SingerViewHolder) holder;
            // Unlike getSinger, this lookup has no bounds check, so it relies on position being
            // below getItemCount.
            SingerInfoBean data = singers.get(position);
            if (data != null) {

                GenericDraweeHierarchy hierarchy = singerHolder.cover.getHierarchy();
                // A placeholder is set only once per drawee hierarchy. The same light grey color
                // drawable serves as both the placeholder and the failure image, so a missing or
                // failed cover shows as a flat grey block.
                if (!hierarchy.hasPlaceholderImage()) {//懒加载
                    ColorDrawable failBg = new ColorDrawable(0xFFF4F4F4);
                    hierarchy.setPlaceholderImage(failBg);
                    hierarchy.setFailureImage(failBg);
                }
                ImageLoader.loadLocalOrRemoteImage(context, data.cover, singerHolder.cover, 0);
                singerHolder.singerName.setText(data.name);
                List<MusicData> songs = data.musicDataList;
                // All six song fields are cleared first so that a recycled holder shows no songs
                // from an earlier singer with more songs.
                singerHolder.name1.setText("");
                singerHolder.songNum1.setText("");
                singerHolder.name2.setText("");
                singerHolder.songNum2.setText("");
                singerHolder.name3.setText("");
                singerHolder.songNum3.setText("");
                if (!ListUtils.isEmptyList(songs)) {
                    // Only the first three songs are shown; the loop still visits later songs but
                    // none of them match a branch. The count text is the song's useNum followed by
                    // a localized string, for example 12 plus that suffix.
                    for (int i = 0; i < songs.size(); i++) {
                        MusicData item = songs.get(i);
                        if (i == 0) {
                            singerHolder.name1.setText(item.title == null ? "" : item.title);
                            singerHolder.songNum1.setText(item.useNum + context.getString(UgcStringIds.ugc_ksong_song));
                        } else if (i == 1) {
                            singerHolder.name2.setText(item.title == null ? "" : item.title);
                            singerHolder.songNum2.setText(item.useNum + context.getString(UgcStringIds.ugc_ksong_song));
                        } else if (i == 2) {
                            singerHolder.name3.setText(item.title == null ? "" : item.title);
                            singerHolder.songNum3.setText(item.useNum + context.getString(UgcStringIds.ugc_ksong_song));
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 10000 = loading footer, 10001 = no-more footer
        if (viewType != 10000 && viewType != 10001) {
            // Every type other than the two footer types gets a singer row, including the fallback
            // 0 from getItemViewType.
            return new SingerViewHolder(LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_singer_layout, null), listener, this);
        }
        return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_holder_more, null), viewType);
    }

    public static class SingerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both the listener and the adapter are fixed when the holder is created; if either is
         * null, taps are ignored.
         */
        private OnSingerClickListener listener;
        private SingerAdapter adapter;
        public View infoLayout;
        public SimpleDraweeView cover;
        private TextView name1;
        private TextView name2;
        private TextView name3;
        private TextView songNum1;
        private TextView songNum2;
        private TextView songNum3;
        private TextView singerName;
        private LinearLayout container;


        public SingerViewHolder(View itemView, OnSingerClickListener listener, SingerAdapter adapter) {
            super(itemView);
            this.listener = listener;
            this.adapter = adapter;
            infoLayout = itemView.findViewById(UgcResourceIds.music_item_info_layout);
            cover = itemView.findViewById(UgcResourceIds.music_item_img);
            container = itemView.findViewById(UgcResourceIds.ll_container);
            name1 = itemView.findViewById(UgcResourceIds.music_name_1);
            name2 = itemView.findViewById(UgcResourceIds.music_name_2);
            name3 = itemView.findViewById(UgcResourceIds.music_name_3);
            songNum1 = itemView.findViewById(UgcResourceIds.song_num_1);
            songNum2 = itemView.findViewById(UgcResourceIds.song_num_2);
            songNum3 = itemView.findViewById(UgcResourceIds.song_num_3);
            singerName = itemView.findViewById(UgcResourceIds.singer_name);
            // Only the info area is registered for clicks, and it carries its holder as a tag.
            infoLayout.setOnClickListener(this);
            infoLayout.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (null == listener) return;
            if (null == adapter) return;
            int position = getPosition();

            if (v == infoLayout) {
                // The singer comes from getSinger, so the listener receives null when the position
                // is past the end of the list.
                listener.onItemClick(v, position, adapter.getSinger(position), sourceTag());
            }
        }

        private String sourceTag() {
            return "SINGER";
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * The view type this footer was created with, 10000 or 10001; it decides what
         * onBindViewHolder shows.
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

    public interface OnSingerClickListener {
        void onItemClick(View view, int position, SingerInfoBean data, String button);
    }
}
