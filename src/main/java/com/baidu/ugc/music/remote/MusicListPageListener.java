/*
 * Callback contract for paged music lists: delivers one page's MusicBaseBean list with a percent
 * value, and signals that loading has started.
 */
package com.baidu.ugc.music.remote;

import com.baidu.ugc.bean.MusicBaseBean;

import java.util.ArrayList;

public interface MusicListPageListener {
    /**
     * 获取即将分页列表
     */
    void onMusicList(int percent, ArrayList<MusicBaseBean> list);

    /**
     * 正在获取数据回调，用于正在加载的UI显示
     *
     * @param refresh 是否是刷新
     */
    void onLoading(boolean refresh);
}
