/*
 * Shows a list of chorus entries in a RecyclerView, with footer rows for the loading and
 * end-of-list states. setChorusData stores the list and song type and redraws; getItemViewType
 * reads each entry's numeric what field. onCreateViewHolder turns types 10000 and 10001 into
 * load-more footers and otherwise builds a chorus row when the stored song type is CHORUS, and
 * onBindViewHolder fills rows from the list by position. Row taps go through ChorusViewHolder to
 * the listener set on the adapter, which receives the entry looked up again through getChorusInfo.
 * The listener and song type are read when holders are created, so they should be set before rows
 * appear.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.List;

public class ChorusAdapter extends RecyclerView.Adapter {

    /**
     * Backing data, where null means no rows. The list is kept by reference, so changes made to it
     * elsewhere show only after a notify call.
     */
    private List<ChorusInfoBean> chorusList;
    private Context context;
    /**
     * Decides which row layout onCreateViewHolder inflates, and is handed to each row holder when
     * it is created.
     */
    private KSongBasePagerView.KSongType songType;
    private ChorusItemClickListener itemClickListener;

    public interface ChorusItemClickListener {
        void onChorusItemClick(View v, int index, ChorusInfoBean chorusInfo, String clickTag);
    }

    public ChorusAdapter(Context context) {
        this.context = context;
    }

    public List<ChorusInfoBean> getChorusList() {
        return chorusList;
    }

    /**
     * Returns null instead of throwing when the list is missing or the index is at or past its
     * end; for example, index 3 on a 3-entry list gives null.
     */
    public ChorusInfoBean getChorusInfo(int index) {
        return chorusList != null && chorusList.size() > index ? chorusList.get(index) : null;
    }

    public void checkEmpty(){
        if(!ListUtils.isEmptyList(getChorusList())){
            onDataCleared();
        }
    }

    private void onDataCleared(){
    }

    /**
     * Replaces the list and song type together and redraws every row, but holders already created
     * keep the song type they were built with.
     */
    public void setChorusData(List<ChorusInfoBean> chorusList, KSongBasePagerView.KSongType songType) {
        this.chorusList = chorusList;
        this.songType = songType;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ChorusItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return chorusList == null ? 0 : chorusList.size();
    }

    /**
     * The entry's what string doubles as its view type: "10000" or "10001" becomes a footer row,
     * and other numbers such as "5" pass through as 5. A null or non-numeric value like "abc"
     * falls back to the default type.
     */
    @Override
    public int getItemViewType(int position) {
        ChorusInfoBean musicBean = chorusList != null && chorusList.size() > position ? chorusList.get(position) : null;
        if (musicBean != null && musicBean.what != null) {
            try {
                return Integer.parseInt(musicBean.what);
            } catch (Exception e) {
                return super.getItemViewType(position);
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && holder instanceof ChorusViewHolder) { //第一条item，增加17dp上边距
            ChorusViewHolder vh = (ChorusViewHolder) holder;
            // The cast assumes the container sits inside a LinearLayout in the row layout; any
            // other parent makes this cast throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.container.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(context, 17);
            vh.container.setLayoutParams(params);
        } else if (position != 0 && holder instanceof ChorusViewHolder) {
            ChorusViewHolder vh = (ChorusViewHolder) holder;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.container.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(context, 9);
            vh.container.setLayoutParams(params);
        }

        // Footers are keyed by the view type fixed at creation. 10000 shows the animation with the
        // loading text, 10001 hides the animation and shows the no-more text, and any other value
        // hides the whole footer.
        if (holder instanceof ChorusLoadMoreViewHolder) {
            ChorusLoadMoreViewHolder vh = (ChorusLoadMoreViewHolder) holder;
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
        } else if (holder instanceof ChorusViewHolder) {
            ChorusViewHolder vh = (ChorusViewHolder) holder;
            // Entries are read by position straight from the list, so the list must not be shorter
            // than the count last reported to the RecyclerView.
            ChorusInfoBean chorusInfo = chorusList.get(position);
            if (chorusInfo != null) {
                ImageLoader.loadImageWithDefault(context, chorusInfo.poster, vh.cover);
                if (chorusInfo.musicInfo != null) {
                    vh.nameText.setText(chorusInfo.musicInfo.title);
                    // A missing use count is written back into the bean as "0". The row then reads
                    // "0" followed by the chorus label, and later binds see the same stored value.
                    chorusInfo.musicInfo.useNum = chorusInfo.musicInfo.useNum != null ? chorusInfo.musicInfo.useNum : "0";
                    vh.songText.setText(chorusInfo.musicInfo.useNum + context.getString(UgcStringIds.ugc_ksong_chorus));
                }
                // The singer line is filled only for CHORUS holders. A missing author name is
                // stored back as an empty string, so a recycled row shows no name rather than a
                // previous singer.
                if (vh.getSongType() == KSongBasePagerView.KSongType.CHORUS) {
                    chorusInfo.chorusVideoAuthorName = chorusInfo.chorusVideoAuthorName != null ? chorusInfo.chorusVideoAuthorName : "";
                    vh.singerText.setText(chorusInfo.chorusVideoAuthorName);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types get the load-more layout and remember their type; other types are built
        // from the chorus layout when the song type is CHORUS.
        if (viewType == 10000 || viewType == 10001) {
            View view = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_holder_more, null);
            return new ChorusLoadMoreViewHolder(view, viewType);
        } else {
            if (songType == KSongBasePagerView.KSongType.CHORUS) {
                View view = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_k_song_chorus_layout, null);
                // The current listener is captured here, so setItemClickListener must run before
                // rows are created for those rows to report taps.
                return new ChorusViewHolder(view, songType, itemClickListener, ChorusAdapter.this);
            }
        }
        return null;
    }

    /**
     * Row holder that sends clicks from both the info area and the chorus button to a single
     * handler.
     */
    public static class ChorusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ChorusAdapter adapter;
        private ChorusItemClickListener listener;
        private KSongBasePagerView.KSongType songType;

        private LinearLayout container;
        public View infoLayout;
        public SimpleDraweeView cover;
        public TextView nameText;
        public TextView songText;
        public TextView singerText;
        private LinearLayout chorusButton;

        public ChorusViewHolder(View itemView, KSongBasePagerView.KSongType songType, ChorusItemClickListener listener, ChorusAdapter adapter) {
            super(itemView);
            this.songType = songType;
            this.listener = listener;
            this.adapter = adapter;

            infoLayout = itemView.findViewById(UgcResourceIds.music_item_info_layout);
            container = itemView.findViewById(UgcResourceIds.ll_container);
            cover = itemView.findViewById(UgcResourceIds.music_item_img);
            nameText = itemView.findViewById(UgcResourceIds.music_item_name);
            singerText = itemView.findViewById(UgcResourceIds.music_item_singer);
            songText = itemView.findViewById(UgcResourceIds.music_item_song);
            chorusButton = itemView.findViewById(UgcResourceIds.music_item_chorus);

            chorusButton.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
            infoLayout.setTag(this);
        }

        public KSongBasePagerView.KSongType getSongType() {
            return songType;
        }

        /**
         * Does nothing until both the listener and the adapter exist. Otherwise it reads the
         * holder's current position and passes the entry fetched from the adapter, tagged "CHORUS"
         * or "KSONG" for the info area and "CHORUS_BTN" for the button.
         */
        @Override
        public void onClick(View v) {
            if (listener == null || adapter == null) {
                return;
            }
            int position = getPosition();
            if (v == infoLayout) {
                listener.onChorusItemClick(v, position, adapter.getChorusInfo(position), getReportTag());
            } else if (v == chorusButton) {
                listener.onChorusItemClick(v, position, adapter.getChorusInfo(position), "CHORUS_BTN");
            }
        }

        private String getReportTag() {
            return songType == KSongBasePagerView.KSongType.CHORUS ? "CHORUS" : "KSONG";
        }

    }

    /**
     * Footer row whose look is chosen once, from the view type given at creation, as the final
     * type field shows.
     */
    public static class ChorusLoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView loadingText;
        private final int type;
        public View rootView;
        private LottieAnimationView loadingAnim;

        public ChorusLoadMoreViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            this.type = type;
            loadingAnim = itemView.findViewById(UgcResourceIds.ugc_load_more_anim_view);
            loadingText = itemView.findViewById(UgcResourceIds.ugc_load_more_txt);
        }

        public int getType() {
            return type;
        }
    }

}
