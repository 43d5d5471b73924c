/*
 * Callback for a local music load that signals start, delivered result, or an error code and
 * message.
 */
package com.baidu.ugc.music;

import com.baidu.ugc.feature.music.bean.LocalMusicResult;

public interface MusicLoadCallback {

    void onStart();

    void onLoaded(LocalMusicResult result);

    void onError(int code, String msg);
}
