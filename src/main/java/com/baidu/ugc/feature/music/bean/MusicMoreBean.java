/*
 * Footer row bean of MORE style with span size 4; status holds one of the five STATUS constants,
 * starting at STATUS_LOAD_MORE, alongside a click listener for loading and a local-music flag.
 */
package com.baidu.ugc.feature.music.bean;

import android.view.View;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

public class MusicMoreBean extends MusicBaseBean {

    public static final int STATUS_LOAD_MORE = 0;
    public static final int STATUS_NO_MORE = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int STATUS_TRY_LOAD = 3;
    public static final int STATUS_RETRY = 4;

    public int status = STATUS_LOAD_MORE;
    public View.OnClickListener tryLoadListener;

    public boolean isLocalMusic;

    public MusicMoreBean() {
        super();
        this.type = MusicStyle.MORE.value();
    }

    @Override
    public int getSpanSize() {
        return 4;
    }
}
