/*
 * A base RecyclerView holder that records the bound position and entity, plus static factories
 * that inflate each music list row layout and wrap it in its holder type. The subclasses here
 * override bind and call super.bind first, so mPosition and mEntity are set before they draw.
 * Every factory inflates with attachToRoot false, leaving RecyclerView to attach the view.
 * onViewAttached and onViewDetached are empty hooks for subclasses to override.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.manager.MusicDataManager;

public class MusicBaseHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so subclasses in this package read the last bound position and entity
     * directly.
     */
    int mPosition;
    MusicBaseBean mEntity;

    public MusicBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Overwritten on each bind, since RecyclerView reuses a holder for different rows.
     */
    public void bind(int position, MusicBaseBean entity) {
        mPosition = position;
        mEntity = entity;
    }

    /**
     * The factories differ only in layout and in whether the holder also receives the Context.
     * parent supplies layout params, not attachment.
     */
    public static MusicMenuHolder createMenuHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.music_menu_layout, parent, false);
        return new MusicMenuHolder(context, v);
    }

    public static MusicDesHolder createDesHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.ugc_music_no_result_des, parent, false);
        return new MusicDesHolder(v);
    }

    public static MusicCommonHolder createCommonHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.ugc_music_holder_common, parent, false);
        return new MusicCommonHolder(context, v);
    }

    public static MusicMoreHolder createMoreHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.ugc_music_holder_more, parent, false);
        return new MusicMoreHolder(v);
    }

    public static MenuPackHolder createMenuPackolder(Context context, ViewGroup parent) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.menu_pack_layout, parent, false);
        return new MenuPackHolder(v);
    }

    /**
     * dataManager may be null, and MenuDivideLineHolder then keeps its expand view visible.
     */
    public static MenuDivideLineHolder createMenuDividedLine(Context context, ViewGroup parent, MusicDataManager dataManager) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.menu_divide_line, parent, false);
        return new MenuDivideLineHolder(v, dataManager);
    }

    public static MenuSelectHolder createMenuSelect(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.menu_select_layout, parent, false);
        return new MenuSelectHolder(v);
    }

    /**
     * preTag is handed to the banner's logger as its previous tab.
     */
    public static MusicBannerHolder createBannerHolder(Context context, ViewGroup parent, String preTag) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.music_banner_layout, parent, false);
        return new MusicBannerHolder(v, preTag);
    }

    public static MenuPagerHolder createViewPage(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.menu_pager_layout, parent, false);
        return new MenuPagerHolder(context, v);

    }

    /**
     * 当ViewHolder.itemView被添加到Window上时回调该方法
     */
    public void onViewAttached() {

    }

    /**
     * 当ViewHolder.itemView从Window上被移除时回调该方法
     */
    public void onViewDetached() {
    }
}
