/*
 * Base view holder for the k-song tabs. It has an empty bind that subclasses override to fill
 * their views. It also has two factories that inflate a tab layout and wrap it in the matching
 * holder, ChorusViewHolder or KSongTabController.
 */
package com.baidu.ugc.ksong.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.adapter.KSongPagerAdapter;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.ui.activity.BaseActivity;

/**
 * 各种tab的基类，每个tab要继承相关的方法
 */
public class KSongBaseController extends RecyclerView.ViewHolder {

    public KSongBaseController(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据的方法
     */
    public void bind(final int position, KSongBaseBean data) {

    }

    /**
     * 合唱tab的view
     */
    public static ChorusViewHolder createChorusHolder(final Context context,
                                                      ViewGroup parent, KSongPagerAdapter.KSongActionListener listener) {
        // Passing parent with attachToRoot false gives the view the parent's layout params but
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_capture_ksong_chorus_view, parent, false);
        return new ChorusViewHolder(context, view, listener);
    }

    /**
     * 创建viewpager的holder
     */
    public static KSongTabController createKSongPagerHolder(BaseActivity activity, ViewGroup parent, KSongPagerAdapter.KSongActionListener listener) {
        // The activity is both the inflater's context and the holder's owner.
        View view = LayoutInflater.from(activity).inflate(UgcLayoutIds.ksong_pager_layout, parent, false);
        return new KSongTabController(activity, view, listener);
    }
}
