/*
 * Lazily creates a single shared instance that stores the host's callback. Callers first get the
 * instance, then read the callback, which stays null until the host sets it. Each setter call
 * replaces the previous callback.
 */
package com.baidu.ugc;

import com.baidu.ugc.editvideo.player.IPlayer;
import com.google.gson.Gson;

/**
 * Entry of the media processing part: holds what the host hands in through its callback (its Gson,
 * a player for follow-shoot videos). With no callback set, callers fall back to their own defaults.
 */
public class MediaProcessorSdk {

    /** What the host supplies to the media processing part. */
    public interface MediaProcessorSdkCallBack {
        Gson getGson();

        IPlayer getExoPlayer();
    }

    private static volatile MediaProcessorSdk sInstance;

    private MediaProcessorSdkCallBack mCallBack;

    public static MediaProcessorSdk getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (MediaProcessorSdk.class) {
                if (sInstance == null) {
                    sInstance = new MediaProcessorSdk();
                }
            }
        }
        return sInstance;
    }

    public void setMediaProcessorSdkCallBack(MediaProcessorSdkCallBack callBack) {
        mCallBack = callBack;
    }

    public MediaProcessorSdkCallBack getMediaProcessorSdkCallBack() {
        // Returns null until setMediaProcessorSdkCallBack is called, so callers must check it
        // before using it.
        return mCallBack;
    }
}
