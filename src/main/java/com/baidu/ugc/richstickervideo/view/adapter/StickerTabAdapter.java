/*
 * Shows one centred, padded text per tab name, filling the row's height. The tab at selectedIndex
 * is drawn opaque white and the others half-transparent white. A tap only forwards the tab's
 * current adapter position to the listener. The highlight moves only when setSelectedIndex is
 * called, which rebinds every tab.
 */
package com.baidu.ugc.richstickervideo.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The tab names over the sticker pages; the selected one is white, a tap tells the listener. */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.Holder> {
    private final Context context;
    private List<String> tabs;
    private int selectedIndex;
    private OnTabClickListener listener;

    public StickerTabAdapter(Context context) {
        this.context = context;
    }

    public void setTabs(List<String> tabs) {
        // Keeps a copy, so later changes to the caller's list are not seen; null makes
        // getItemCount return 0.
        this.tabs = tabs == null ? null : new ArrayList<>(tabs);
        notifyDataSetChanged();
    }

    public List<String> getTabs() {
        return tabs;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // A full rebind is needed because both the old and the new selected tab change colour.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12dp of padding on each side, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(tabs.get(position));
        // 0x80FFFFFF is white at alpha 0x80, about half opacity.
        view.setTextColor(position == selectedIndex ? Color.WHITE : 0x80FFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct if rows shift. RecyclerView gives NO_POSITION (-1) while the
                    // holder is being removed.
                    listener.onTabClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }
}
