/*
 * Row bean with the DESCRIBE style type that carries no data and reports a span size of 0.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

public class MusicRecommendDesBean extends MusicBaseBean {
    public MusicRecommendDesBean() {
        super();
        this.type = MusicStyle.DESCRIBE.value();
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
