/*
 * Base ViewHolder for the music list rows: it keeps the last bound bean, offers empty attach and
 * detach hooks for subclasses to override, and its static factories inflate each row layout and
 * wrap it in the matching holder.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.feature.music.manager.MusicDataManager;

public class BaseMusicHolder extends RecyclerView.ViewHolder {

    /**
     * Last bean passed to bind, visible to subclasses in the package; it is null until the first
     * bind and can be null afterwards, since bind stores whatever it receives.
     */
    MusicBaseBean bean;



    public BaseMusicHolder(View itemView) {
        super(itemView);

    }

    /**
     * holder显示时触发
     */
    public void onAttached() {

    }

    /**
     * holder从屏幕消失时触发
     */
    public void onDetached() {

    }

    /**
     * 绑定数据
     */
    public void bind(int position,MusicBaseBean bean){
         // Subclasses call super.bind first, so this field holds the bean even when they return
         // early on a null or mismatched one.
         this.bean = bean;
    }

    public static BannerHolder createBannerHolder(final Context context, ViewGroup parent,String mPageName) {
        // Inflating with attachToRoot false lets the layout use the parent's layout params while
        // RecyclerView adds the view itself; every factory below follows this pattern with its own
        // layout.
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.music_banner_layout, parent, false);
        return new BannerHolder(itemView,mPageName);
    }


    public static MusicItemHolder createCommonHolder(final Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.ugc_music_holder_common, parent, false);
        return new MusicItemHolder(context,itemView);
    }

    public static NoResultHolder createNoResultHolder(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.ugc_music_no_result_des, parent, false);
        return new NoResultHolder(itemView);
    }

    /**
     * The divider holder gets the data manager because its bind reads local mode to decide whether
     * to show its expand view.
     */
    public static MenuDividerHolder createDividerHolder(Context context, ViewGroup parent, MusicDataManager dataManager){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.menu_divide_line, parent, false);
        return new MenuDividerHolder(itemView,dataManager);
    }

    public static MusicMenuHolder createMenuHolder(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.music_menu_layout, parent, false);
        return new MusicMenuHolder(context,itemView);
    }

    public static MenuPackHolder createMenuPackHolder(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.menu_pack_layout, parent, false);
        return new MenuPackHolder(itemView);
    }

    public static LoadMoreHolder createMoreHolder(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.ugc_music_holder_more, parent, false);
        return new LoadMoreHolder(itemView);
    }

    public static MenuPagerHolder createMenuPagerHolder(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.menu_pager_layout, parent, false);
        return new MenuPagerHolder(context,itemView);
    }



}
