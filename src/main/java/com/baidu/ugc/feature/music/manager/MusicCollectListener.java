/*
 * Single-method callback interface that hands a MusicBaseBean to whoever implements update.
 */
package com.baidu.ugc.feature.music.manager;

import com.baidu.ugc.bean.MusicBaseBean;

public interface MusicCollectListener {
    void update(MusicBaseBean musicBean);
}
