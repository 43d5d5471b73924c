/*
 * User source the host implements; CaptureEnvironment reads getUid and getUserName from it and
 * falls back to "" when none is set.
 */
package com.baidu.ugc;

import com.baidu.ugc.bean.JsonConverter;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

public interface UserInfoProvider {

    MediaPlayerCore getLoginData();

    JsonConverter getUserProfile();

    String getUserName();

    String getUid();

}
