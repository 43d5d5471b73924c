/*
 * Callback contract: onResume receives the resuming Intent, while onPause takes nothing.
 */
package com.baidu.ugc.feature.music.base;

import android.content.Intent;

// 页面被切换到前台或后台时回调
public interface OnPageViewLifeCallbackListener {
    void onResume(Intent intent);
    void onPause();
}
