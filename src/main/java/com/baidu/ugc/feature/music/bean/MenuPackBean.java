/*
 * Row bean with the PACK style type and a span size of 5, carrying no data of its own.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

public class MenuPackBean extends MusicBaseBean {
    public MenuPackBean() {
        super();
        this.type = MusicStyle.PACK.value();
    }

    @Override
    public int getSpanSize() {
        return 5;
    }
}
