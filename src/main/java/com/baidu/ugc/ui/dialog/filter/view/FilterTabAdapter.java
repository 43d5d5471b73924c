/*
 * RecyclerView adapter for the tab row: each row shows a tab name, colored with the brand color
 * when its position equals selectedIndex and with the title color otherwise. Clicks on the name go
 * through the view holder to a TabItemClickListener together with the row position. setTabs and
 * setSelectedIndex both redraw the whole list.
 */
package com.baidu.ugc.ui.dialog.filter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawable.IdRes;
import com.baidu.ugc.drawable.LayoutRes;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class FilterTabAdapter extends RecyclerView.Adapter {
    private List<FilterTabItem> tabs;
    private final Context context;
    private TabItemClickListener listener;
    /**
     * -1 matches no row, so no tab is highlighted until an index is set.
     */
    private int selectedIndex = -1;

    public FilterTabAdapter(Context context) {
        this.context = context;
    }

    public String getTabName(int position) {
        FilterTabItem item = ListUtils.getItemAt(tabs, position);
        // Null comes back whenever getItemAt yields no item for the position.
        return item == null ? null : item.name;
    }

    public void setTabs(List<FilterTabItem> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setItemClickListener(TabItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(this.tabs);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TabViewHolder vh = (TabViewHolder) holder;
        FilterTabItem item = ListUtils.getItemAt(tabs, position);
        // With no item the recycled row keeps its old text but is still recolored.
        if (item != null) {
            vh.nameView.setText(item.name);
        }
        if (position == selectedIndex) {
            vh.nameView.setTextColor(ResUtils.getColor(ColorRes.brand_color));
        } else {
            vh.nameView.setTextColor(ResUtils.getColor(ColorRes.sticker_title_color));
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Each holder keeps the listener it was created with, so a listener set after rows exist
       // does not reach those rows.
       return new TabViewHolder(LayoutInflater.from(context).inflate(LayoutRes.filter_tab, parent, false), listener);
    }

    public interface TabItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TabItemClickListener listener;

        public TabViewHolder(@NonNull View itemView, TabItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = itemView.findViewById(IdRes.tab_name_tv);
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Only the position is reported; the listener looks up the tab itself, e.g.
                // through getTabName.
                listener.onItemClick(v, this.getPosition());
            }
        }
    }
}
