/*
 * Shows music search suggestions as rows of highlighted names and reports taps by row index. The
 * adapter keeps its own list, which setSuggestions replaces, and each bind attaches a fresh click
 * handler for the row's current position. The listener is read when a tap happens, so one set
 * after binding still takes effect.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    private List<MusicItem> suggestions;
    private Context context;
    private SuggestionAdapter.OnSuggestionClickListener listener;

    public SuggestionAdapter(Context context) {
        // The list is never null, so getItemCount and onBindViewHolder can skip null checks.
        suggestions = new ArrayList<>();
        this.context = context;
    }


    @Override
    public void onBindViewHolder(SuggestionAdapter.SuggestionViewHolder holder, final int position) {
        // The size check skips positions past the list's end. A null entry is not bound but still
        // gets a click handler.
        if (suggestions.size() > position) {
            MusicItem search = suggestions.get(position);
            if (search != null) {
                holder.bind(position, search);
            }
            // A new handler is attached on every bind, replacing the one from the holder's
            // previous row. It captures the position from bind time, so the position reported on a
            // tap is the one the row had when it was last bound.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public SuggestionAdapter.SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SuggestionAdapter.SuggestionViewHolder(LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_ksong_sug_item_layout, parent, false));
    }

    public void setOnItemClickListener(SuggestionAdapter.OnSuggestionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the suggestions with a copy of the given list; null clears them.
     */
    public void setSuggestions(List<MusicItem> list) {
        suggestions.clear();
        if (list != null) {
            suggestions.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View root;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(UgcResourceIds.sug_item_layout);

            nameView = itemView.findViewById(UgcResourceIds.music_sug_item_name);
        }

        public void bind(int position, MusicItem search) {
            if (search != null) {
                if (!TextUtils.isEmpty(search.highlight)) {

                    // The highlight string is parsed as HTML, so any markup in it is rendered as
                    // styled text rather than shown as characters.
                    nameView.setText(Html.fromHtml(search.highlight));
                }
            }
        }
    }

    public interface OnSuggestionClickListener {
        void onItemClick(View v, int position);
    }
}
