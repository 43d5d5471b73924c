/*
 * Lists song search suggestions, each row showing a suggestion's highlighted text rendered from
 * HTML. setSugList copies the given list into the adapter's own list, and a click on a row reaches
 * the listener as that row's position.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.feature.music.bean.MusicSugBean;

import java.util.ArrayList;
import java.util.List;

public class KSongSugAdapter extends RecyclerView.Adapter<KSongSugAdapter.KSongSugHolder>{

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Owned by the adapter and never null; setSugList refills it instead of replacing it.
     */
    private List<MusicSugBean> mSugList = new ArrayList<>();

    public KSongSugAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public KSongSugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KSongSugHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_ksong_sug_item_layout, parent,false));
    }

    @Override
    public void onBindViewHolder(KSongSugHolder holder, int position) {
        // A position beyond the list is skipped and its row is left as it was.
        if (mSugList.size() > position) {
            MusicSugBean suggestion = mSugList.get(position);
            if (suggestion != null) {
                holder.bind(position,suggestion);
            }
            // A new click listener is set on every bind and holds the position this row had at
            // that time. The adapter's listener is read at click time, so a listener set later
            // still receives clicks.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSugList.size();
    }

    /**
     * Replaces the suggestion list; does not notify the adapter.
     */
    public void setSugList(ArrayList<MusicSugBean> list) {
        // A null or empty list only clears the suggestions.
        mSugList.clear();
        if (list != null && list.size() > 0) {
            mSugList.addAll(list);
        }
    }
    public static class KSongSugHolder extends RecyclerView.ViewHolder{

        public TextView mSugName;
        public View mLayout;

        public KSongSugHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.sug_item_layout);
            mSugName = itemView.findViewById(R.id.music_sug_item_name);
        }

        public void bind(int position, MusicSugBean suggestion) {
            if (suggestion != null) {
                // highlightString is parsed as HTML so that its markup styles the matched part;
                // when it is empty, the text is left untouched.
                if (!TextUtils.isEmpty(suggestion.highlightString)) {
                   mSugName.setText(Html.fromHtml(suggestion.highlightString));
                }
            }
        }
    }
}
