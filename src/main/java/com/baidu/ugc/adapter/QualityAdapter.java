/*
 * Lists beauty-quality entries in a RecyclerView, and each row shows a name and a value label.
 * setItems and setSelectedIndex both rebind every row, and the selected index marks that row's
 * value view as selected. The first row reads "默认" and the last "曲线", both with empty names. Rows
 * in between show the entity name and its converted value. Clicks go to the QualityClickListener
 * with the holder's position.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.ar.LayoutIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuQualityEntity;

import java.util.List;

/**
 * 美颜调节
 */
public class QualityAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<DuQualityEntity> items;
    private QualityClickListener listener;
    /**
     * -1 matches no row, so nothing starts selected.
     */
    private int selectedIndex = -1;

    public QualityAdapter(Context context){
        this.context = context;
    }

    public void setItems(List<DuQualityEntity> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public static interface QualityClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(QualityClickListener listener){
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QualityViewHolder h = (QualityViewHolder) holder;
        // Binding before setItems leaves the row untouched; a null entry likewise keeps whatever
        // the recycled row showed.
        if (items == null) {
            return;
        }
        DuQualityEntity item = items.get(position);
        // Position and item are recorded on the holder at each bind. onClick itself uses
        // getPosition instead.
        h.position = position;
        h.item = item;
        if(null != item){
            // With 5 items, row 0 shows 默认, rows 1 to 3 show name and value, and row 4 shows 曲线.
            // With a single item, the last-row check runs afterwards, so row 0 reads 曲线.
            if (position == 0) {
                h.nameView.setText("");
                h.valueView.setText("默认");
            } else {
                h.nameView.setText(item.name);
                // transToFloatLuaString converts the raw value using the entity id, and the result
                // is turned into text.
                h.valueView.setText(String.valueOf(DuQualityEntity.transToFloatLuaString(item.id, item.value)));
            }

            if (position == items.size() - 1) {
                h.nameView.setText("");
                h.valueView.setText("曲线");
            }

            if (selectedIndex == position) {
                h.valueView.setSelected(true);
            } else {
                h.valueView.setSelected(false);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the layout's layout_ attributes
        // and leaves attachment to RecyclerView.
        return new QualityViewHolder(LayoutInflater.from(context).inflate(
                LayoutIds.ugc_capture_quality_item_layout, parent,false), listener);
    }

    public static class QualityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView nameView;
        public TextView valueView;

        public int position;
        public Object item;
        private QualityClickListener listener;

        public QualityViewHolder(@NonNull View view, QualityClickListener listener) {
            super(view);

            this.listener = listener;
            rootView = view.findViewById(ViewIds.ugc_capture_quality_item_root);
            nameView = view.findViewById(ViewIds.ugc_capture_quality_name);
            valueView = view.findViewById(ViewIds.ugc_capture_quality_value);

            rootView.setOnClickListener(this);
            rootView.setTag(this);
            // Both the root view and the item view carry the holder as their tag.
            view.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if(null != listener){
                // The listener receives whatever getPosition returns, including NO_POSITION while
                // the holder is being removed.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
