package com.baidu.ugc.engine.media.callback;

// Stand-in for the media engine's com.baidu.ugc.engine.media.callback.EventListener: progress and
// status events of a media job.
public interface EventListener {
    void onProgress(int progress);

    void onUpdate(int status, double downloadProgress, long downloadAddBytes);

    void onMessage(String message);

    void onReset();
}
