/*
 * Lazily creates one shared MuxerBridge; synchronization keeps concurrent first calls from
 * creating two.
 */
package com.baidu.ugc.muxer;

public class MuxerProvider {
    private static volatile MuxerBridge instance;

    public static synchronized MuxerBridge getInstance() {
        if (instance == null) {
            instance = new MuxerBridge();
        }
        return instance;
    }
}
