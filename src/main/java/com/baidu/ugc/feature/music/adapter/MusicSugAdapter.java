/*
 * Feeds a RecyclerView with music suggestion rows: setSugList replaces the held entries,
 * getItemCount reports their count, and each bound row's layout forwards taps to the registered
 * listener with that row's position. setSugList calls no notify method, so the rows on screen only
 * refresh when the caller notifies the adapter.
 */
package com.baidu.ugc.feature.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.feature.music.bean.MusicSugBean;
import com.baidu.ugc.feature.music.holder.MusicSugHolder;

import java.util.ArrayList;
import java.util.List;

public class MusicSugAdapter extends RecyclerView.Adapter<MusicSugHolder>{
    /**
     * Never null; setSugList copies entries into this list instead of keeping the caller's list.
     */
    private List<MusicSugBean> mSugList = new ArrayList<>();

    private Context mContext;

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public MusicSugAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MusicSugHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new MusicSugHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_music_sug_item_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final MusicSugHolder holder, final int position) {
        // Skips binding when the position lies past the list, leaving the holder untouched.
        if (mSugList.size() > position) {
            MusicSugBean musicSugBean = mSugList.get(position);
            // A null entry keeps the holder's previous content but still gets a click handler
            // below.
            if (musicSugBean != null) {
                holder.bind(position, musicSugBean);
            }

            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSugList.size();
    }

    public void setSugList(ArrayList<MusicSugBean> sugList) {
        mSugList.clear();
        // Null or empty input leaves the list empty.
        if (sugList != null && sugList.size() > 0) {
            mSugList.addAll(sugList);
        }
    }
}
