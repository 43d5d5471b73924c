/*
 * Callback that receives a single MusicBaseBean through onResult.
 */
package com.baidu.ugc.feature.music.manager;

import com.baidu.ugc.bean.MusicBaseBean;

public interface MusicBaseCallback {

    void onResult(MusicBaseBean data);
}
