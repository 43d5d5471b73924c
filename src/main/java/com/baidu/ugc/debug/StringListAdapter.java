/*
 * Shows a list of strings in a RecyclerView as plain white TextViews and reports taps by position
 * to an optional listener.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<String> items;

    public StringListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // The list is kept by reference and every row is rebound. A null list shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TextViewHolder instances.
        TextViewHolder textHolder = (TextViewHolder) holder;
        if (items != null) {
            try {
                String colorNote = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textHolder.textView.setTextColor(Color.WHITE);
            textHolder.textView.setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Each holder captures the listener when it is created, so a listener set after holders
        // exist reaches only holders created later. Set the listener before the list first lays
        // out.
        return new TextViewHolder(textView, itemClickListener);
    }

    private static class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public OnItemClickListener clickListener;
        public TextViewHolder(View v, OnItemClickListener listener) {
            super(v);
            textView = (TextView) v;
            clickListener = listener;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Reports the holder's current position, which callers use as an index into the
                // items list.
                clickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
