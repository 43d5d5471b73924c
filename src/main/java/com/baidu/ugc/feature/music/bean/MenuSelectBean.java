/*
 * Row bean with the SELECT style type and span size 5 that carries a list of sub-tab beans and a
 * flag for whether its menu is expanded, initially false.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

import java.util.ArrayList;

public class MenuSelectBean extends MusicBaseBean {
    public ArrayList<MusicTabBean> mTabList = new ArrayList<>();//子tag列表
    public boolean mIsClickMenuExpanded = false;

    public MenuSelectBean() {
        super();
        this.type = MusicStyle.SELECT.value();
    }

    @Override
    public int getSpanSize() {
        return 5;
    }
}
