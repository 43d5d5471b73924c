/*
 * Base view holder for karaoke song rows that stores the bound position and bean. Its static
 * factories inflate the chorus and pager layouts and pass the context and click listener on to the
 * concrete holders.
 */
package com.baidu.ugc.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.adapter.KSongMenuAdapter;

public class KSongBaseHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so holders in this package can read the bound bean and position.
     */
    KSongBaseBean mEntity;
    int mKsongPosition;
    
    public KSongBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * KSongChorusHolder calls this before starting its request.
     */
    public void bind(int ksongPosition, KSongBaseBean entity) {
        mKsongPosition = ksongPosition;
        mEntity = entity;
    }

    public static KSongChorusHolder createChorusHolder(Context context, ViewGroup parent, KSongMenuAdapter.OnItemClickListener onItemClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.ugc_capture_ksong_chorus_view, parent, false);
        return new KSongChorusHolder(context, view, onItemClick);
    }

    public static KSongPagerHolder createPagerHolder(BaseActivity context, ViewGroup parent, KSongMenuAdapter.OnItemClickListener onItemClik) {
        View view = LayoutInflater.from(context).inflate(R.layout.ksong_pager_layout, parent, false);
        return new KSongPagerHolder(context, view, onItemClik);
    }



    public void onViewAttached() {

    }

    public void onViewDetached() {

    }
}
