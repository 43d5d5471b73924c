/*
 * Shows a plain list of music suggestions, each row inflated from one layout and bound to one
 * MusicItem. A row tap passes the bound position to an optional OnItemClickListener. updateData
 * replaces the contents without notifying the RecyclerView, so callers must refresh it.
 */
package com.baidu.ugc.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.feature.music.holder.SuggestHolder;
import com.baidu.ugc.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MusicSuggestAdapter extends RecyclerView.Adapter<SuggestHolder>  {

  private OnItemClickListener itemClickListener;
  private Context context;
  private List<MusicItem> suggestList = new ArrayList<>();

  @Override
  public void onBindViewHolder(SuggestHolder holder, final int position) {
    // Positions past the list are ignored; a null item is not bound, but its row still gets a
    // click handler.
    if (suggestList.size() > position) {
      MusicItem item = suggestList.get(position);
      if (item != null){
        holder.bind(position, item);
      }
      // The position captured at bind time is sent, so it can be stale if the list changes without
      // a rebind.
      holder.itemLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
          }
        }
      });
    }
  }

  public MusicSuggestAdapter(Context context) {
    this.context = context;
  }

  @Override
  public SuggestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
        .inflate(LayoutIds.ugc_music_sug_item_layout, parent, false);
    return new SuggestHolder(view);
  }

  public  void setItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  /**
   * Null or empty input just clears the list.
   */
  public void updateData(ArrayList<MusicItem> items) {
    suggestList.clear();
    if (items != null && items.size() > 0) {
      suggestList.addAll(items);
    }
  }

  @Override
  public int getItemCount() {
    return suggestList.size();
  }
}
