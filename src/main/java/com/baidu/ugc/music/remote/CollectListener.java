/*
 * Callback contract for a music collect request's failure or resulting status.
 */
package com.baidu.ugc.music.remote;

public interface CollectListener {
    void onError(int status, String msg);
    void onCollected(String collectStatus);
}
