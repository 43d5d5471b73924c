/*
 * Callbacks a view receives for its destroy, pause and resume lifecycle events.
 */
package com.baidu.ugc.localfile.listener;

/**
 * 提供view层面生命周期管理
 */
public interface OnViewLifeCallbackListener {
    void onDestroy();

    void onPause();


    void onResume();

}
